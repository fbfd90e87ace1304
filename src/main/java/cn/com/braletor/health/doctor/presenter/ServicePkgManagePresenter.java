package cn.com.braletor.health.doctor.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.ServicePkgDetailModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.view.ServicePkgManageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/** Managing one of the doctor's service packages: its header and the automatic-signing switch. */
public class ServicePkgManagePresenter extends BasePresenter<ServicePkgManageView> {

    private final ServicePkgDetailModel model = new ServicePkgDetailModel();

    private long spkgId;

    @Nullable
    private Spkg spkg;

    public void readArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            spkgId = arguments.getLong("extra_spkg_id");
        }
    }

    public long getSpkgId() {
        return spkgId;
    }

    public void loadSpkg() {
        mDisposables.add(model.getSpkg(spkgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spkg -> {
                    this.spkg = spkg;
                    view.showSpkgInfo(spkg);
                }, throwable -> view.showSpkgInfo(null)));
    }

    /**
     * Turns automatic agreement to sign requests on or off on the server, then in the stored
     * package. The switch also fires when the screen sets it to the stored value: that changes
     * nothing. onFail gets the error of a failed change.
     */
    public void setAutoAgreeSign(boolean autoAgree, Consumer<Throwable> onFail) {
        if (spkg == null || Boolean.valueOf(autoAgree).equals(spkg.isAutomaticContract())) {
            return;
        }
        Spkg target = spkg;
        model.updateSpkgFlag(spkgId, autoAgree)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, result -> {
                    target.setAutomaticContract(autoAgree);
                    SpkgStorage.getInstance().update(target).subscribe();
                }, onFail));
    }
}
