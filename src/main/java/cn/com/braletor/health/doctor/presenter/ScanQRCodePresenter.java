/*
 * Handles a scanned login QR code: the code is checked against the server and, on success, the QR
 * login confirmation screen is opened with the code in its extras. The two entry points differ
 * only in the endpoint used for the check and in an extra isNew flag. Every failure path resumes
 * the scanner. A DATA_NOT_EXSIST status shows an expiry toast in place of the default failure
 * handling.
 */
package cn.com.braletor.health.doctor.presenter;

import android.os.Bundle;

import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.ui.activity.ScanQRCodeActivity;
import cn.com.braletor.health.doctor.usecase.camera.qrcode.confirm_login.ConfirmToLoginByQrCodeActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ScanQRCodePresenter extends BasePresenter<ScanQRCodeActivity> {

    public ScanQRCodePresenter(ScanQRCodeActivity view) {
        super(view);
    }

    /**
     * Checks the code through fetchContractWithPhone off the main thread and opens the
     * confirmation screen on the main thread. The string the check emits is not used; only success
     * matters.
     */
    public boolean loginByQrCode(QRCodeUrl qrCodeUrl) {
        final String loginCode = qrCodeUrl.getCode();

        new ApiBaseModel()
                .fetchContractWithPhone(loginCode, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, (Consumer<String>) s -> {
                    Bundle bundle = new Bundle();
                    // The code is passed under extra_input_login_code, the same key
                    // loginByNewQrCode uses.
                    bundle.putString("extra_input_login_code", loginCode);
                    ActivityNavigator.startActivity(view, ConfirmToLoginByQrCodeActivity.class, bundle);
                }) {
                    @Override
                    public void onFail(Throwable e) {
                        // A DATA_NOT_EXSIST status gets its own toast without the default
                        // handling, and every other failure goes through super.onFail. In all
                        // three branches the scanner is resumed so the user can scan again.
                        if (e instanceof ResponseException) {
                            if (((ResponseException) e).getStatus() == Status.DATA_NOT_EXSIST) {
                                view.showToast("二维码已过期，请刷新后重试");
                                view.resumeScan();
                            } else {
                                super.onFail(e);
                                view.resumeScan();
                            }
                        } else {
                            super.onFail(e);
                            view.resumeScan();
                        }
                    }
                });

        // Always returns true at once, before the request finishes, so the caller cannot learn the
        // outcome from it.
        return true;
    }

    /**
     * Same flow as loginByQrCode, but the code is checked through fetchContractWithAccount, the
     * endpoint the confirmation screen uses for new codes, and isNew=true is added to the extras.
     */
    public boolean loginByNewQrCode(QRCodeUrl qrCodeUrl) {
        final String loginCode = qrCodeUrl.getCode();

        new ApiBaseModel()
                .fetchContractWithAccount(loginCode, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, (Consumer<String>) s -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_input_login_code", loginCode);
                    bundle.putBoolean("isNew", true);
                    ActivityNavigator.startActivity(view, ConfirmToLoginByQrCodeActivity.class, bundle);
                }) {
                    @Override
                    public void onFail(Throwable e) {
                        // Failure handling matches loginByQrCode: an expiry toast for
                        // DATA_NOT_EXSIST, default handling otherwise, and the scanner resumed in
                        // every case.
                        if (e instanceof ResponseException) {
                            if (((ResponseException) e).getStatus() == Status.DATA_NOT_EXSIST) {
                                view.showToast("二维码已过期，请刷新后重试");
                                view.resumeScan();
                            } else {
                                super.onFail(e);
                                view.resumeScan();
                            }
                        } else {
                            super.onFail(e);
                            view.resumeScan();
                        }
                    }
                });

        return true;
    }
}
