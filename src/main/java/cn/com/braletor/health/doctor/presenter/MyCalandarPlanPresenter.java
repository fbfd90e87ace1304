/*
 * Backs a calendar of work plans. The selected date lives in the calendar field, and the plans for
 * the visible day range are grouped by day in plansByDay. start shows the date, registers a
 * PlanStorage observer that reloads the visible range on any change, and syncs plans from the
 * server; onDestroyView removes that observer. A reload queries the plans between the first and
 * last visible day. updatePlans then rebuilds the map, tells the view for each visible day whether
 * all its plans are finished, and shows the selected day's sorted plans.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.MyPlanModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.service.PlanStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.view.MyCalandarPlanView;
import cn.com.braletor.health.doctor.view.customize.calendarview.Day;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCalandarPlanPresenter extends BasePresenter<MyCalandarPlanView> {

    private MyPlanModel planModel = new MyPlanModel();
    /**
     * Holds the selected date; refreshDayPlans builds the Day lookup key from it.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Last value returned by view.getCurrentMonth(), starting at 0; onDaySelected compares against
     * it to decide whether to reload.
     */
    private int viewType;
    /**
     * Rebuilt from scratch by every updatePlans call, and each list in it is kept sorted with
     * unfinished plans first.
     */
    private final Map<Day, List<WorkPlan>> plansByDay = new HashMap<>();

    private DataObserver planObserver = type -> reloadPlans();

    private void reloadPlans() {
        List<Day> daysOfCurrentView = view.getDays();
        // A null or empty day list triggers no query.
        if (daysOfCurrentView != null && daysOfCurrentView.size() > 0) {
            Day firstDay = daysOfCurrentView.get(0);
            Day lastDay = daysOfCurrentView.get(daysOfCurrentView.size() - 1);
            // A local Calendar is used so the selected date is not moved. The range runs from the
            // start of the first day to the end of the last day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(firstDay.year, firstDay.month, firstDay.day);
            CalendarUtil.toStartOfDay(calendar);
            Date startDate = calendar.getTime();
            calendar.set(lastDay.year, lastDay.month, lastDay.day);
            CalendarUtil.toEndOfDay(calendar);
            loadPlansBetween(startDate, calendar.getTime());
        }
    }

    private void refreshDayPlans() {
        // The lookup returns null when the selected day has no plans, and that null is passed to
        // the view as is.
        view.showPlansForDay(plansByDay.get(new Day(calendar)));
        view.showEmptyCalendar();
    }

    private void sortPlans(List<WorkPlan> plans) {
        if (plans == null) {
            return;
        }

        // Unfinished plans sort before finished ones, and within each group by start time
        // ascending. For example, finished 9:00, unfinished 10:00 and unfinished 8:00 become 8:00,
        // 10:00, 9:00. A null start time would throw in compareTo.
        Collections.sort(plans, (workPlan, t1) -> {
            if (workPlan.isFinished() && !t1.isFinished()) {
                return 1;
            } else if (!workPlan.isFinished() && t1.isFinished()) {
                return -1;
            } else {
                return workPlan.getStartTime().compareTo(t1.getStartTime());
            }
        });
    }

    /**
     * The map is not changed here; it changes only through updatePlans.
     */
    public void deletePlan(WorkPlan plan) {
        planModel.deletePlan(plan.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver(true));
    }

    public Date getCurrentDate() {
        return calendar.getTime();
    }

    public void updatePlans(Collection<WorkPlan> plans) {
        // Cleared first so plans from a previous range do not linger; a null collection leaves the
        // map empty and marks every day with null.
        plansByDay.clear();
        Map<Day, Boolean> hasFinishedPlanMap = new HashMap<>();

        if (plans != null) {
            Calendar cl = Calendar.getInstance();

            for (WorkPlan plan : plans) {
                cl.setTime(plan.getStartTime());
                Day day = new Day(cl);
                // This local list shadows the field, so the field is reached through this.
                List<WorkPlan> plansByDay = this.plansByDay.get(day);
                if (plansByDay == null) {
                    plansByDay = new ArrayList<>();
                    this.plansByDay.put(day, plansByDay);
                }
                plansByDay.add(plan);
                // 记录当天的日程是否全部完成
                Boolean hasFinish = hasFinishedPlanMap.get(day);
                // The first plan of a day sets that day's flag, and any later unfinished plan
                // turns it false, never back to true; for example, finished, unfinished, finished
                // gives false.
                if (hasFinish == null) {
                    hasFinishedPlanMap.put(day, plan.isFinished());
                } else if (hasFinish && !plan.isFinished()) {
                    hasFinishedPlanMap.put(day, Boolean.FALSE);
                }
            }
            for (List<WorkPlan> dayPlans : this.plansByDay.values()) {
                sortPlans(dayPlans);
            }
        }
        // Every visible day is reported; days without plans get null rather than false.
        for (Day day : view.getDays()) {
            view.onDaySelected(day, hasFinishedPlanMap.get(day));
        }
        refreshDayPlans();
    }

    public void start() {
        view.showSelectedDate(calendar.getTime());
        PlanStorage.getInstance().registerObserver(planObserver);
        loadPlanMarks();
    }

    @Override
    public void onDestroyView() {
        PlanStorage.getInstance().unregisterObserver(planObserver);
        super.onDestroyView();
    }

    public void cancelPlan(WorkPlan plan) {
        planModel.deletePlan(plan.getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver(true));
    }

    public void onDaySelected(Day day) {
        // Only year, month and day are set, so the time fields keep their earlier values.
        calendar.set(day.year, day.month, day.day);
        view.showSelectedDate(calendar.getTime());
        // 视图不变只切换日期不需要更新数据
        if (viewType != view.getCurrentMonth()) {
            viewType = view.getCurrentMonth();
            reloadPlans();
        } else {
            refreshDayPlans();
        }
    }

    public void loadPlansBetween(Date startDate, Date endDate) {
        // Schedulers.single() is one thread, so successive range queries run one after another in
        // order of subscription.
        planModel.queryWorkPlans(startDate, endDate, null, 0, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false, this::updatePlans));
    }

    /**
     * 同步日程
     */
    public void loadPlanMarks() {
        // Success and failure both end in showEmptyCalendar.
        planModel.syncWorkPlans()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(false,
                        // 成功
                        (pagingResult) -> view.showEmptyCalendar(),
                        // 失败
                        (e) -> view.showEmptyCalendar()));
    }
}
