package cn.com.braletor.health.doctor.usecase.camera.qrcode.confirm_login;

import android.os.Bundle;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends the user's answer to a QR-code login request and then closes the screen. loadExtras reads
 * the login code, and whether the account is new, from the intent. confirmLogin must run after it,
 * since it sends that code.
 */
public class Presenter extends BasePresenter<ConfirmToLoginByQrCodeActivity> {
    private boolean isNew = false;
    private ApiBaseModel model;
    private String loginCode;

    public Presenter(ConfirmToLoginByQrCodeActivity view) {
        super(view);
        model = new ApiBaseModel();
    }

    /**
     * New accounts go through fetchContractWithAccount, others through fetchContractWithPhone; the
     * call runs on the io scheduler and results arrive on the main thread. Every outcome finishes
     * the activity. An expired code (Status.DATA_NOT_EXSIST) shows a toast asking the user to
     * refresh the QR code instead of the default error handling.
     */
    public void confirmLogin(boolean isAgree, boolean showError) {
        (isNew ? model.fetchContractWithAccount(loginCode, isAgree) : model.fetchContractWithPhone(loginCode, isAgree))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(showError, v -> {
                    view.finish();
                }) {
                    @Override
                    public void onFail(Throwable e) {
                        if (e instanceof ResponseException && Status.DATA_NOT_EXSIST == ((ResponseException) e).getStatus()) {
                            Presenter.this.view.showToast("二维码已过期，请刷新后重试");
                            Presenter.this.view.finish();
                        } else {
                            super.onFail(e);
                            Presenter.this.view.finish();
                        }
                    }
                });
    }

    public void loadExtras(Bundle bundle) {
        if (bundle != null) {
            // A missing code keeps the previous value, and a missing isNew flag reads as false.
            loginCode = bundle.getString(ConfirmToLoginByQrCodeActivity.EXTRA_INPUT_LOGIN_CODE, loginCode);
            isNew = bundle.getBoolean(ConfirmToLoginByQrCodeActivity.EXTRA_IS_NEW);
        }
    }
}
