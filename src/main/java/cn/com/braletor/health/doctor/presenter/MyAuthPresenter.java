/*
 * Loads the doctor's institution and user record and triggers the authentication-record requests.
 * The constructor registers a UserStorage observer that reloads the user, without a loading
 * indicator, for change types 0, 1 and 2. onDestroyView removes that observer, so each instance
 * should reach onDestroyView. loadInstitutionals stores the institution in the shared field and
 * then loads the user, and it loads the user even when the lookup fails. loadAuthThenUser chains
 * the work-record request into loadAuthStatus.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.MyAuthModel;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.MyAuthView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyAuthPresenter extends BasePresenter<MyAuthView> {
    private MyAuthModel authModel = new MyAuthModel();

    private DataObserver userObserver = type -> {
        // Change types other than 0, 1 and 2 are ignored and cause no reload.
        if (type == 0 || type == 1 || type == 2) {
            loadUser(false);
        }
    };

    /**
     * Registration happens at construction, so the observer is live from creation until
     * onDestroyView, even before a view is attached.
     */
    public MyAuthPresenter() {
        UserStorage.getInstance().registerObserver(userObserver);
    }

    /**
     * Written by both loadInstitutionals and setInstitutional, and the last write wins.
     */
    DoctorInstitutional institutional;

    public DoctorInstitutional getInstitutional() {
        return institutional;
    }

    public void loadAuthInfo() {
        authModel.loadDoctorAuthRecords()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false));
    }

    public void loadInstitutionals() {
        DictionaryStorage.getInstance().getDoctorInstitutions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<DoctorInstitutional>(false) {
                    @Override
                    public void onNext(DoctorInstitutional s) {
                        super.onNext(s);
                        // Each emitted institution replaces the field and starts a user load with
                        // loading shown, so several emissions mean several loads.
                        institutional = s;
                        loadUser(true);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                        // The field keeps its previous value on failure, but the user is still
                        // loaded so the view gets filled.
                        loadUser(true);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        UserStorage.getInstance().unregisterObserver(userObserver);
        super.onDestroyView();
    }

    public void loadUser(boolean showLoading) {
        authModel.loadUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<User>(showLoading, user -> {
                    view.showMyAuthUser(user);
                }));
    }

    public void setInstitutional(DoctorInstitutional institutional) {
        this.institutional = institutional;
    }

    public void loadAuthStatus(boolean showLoading) {
        // The result is handled only by the base SimpleHttpObserver; nothing is passed to the view
        // here.
        authModel.loadQualificationAuthRecords(20000)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver(showLoading));
    }

    public void loadAuthDetail(boolean showLoading) {
        authModel.loadRealNameAuthRecords(10000)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver(showLoading));
    }

    public void loadAuthThenUser(boolean showLoading) {
        // The qualification-status request starts only after this request succeeds, and it reuses
        // the same loading flag.
        authModel.loadWorkAuthRecords(30000)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(showLoading, authRecords -> {
                    loadAuthStatus(showLoading);
                }));
    }
}
