/*
 * Loads the user through the model on an IO thread and passes it to the view on the main thread to
 * show the authentication result; no other state is kept.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.RealNameAuthResultModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.RealNameAuthResultView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RealNameAuthResultPresenter extends BasePresenter<RealNameAuthResultView> {
    private RealNameAuthResultModel model;

    public RealNameAuthResultPresenter() {
        model = new RealNameAuthResultModel();
    }

    public void loadResult() {
        model.loadUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false,
                        user -> view.showAuthResultUser(user)));
    }
}
