/*
 * Submits real-name authentication, made of a user id, name, id and front and back image files,
 * through the model on an IO thread. Back on the main thread, it tells the view of success or
 * shows the error's message.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.RealNameAuthModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.RealNameAuthView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class RealNameAuthPresenter extends BasePresenter<RealNameAuthView> {
    private RealNameAuthModel model;

    public RealNameAuthPresenter() {
        model = new RealNameAuthModel();
    }

    /**
     * The String result is ignored; the view is only told that the submission succeeded.
     */
    public void submitAuth(long userId, String name, String id, File front, File back, boolean showLoading) {
        model.submitRealNameAuth(userId, name, id, front, back)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(showLoading,
                        result -> view.onAuthSucceeded(),
                        throwable -> view.showAuthError(throwable.getMessage())));
    }
}
