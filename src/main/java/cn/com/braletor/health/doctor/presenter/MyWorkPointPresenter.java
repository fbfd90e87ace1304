/*
 * Loads the work-point trade details for a type from the model on an IO thread and hands them to
 * the view on the main thread; any error makes the view show its empty state instead.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.MyWorkPointModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.MyWorkPointView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyWorkPointPresenter extends BasePresenter<MyWorkPointView> {
    private MyWorkPointModel model;

    public MyWorkPointPresenter() {
        model = new MyWorkPointModel();
    }

    /**
     * The type is passed through unchanged, and showLoading decides whether the HTTP observer
     * shows a loading indicator.
     */
    public void loadWorkPoints(Integer type, boolean showLoading) {
        model.loadWorkPointTradeDetails(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(showLoading,
                        details -> view.showTradeDetails(details),
                        throwable -> view.onTradeEmpty()));
    }
}
