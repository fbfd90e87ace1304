/*
 * Besides its callbacks for dates, selected days and WorkPlan lists, it answers queries:
 * getCurrentMonth and getDays return the implementation's own state.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.view.base.BaseView;
import cn.com.braletor.health.doctor.view.customize.calendarview.Day;

import java.util.Date;
import java.util.List;

public interface MyCalandarPlanView extends BaseView {

    void showSelectedDate(Date date);

    int getCurrentMonth();

    void showEmptyCalendar();

    List<Day> getDays();

    /**
     * isPlanEmpty is a boxed Boolean, so it may be null.
     */
    void onDaySelected(Day day, Boolean isPlanEmpty);

    void showPlansForDay(List<WorkPlan> planList);
}
