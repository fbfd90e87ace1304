package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.AccountSecurityModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.AccountSecurityView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The account and security page: shows the signed-in user. */
public class AccountSecurityPresenter extends BasePresenter<AccountSecurityView> {

    private final AccountSecurityModel model = new AccountSecurityModel();

    public void loadUser() {
        mDisposables.add(model.loadCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (view != null) {
                        view.showSecurityUser(user);
                    }
                }, throwable -> {
                }));
    }
}
