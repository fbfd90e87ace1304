package cn.com.braletor.health.doctor.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.ServicePkgDetailModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.ServicePkgDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The detail of one service package, read from local storage by the id the screen was opened with. */
public class ServicePkgDetailPresenter extends BasePresenter<ServicePkgDetailView> {

    private final ServicePkgDetailModel model = new ServicePkgDetailModel();

    private long spkgId;

    public void initArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            spkgId = arguments.getLong("extra_spkg_id");
        }
    }

    public void loadSpkg() {
        mDisposables.add(model.getSpkg(spkgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spkg -> view.showSpkgDetail(spkg), throwable -> view.showSpkgDetail(null),
                        () -> {
                        }));
    }
}
