/*
 * Submits a one-time password through LoginWithOTPModel on the io scheduler and hands the Boolean
 * result to the view's onAccountChecked on the main thread; errors go to SimpleHttpObserver's own
 * handling.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.LoginWithOTPModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.loginWithOTPView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginWithOtpPresenter extends BasePresenter<loginWithOTPView> {
    private LoginWithOTPModel otpModel = new LoginWithOTPModel();

    //登陆
    public void loginWithOtp(String otp) {
        otpModel.loginWithOtp(otp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<Boolean>(true, result -> {
                    view.onAccountChecked(result);
                }));
    }
}
