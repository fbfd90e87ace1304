package cn.com.braletor.health.doctor.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.UsedDeviceModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.UsedDeviceView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The measuring devices used before that can measure the health index the screen was opened for
 * ("healthIndexCode", a HealthIndex flag; none means every device).
 */
public class UsedDevicePresenter extends BasePresenter<UsedDeviceView> {

    private final UsedDeviceModel model = new UsedDeviceModel();

    @Nullable
    private Long healthIndexCode;

    public void initArguments(@Nullable Bundle arguments) {
        if (arguments != null && arguments.containsKey("healthIndexCode")) {
            healthIndexCode = arguments.getLong("healthIndexCode");
        }
    }

    public void loadDevices() {
        mDisposables.add(model.listUsedDevices(healthIndexCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(devices -> view.showDevices(devices), throwable -> {
                }));
    }
}
