/*
 * Lists service package templates from the server by passing a state byte and an optional archive
 * id to the inherited fetch call.
 */
package cn.com.braletor.health.doctor.model;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgTemplate;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

public class ServicePkgTemplateModel extends ApiBaseModel {
    /**
     * archivesId may be null and is passed on unchanged.
     */
    public Observable<BaseResponse<List<ApiSpkgTemplate>>> listSpkgTemplates(Byte state, @Nullable Integer archivesId){
        return fetchSpkgTemplates(state, archivesId);
    }
}
