/*
 * Fetches remote service notifications through the inherited syncRemoteServices and returns the
 * response unchanged.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiRemoteService;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

public class ServiceNotifyModel extends ApiBaseModel {

    public Observable<BaseResponse<List<ApiRemoteService>>> loadRemoteServices() {
        return syncRemoteServices();
    }
}
