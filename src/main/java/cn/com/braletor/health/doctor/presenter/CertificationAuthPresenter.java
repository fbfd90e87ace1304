package cn.com.braletor.health.doctor.presenter;

import android.support.annotation.Nullable;

import java.io.File;

import cn.com.braletor.health.doctor.model.CertificationAuthModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.CertificationAuthView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The qualification (practising certificate) authentication screen. */
public class CertificationAuthPresenter extends BasePresenter<CertificationAuthView> {

    private final CertificationAuthModel model = new CertificationAuthModel();

    public void submitCertification(File front, File back, @Nullable String certificateId, boolean showLoading) {
        model.submitCertification(front, back, certificateId, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(showLoading, result -> view.showAuthSuccess()));
    }
}
