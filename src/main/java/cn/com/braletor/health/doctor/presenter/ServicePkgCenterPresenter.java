/*
 * Lists the service packages of one shelf status for the package center. initLoad shows the
 * locally stored packages, registers an observer that reloads them on any SpkgStorage change, then
 * starts a remote sync; refreshPackages repeats only the sync. Both paths stop the view's refresh
 * indicator when they end, and onDestroyView unregisters the observer.
 */
package cn.com.braletor.health.doctor.presenter;

import android.os.Bundle;

import cn.com.braletor.health.doctor.model.ServicePkgCenterModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.ServicePkgCenterView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ServicePkgCenterPresenter extends BasePresenter<ServicePkgCenterView> {

    /**
     * Shelf status passed to listSpkgs. It defaults to Spkg.STATUS_SHELVING unless the
     * extra_spkg_status argument overrides it.
     */
    private byte shelfStatus = Spkg.STATUS_SHELVING;

    private ServicePkgCenterModel model = new ServicePkgCenterModel();

    private void loadPackages() {
        model.listSpkgs(shelfStatus)
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showSpkgs(null);
                        view.stopRefreshing();
                    }
                })
                .defaultIfEmpty(new ArrayList<>())
                .subscribe(new SimpleObserver<>(false, spkgs -> {
                    view.showSpkgs(spkgs);
                    view.stopRefreshing();
                }));
    }

    private void syncPackages() {
        model.listRemoteSpkgs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.stopRefreshing();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        view.stopRefreshing();
                    }
                })
                .subscribe(new SimpleHttpObserver<>(false));
    }

    private DataObserver packageObserver = new DataObserver() {
        @Override
        public void onDataChanged(int cause) {
            loadPackages();
        }
    };

    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            shelfStatus = bundle.getByte("extra_spkg_status", shelfStatus);
        }
    }

    public void initLoad() {
        loadPackages();

        // Registered after the local load and before the sync, so storage changes made during the
        // sync lead to a reload.
        SpkgStorage.getInstance().registerObserver(packageObserver, new Long[0]);

        syncPackages();
    }

    @Override
    public void onDestroyView() {
        SpkgStorage.getInstance().unregisterObserver(packageObserver, new Long[0]);
        super.onDestroyView();
    }

    public void refreshPackages() {
        syncPackages();
    }
}
