/*
 * Loads from the local database the signed residents returned by getRecentSignResidents, for the
 * list of residents waiting for follow-up.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.bo.SignResident;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;

import io.reactivex.Observable;

import java.util.Collection;

public class SignResidentWaitForFollowModel extends ApiBaseModel {

    public Observable<Collection<SignResident>> listWaitForFollow(){
        return DatabaseStorage.getInstance().getRecentSignResidents();
    }
}
