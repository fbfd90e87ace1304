/*
 * Shows a month calendar with a marker per day and, below it, the work plans of the selected day.
 * The fragment acts as the MyCalandarPlanView that the presenter drives. onCreateViewInit creates
 * the presenter and registers this view, and initViews then wires the list adapter, the day cell
 * renderer, the date change listener and pull-to-refresh before starting the presenter. Day
 * selections and refreshes go to the presenter, which calls back through showPlansForDay,
 * onDaySelected, showSelectedDate and showEmptyCalendar. Taps and long presses on a plan are
 * refused in offline mode. Otherwise they open the plan's details or offer a cancel or delete
 * action.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.MyCalandarPlanPresenter;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.ui.activity.WorkPlanDetailActivity;
import cn.com.braletor.health.doctor.ui.adapter.WorkPlanAdapter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.view.MyCalandarPlanView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.calendarview.CalendarDateView;
import cn.com.braletor.health.doctor.view.customize.calendarview.Day;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarAllPlanFragment extends BaseFragment implements MyCalandarPlanView {
    @BindView(R.id.calendarView)
    CalendarDateView calendarView;

    @BindView(R.id.myPtrFrameLayout)
    MyPtrFrameLayout myPtrFrameLayout;

    @BindView(R.id.myTodayPlanListView)
    ListView myTodayPlanListView;

    /**
     * Formats the title as four-digit year and two-digit month, each followed by a Chinese unit
     * character, using the default locale.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());

    private WorkPlanAdapter adapter;
    private MyCalandarPlanPresenter presenter;

    /**
     * Tri-state marker: null hides the dot but keeps its space, true shows the blue dot, and false
     * shows the red dot.
     */
    private void updateDayMarker(View view, @Nullable Boolean hasPlan) {
        ImageView imageView = view.findViewById(R.id.hasPlanMarkIv);
        if (hasPlan == null) {
            imageView.setVisibility(View.INVISIBLE);
        } else if (hasPlan) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_calender_blue_dot));
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_calender_red_dot));
        }
    }

    @Override
    public void showPlansForDay(List<WorkPlan> plans) {
        adapter.setPlans(plans);
    }

    /**
     * Only the marker on the selected day's cell is updated. The plan list itself changes through
     * showPlansForDay.
     */
    @Override
    public void onDaySelected(Day day, Boolean hasPlan) {
        View view = calendarView.getDayView(day);
        updateDayMarker(view, hasPlan);
    }

    @Override
    public int getCurrentMonth() {
        return calendarView.getCurrentItem();
    }

    @Override
    public void showSelectedDate(Date date) {
        mActivity.setTitle(dateFormat.format(date));
    }

    /**
     * Ends the pull-to-refresh state so the spinner stops even when no marks came back.
     */
    @Override
    public void showEmptyCalendar() {
        myPtrFrameLayout.refreshOrLoadComplete();
    }

    @Override
    public List<Day> getDays() {
        return calendarView.getDays();
    }

    /**
     * Expects presenter to be set already, because the listeners below call it and
     * presenter.start() runs at the end, after every listener is in place.
     */
    void initViews() {
        adapter = new WorkPlanAdapter(mActivity);
        myTodayPlanListView.setAdapter(adapter);

        // Recycles convertView when given one and inflates calendar_item_view otherwise.
        calendarView.setAdapter((convertView, calendar, day) -> {
            if (convertView == null) {
                // Inflating with a null parent leaves no layout params, so each new cell gets a
                // fixed 48dp square explicitly.
                convertView = LayoutInflater.from(calendar.getContext())
                        .inflate(R.layout.calendar_item_view, null);

                convertView.setLayoutParams(new ViewGroup.LayoutParams(
                        PhoneUtil.dipToPx(mActivity, 48f),
                        PhoneUtil.dipToPx(mActivity, 48f)));
            }

            TextView textView = convertView.findViewById(R.id.text);
            textView.setText(String.valueOf(day.day));

            // days outside the shown month get a different text colour
            if (day.month != calendar.getMonth()) {
                textView.setTextColor(getResources().getColorStateList(R.color.text_color_calendar_item_other_month));
            } else {
                textView.setTextColor(getResources().getColorStateList(R.color.text_color_calendar_item_cur_month));
            }

            return convertView;
        });

        // Every date change is forwarded to the presenter, which decides what to load and show.
        calendarView.setOnDateChangeListener((calendar, pos, day) -> {
            presenter.onDaySelected(day);
        });

        myPtrFrameLayout.setPtrHandler(new MyPtrFrameLayout.MySimplePtrHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                presenter.loadPlanMarks();
            }

            // Reports whether the plan list adapter currently holds no items.
            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });

        presenter.start();
    }

    /**
     * The presenter exists only after onCreateViewInit, so the guard makes this a no-op if it is
     * called before the view is created.
     */
    public void refreshTitle() {
        if (presenter != null) {
            showSelectedDate(presenter.getCurrentDate());
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_calendar_plan;
    }

    @Override
    protected int getAnimEnter() {
        return 0;
    }

    @Override
    protected int getAnimExit() {
        return 0;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        // Created and attached before initViews, since the view setup uses the presenter and ends
        // by starting it.
        presenter = new MyCalandarPlanPresenter();
        presenter.addView(this);

        initViews();
    }

    @Override
    public void onDestroyView() {
        // The presenter is told first, while the bound views still exist, and the base teardown
        // runs after it.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @OnItemClick(R.id.myTodayPlanListView)
    void onPlanClick(AdapterView<?> parent, View view, int position, long id) {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
        } else {
            WorkPlan workPlan = adapter.getItem(position);
            Bundle bundle = new Bundle();
            // WorkPlanDetailActivity receives the plan id under the key "extra_plan_id".
            bundle.putLong("extra_plan_id", workPlan.getId());
            ActivityNavigator.navigate(mActivity, WorkPlanDetailActivity.class, bundle);
        }
    }

    @OnItemLongClick(R.id.myTodayPlanListView)
    boolean onPlanLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
        } else {
            final WorkPlan workPlan = adapter.getItem(position);
            // The dialog callback picks the action from the plan's state: an unfinished plan is
            // cancelled and a finished one is deleted.
            DialogUtil.showWorkPlanMarkDialog(view, mActivity, workPlan, () -> {
                if (!workPlan.isFinished()) {
                    presenter.cancelPlan(workPlan);
                } else {
                    presenter.deletePlan(workPlan);
                }
            });
        }
        // Returning true consumes the long press in every branch, including offline, so no item
        // click follows it.
        return true;
    }
}
