/*
 * Fetches one service package template from the server by id and returns the whole BaseResponse
 * wrapper, not just its data.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.SpkgTemplate;

import io.reactivex.Observable;

public class SpkgTemplateDetailModel extends ApiBaseModel {

    public Observable<BaseResponse<SpkgTemplate>> getSpkgTemplate(long id){
        return this.fetchSpkgTemplateById(id);
    }
}
