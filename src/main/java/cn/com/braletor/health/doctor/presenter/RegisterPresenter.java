/*
 * Checks whether an account already exists before registration. The query runs on an IO thread
 * with the loading indicator on. On the main thread, a false answer lets registration go ahead,
 * while true shows an "account already exists" toast and reports failure.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.RegisterView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    private ApiBaseModel baseModel;

    public RegisterPresenter() {
        baseModel = new ApiBaseModel();
    }

    public void checkAccount(String account) {
        baseModel.checkAccountStatus(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<Boolean>(true) {
                    @Override
                    public void onSuccess(Boolean exist) {
                        // The base handling runs before the result is read.
                        super.onSuccess(exist);
                        // False means the account is not taken, so the view may continue
                        // registering.
                        if (!exist)
                            view.onRegisterSuccess();
                        else {
                            view.showToast(R.string.account_already_exist);
                            view.onRegisterFailed();
                        }
                    }
                });
    }
}
