package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** What its presenter shows on the screen. */
public interface WorkPlanDetailView extends BaseView {
    void exitPage();

    void onPlanFinished();

    void onPlanLoaded(WorkPlan plan);

    void onPlanSaved(Request_AddWorkPlan request);
}
