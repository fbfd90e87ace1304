/*
 * Gives the resident-selection screen a service package by id and the health-record contacts
 * linked to a package.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.model.base.BaseModel;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;

import io.reactivex.Observable;

import java.util.List;

public class ResidentSelectModel extends BaseModel {

    public Observable<Spkg> loadSpkg(long packageId) {
        return SpkgStorage.getInstance().loadByKey(packageId);
    }

    public Observable<List<Contacts>> loadContacts(long spkgId) {
        // The arguments 0 and Integer.MAX_VALUE are fixed here, so callers cannot page the contact
        // list.
        return DatabaseStorage.getInstance().getHealthRecordContacts(spkgId, 0, Integer.MAX_VALUE);
    }
}
