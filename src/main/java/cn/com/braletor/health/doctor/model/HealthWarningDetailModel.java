/*
 * Model for the health-warning detail screen, which loads a warning and a health record from local
 * storage. It extends BaseModel rather than ApiBaseModel and uses only storage lookups.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.BaseModel;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.WarningStorage;

import io.reactivex.Observable;

/**
 * 健康预警详情
 */

public class HealthWarningDetailModel extends BaseModel {

    /**
     * Health records are keyed by a String id, unlike warnings, which use a long key.
     */
    public Observable<HealthRecord> loadHealthRecord(String id) {
        return HealthRecordStorage.getInstance().loadByKey(id);
    }

    /**
     * This load is independent of loadHealthRecord, so callers combine the two when a screen needs
     * both.
     */
    public Observable<Warning> loadWarning(long warningRecordId) {
        return WarningStorage.getInstance().loadByKey(warningRecordId);
    }
}
