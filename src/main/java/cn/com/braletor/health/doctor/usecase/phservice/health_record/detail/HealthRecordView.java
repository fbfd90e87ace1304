package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthRecordDetailed;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.view.base.BaseView;

/**
 * Calls of the health record presenter into its form.
 */
public interface HealthRecordView extends BaseView {
    void showDoctor(APIDoctor doctor);

    void showRecord(HealthRecordDetailed record);

    void showSignError();

    void onSuccess(String healthRecordId);

    void showUnsigned(HealthRecordDetailed record);
}
