package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.model.MyAuthModel;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.AuthPushView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Binding the doctor's account of the provincial system (the basic health system or, for
 * institutions on it, the cloud platform) to this account.
 */
public class AuthPushAccountPresenter extends BasePresenter<AuthPushView> {

    private final MyAuthModel model = new MyAuthModel();

    /** Whether the doctor's institution uses the cloud platform rather than the basic health system. */
    public boolean cloudPlatform;

    public void init() {
        DoctorInstitutional institutional = Account.getInstance().getInstitutional();
        cloudPlatform = institutional != null && institutional.isCloudPlatform();
        if (institutional != null) {
            view.showInstitution(institutional);
        }
    }

    /** Shows the signed-in user's bind state and bound account. */
    public void loadBindState() {
        mDisposables.add(model.loadUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> {
                    if (view != null) {
                        view.showAuthUser(user);
                    }
                }, throwable -> {
                }));
    }

    public void bindAccount(String account, String password) {
        model.apiService.bindPhisAccount(account, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<Integer>(true,
                        state -> {
                            Account.getInstance().setPhisAccount(account); // the row and the form read the stored account and state
                            Account.getInstance().setIdentityVerifyState(state);
                            view.onAuthSubmitted();
                        },
                        throwable -> view.showAuthError(throwable.getMessage())));
    }
}
