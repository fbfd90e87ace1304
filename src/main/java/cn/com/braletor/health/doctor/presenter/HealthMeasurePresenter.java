/*
 * Fetches the latest health measurements of one user for the given indices on an IO thread and
 * shows them on the main thread; when the request fails, the view shows its no-data state instead.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.model.HealthMeasureModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLatestHealthData;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.HealthMeasureView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 病人数据管理
 */
public class HealthMeasurePresenter extends BasePresenter<HealthMeasureView> {

    private HealthMeasureModel model = new HealthMeasureModel();

    /**
     * 获取最新的数据
     */
    public void loadLatestData(String userId, HealthIndex[] indexes, boolean showLoading) {
        // showLoading is handed to the observer, and an error goes to showNoHealthData instead of
        // the data callback.
        model.loadLatestHealthData(userId, indexes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<ApiLatestHealthData>(showLoading, latestHealthData -> view.showLatestHealthData(latestHealthData),
                        e -> view.showNoHealthData()));
    }
}
