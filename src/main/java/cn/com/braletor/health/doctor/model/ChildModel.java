/*
 * Loads one Spkg record from local storage by its numeric key, wrapped in an Observable.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;

import io.reactivex.Observable;

public class ChildModel extends ApiBaseModel {

    /**
     * The id is used directly as the storage key, with no conversion.
     */
    public Observable<Spkg> loadSpkgById(long sPkgId) {
        return SpkgStorage.getInstance().loadByKey(sPkgId);
    }
}
