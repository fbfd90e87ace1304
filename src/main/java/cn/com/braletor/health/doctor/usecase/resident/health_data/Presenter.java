package cn.com.braletor.health.doctor.usecase.resident.health_data;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The health data page of one resident ("extra_health_record_id"), opened on one health index
 * ("extra_health_index"); the page asks for an index's data over its last period of days.
 */
public class Presenter extends BasePresenter<HealthDataView> {
    private final Model model = new Model();
    @Nullable
    private String healthRecordId;
    @Nullable
    private HealthIndex healthIndex;

    public Presenter(HealthDataView view) {
        super(view);
    }

    public void initArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            healthRecordId = arguments.getString("extra_health_record_id");
            healthIndex = (HealthIndex) arguments.getSerializable("extra_health_index");
        }
    }

    @Nullable
    public String currentRecordId() {
        return healthRecordId;
    }

    /** Shows the index the page was opened on. */
    public void refresh() {
        if (healthIndex != null) {
            view.switchHealthIndex(healthIndex);
        }
    }

    /** The measurements of the index (by its flag) over the last period days, newest last. */
    public void fetchHealthData(int period, long indexCode, Consumer<List<HMRBase>> onData) {
        Date end = new Date();
        Date start = new Date(end.getTime() - TimeUnit.DAYS.toMillis(period));
        model.loadHealthData(healthRecordId, HealthIndex.fromFlag(indexCode), start, end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false, onData));
    }
}
