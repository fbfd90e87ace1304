/*
 * Model for the new-work-plan screen, which sends a prepared request through the inherited add
 * call.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;

import io.reactivex.Observable;

/**
 * 新建工作单
 */

public class CreateWorkPlanModel extends ApiBaseModel {

    /**
     * The request is passed on unaltered, and the Long response body is returned exactly as
     * addWorkPlan gives it.
     */
    public Observable<BaseResponse<Long>> createWorkPlan(Request_AddWorkPlan request) {
        return addWorkPlan(request);
    }
}
