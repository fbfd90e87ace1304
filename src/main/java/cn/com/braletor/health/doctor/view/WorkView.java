package cn.com.braletor.health.doctor.view;

import java.util.List;

import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.view.base.BaseView;

/** The work tab: the doctor's plans, a page at a time. */
public interface WorkView extends BaseView {

    void showPlans(List<WorkPlan> plans);

    void setHasMoreData(boolean hasMore);

    void refreshComplete();
}
