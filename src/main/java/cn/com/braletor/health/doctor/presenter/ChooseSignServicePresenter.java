package cn.com.braletor.health.doctor.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import cn.com.braletor.health.doctor.model.ServicePkgCenterModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.view.ChooseSignServiceView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Choosing the service package to sign: the packages on shelf, read locally and refreshed from
 * the server.
 */
public class ChooseSignServicePresenter extends BasePresenter<ChooseSignServiceView> {

    private final ServicePkgCenterModel model = new ServicePkgCenterModel();

    public void init(@Nullable Bundle savedInstanceState) {
        // nothing is kept across recreation: the list is read again
    }

    public void loadServices() {
        model.listSpkgs(Spkg.STATUS_SHELVING)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .defaultIfEmpty(new ArrayList<>())
                .subscribe(new SimpleObserver<>(false, spkgs -> {
                    if (spkgs.isEmpty()) {
                        view.showEmptyServices();
                    } else {
                        view.showSignServices(spkgs);
                    }
                }, throwable -> view.showEmptyServices()));
    }

    /** Refreshes the packages from the server, then shows them. */
    public void requestServices(boolean showLoading) {
        model.listRemoteSpkgs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(showLoading, data -> loadServices(),
                        throwable -> loadServices()));
    }
}
