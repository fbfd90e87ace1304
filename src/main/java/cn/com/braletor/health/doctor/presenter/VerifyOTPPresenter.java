package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.constant.GlobalCache;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.AccountInfo;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.EncryptUtil;
import cn.com.braletor.health.doctor.view.VerifyOTPView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The SMS-code step of login, register and password reset (VerifyOTPFragment). The function code
 * (WNJK-C-DL, WNJK-C-ZC, WNJK-C-MMCZ) tells the server what the code is for.
 */
public class VerifyOTPPresenter extends BasePresenter<VerifyOTPView> {

    /** Seconds before another code may be requested. */
    private static final int COOLDOWN_SECONDS = 60;

    private final ApiBaseModel model = new ApiBaseModel();

    public void sendVerifyCode(String functionCode, String phone) {
        model.fetchSignedLbsToken(functionCode, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, result -> {
                    GlobalCache.getInstance().recordTimestamp(phone, functionCode);
                    view.startCountdown(COOLDOWN_SECONDS);
                }));
    }

    public void loginByCode(String phone, String code) {
        // No user has signed in on this device before: the login is greeted.
        boolean firstLogin = PreferenceUtil.getLatestUserId() <= 0;
        model.loginWithSms(phone, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<AccountInfo>(true, info -> {
                    if (firstLogin) {
                        view.showWelcomeNotification();
                    }
                    view.showAppResUpdate();
                }));
    }

    public void register(String phone, String password, String code, String areaCode) {
        model.apiService.registerBySms(phone, EncryptUtil.MD5.encrypt(password), code, areaCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, result -> {
                    view.showToast("注册成功");
                    view.navigateToLogin();
                }));
    }
}
