/*
 * Provides service packages in two ways: from local storage filtered by a status byte, or from the
 * server through a newly built PhsApiBaseModel.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.model.base.PhsApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkg;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;

import io.reactivex.Observable;

import java.util.List;

public class ServicePkgCenterModel extends ApiBaseModel {

    public Observable<List<Spkg>> listSpkgs(Byte status){
        // Passes 0 and Integer.MAX_VALUE as the paging arguments, so the paging does not limit the
        // query.
        return SpkgStorage.getInstance().queryPageByStatusArray(0, Integer.MAX_VALUE, status);
    }

    public Observable<BaseResponse<List<ApiSpkg>>> listRemoteSpkgs(){
        // Builds a new PhsApiBaseModel on each call instead of using this instance's inherited
        // calls.
        return new PhsApiBaseModel().updateSpkgs();
    }
}
