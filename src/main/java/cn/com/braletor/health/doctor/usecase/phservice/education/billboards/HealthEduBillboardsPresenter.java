/*
 * Loads billboards one page at a time, from local storage in offline mode and from the network
 * otherwise, and passes each page to the view, or null when a load fails. It also sends one
 * billboard's fields to the server to sync it and reports the outcome as a toast. The page counter
 * is shared between the two sources and advances only after a successful load.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Billboards;
import cn.com.braletor.health.doctor.storage.service.BillboardsStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HealthEduBillboardsPresenter extends BasePresenter<HealthEduBillboardsView> {
    /**
     * Index of the next page to load, counted from zero; it is stored as p + 1 after each
     * successful load.
     */
    int page = 0;
    public int pageSize = 20;
    private BusinessBaseModel model;

    public HealthEduBillboardsPresenter(HealthEduBillboardsView view) {
        super(view);
        model = new BusinessBaseModel();
    }

    public void loadBillboards(boolean refresh) {
        // A refresh always starts at page 0, and load-more uses the stored counter. Example: after
        // a refresh and one load-more, page is 2. With pageSize 20, the next load-more asks for
        // offset 40 offline or page 3 online.
        int p = refresh ? 0 : page;
        if (OfflineModeManager.isOfflineMode()) {
            BillboardsStorage.getInstance()
                    .queryBuilder()
                    .offset(pageSize * p)
                    .limit(pageSize)
                    .build()
                    .toObservable()
                    .subscribe(new SimpleObserver<List<Billboards>>(false) {
                        @Override
                        public void onNext(List<Billboards> billboards) {
                            super.onNext(billboards);
                            page = p + 1;
                            view.onBillboardsLoaded(refresh, billboards);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // On failure page keeps its old value, so the next load-more asks for
                            // the same page again.
                            super.onFail(e);
                            view.onBillboardsLoaded(refresh, null);
                        }
                    });
        } else {
            // The network side counts pages from 1, hence p + 1, while local storage uses a
            // zero-based offset.
            model.fetchBillboards(p + 1, pageSize)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<List<Billboards>>(false) {
                        @Override
                        public void onSuccess(@Nullable List<Billboards> billboards) {
                            super.onSuccess(billboards);
                            page = p + 1;
                            view.onBillboardsLoaded(refresh, billboards);
                        }

                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            view.onBillboardsLoaded(refresh, null);
                        }
                    });
        }
    }

    public void onResume() {

    }

    public void syncBillboards(final Billboards billboards) {
        // A null billboard makes the sync do nothing, and no toast is shown.
        if (billboards == null) {
            return;
        }
        // Each value maps to one positional argument of model.addBillboardsFields; keep their order in
        // step with that call.
        String id = billboards.getAvailableId();
        String updateTime = billboards.getUpdateBoardDate();
        String billboardsName = billboards.getBillboarksName();
        String billboardsPlace = billboards.getBillboarksPlace();
        String organize = billboards.getBillboarksDescription();
        String unit = billboards.getOrgName();
        Long unitCode = billboards.getSpkgId();
        model.addBillboardsFields(id, updateTime, billboardsName, billboardsPlace, organize, unit, unitCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SyncHttpObserver<Long>(true) {
                    @Override
                    public void onSuccess(@Nullable Long s) {
                        super.onSuccess(s);
                        view.showToast("同步成功");
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        view.showToast("同步失败");
                    }

                    @Override
                    public void retry() {
                        // Retry reads every field again from the same Billboards object, so any
                        // changes made to it since the first attempt are sent.
                        syncBillboards(billboards);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
