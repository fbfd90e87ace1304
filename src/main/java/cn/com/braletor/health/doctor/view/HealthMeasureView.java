/*
 * Declares a callback carrying an ApiLatestHealthData response and a separate callback with no
 * arguments, showNoHealthData.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiLatestHealthData;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface HealthMeasureView extends BaseView {
    void showLatestHealthData(ApiLatestHealthData apiLatestHealthData);

    void showNoHealthData();
}
