/*
 * Manages work plans. It adds, cancels and completes plans on the server, and lists plans from the
 * server for one resident or for today, or from the local database for today. Today's range comes
 * from one Calendar moved first to the start and then to the end of the current day.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.util.CalendarUtil;

import io.reactivex.Observable;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class WorkModel extends ApiBaseModel {


    public Observable<BaseResponse<String>> cancelWorkPlan(long planId){
        return deletePlan(planId);
    }

    public Observable<BaseResponse<Long>> addWorkPlan2(Request_AddWorkPlan plan){
        return addWorkPlan(plan);
    }
    /**
     * Completing calls finishPlan while cancelling calls deletePlan; the two are separate
     * inherited calls and must not be swapped.
     */
    public Observable<BaseResponse<String>> completeWorkPlan(long planId){
        return finishPlan(planId);
    }


    public Observable<BaseResponse<List<WorkPlan>>> listWorkPlansByResident(long residentId){
        // Only residentId is set; the five nulls leave the other filters unset, including the date
        // range.
        return fetchWorkPlans(null, null, null, null, null, residentId);
    }

    public Observable<BaseResponse<List<WorkPlan>>> listTodayWorkPlans(){
        Calendar calendar = Calendar.getInstance();
        // The same Calendar is reused, and it is moved to the end of the day after startDate is
        // read. The two getTime calls must stay in this order.
        CalendarUtil.toStartOfDay(calendar);
        Date startDate = calendar.getTime();
        CalendarUtil.toEndOfDay(calendar);
        Date endDate = calendar.getTime();
        // Limits the server query to today, with the fourth and fifth filters fixed at 1 and 0 and
        // no resident.
        return fetchWorkPlans(startDate, endDate, null, (byte) 1, (byte) 0, null);
    }

    public Observable<Collection<WorkPlan>> listLocalWorkPlans(int pageIndex, int pageSize){
        Calendar calendar = Calendar.getInstance();

        CalendarUtil.toStartOfDay(calendar);
        Date startDate = calendar.getTime();
        CalendarUtil.toEndOfDay(calendar);
        Date endDate = calendar.getTime();
        // Pages through today's plans in the local database, with the byte filter fixed at 0 and
        // the final flag set to true.
        return DatabaseStorage.getInstance().getWorkPlans(startDate, endDate, (byte) 0, pageIndex, pageSize,  true);

    }

}
