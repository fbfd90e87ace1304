package cn.com.braletor.health.doctor.presenter;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.ChangeLoginPasswordModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.ChangeLoginPasswordView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Changes the login password of the signed-in user. */
public class ChangeLoginPasswordPresenter extends BasePresenter<ChangeLoginPasswordView> {

    private final ChangeLoginPasswordModel model = new ChangeLoginPasswordModel();

    /** The code is the SMS code where the server asks for one; the new password goes to the view. */
    public void changePassword(String oldPassword, String newPassword, @Nullable String code, boolean showLoading) {
        model.changeLoginPassword(oldPassword, newPassword, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(showLoading, result -> view.showPasswordChanged(newPassword)));
    }
}
