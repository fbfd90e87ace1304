/*
 * Work-plan access. Delete, finish and fetch requests go to methods inherited from ApiBaseModel,
 * while queryWorkPlans reads plans stored in the local database.
 */
package cn.com.braletor.health.doctor.model;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class MyPlanModel extends ApiBaseModel {

    public Observable<BaseResponse<String>> deletePlan2(long serverId) {
        // Forwards the server id unchanged to the inherited deletePlan.
        return deletePlan(serverId);
    }

    public Observable<BaseResponse<List<WorkPlan>>> loadWorkPlans(Date startTime, Date endTime, Integer page, Byte status1, Byte status2, Long doctorId ) {
        // All filters are boxed and forwarded in the same order, so a null value reaches
        // fetchWorkPlans unchanged.
        return fetchWorkPlans(startTime, endTime, page, status1, status2, doctorId);
    }

    /**
     * Delegates to finishPlan with the same server id.
     */
    public Observable<BaseResponse<String>> completePlan(long serverId) {
        return finishPlan(serverId);
    }

    /**
     * The nullable filters and the limit and offset paging values are passed straight to the local
     * database query.
     */
    public Observable<Collection<WorkPlan>> queryWorkPlans(
        @Nullable Date startCreateTime, @Nullable Date endCreateTime,
        @Nullable Byte status, int limit, int offset) {

        return DatabaseStorage.getInstance().getWorkPlans(startCreateTime,
            endCreateTime, status, limit, offset, false);
    }
}
