/*
 * Loads the edited-records list ten at a time for the manage screen and keeps every page fetched
 * so far in one list that it passes to the view. reload fetches page 1 and replaces the list, and
 * loadNextPage asks for the page after the last one loaded and appends it. On success each pushes
 * the counts, then showRecords. On error each only calls stopRefresh, leaving page, records and
 * hasMore unchanged.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.manage;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends BasePresenter<HealthRecordManageView> {

    private ApiBaseModel model;
    /**
     * Pages start at 1. reload sets this back to 1, and loadNextPage increments it after each
     * successful request.
     */
    private int page = 1;
    private final int pageSize = 10;
    private boolean hasMore = true;
    /**
     * The accumulated rows, handed straight to the view on every success; only a successful reload
     * clears them.
     */
    private final List<ApiMyEditedHealthRecord> records;

    public Presenter(HealthRecordManageView view) {
        super(view);
        this.model = new ApiBaseModel();
        this.records = new ArrayList<>();
    }

    public void loadNextPage() {
        // Requests page + 1 but advances page only inside the success callback, so a failed
        // load-more retries the same page next time. Example: after a reload page is 1, this
        // requests 2, and on success page becomes 2.
        model.fetchMyEditedHealthRecords(page + 1, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<PhisBaseResponse<List<ApiMyEditedHealthRecord>>>(false,
                        response -> {
                            page++;
                            view.showCounts(response.getDataCount(), response.getTodayCount());
                            // hasMore is reset first so that a null data payload ends paging;
                            // otherwise a full page means another may exist, e.g. 10 rows gives
                            // true and 7 gives false.
                            hasMore = false;
                            if (response.getData() != null) {
                                records.addAll(response.getData());
                                hasMore = response.getData().size() >= pageSize;
                            }
                            view.showRecords(records, hasMore);
                        }, error -> view.stopRefresh()));
    }


    public void refresh() {
        this.reload(true);
    }

    /**
     *
     * @param showProgress 是否显示加载动画
     */
    public void reload(boolean showProgress) {
        // page is reset together with the list, only on success, so a failed reload leaves the
        // previous rows on screen.
        model.fetchMyEditedHealthRecords(1, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<PhisBaseResponse<List<ApiMyEditedHealthRecord>>>(showProgress,
                        response -> {
                            view.showCounts(response.getDataCount(), response.getTodayCount());
                            page = 1;
                            records.clear();
                            hasMore = false;
                            if (response.getData() != null) {
                                records.addAll(response.getData());
                                hasMore = response.getData().size() >= pageSize;
                            }
                            view.showRecords(records, hasMore);
                        }, error -> view.stopRefresh()));
    }

}
