/*
 * Loads pages of health warnings filtered by optional status and health index, and refreshes
 * warning data from the server, with the work on an IO thread and view updates on the main thread.
 */
package cn.com.braletor.health.doctor.presenter;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.model.HealthWarningModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.HealthWarningView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HealthWarningPresenter extends BasePresenter<HealthWarningView> {

    private HealthWarningModel model = new HealthWarningModel();

    public void loadWarnings(@Nullable Byte[] status, @Nullable HealthIndex healthIndex, int pageNumber, int pageSize) {
        model.loadWarnings(status, healthIndex, pageNumber, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List>(false, list -> view.showWarnings(list), e -> view.showWarnings(null)));
    }

    public void refreshWarnings(boolean showLoading) {
        // The handle-results request starts only after a record response arrives, and both success
        // and failure end in showEmptyWarnings, whatever the responses contain.
        model.loadWarningRecords()
                .concatMap(r -> model.loadWarningHandleResults())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseResponse>(showLoading, r -> view.showEmptyWarnings(), e -> view.showEmptyWarnings()));
    }
}
