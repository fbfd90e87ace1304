/*
 * showRecordResult takes a plain Object, so implementations must cast it themselves.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface HealthRecordView extends BaseView {
    void showRecordResult(Object object);

    void onRecordUpdated();
}
