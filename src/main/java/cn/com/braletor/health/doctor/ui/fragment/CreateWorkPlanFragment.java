/*
 * Collects a work plan's title, remark, start, optional end and reminder offset, then hands a
 * request to CreateWorkPlanPresenter when the OK menu item is tapped. The start, end and alert
 * dates and the reminder offset live in fields shared by the picker callbacks, the save checks and
 * the state bundle. setStartDate and applyAlertTime keep alertDate tied to the current start. In
 * the submitWorkPlan view callback, a local reminder is scheduled with AlarmManagerTimer when an
 * alert time exists, saved is set, and the screen closes. While unsaved input remains, the back
 * key asks for confirmation.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.CreateWorkPlanPresenter;
import cn.com.braletor.health.doctor.storage.bean.Plan;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.util.timer.AlarmManagerTimer;
import cn.com.braletor.health.doctor.util.timer.TimerEntry;
import cn.com.braletor.health.doctor.view.CreateWorkPlanView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateWorkPlanFragment extends BaseFragment implements CreateWorkPlanView{

    @BindView(R.id.titleEt)
    MyEditText titleEt;
    @BindView(R.id.remarkTv)
    MyEditText remarkTv;
    @BindView(R.id.selectStartTimeLayout)
    RelativeLayout selectStartTimeLayout;
    @BindView(R.id.selectEndTimeLayout)
    RelativeLayout selectEndTimeLayout;
    @BindView(R.id.expandOrCollapseMoreLayout)
    RelativeLayout expandOrCollapseMoreLayout;
    /**
     * Bound to the selectRemindLayout view; a click on it opens pickAlertTime.
     */
    @BindView(R.id.selectRemindLayout)
    RelativeLayout alertTimeLayout;

    @BindView(R.id.expandMoreLayout)
    LinearLayout expandMoreLayout;

    @BindView(R.id.startTimeTv)
    TextView startTimeTv;
    @BindView(R.id.endTimeTv)
    TextView endTimeTv;
    @BindView(R.id.remindContentTv)
    TextView remindContentTv;
    @BindView(R.id.expandTitleTv)
    TextView expandTitleTv;
    @BindView(R.id.expandArrowIv)
    ImageView expandArrowIv;

    /**
     * Created in onCreateViewInit and released in onDestroyView.
     */
    private CreateWorkPlanPresenter presenter;
    /**
     * Set only by submitWorkPlan, so onBackPressed closes without the discard dialog.
     */
    private boolean saved;

    /**
     * Reminder offset chosen in pickAlertTime: -1 means no reminder, 0 means at the start, and
     * larger values count units of the Calendar field held in unit.
     */
    private int countAdvanced = -1;
    private int unit;
    /**
     * initStartTime fills this on view creation; the pickers may clear it with null.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Derived by applyAlertTime from startDate, countAdvanced and unit; it becomes the request's
     * notice time and the local timer's fire time.
     */
    private Date alertDate;



    /**
     * startDate is left out because initStartTime fills it every time the view is created, so it
     * would always count as input.
     */
    private boolean hasUnsavedInput() {
        return !TextUtils.isEmpty(titleEt.getString())
                || !TextUtils.isEmpty(remarkTv.getString())
                || endDate != null
                || alertDate != null;
    }

    /**
     * Stores the offset and derives alertDate: a negative count clears it, zero makes it equal to
     * startDate, and a positive count subtracts count units of the given Calendar field from
     * startDate.
     */
    private void applyAlertTime(int count, int unit) {
        this.countAdvanced = count;
        this.unit = unit;

        String content = CalendarUtil.getAdvanceRemindText(mActivity, count, unit);

        if (count < 0) {
            alertDate = null;
            remindContentTv.setText(mActivity.getString(R.string.plan_create_no_remind));
        } else if (count == 0) {
            alertDate = startDate;
            remindContentTv.setText(content);
        } else {
            // With no start date, the previous alertDate is kept and only the label changes.
            if (startDate != null) {
                // 计算提前提醒时间
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                // Calendar is lenient, so going below zero borrows from the next larger field.
                // Start 10:00 with (30, MINUTE) sets the minute to -30 and yields 09:30; (1, DATE)
                // yields the same time one day earlier.
                calendar.set(unit, calendar.get(unit) - count);
                alertDate = calendar.getTime();
            }
            remindContentTv.setText(content);
        }
    }

    /**
     * Null clears the end date and its label. A date before startDate is refused with a toast and
     * the previous end stays. An end equal to the start is accepted.
     */
    private void setEndDate(@Nullable Date date) {
        if (date == null) {
            endDate = null;
            endTimeTv.setText(null);
            return;
        }
        if (startDate != null && date.compareTo(startDate) < 0) {
            ToastUtil.show(mActivity, mActivity.getString(R.string.plan_create_select_start_end_again));
            return;
        }
        endDate = date;
        endTimeTv.setText(CalendarUtil.formatDateTime(date));
    }

    /**
     * Mirrors setEndDate: a date after endDate is refused with a toast. An accepted start re-runs
     * applyAlertTime, so an offset reminder moves with the new start.
     */
    private void setStartDate(@Nullable Date date) {
        if (date == null) {
            startDate = null;
            startTimeTv.setText(null);
            return;
        }
        if (endDate != null && date.compareTo(endDate) > 0) {
            ToastUtil.show(mActivity, mActivity.getString(R.string.plan_create_select_start_end_again));
            return;
        }
        startDate = date;
        startTimeTv.setText(CalendarUtil.formatDateTime(date));
        applyAlertTime(countAdvanced, unit);
    }


    /**
     * Routes the pick to the start or end setter by isStart and closes the window; the earliest
     * selectable time is the moment the picker opens.
     */
    private void showDateTimePicker(Date date, boolean isStart) {
        DataTimePicker.builder()
                .setSelectListener((window, date1) -> {
                    if (isStart)
                        setStartDate(date1);
                    else
                        setEndDate(date1);
                    window.dismiss();
                })
                .setMinTime(System.currentTimeMillis())
                .show(getActivity());
    }

    /**
     * Default start is the current hour plus one, with minutes rounded down to a multiple of ten.
     * For example, 14:37:52 becomes 15:30:00.000. Because Calendar is lenient, 23:45 rolls to
     * 00:40 on the next day.
     */
    void initStartTime() {
        Calendar calendar = Calendar.getInstance();
        // 设置began当前时间一小时后
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
        // 分钟向下取整到十分钟，秒和毫秒置0
        calendar.set(Calendar.MINUTE, (calendar.get(Calendar.MINUTE) / 10) * 10);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        startDate = calendar.getTime();
        startTimeTv.setText(CalendarUtil.formatDateTime(startDate));
    }

    /**
     * Builds a local WorkPlan from the request, with the latest user as both executor and creator,
     * status 0, and equal created and updated stamps; within this method it is used only as the
     * timer's plan.
     */
    @Override
    public void submitWorkPlan(Request_AddWorkPlan request) {
        Plan workPlan = new WorkPlan();
        workPlan.setId(request.getId());
        workPlan.setExecutorId(PreferenceUtil.getLatestUserId());
        workPlan.setTitle(request.getTitle());
        workPlan.setCreatorId(PreferenceUtil.getLatestUserId());
        workPlan.setNoticeTime(request.getNoticeTime());
        workPlan.setStartTime(request.getStartTime());
        workPlan.setEndTime(request.getEndTime());
        workPlan.setStatus((byte) 0);
        workPlan.setTextContent(request.getTextContent());
        workPlan.setCreated(new Date());
        workPlan.setUpdated(workPlan.getCreated());

        if (alertDate != null) {
            TimerEntry timerEntry = new TimerEntry();
            // The timer id is the int value of the request id, so the request must carry a
            // non-null id here.
            timerEntry.setId(request.getId().intValue());
            timerEntry.setAlertTime(alertDate);
            timerEntry.setPlan(workPlan);

            AlarmManagerTimer.getInstance().addTimer(timerEntry);
        }
        // Must be set before onBackPressed; otherwise the unsaved-input dialog would appear after
        // a successful save.
        saved = true;

        mActivity.onBackPressed();
    }

    /**
     * Expanded state is held only in expandTitleTv's text. While it shows the "more" string the
     * panel is collapsed, so a tap expands it and swaps in the "pick up" text and the up arrow;
     * the next tap reverses this.
     */
    @OnClick(R.id.expandOrCollapseMoreLayout)
    void expandOrCollapseMore() {
        if (expandTitleTv.getText().equals(mActivity.getString(R.string.plan_create_more))) {
            expandTitleTv.setText(mActivity.getString(R.string.plan_create_pick_up));
            expandArrowIv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_arrow_up_gray));
            expandMoreLayout.setVisibility(View.VISIBLE);
        } else {
            expandTitleTv.setText(mActivity.getString(R.string.plan_create_more));
            expandArrowIv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_arrow_down_gray));
            expandMoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Closes directly when nothing was entered or the plan is saved. Otherwise a dialog asks
     * first: only its positive button calls the parent's back handling, and cancel leaves the
     * screen open.
     */
    @Override
    public void onBackPressed() {
        if (!hasUnsavedInput() || saved)
            super.onBackPressed();
        else {
            new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.getString(R.string.plan_create_sure_quit_title))
                    .setNegativeButton(mActivity.getString(R.string.cancel), null)
                    .setPositiveButton(mActivity.getString(R.string.plan_create_quit), (dialogInterface, i) -> {
                        super.onBackPressed();
                    }).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ok, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * The presenter is attached before initStartTime, so a default start exists before any picker
     * or save runs.
     */
    @Override
    protected void onCreateViewInit(View v) {
        setHasOptionsMenu(true);
        mActivity.fitViewForStatusBarIfNecessary(mToolbar);

        presenter = new CreateWorkPlanPresenter();
        presenter.addView(this);

        initStartTime();
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter before the parent tears the views down.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Save is started here, but the parent's result is still returned.
            case R.id.action_ok:
                save();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the offset and the three dates under fixed keys; onViewStateRestored reads the same
     * keys, so renaming one side breaks restoring.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("countAdvanced", countAdvanced);
        outState.putInt("unit", unit);
        outState.putSerializable("startTime", startDate);
        outState.putSerializable("endTime", endDate);
        outState.putSerializable("alertTime", alertDate);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            // Missing int keys fall back to the current field values; missing date keys come back
            // as null.
            countAdvanced = savedInstanceState.getInt("countAdvanced", countAdvanced);
            unit = savedInstanceState.getInt("unit", unit);
            startDate = (Date) savedInstanceState.getSerializable("startTime");
            endDate = (Date) savedInstanceState.getSerializable("endTime");
            alertDate = (Date) savedInstanceState.getSerializable("alertTime");

            // Re-derives the arrow and panel visibility from the title text, using the same test
            // as expandOrCollapseMore.
            if (expandTitleTv.getText().equals(mActivity.getString(R.string.plan_create_more))) {
                expandArrowIv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_arrow_down_gray));
                expandMoreLayout.setVisibility(View.GONE);
            } else {
                expandArrowIv.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_arrow_up_gray));
                expandMoreLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.selectRemindLayout)
    void pickAlertTime() {

        Tools.hideSoftKeyboard(mActivity);


        // Each pair is (count, Calendar field), as applyAlertTime expects; (-1, 0) is no reminder
        // and (0, 0) is a reminder at the start.
        List<Pair<Integer, Integer>> values = new ArrayList<>();
        // 不提醒
        values.add(new Pair<>(-1, 0));

        // 开始时提醒
        values.add(new Pair<>(0, 0));

        // 提前 5、30分钟
        values.add(new Pair<>(5, Calendar.MINUTE));
        values.add(new Pair<>(30, Calendar.MINUTE));

        // 提前 1小时
        values.add(new Pair<>(1, Calendar.HOUR_OF_DAY));

        // 提前 1、2天
        values.add(new Pair<>(1, Calendar.DATE));
        values.add(new Pair<>(2, Calendar.DATE));

        // Index of the pair that matches the current offset; the initial values -1 and 0 give
        // index 0.
        int selected = 0;
        for (Pair<Integer, Integer> value : values) {
            if (value.first == countAdvanced && value.second == unit)
                break;
            else
                ++selected;
        }

        // Titles are built from the same list, so the dialog index i maps straight to
        // values.get(i).
        List<String> titles = new ArrayList<>();
        for (Pair<Integer, Integer> value : values) {
            titles.add(CalendarUtil.getAdvanceRemindText(mActivity, value.first, value.second));
        }

        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.remind))
                .setSingleChoiceItems(titles.toArray(new String[titles.size()]), selected, (dialogInterface, i) -> {
                    Pair<Integer, Integer> v = values.get(i);
                    applyAlertTime(v.first, v.second);
                    dialogInterface.dismiss();
                })
                .setCancelable(true)
                .show();
    }

    @OnClick(R.id.selectEndTimeLayout)
    void pickEndTime() {

        Tools.hideSoftKeyboard(mActivity);

        // Computes the date handed to the picker: the start date if set, else now. A stored end
        // earlier than that date is cleared first; otherwise the end is used.
        Date selected = new Date();
        if (startDate != null)
            selected = startDate;

        if (endDate != null) {
            if (endDate.before(selected)) {
                setEndDate(null);
            } else {
                selected = endDate;
            }
        }


        showDateTimePicker(selected, false);
    }

    @OnClick(R.id.selectStartTimeLayout)
    void pickStartTime() {

        Tools.hideSoftKeyboard(mActivity);

        // A stored start that already lies in the past is cleared before picking; a future one is
        // handed to the picker.
        Date selected = new Date();

        if (startDate != null) {
            if (startDate.before(selected)) {
                setStartDate(null);
            } else {
                selected = startDate;
            }
        }

        showDateTimePicker(selected, true);
    }

    /**
     * Checks, in order: offline mode, a title that is not blank after trimming, a start date, and
     * an end that is not before the start. The first failure shows a prompt and stops. Title and
     * remark are sent trimmed, and end and notice time may be null.
     */
    void save() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        String content = titleEt.getString();

        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            showToast(R.string.plan_create_error_plane_content_null);
            return;
        }

        if (startDate == null) {
            ToastUtil.show(mActivity, mActivity.getString(R.string.plan_create_select_start_time));
            return;
        }


        if (endDate != null && endDate.compareTo(startDate) < 0) {
            ToastUtil.show(mActivity, mActivity.getString(R.string.plan_create_select_start_end_again));
            return;
        }

        String remark = remarkTv.getString().trim();

        Request_AddWorkPlan request = new Request_AddWorkPlan();
        request.setExecutorId(PreferenceUtil.getLatestUserId());
        request.setTitle(content.trim());
        request.setStartTime(startDate);
        request.setEndTime(endDate);
        request.setNoticeTime(alertDate);
        request.setTextContent(remark);

        presenter.addWorkPlan(request, true);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_create_work_plan;
    }
}
