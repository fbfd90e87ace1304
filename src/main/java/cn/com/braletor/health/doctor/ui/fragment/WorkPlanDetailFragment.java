/*
 * Shows one work plan, lets the user edit its start, end and reminder times and its remark, and
 * passes load, save, finish and delete actions to a WorkPlanDetailPresenter, which reports back
 * through the WorkPlanDetailView callbacks. Editing never touches the loaded plan. The picked
 * values live in startTime, endTime, noticeTime and the remark view, and hasUnsavedChanges
 * compares them against the plan. A reminder is kept as an offset before the start (remindValue in
 * remindUnit), so moving the start also moves noticeTime. The options menu item's title doubles as
 * the page state and decides what tapping it does. A successful save copies the request into the
 * plan, schedules an alarm when a notice time exists, and leaves the page.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.AlertDialog;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.presenter.WorkPlanDetailPresenter;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.util.timer.AlarmManagerTimer;
import cn.com.braletor.health.doctor.util.timer.TimerEntry;
import cn.com.braletor.health.doctor.view.WorkPlanDetailView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyTimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WorkPlanDetailFragment extends BaseFragment implements WorkPlanDetailView {

    //计划开始时间
    @BindView(R.id.startTimeTv)
    TextView startTimeTv;
    //计划结束时间
    @BindView(R.id.endTimeTv)
    TextView endTimeTv;
    //计划标题
    @BindView(R.id.planTitleTv)
    MyEditText titleEt;
    //计划提醒文字内容
    @BindView(R.id.remindContentTv)
    TextView remindContentTv;
    //规划说明
    @BindView(R.id.remarkTv)
    MyEditText remarkTv;

    @BindView(R.id.selectRemindLayout)
    RelativeLayout alertTimeLayout;
    @BindView(R.id.selectStartTimeLayout)
    RelativeLayout selectStartTimeLayout;
    @BindView(R.id.selectEndTimeLayout)
    RelativeLayout selectEndTimeLayout;
    @BindView(R.id.bottomContentLayout)
    LinearLayout bottomContentLayout;

    @BindView(R.id.remindArrowIv)
    ImageView remindArrowIv;
    @BindView(R.id.startTimeArrowIv)
    ImageView startTimeArrowIv;
    @BindView(R.id.endTimeArrowIv)
    ImageView endTimeArrowIv;
    @BindView(R.id.cancelBtn)
    Button cancelBtn;
    @BindView(R.id.saveBtn)
    Button saveBtn;
    @BindView(R.id.doItNowBtn)
    Button doItNowBtn;
    @BindView(R.id.mToolbar)
    MyToolbar mToolbar;
    @BindView(R.id.planIsFinishedMarkIv)
    ImageView planIsFinishedMarkIv;


    /**
     * Created and given this view in onCreateViewInit, and released in onDestroyView.
     */
    private WorkPlanDetailPresenter presenter;
    /**
     * Read from the fragment arguments; the plan is loaded only when it is greater than 0.
     */
    private long planId;

    /**
     * Working copies of the plan's times; they differ from plan only while there are unsaved
     * edits.
     */
    private Date startTime;
    private Date endTime;
    private Date noticeTime;

    /**
     * Null until onPlanLoaded delivers a plan; the saved state that edits are compared against.
     */
    private WorkPlan plan;
    private int remindValue = -1;//默认不提醒
    /**
     * Holds 0 when no unit applies, that is when there is no reminder or the reminder is at the
     * start.
     */
    private int remindUnit;//提醒计算单位，小时、天 就是Calendar中的。
    /**
     * Null until onCreateOptionsMenu runs, so every use is guarded.
     */
    private MenuItem okMenuItem;


    /**
     * 确认退出页面的流程
     *
     * @param runnable 没有未保存的更改时执行
     */
    private void confirmQuitThen(Runnable runnable) {
        // On confirm this runs runnable, discarding the unsaved changes.
        if (hasUnsavedChanges()) {
            // Cancel does nothing, so the page stays with its edits intact.
            new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.getString(R.string.plan_create_sure_quit_title))
                    .setNegativeButton(mActivity.getString(R.string.cancel), null)
                    .setPositiveButton(mActivity.getString(R.string.plan_create_quit), (dialog, which) -> runnable.run())
                    .show();
        } else {
            runnable.run();
        }
    }

    /**
     * 刷新视图显示
     */
    private void refreshPlanViews() {
        // Resetting the working times from plan discards any edits, which is what cancelling a
        // modification relies on.
        if (plan != null) {
            startTime = plan.getStartTime();
            endTime = plan.getEndTime();
            noticeTime = plan.getNoticeTime();

            titleEt.setText(plan.getTitle());
            planIsFinishedMarkIv.setVisibility(plan.isFinished() ? View.VISIBLE : View.GONE);

            startTimeTv.setText(CalendarUtil.formatDateTime(plan.getStartTime()));
            endTimeTv.setText(CalendarUtil.formatDateTime(plan.getEndTime()));
            // computeRemindText also rebuilds remindValue and remindUnit from the plan's times.
            remindContentTv.setText(computeRemindText(plan.getStartTime(), plan.getNoticeTime()));
            remarkTv.setText(plan.getTextContent());

            bottomContentLayout.setVisibility(plan.isFinished() ? View.GONE : View.VISIBLE);
        } else {
            // With no plan, every working value goes back to the no-reminder, no-times state.
            remindValue = -1;
            remindUnit = 0;
            noticeTime = null;
            endTime = null;
            startTime = null;

            titleEt.setText("计划详情");
            planIsFinishedMarkIv.setVisibility(View.GONE);

            startTimeTv.setText(null);
            endTimeTv.setText(null);
            remindContentTv.setText(null);
            remarkTv.setText(null);

            // The finish and cancel buttons are hidden because there is no plan to act on.
            bottomContentLayout.setVisibility(View.GONE);
        }
        updateMenuItemTitle();
    }

    /**
     * 检查有没有未保存的更改
     */
    private boolean hasUnsavedChanges() {
        // With nothing loaded there is nothing to lose, so leaving or saving goes ahead without
        // asking.
        if (plan == null) {
            return false;
        }
        // The title is not compared; only the three times and the trimmed-off remark text count as
        // changes.
        return !Objects.equals(startTime, plan.getStartTime())
                || !Objects.equals(noticeTime, plan.getNoticeTime())
                || !Objects.equals(endTime, plan.getEndTime())
                || !Objects.equals(remarkTv.getString(), plan.getTextContent());
    }

    /**
     * 设置提醒时间：开始时间往 calendarType 减去 value
     *
     * @param value        提醒提前量，小于0为不提醒
     * @param calendarType Calendar 中的单位
     */
    private void setRemindOffset(int value, int calendarType) {
        this.remindValue = value;
        this.remindUnit = calendarType;
        String remindText = CalendarUtil.getRemindText(mActivity, value, calendarType);
        // Any negative value means no reminder, and the text then comes from a string resource
        // instead of getRemindText.
        if (value < 0) {
            noticeTime = null;
            remindContentTv.setText(mActivity.getString(R.string.plan_create_no_remind));
        } else if (value == 0) {
            //提醒时间维持与开始时间一样
            noticeTime = startTime;
            remindContentTv.setText(remindText);
        } else {
            // Without a start time, noticeTime keeps its old value and only the text changes.
            if (startTime != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startTime);
                // Calendar is lenient by default, so an underflow rolls into the larger field. For
                // example, start 10:00 with 30 MINUTE sets the minute to -30, which becomes 09:30.
                calendar.set(calendarType, calendar.get(calendarType) - value);
                noticeTime = calendar.getTime();
            }
            remindContentTv.setText(remindText);
        }
    }

    /**
     * 检查并设置结束时间
     */
    private void setEndTimeValue(@Nullable Date date) {
        if (date == null) {
            endTime = null;
            endTimeTv.setText(null);
        } else {
            // An end equal to the start is accepted; only an end strictly before the start is
            // refused, and the old value then stays.
            if (startTime != null && date.compareTo(startTime) < 0) {
                ToastUtil.show(mActivity, mActivity.getString(R.string.plan_create_select_start_end_again));
                return;
            }
            endTime = date;
            endTimeTv.setText(CalendarUtil.formatDateTime(date));
        }
    }

    /**
     * 检查并设置开始时间，重新设置提醒时间
     */
    private void setStartTimeValue(@Nullable Date date) {
        // Clearing the start leaves noticeTime as it was.
        if (date == null) {
            startTime = null;
            startTimeTv.setText(null);
        } else {
            // A start after the current end is refused with a toast, and both the field and its
            // text stay unchanged.
            if (endTime != null && date.compareTo(endTime) > 0) {
                ToastUtil.show(mActivity, mActivity.getString(R.string.plan_create_select_start_end_again));
                return;
            }
            startTime = date;
            startTimeTv.setText(CalendarUtil.formatDateTime(date));
            // 重设提醒偏移
            setRemindOffset(this.remindValue, this.remindUnit);
        }
    }

    /**
     * 显示日期时间选择器
     *
     * @param currentTime  最初要选择的时间
     * @param isSelectStar 是否是选择开始时间
     */
    private void showDateTimePicker(Date currentTime, boolean isSelectStar) {
        DataTimePicker.builder().setSelectListener(new DataTimePicker.OnSelectDataTimeListener() {
            @Override
            public void onSelect(PopupWindow popupWindow, Date date) {
                // The popup is dismissed even when the chosen date was refused.
                if (isSelectStar) {
                    setStartTimeValue(date);
                } else {
                    setEndTimeValue(date);
                }
                popupWindow.dismiss();
            }
        }).show(getActivity());
    }


    /**
     * 显示时间选择
     *
     * @param calendar       需要设置时间的calendar实例
     * @param isSelectForStr 是否是选择开始时间
     */
    private void showTimePicker(Calendar calendar, boolean isSelectForStr) {
        MyTimePickerDialog.OneShotTimeSetListener listener = new MyTimePickerDialog.OneShotTimeSetListener() {
            @Override
            public void onTimeSelected(TimePicker view, int hourOfDay, int minute) {
                // Changes the caller's Calendar in place and keeps its date, so only the time of
                // day changes.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                if (isSelectForStr) {
                    setStartTimeValue(calendar.getTime());
                } else {
                    setEndTimeValue(calendar.getTime());
                }
            }
        };
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        MyTimePickerDialog dialog = new MyTimePickerDialog(mActivity, listener, hour, minute, false);
        dialog.show();
    }

    /**
     * Read mode hides the arrows and the save button and shows the finish and cancel buttons; edit
     * mode does the reverse, and the pickers and the remark box accept input only in edit mode.
     */
    private void setEditMode(boolean isEdit) {
        selectStartTimeLayout.setClickable(isEdit);
        selectEndTimeLayout.setClickable(isEdit);
        alertTimeLayout.setClickable(isEdit);

        bottomContentLayout.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        saveBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        remindArrowIv.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        startTimeArrowIv.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        endTimeArrowIv.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        mToolbar.setTitle(mActivity.getString(isEdit ? R.string.plan_edit : R.string.plan_detail));
        remarkTv.setEnabled(isEdit);

        // Sets the title that onOptionsItemSelected later matches to choose between entering and
        // leaving edit mode.
        if (okMenuItem != null) {
            if (isEdit) {
                okMenuItem.setTitle(mActivity.getString(R.string.plan_cancle_modify));
            } else {
                okMenuItem.setTitle(mActivity.getString(R.string.plan_modify));
            }
        }
    }

    /**
     * 更新菜单的按钮标题
     */
    private void updateMenuItemTitle() {
        if (okMenuItem != null) {
            // Hidden until a plan is loaded; a finished plan can only be deleted.
            if (plan == null) {
                okMenuItem.setVisible(false);
            } else {
                okMenuItem.setVisible(true);
                okMenuItem.setTitle(mActivity.getString(plan.isFinished() ? R.string.plan_detail_delete : R.string.plan_modify));
            }
        }
    }

    @Override
    public void onPlanLoaded(@Nullable WorkPlan plan) {
        this.plan = plan;
        refreshPlanViews();
    }

    @Override
    public void exitPage() {
        // Leaves directly and skips the unsaved-changes prompt in this class's onBackPressed.
        super.onBackPressed();
    }

    public long getPlanId() {
        return planId;
    }

    /**
     * 计算提示文字内容，同时要保存提示值
     */
    public String computeRemindText(Date beginTime, Date noticeTime) {
        // Picks the largest whole unit of the gap between start and notice and stores it as the
        // current offset, so a later start change keeps the same lead.
        if (noticeTime == null) {
            remindValue = -1;
            remindUnit = 0;
        } else if (Objects.equals(noticeTime, beginTime)) {
            remindValue = 0;
            remindUnit = 0;
        } else {
            long delta = beginTime.getTime() - noticeTime.getTime();
            long days = delta / (1000 * 60 * 60 * 24);
            // Example: a gap of 90 minutes gives 0 days, 1 hour and 30 minutes, which stores 1
            // HOUR_OF_DAY and drops the leftover 30 minutes.
            long hours = delta % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
            long mins = delta % (1000 * 60 * 60) / (1000 * 60);
            // If none of the three is positive, as with a gap under a minute or a notice after the
            // start, remindValue and remindUnit keep their previous values.
            if (days > 0) {
                remindValue = (int) days;
                remindUnit = Calendar.DAY_OF_MONTH;
            } else if (hours > 0) {
                remindValue = (int) hours;
                remindUnit = Calendar.HOUR_OF_DAY;
            } else if (mins > 0) {
                remindValue = (int) mins;
                remindUnit = Calendar.MINUTE;
            }
        }
        return CalendarUtil.getRemindText(mActivity, remindValue, remindUnit);
    }

    @OnClick(R.id.cancelBtn)
    void cancelPlan() {
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.plan_cancle_title))
                .setNegativeButton(mActivity.getString(R.string.cancel), null)
                .setPositiveButton(mActivity.getString(R.string.button_ok), (dialog, which) -> {
                    presenter.deletePlan(planId, true);
                }).show();
    }

    @Override
    public void onPlanFinished() {
        // Marks only the local copy; refreshing then shows the finished mark, hides the action
        // buttons and turns the menu item into delete.
        plan.setStatus((byte) 1);
        refreshPlanViews();
    }

    @OnClick(R.id.doItNowBtn)
    void doItNowBtn() {
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.plan_update_status_finish_title))
                .setNegativeButton(mActivity.getString(R.string.cancel), null)
                .setPositiveButton(mActivity.getString(R.string.button_ok), (dialog, which) -> {
                    presenter.finishPlan(planId, true);
                }).show();
    }

    @Override
    public void onBackPressed() {
        // Runs the parent's back handling only once the user confirms or there is nothing to lose.
        confirmQuitThen(() -> WorkPlanDetailFragment.super.onBackPressed()
        );
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_work_plan_detail;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ok, menu);
        // Kept so the title can be set once the plan arrives; updateMenuItemTitle hides it until
        // then.
        okMenuItem = menu.findItem(R.id.action_ok);
        updateMenuItemTitle();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    protected void onCreateViewInit(View view) {
        if (getArguments() != null) {
            planId = getArguments().getLong("extra_plan_id");
        }
        mActivity.setSupportActionBar(mToolbar);
        mActivity.fitViewForStatusBarIfNecessary(mToolbar);
        // Starts read-only. The menu item does not exist yet, so its title comes later from
        // updateMenuItemTitle.
        setEditMode(false);
        presenter = new WorkPlanDetailPresenter();
        presenter.addView(this);
        if (planId > 0) {
            presenter.loadPlan(true, planId);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the presenter before the views are torn down.
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            Tools.hideKeyboard(mActivity);
            // The item's current title, set by setEditMode or updateMenuItemTitle, selects the
            // action: delete for a finished plan, enter edit mode, or otherwise cancel the
            // modification.
            if (TextUtils.equals(item.getTitle(), mActivity.getString(R.string.plan_detail_delete))) {
                new AlertDialog.Builder(mActivity)
                        .setTitle(mActivity.getString(R.string.plan_delete_title))
                        .setNegativeButton(mActivity.getString(R.string.cancel), null)
                        .setPositiveButton(mActivity.getString(R.string.button_ok), (dialog, which) -> {
                            presenter.deletePlan(planId, true);
                        }).show();
            } else if (TextUtils.equals(item.getTitle(), mActivity.getString(R.string.plan_modify))) {
                setEditMode(true);
            } else {
                // Cancelling a modification asks first when edits exist, then returns to read mode
                // and restores the fields from the plan.
                confirmQuitThen(() -> {
                    setEditMode(false);
                    refreshPlanViews();
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * 选择提醒时间
     */
    @OnClick(R.id.selectRemindLayout)
    void pickAlertTime() {
        Tools.hideKeyboard(mActivity);
        List<Pair<Integer, Integer>> mData = new ArrayList<>();
        // Each pair is an offset and its Calendar unit. The pair (-1, 0) means no reminder and (0,
        // 0) means at the start time, which matches what computeRemindText stores.
        mData.add(new Pair<>(-1, 0));
        mData.add(new Pair<>(0, 0));
        mData.add(new Pair<>(5, Calendar.MINUTE));
        mData.add(new Pair<>(30, Calendar.MINUTE));
        mData.add(new Pair<>(1, Calendar.HOUR_OF_DAY));
        mData.add(new Pair<>(1, Calendar.DAY_OF_MONTH));
        mData.add(new Pair<>(2, Calendar.DAY_OF_MONTH));
        int index = 0;
        // Finds the row for the current offset. If no pair matches, index ends at 7, which is one
        // past the last row.
        for (Pair<Integer, Integer> pair : mData) {
            if (pair.first == remindValue && pair.second == remindUnit) {
                break;
            }
            index++;
        }
        List<String> content = new ArrayList<>();
        Calendar.getInstance();
        for (Pair<Integer, Integer> pair : mData) {
            String text = CalendarUtil.getRemindText(mActivity, pair.first, pair.second);
            content.add(text);
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.remind))
                .setSingleChoiceItems(content.toArray(new String[content.size()]), index, (dialog, which) -> {
                    Pair<Integer, Integer> p = mData.get(which);
                    // Applying the offset recomputes noticeTime from the current start time.
                    setRemindOffset(p.first, p.second);
                    dialog.dismiss();
                })
                .setCancelable(true)
                .show();
    }

    @OnClick(R.id.selectEndTimeLayout)
    void pickEndTime() {
        Tools.hideKeyboard(mActivity);
        Date currentTime = new Date();
        // The picker starts at the later of the start time and the existing end time, and falls
        // back to now when there is no start.
        Date targetTime = this.startTime != null ? this.startTime : currentTime;
        if (this.endTime != null) {
            // An end time earlier than the start is cleared before the new pick.
            if (this.endTime.before(targetTime)) {
                setEndTimeValue(null);
            } else {
                targetTime = this.endTime;
            }
        }
        showDateTimePicker(targetTime, false);
    }

    @OnClick(R.id.selectStartTimeLayout)
    void pickStartTime() {
        Tools.hideKeyboard(mActivity);
        Date currentTime = new Date();
        Date targetTime = currentTime;
        if (this.startTime != null) {
            // A start time already in the past is cleared and the picker opens at the current
            // time.
            if (this.startTime.before(currentTime)) {
                setStartTimeValue(null);
            } else {
                targetTime = this.startTime;
            }
        }
        showDateTimePicker(targetTime, true);
    }

    @OnClick(R.id.saveBtn)
    void save() {
        if (!hasUnsavedChanges()) {
            // Leaves without a request when nothing differs, and also when no plan is loaded.
            super.onBackPressed();
            return;
        }
        Request_AddWorkPlan request = new Request_AddWorkPlan();
        request.setId(planId);
        // The plan is saved under the id of the latest user stored in preferences.
        request.setExecutorId(PreferenceUtil.getLatestUserId());
        // The title is taken from the loaded plan, not from titleEt.
        request.setTitle(plan.getTitle());
        request.setStartTime(startTime);
        request.setEndTime(endTime);
        request.setNoticeTime(noticeTime);
        request.setTextContent(remarkTv.getString().trim());
        presenter.savePlan(request, true);
    }

    @Override
    public void onPlanSaved(Request_AddWorkPlan request) {
        // Copies the saved values into plan so that it matches what was sent.
        request.cloneTo(plan);
        if (plan.getNoticeTime() != null) {
            //把此工作计划加到提醒列表中
            TimerEntry entry = new TimerEntry();
            // The alarm entry uses the plan id narrowed to an int, and the plan itself is attached
            // as its data.
            entry.setId(plan.getId().intValue());
            entry.setTriggerTime(plan.getNoticeTime());
            entry.setData(plan);
            AlarmManagerTimer.getInstance().addTimer(entry);
        }
        // Leaves directly, because plan now equals the saved values.
        super.onBackPressed();
    }
}
