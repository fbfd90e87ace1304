/*
 * Drives the group health education list screen. refresh reloads the first page and loadMore
 * appends the next one, each choosing the server or the local database depending on offline mode.
 * Rows collect in eduList, which is handed to the view after each load, and server records are
 * copied into local beans first. Server paging tracks a page number in pageIndex, while local
 * paging uses the current list size as the row offset. syncEdu pushes one record and reports the
 * outcome with a toast.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEdu;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.service.GroupHealthEduStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.util.ArrayUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<GroupHealthEduListActivity> {

    private Model model;

    /**
     * eduList is one list that is reused and passed to view.showData on every load. It is cleared
     * only when a first page arrives successfully.
     */
    List<GroupHealthEdu> eduList;

    private DataObserver dataObserver;

    /**
     * The same size serves as the server page size and the local query limit.
     */
    private final int pageSize = 10;
    /**
     * pageIndex is the next server page to request. It starts at 1, becomes 2 after a refresh, and
     * rises by one after each successful loadMore.
     */
    int pageIndex;

    /**
     * needRefresh is set by markNeedRefresh and read only in the offline load callback. There it
     * registers the storage observer and triggers one more refresh.
     */
    private boolean needRefresh;

    public Presenter(GroupHealthEduListActivity view) {
        super(view);

        model = new Model();

        eduList = new ArrayList<>();

        pageIndex = 1;

        // The observer ignores the change type, so any change in storage reruns a full refresh.
        dataObserver = type -> refresh();
    }

    public void restoreState(Bundle data) {

    }

    private void loadOffline(int offset, int size, boolean showProgress) {
        model
                .queryEduList(view.getContactsFilterCondition(), offset, size)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(showProgress, contacts -> {
                    // An offset of 0 means a first page, so old rows are dropped; any other offset
                    // appends.
                    if (offset == 0) eduList.clear();
                    if (contacts != null) eduList.addAll(contacts);
                    view.showData(eduList);
                    // More data is assumed only when a full page came back. For example, 10 rows
                    // with a size of 10 reports more, and if the next load returns nothing, it
                    // then reports none.
                    view.setHasMoreData(contacts == null ? false : contacts.size() >= size);
                    view.finishRefresh();

                    // This runs after the first offline load that follows markNeedRefresh. The
                    // flag is cleared here, so the observer is registered once per mark.
                    if (needRefresh) {
                        GroupHealthEduStorage.getInstance().registerObserver(dataObserver);
                        refresh();
                        needRefresh = false;
                    }
                }));
    }

    /**
     * Each server record is cloned into a new GroupHealthEdu and appended. Null or empty input
     * does nothing, and the view is not notified here.
     */
    public void addApiEdus(@Nullable List<ApiGroupHealthEdu> infos) {
        if (ArrayUtil.isEmpty(infos)) return;
        for (ApiGroupHealthEdu h : infos) {
            GroupHealthEdu hg = new GroupHealthEdu();
            h.cloneTo(hg);
            eduList.add(hg);
        }
    }

    public void loadMore() {
        if (!OfflineModeManager.isOfflineMode()) {
            model
                    .queryEduListFromApi(view.getContactsFilterCondition(), pageIndex, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<List<ApiGroupHealthEdu>>(false) {
                        @Override
                        public void onSuccess(@Nullable List<ApiGroupHealthEdu> result) {
                            super.onSuccess(result);
                            // The page advances on any success, including an empty result.
                            pageIndex++;

                            if (ArrayUtil.isNotEmpty(result)) {
                                addApiEdus(result);
                                view.setHasMoreData(result.size() >= pageSize);
                                view.showData(eduList);
                                view.finishRefresh();
                            } else {
                                view.setHasMoreData(false);
                                view.finishRefresh();
                            }
                        }

                        @Override
                        public void onFail(Throwable t) {
                            super.onFail(t);
                            view.finishRefresh();
                        }
                    });
        } else {
            // The offline offset is the number of rows already shown. For example, 10 loaded rows
            // means rows 11 to 20 come next.
            loadOffline(eduList.size(), pageSize, false);
        }
    }

    @Override
    public void onDestroyView() {
        // The observer registered during offline loading is removed so storage changes stop
        // calling refresh after the view is gone.
        GroupHealthEduStorage.getInstance().unregisterObserver(dataObserver);
        super.onDestroyView();
    }

    public void markNeedRefresh() {
        needRefresh = true;
        refresh();
    }

    public void refresh() {
        if (!OfflineModeManager.isOfflineMode()) {
            model
                    .queryEduListFromApi(view.getContactsFilterCondition(), 1, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<List<ApiGroupHealthEdu>>(false) {
                        @Override
                        public void onSuccess(@Nullable List<ApiGroupHealthEdu> result) {
                            super.onSuccess(result);
                            // Page 1 has just been loaded, so the next loadMore asks for page 2.
                            pageIndex = 2;
                            // The list is cleared only on success; after a failed refresh, the old
                            // rows stay.
                            eduList.clear();

                            if (ArrayUtil.isNotEmpty(result)) {
                                addApiEdus(result);
                                view.setHasMoreData(result.size() >= pageSize);
                                view.showData(eduList);
                                view.finishRefresh();
                            } else {
                                view.setHasMoreData(false);
                                // The now empty list is still shown so that stale rows disappear
                                // from the screen.
                                view.showData(eduList);
                                view.finishRefresh();
                            }
                        }

                        @Override
                        public void onFail(Throwable t) {
                            super.onFail(t);
                            view.finishRefresh();
                        }
                    });
        } else {
            loadOffline(0, pageSize, false);
        }
    }

    public void syncEdu(GroupHealthEdu edu) {
        // The dialog is dismissed in both onNext and onFail, so it closes whether the request
        // succeeds or fails.
        view.showSyncDialog();
        model
                .syncEduToServer(edu)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<PhisBaseResponse<ApiGroupHealthEdu>>(false) {
                    @Override
                    public void onNext(PhisBaseResponse<ApiGroupHealthEdu> apiGroupHealthInfoBaseResponse) {
                        super.onNext(apiGroupHealthInfoBaseResponse);
                        view.dismissSyncDialog();
                        // Success is judged by the returned record's hasSynced. Otherwise the
                        // server's syncMsg is shown when present, else a generic failure text.
                        if (apiGroupHealthInfoBaseResponse.getData().hasSynced()) {
                            view.showToast("健康教育同步成功");
                        } else if (!TextUtils.isEmpty(apiGroupHealthInfoBaseResponse.getData().syncMsg)) {
                            view.showToast(apiGroupHealthInfoBaseResponse.getData().syncMsg);
                        } else {
                            view.showToast("健康教育同步失败");
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        view.dismissSyncDialog();
                        super.onFail(t);
                    }
                });
    }

}
