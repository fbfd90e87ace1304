/*
 * Reads one service package from local storage by its numeric key and returns it as an Observable.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;

import io.reactivex.Observable;

public class ServicePkgDetailModel extends ApiBaseModel {

    public Observable<Spkg> getSpkg(long id){
        return SpkgStorage.getInstance().loadByKey(id);
    }
}
