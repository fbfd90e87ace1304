package cn.com.braletor.health.doctor.mylistener;

/**
 * The button of the work plan popup (DialogUtil.showWorkPlanMarkDialog): mark finished, or delete
 * a finished plan.
 */
public interface PlanMarkFinishListener {

    void onMarkFinish();
}
