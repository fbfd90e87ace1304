/*
 * Supplies the overview presenter's two read queries: contacts for one health record id through
 * the inherited queryContacts, with null as its first argument, and the first valid Spkg from the
 * SpkgStorage singleton.
 */
package cn.com.braletor.health.doctor.usecase.contacts.overview;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;

import io.reactivex.Observable;

public class Model extends BusinessBaseModel {

    public Observable<Contacts> loadContacts(String healthRecordId) {
        return queryContacts(null, healthRecordId);
    }

    public Observable<Spkg> loadSpkg(){
        return SpkgStorage.getInstance()
                .queryFirstValid();
    }

}
