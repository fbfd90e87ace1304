/*
 * Carries out the billboard detail screen's load, save and delete requests, choosing local storage
 * or the remote API from OfflineModeManager's offline flag at each call. The constructor starts an
 * io-thread lookup of the first valid Spkg, which saveBillboard later stamps onto the record.
 * Results come back through the HealthEduBillboardDetailView callbacks, and successful saves and
 * deletes also post an EventEduBillboards on RxBus.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import android.support.annotation.Nullable;
import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.event.EventEduBillboards;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.Billboards;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.service.BillboardsStorage;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.util.StorageObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HealthEduBillboardDetailPresenter extends BasePresenter<HealthEduBillboardDetailView> {

    private ApiBaseModel apiModel;
    /**
     * Stays null until the constructor's lookup delivers, and stays null if that lookup never
     * emits.
     */
    public Spkg spkg;

    public HealthEduBillboardDetailPresenter(HealthEduBillboardDetailView view) {
        super(view);
        this.apiModel = new ApiBaseModel();
        SpkgStorage.getInstance().queryFirstValid()
                .subscribeOn(Schedulers.io())
                .subscribe(new StorageObserver<Spkg>() {
                    @Override
                    public void onNext(Spkg spkg1) {
                        super.onNext(spkg1);
                        spkg = spkg1;
                    }
                });
    }

    public void loadDoctor() {
        // Offline mode reads the cached doctor from the local dictionary instead of calling the
        // server.
        if (OfflineModeManager.isOfflineMode()) {
            DictionaryStorage.getInstance().getDoctorInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<APIDoctor>(false) {
                        @Override
                        public void onNext(APIDoctor apiDoctor) {
                            super.onNext(apiDoctor);
                            view.showDoctor(apiDoctor);
                        }
                    });
        } else {
            apiModel.fetchDoctor()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<APIDoctor>(false) {
                        @Override
                        public void onSuccess(@Nullable APIDoctor apiDoctor) {
                            super.onSuccess(apiDoctor);
                            view.showDoctor(apiDoctor);
                        }
                    });
        }
    }

    public void saveBillboard(Billboards billboards) {
        if (billboards == null) {
            return;
        }
        // The package id is set only if the constructor's lookup has already delivered; otherwise
        // the record keeps whatever spkg id it had.
        if (spkg != null) {
            billboards.setSpkgId(spkg.getId());
        }

        if (OfflineModeManager.isOfflineMode()) {
            // Offline saves are marked with a sync note and written locally. They are reported as
            // saved right after the save is subscribed, without waiting for its result.
            billboards.setSyncMsg("离线修改");
            BillboardsStorage.getInstance().save(billboards).subscribe();
            RxBus.post(new EventEduBillboards());
            view.onSuccess("数据已保存到本地");
        } else {
            // The record's available id is passed as the url argument together with the form
            // fields.
            String url = billboards.getAvailableId();
            apiModel.addBillboardsFields(
                    url,
                    billboards.getUpdateBoardDate(),
                    billboards.getBillboarksName(),
                    billboards.getBillboarksPlace(),
                    billboards.getBillboarksDescription(),
                    billboards.getOrgName(),
                    billboards.getSpkgId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<Long>(true) {
                        @Override
                        public void onSuccess(@Nullable Long aLong) {
                            super.onSuccess(aLong);
                            // Listeners on EventEduBillboards are notified before the view closes
                            // the screen.
                            RxBus.post(new EventEduBillboards());
                            view.onSuccess("编辑成功");
                        }

                        // On failure only the base observer's handling runs; neither the event nor
                        // onSuccess is fired.
                        @Override
                        public void onFail(Throwable t) {
                            super.onFail(t);
                        }
                    });
        }
    }

    public void deleteBillboard(Billboards billboards) {
        if (billboards == null) {
            return;
        }

        if (OfflineModeManager.isOfflineMode()) {
            // Offline deletes post the change event first, then subscribe to the local delete and
            // report success without waiting for it.
            RxBus.post(new EventEduBillboards());
            BillboardsStorage.getInstance().delete(billboards).subscribe();
            view.onSuccess("删除成功");
        } else {
            String url = billboards.getAvailableId();
            // Online deletion requests the record's available id through fetchStringByKey; the
            // response string itself is not used.
            apiModel.fetchStringByKey(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<String>(true) {
                        @Override
                        public void onSuccess(@Nullable String s) {
                            super.onSuccess(s);
                            RxBus.post(new EventEduBillboards());
                            view.onSuccess("删除成功");
                        }
                    });
        }
    }
}
