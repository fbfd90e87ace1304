/*
 * Changes a password then logs in with it: changePassword calls resetPassword on an IO thread and,
 * on success, calls login with the same account and new password. Results are observed on the main
 * thread so the view can be updated directly. A successful login shows a toast and calls
 * onResetSuccess; known failure statuses show specific messages.
 */
package cn.com.braletor.health.doctor.usecase.login.reset_pass;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.AccountInfo;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResetPassPresenter extends BasePresenter<ResetPassView> {

    /**
     * Each presenter owns its own ApiBaseModel, used for both the reset and the login request.
     */
    ApiBaseModel apiModel = new ApiBaseModel();

    public ResetPassPresenter(ResetPassView view) {
        super(view);
    }

    public void login(String account, String password) {
        apiModel
                .loginWithPassword(account, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<AccountInfo>(true) {
                    @Override
                    public void onSuccess(AccountInfo accountInfo) {
                        super.onSuccess(accountInfo);
                        view.showToast(R.string.login_success);
                        view.onResetSuccess();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // Only ResponseException statuses listed here get a custom message and
                        // return early; any other status or exception type falls through to the
                        // base handler.
                        if (throwable instanceof ResponseException) {
                            switch (((ResponseException) throwable).getStatus()) {
                                case DATA_NOT_EXSIST:// 账号未注册
                                    view.showToast(R.string.account_not_exists);
                                    return;
                                case FAILURE:
                                    view.showToast(R.string.long_time_not_login);
                                    return;
                                case OVERDUE:       // token过期
                                    view.showToast(R.string.password_changed_to_login_again);
                                    return;
                                case UNEXPECTED_CLIENT:
                                    // The format string is filled with the application's
                                    // readable label.
                                    String format = PiPiApplicationProxy.getInstance().getApplication().getString(R.string.format_error_login_on_invalid_client);
                                    // The application label comes from the PackageManager, so the
                                    // message names the app as the device shows it.
                                    view.showToast(String.format(format, PiPiApplicationProxy.getInstance().getApplication().getApplicationInfo().loadLabel(PiPiApplicationProxy.getInstance().getApplication().getPackageManager())));
                                    return;
                            }
                        }
                        super.onFail(throwable);
                    }
                });
    }

    public void changePassword(String oldPwd, final String account, final String confirmedPassword) {
        apiModel.resetPassword(account, oldPwd, confirmedPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true) {
                    @Override
                    public void onFail(Throwable throwable) {
                        // Reset failures get no custom handling, so no login is attempted.
                        super.onFail(throwable);
                    }

                    @Override
                    public void onSuccess(@Nullable String jsonObject) {
                        super.onSuccess(jsonObject);
                        // 请求成功后，再次登录
                        login(account, confirmedPassword);
                    }

                });
    }
}
