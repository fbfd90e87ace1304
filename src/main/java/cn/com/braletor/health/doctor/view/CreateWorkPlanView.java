/*
 * Declares one method, submitWorkPlan, which takes a Request_AddWorkPlan object and returns
 * nothing.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface CreateWorkPlanView extends BaseView {
    void submitWorkPlan(Request_AddWorkPlan request_addWorkPlan);
}
