package cn.com.braletor.health.doctor.usecase.resident.health_data;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.view.base.BaseView;

/**
 * A resident's health data page: the page draws one health index at a time.
 */
public interface HealthDataView extends BaseView {

    void switchHealthIndex(@Nullable HealthIndex healthIndex);
}
