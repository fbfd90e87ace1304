/*
 * Signs a user in with account and password through ApiBaseModel, running the request on the io
 * scheduler and handling the result on the Android main thread. On success it shows a success
 * toast and then notifies the view. A ResponseException whose status is FAILURE, DATA_NOT_EXSIST,
 * OVERDUE or UNEXPECTED_CLIENT gets its own toast and returns early. Every other status, and any
 * other kind of Throwable, falls through to the base observer's onFail.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.AccountInfo;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.BaseLoginView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<BaseLoginView> {

    private ApiBaseModel apiModel = new ApiBaseModel();

    public void login(String account, String password) {
        apiModel.loginWithPassword(account, password)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<AccountInfo>(true) {
                    @Override
                    public void onSuccess(AccountInfo data) {
                        // The base observer's success handling runs before the toast and the view
                        // callback.
                        super.onSuccess(data);
                        // 登录成功
                        view.showToast(R.string.login_success);
                        view.onLoginFailed();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        if (throwable instanceof ResponseException) {
                            ResponseException e = (ResponseException) throwable;
                            // Each listed status returns, so super.onFail is skipped and only the
                            // specific toast appears; an unlisted status hits the empty default
                            // and leaves the switch.
                            switch (e.getStatus()) {
                                case FAILURE :
                                    view.showToast(R.string.long_time_not_login);
                                    return;
                                case DATA_NOT_EXSIST:
                                    view.showToast(R.string.account_not_exists);
                                    return;
                                case OVERDUE:
                                    // 修改密码或密码失效
                                    view.showToast(R.string.password_changed_to_login_again);
                                    return;
                                case UNEXPECTED_CLIENT:
                                    // The message template is filled with the application's
                                    // readable label.
                                    String msg = PiPiApplicationProxy.getInstance().getApplication().getString(R.string.format_error_login_on_invalid_client);
                                    // The label comes from the application's ApplicationInfo
                                    // through its PackageManager, and String.format receives it as
                                    // the single format argument.
                                    view.showToast(String.format(msg, PiPiApplicationProxy.getInstance().getApplication().getApplicationInfo().loadLabel(PiPiApplicationProxy.getInstance().getApplication().getPackageManager())));
                                    return;
                                default:
                            }
                        }
                        // Only errors that no case above handled reach here, so the base
                        // observer's generic failure handling never also runs for the four mapped
                        // statuses.
                        super.onFail(throwable);
                    }
                });
    }

}
