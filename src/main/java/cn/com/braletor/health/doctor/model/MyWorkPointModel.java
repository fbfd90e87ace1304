/*
 * Fetches the work-point trade details from the server through an inherited ApiBaseModel method.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiWorkPointTradeDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

public class MyWorkPointModel extends ApiBaseModel {

    public Observable<BaseResponse<List<ApiWorkPointTradeDetail>>> loadWorkPointTradeDetails(Integer filter) {
        // The boxed filter may be null and is forwarded as is.
        return fetchWorkPointTradeDetails(filter);
    }
}
