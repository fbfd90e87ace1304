/*
 * Drives a search screen over service records. It keeps the item id path, the current keyword, the
 * page number, a has-more flag and the record list that the view shows. search loads page 1 and
 * replaces the list, and loadMore appends the next page; both fetch on the io scheduler and update
 * the view on the main thread. restoreState is the only place that sets itemIdPath, so it must run
 * with a non-null bundle before any method that reads the ids.
 */
package cn.com.braletor.health.doctor.usecase.phservice.search;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.usecase.phservice.my.ServiceRecord;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<SearchPhServiceRecordView> {

    private Model model = new Model();
    /** Uploads the records kept on this device. */
    private final cn.com.braletor.health.doctor.usecase.phservice.service.Model serviceModel = new cn.com.braletor.health.doctor.usecase.phservice.service.Model();
    private SpkgItemIdPath itemIdPath;
    private String keyword;
    private int page = 1;
    private boolean hasMore = true;
    private final List<ServiceRecord> records = new ArrayList<>();


    /**
     * An empty keyword is stored without fetching, which also makes later loadMore calls stop at
     * once; the current list is left as it is.
     */
    public void search(String keyword, boolean needLoading) {
        if (TextUtils.isEmpty(keyword)) {
            this.keyword = keyword;
            view.finishRefreshing(true);
            return;
        }
        model.fetchServiceRecords(keyword, getFirstItemId(), getSecondItemId(), 1, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(needLoading, data -> {
                    // The keyword is stored only on success, so after a failed search loadMore
                    // keeps paging the previous keyword.
                    this.keyword = keyword;
                    page = 1;
                    records.clear();
                    records.addAll(data);
                    // hasMore is forced to true after a fresh search, whatever the page size, so
                    // the first loadMore always asks for page 2.
                    view.showRecords(records, hasMore = true);
                    view.finishRefreshing(true);
                }, e -> {
                    view.finishRefreshing(true);
                }));
    }

    /**
     * On success the record's status is changed in place and the shared list is shown again,
     * keeping the current hasMore value.
     */
    public void syncRecord(final ServiceRecord record) {
        serviceModel.uploadWorkNode(record.recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>(true, l -> {
                    view.showToast("同步成功");
                    record.syncStatus = "已同步";
                    view.showRecords(records, hasMore);
                }) {
                    // Server statuses choose the reaction: FAILURE shows the account auth status,
                    // a missing archive opens the person info dialog, ERROR_PHIS shows the server
                    // text only when the data is a String and otherwise shows nothing, and any
                    // other status shows a generic failure toast. Errors that are not
                    // ResponseException go to SimpleObserver's default handling.
                    @Override
                    public void onFail(Throwable e) {
                        if (e instanceof ResponseException) {
                            ResponseException responseException = (ResponseException) e;
                            switch (responseException.getStatus()) {
                                case FAILURE:
                                    view.showAccountAuthStatus();
                                    break;
                                case NO_PHIS_HEALTH_ARCHIVES:
                                    view.showPersonInfoDialog(record);
                                    break;
                                case ERROR_PHIS:
                                    if (null != responseException.getData()
                                            && responseException.getData() instanceof String) {
                                        view.showErrorTips((String) responseException.getData());
                                    }
                                    break;
                                default:
                                    view.showToast("同步失败，请检查该居民是否有档案或是否在您的管辖范围内");
                                    break;

                            }

                        } else {
                            super.onFail(e);
                        }
                    }
                });

    }

    /**
     * Every record carrying oldId is rewritten, duplicates included; the view is not refreshed
     * here.
     */
    public void updateRecordId(long oldId, long newId) {
        for (ServiceRecord record : records) {
            if (record.recordId == oldId) {
                record.recordId = newId;
            }
        }
    }

    /**
     * Compares the last item id with the fixed values 25 to 37 and returns a matching title, so 30
     * gives the 12月 title; any other id, including those below 25, gives the generic title.
     */
    public String getTitle() {
        if (itemIdPath.getLastItemId() == 25l) {
            return "新生儿家庭访视记录";
        } else if (itemIdPath.getLastItemId() == 26l) {
            return "满月儿健康体检记录";
        } else if (itemIdPath.getLastItemId() == 27l) {
            return "3月儿童健康体检记录";
        } else if (itemIdPath.getLastItemId() == 28l) {
            return "6月儿童健康体检记录";
        } else if (itemIdPath.getLastItemId() == 29l) {
            return "8月儿童健康体检记录";
        } else if (itemIdPath.getLastItemId() == 30l) {
            return "12月儿童健康体检记录";
        } else if (itemIdPath.getLastItemId() == 31l) {
            return "18月儿童健康体检记录";
        } else if (itemIdPath.getLastItemId() == 32l) {
            return "24月儿童健康体检记录";
        } else if (itemIdPath.getLastItemId() == 33l) {
            return "30月儿童健康体检记录";
        } else if (itemIdPath.getLastItemId() == 34l) {
            return "3岁儿童健康体检记录";
        } else if (itemIdPath.getLastItemId() == 35l) {
            return "4岁儿童健康体检记录";
        } else if (itemIdPath.getLastItemId() == 36l) {
            return "5岁儿童健康体检记录";
        } else if (itemIdPath.getLastItemId() == 37l) {
            return "6岁儿童健康体检记录";
        } else {
            return "儿童健康体检记录";
        }
    }

    public SpkgItemIdPath getItemIdPath() {
        return itemIdPath;
    }

    /**
     * The spkg id and the last item id of the path are the two ids passed to every model query.
     */
    public long getFirstItemId() {
        return itemIdPath.getSpkgId();
    }

    public long getSecondItemId() {
        return itemIdPath.getLastItemId();
    }

    public void restoreState(Bundle bundle) {
        if (null != bundle) {
            itemIdPath = bundle.getParcelable("extra_spkg_item_path");
        }
    }

    public void loadMore() {
        if (TextUtils.isEmpty(keyword)) {
            view.finishRefreshing(false);
            return;
        }
        // The page counter moves on only when the page arrives, so a failed page is asked again.
        final int nextPage = page + 1;
        // Keyword, ids and type are the same as in search, so pages of the same query follow on
        // from each other.
        model.fetchServiceRecords(keyword, getFirstItemId(), getSecondItemId(), nextPage, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false, data -> {
                    page = nextPage;
                    records.addAll(data);
                    // hasMore turns false only when a page comes back empty; a short page that is
                    // not empty still leaves it true, so one more request is made.
                    view.showRecords(records, hasMore = !data.isEmpty());
                    view.finishRefreshing(false);
                }, e -> {
                    view.finishRefreshing(false);
                }));
    }

    public void loadWork() {
        // An empty result and an error both end with updateTitle(null), so the view gets a title
        // update on every outcome.
        cn.com.braletor.health.doctor.usecase.phservice.record.Model.loadSpkgWork(getFirstItemId(), getSecondItemId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(observer -> {
                    view.updateTitle(null);
                })
                .subscribe(new SimpleObserver<>(false, work -> {
                    view.updateTitle(work);
                }, e -> {
                    view.updateTitle(null);
                }));
    }

    public void onRecordClick(ServiceRecord record) {
        // For a record without a PHIS health record id, optional-archive services and services
        // that match neither check show a cancelable dialog whose confirm opens the records.
        // Archive-required services show only the no-archive dialog. The optional check comes
        // first, so a service that matches both checks gets the cancelable dialog. A record that
        // has an id opens directly unless a crowd tag is found, in which case the chronic-archive
        // dialog is shown with the tag's name and id.
        CrowdTag crowdTag = CrowdTag.fromServiceRecord(getSecondItemId(), record);
        if (null == record || TextUtils.isEmpty(record.phisHealthRecordId)) {
            if (ServiceTypeChecker.isOptionalArchiveService(getSecondItemId())) {
                view.showNoArchiveDialogWithCancel(record, (d, which) -> {
                    view.openServiceRecords(itemIdPath, record);
                });
            } else if (ServiceTypeChecker.isArchiveRequiredService(getSecondItemId())) {
                view.showNoArchiveDialog(record);
            } else {
                view.showNoArchiveDialogWithCancel(record, (d, which) -> {
                    view.openServiceRecords(itemIdPath, record);
                });
            }
        } else {
            if (null == crowdTag) {
                view.openServiceRecords(itemIdPath, record);
            } else {
                view.showCreateChronicArchiveDialog(record, crowdTag.getTagName(), crowdTag.getTagId());
            }
        }
    }
}
