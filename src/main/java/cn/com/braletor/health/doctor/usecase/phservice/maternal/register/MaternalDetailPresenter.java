/*
 * Loads the current doctor for the maternal record screen. fetchDoctor runs on the io scheduler,
 * and its result goes to the view's showDoctor on the Android main thread; that result may be
 * null.
 */
package cn.com.braletor.health.doctor.usecase.phservice.maternal.register;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MaternalDetailPresenter extends BasePresenter<MaternalDetailView> {
    private ApiBaseModel model;

    public MaternalDetailPresenter(MaternalDetailView view) {
        super(view);
        this.model = new ApiBaseModel();
    }


    public void loadDoctor() {
        model.fetchDoctor()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<APIDoctor>(false) {
                    @Override
                    public void onSuccess(@Nullable APIDoctor apiDoctor) {
                        super.onSuccess(apiDoctor);
                        // observeOn puts this call on the main thread, which matters because the
                        // view writes into its WebView.
                        view.showDoctor(apiDoctor);
                    }
                });
    }
}
