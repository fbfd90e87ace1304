/*
 * Model for the abnormal-indicator reminder list of signed residents, which reads residents
 * together with their index data from the local database.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;

import io.reactivex.Observable;

import java.util.Collection;

/**
 * 指标异常提醒-签约居民
 */

public class HealthExceptionalSignResidentModel extends ApiBaseModel {

    /**
     * No filter or page is passed, so the whole result comes from getSignResidentsWithIndexes as
     * one Collection.
     */
    public Observable<Collection<SignResident>> loadSignResidents() {
        return DatabaseStorage.getInstance().getSignResidentsWithIndexes();
    }
}
