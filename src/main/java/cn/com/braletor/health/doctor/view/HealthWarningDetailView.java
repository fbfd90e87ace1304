/*
 * Declares two independent display callbacks, one receiving a HealthRecord and one receiving a
 * Warning.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface HealthWarningDetailView extends BaseView {
    void showHealthRecord(HealthRecord healthRecord);

    void showWarningDetail(Warning warning);
}
