/*
 * Declares callbacks for a WorkPlan list, for its empty case and for a boolean loading flag.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface MyAllPlanView extends BaseView {
    void showPlans(List<WorkPlan> plans);

    void showEmptyPlans();

    void setLoading(boolean isLoading);
}
