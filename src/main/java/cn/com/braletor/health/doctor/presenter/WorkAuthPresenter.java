package cn.com.braletor.health.doctor.presenter;

import android.support.annotation.Nullable;

import java.io.File;

import cn.com.braletor.health.doctor.model.WorkAuthModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.WorkAuthView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The work authentication screen: uploads the two certificate photos and submits them. */
public class WorkAuthPresenter extends BasePresenter<WorkAuthView> {

    private final WorkAuthModel model = new WorkAuthModel();

    public void submitWorkAuth(File front, File back, @Nullable String identity, boolean showLoading) {
        model.uploadWorkAuth(front, back, identity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(showLoading,
                        result -> view.onSubmitSuccess(result),
                        throwable -> view.onSubmitFailed()));
    }
}
