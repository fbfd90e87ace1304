/*
 * Shows a pop-up date picker with year, month and day wheels, and optional hour and minute wheels,
 * configured through Builder. Builder collects the limits, the starting time and the listeners,
 * then builds a new window and shows it centred. The constructor replaces unset limits with
 * defaults and turns the three millisecond values into TimeDate parts. It then fills the wheels in
 * a fixed chain, years, then months, then days, because each later list is cut by what is selected
 * on the earlier wheel. Confirm passes a Date to the select listener, and cancel or a background
 * tap slides the panel out before the window closes.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.view.customize.contrarywind.adapter.ArrayWheelAdapter;
import cn.com.braletor.health.doctor.view.customize.contrarywind.adapter.WheelAdapter;
import cn.com.braletor.health.doctor.view.customize.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import serial.jni.R;

/**
 * 时间选择器
 */

public class DataTimePicker extends BasePopWindow {

    /**
     * Each call returns a fresh builder, and every show call on it creates a new picker window.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds settings until showAtView is called. The three times are epoch milliseconds, and -1
     * means unset, which the picker's initRange replaces with a default.
     */
    public static class Builder {
        /**
         * 最大的时间限制
         */
        private long maxTime = -1;

        /**
         * 最小的时间限制
         */
        private long minTime = -1;

        /**
         * 当前持有的时间
         * 选中时以此时间初始化控件显示
         */
        private long currentTime = -1;

        /**
         * 是否隐藏时和分的选择
         */
        private boolean hideTime = false;

        private OnSelectDataTimeListener selectListener;

        private OnClearClickListener clearListener;

        /**
         * Only controls whether the clear button is visible. A tap on it does nothing unless a
         * clear listener is set.
         */
        private boolean showClear = false;

        public Builder setSelectListener(OnSelectDataTimeListener selectListener) {
            this.selectListener = selectListener;
            return this;
        }

        public Builder setClearListener(OnClearClickListener clearListener) {
            this.clearListener = clearListener;
            return this;
        }

        public Builder setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
            return this;
        }

        public Builder setHideTime(boolean hideTime) {
            this.hideTime = hideTime;
            return this;
        }

        public Builder setShowClear(boolean showClear) {
            this.showClear = showClear;
            return this;
        }

        /**
         * Epoch milliseconds. If this is left at -1, the upper bound defaults to 1 January, 150
         * years after the current year.
         */
        public Builder setMaxTime(long maxTime) {
            this.maxTime = maxTime;
            return this;
        }

        public Builder setMinTime(long minTime) {
            this.minTime = minTime;
            return this;
        }

        /**
         * Anchors on the activity's decor view, so the picker is centred over the whole window.
         */
        public void show(Activity activity) {
            showAtView(activity.getWindow().getDecorView());
        }

        /**
         * Reads the builder's current values each time it is called, so setter calls made
         * afterwards don't affect a picker already shown.
         */
        public void showAtView(View anchor) {
            DataTimePicker picker = new DataTimePicker(
                    anchor.getContext(),
                    maxTime,
                    minTime,
                    currentTime,
                    hideTime,
                    selectListener,
                    showClear, clearListener);
            picker.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 年份wheel
     */
    private WheelView yearWheel;

    private TextView clearButton;
    private View cancelButton;
    private View confirmButton;
    private View background;
    private View contentView;

    /**
     * 月份wheel
     */
    private WheelView monthWheel;

    /**
     * 日期试图
     */
    private WheelView dayWheel;

    /**
     * 小时
     */
    private WheelView hourWheel;

    /**
     * 分钟
     */
    private WheelView minuteWheel;

    /**
     * 最大的限制时间
     */
    private long maxTime = -1;
    /**
     * Year, month and day of maxTime, set in initViews and read whenever the month and day lists
     * are narrowed.
     */
    private TimeDate maxTimeInfo;

    /**
     * 最小的限制时间
     */
    private long minTime = -1;
    private TimeDate minTimeInfo;

    /**
     * 当前持有的时间
     */
    private long currentTime = -1;
    /**
     * Parts of the starting time. They pick the initially selected year, month and day, and the
     * hour and minute.
     */
    private TimeDate currentTimeInfo;

    /**
     * 选中的年
     */
    private int selectedYear;

    /**
     * 选中的月
     */
    private int selectedMonth;

    /**
     * 选中的日
     */
    private int selectedDay;

    /**
     * Kept as fields because updateMonths and updateDays read the chosen year and month back
     * through them; the day adapter is rebuilt locally on every update.
     */
    private ArrayWheelAdapter<Integer> yearAdapter;
    private ArrayWheelAdapter<Integer> monthAdapter;

    private OnSelectDataTimeListener selectListener;
    private OnClearClickListener clearListener;

    private boolean hideTime;

    private boolean showClear = false;

    private DataTimePicker(final Context context,
                           final long maxTime,
                           final long minTime,
                           final long currentTime,
                           final boolean hideTime,
                           final OnSelectDataTimeListener selectListener,
                           final boolean showClear,
                           final OnClearClickListener clearListener) {
        super(context);
        this.selectListener = selectListener;
        this.hideTime = hideTime;
        this.maxTime = maxTime;
        this.currentTime = currentTime;
        this.minTime = minTime;
        this.showClear = showClear;
        this.clearListener = clearListener;
        // initRange must run first, because initViews converts maxTime, minTime and currentTime
        // into TimeDate parts and needs any -1 already replaced.
        initRange();
        initViews(getContentView());
    }

    @Override
    protected int getLayoutId() {
        return cn.com.braletor.health.doctor.R.layout.data_time_picker;
    }

    protected void initViews(final View contentView) {
        // Measuring the inflated root early gives the content panel a measured height before
        // layout; the enter and exit slides use that height as their travel distance.
        contentView.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);

        clearButton = (TextView) findView(2131296762);
        cancelButton = findView(cn.com.braletor.health.doctor.R.id.cancel);
        // Goes through the animated dismiss override, so cancel also slides the panel out.
        cancelButton.setOnClickListener(v -> dismiss());

        confirmButton = findView(2131296850);
        clearButton.setVisibility(showClear ? View.VISIBLE : View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearListener != null) {
                    clearListener.onClear(DataTimePicker.this);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only reports the value. The window stays open unless the listener
                // dismisses the picker it receives.
                notifySelected();
            }
        });
        background = findView(2131296466);
        background.setOnClickListener(view -> dismiss());

        this.contentView = findView(R.id.content);

        yearWheel = (WheelView) findView(cn.com.braletor.health.doctor.R.id.year);
        monthWheel = (WheelView) findView(cn.com.braletor.health.doctor.R.id.month);
        dayWheel = (WheelView) findView(cn.com.braletor.health.doctor.R.id.day);
        hourWheel = (WheelView) findView(cn.com.braletor.health.doctor.R.id.hour);
        minuteWheel = (WheelView) findView(cn.com.braletor.health.doctor.R.id.minute);

        // Converted here, after initRange has replaced any -1 with a default.
        maxTimeInfo = TimeDate.fromMillis(maxTime);
        minTimeInfo = TimeDate.fromMillis(minTime);
        currentTimeInfo = TimeDate.fromMillis(currentTime);

        // Order matters: updateMonths reads yearAdapter, which initYears builds, and updateDays
        // reads monthAdapter, which updateMonths builds. Passing true positions the month and day
        // wheels from currentTime rather than from an earlier selection.
        initSelectedDate();
        initYears();
        updateMonths(true);
        updateDays(true);

        // A year change records the year and rebuilds the months, which moves the month wheel to
        // its first entry. It then records that month and rebuilds the days, trying to keep the
        // selected day. Example: if the minimum is the 15th of March of year M, moving to year M
        // lists months 3 to 12, selects March, and lists days 15 to 31.
        yearWheel.setOnItemSelectedListener(index -> {
            selectedYear = getWheelValue(yearWheel);
            updateMonths(false);
            selectedMonth = getWheelValue(monthWheel);
            updateDays(false);
        });

        // A month change rebuilds only the day list; the year list is untouched.
        monthWheel.setOnItemSelectedListener(index -> {
            selectedMonth = getWheelValue(monthWheel);
            updateDays(false);
        });

        dayWheel.setOnItemSelectedListener(index -> {
            // selectedDay is the value updateDays tries to select again after a later year or
            // month change.
            selectedDay = getWheelValue(dayWheel);
        });

        // Hidden wheels never get adapters, and notifySelected then uses 00:00 instead of reading
        // them.
        if (hideTime) {
            hourWheel.setVisibility(View.GONE);
            minuteWheel.setVisibility(View.GONE);
        } else {
            initHours();
            initMinutes();
        }

        startEnterAnimation();
    }

    /**
     * 通知持有的监听器更新选中的值
     */
    private void notifySelected() {
        // Values come straight from the wheels, not from the selected* fields. getWheelValue
        // yields -1 if a wheel has no Integer item.
        int year = getWheelValue(yearWheel);
        int month = getWheelValue(monthWheel);
        int day = getWheelValue(dayWheel);
        int hour = 0;
        int minute = 0;
        if (!hideTime) {
            hour = getWheelValue(hourWheel);
            minute = getWheelValue(minuteWheel);
        }
        // The numbers are joined as year-month-day hour:minute without zero padding, so month 3,
        // day 7 at 9:05 becomes "3-7 9:5" after the year. TimeDate.parse turns that text back into
        // a Date.
        final Date date = TimeDate.parse(String.format(
                "%s-%s-%s %s:%s", year, month, day, hour, minute))
                .toDate();
        if (selectListener != null) {
            selectListener.onSelect(DataTimePicker.this, date);
        }
    }

    /**
     * 获取某一个WheelView中选中的值
     */
    private int getWheelValue(final WheelView wheelView) {
        // Returns -1 as a marker when the wheel is missing, has no adapter, or its current item
        // isn't an Integer.
        if (wheelView == null) {
            return -1;
        }
        final WheelAdapter adapter = wheelView.getAdapter();
        if (adapter == null) {
            return -1;
        }
        final Object item = adapter.getItem(wheelView.getCurrentItem());
        if (item == null || !(item instanceof Integer)) {
            return -1;
        }
        return ((Integer)item).intValue();
    }

    /**
     * 弹窗显示时添加的动画
     */
    private void startEnterAnimation() {
        // The background fades in while the panel slides up from one panel-height below its
        // resting place to 0, both over 300 ms; dismiss plays the reverse with the same duration.
        background.setAlpha(0.f);
        background.animate().alpha(1.f).setDuration(300).start();

        int height = contentView.getMeasuredHeight();
        contentView.setTranslationY(height);
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView,
                View.TRANSLATION_Y,
                new float[]{height, 0}).setDuration(300);
        animator.start();
    }

    /**
     * 初始化选中的时间
     */
    private void initSelectedDate() {
        selectedYear = currentTimeInfo.getYear();
        selectedMonth = currentTimeInfo.getMonth();
        selectedDay = currentTimeInfo.getDay();
    }

    /**
     * 按照当前选中的年份和月份,
     * 然后结合最大时间和最小时间限定最大1号到最大X号
     */
    private void updateDays(final boolean followCurrent) {
        // Builds the day list for the year and month currently on the wheels, not from the
        // selectedYear and selectedMonth fields.
        dayWheel.setLabel("日");
        dayWheel.setCyclic(false);
        final Integer selectedYear = yearAdapter.getItem(yearWheel.getCurrentItem());
        // A missing item falls back to 1970, or to month 1, so a day count can still be worked
        // out.
        final int currentYear = selectedYear == null ? 1970 : selectedYear.intValue();
        final Integer selectedMonth = monthAdapter.getItem(monthWheel.getCurrentItem());
        final int currentMonth = selectedMonth == null ? 1 : selectedMonth.intValue();

        // The month length comes from parsing the 1st of the chosen month.
        final int maxDay = TimeDate.parse(String.format("%s-%s-1",
                currentYear,
                currentMonth))
                .getDaysOfMonth();
        final int minYear = minTimeInfo.getYear();
        final int maxYear = maxTimeInfo.getYear();
        final int minMonth = minTimeInfo.getMonth();
        final int maxMonth = maxTimeInfo.getMonth();

        // The lower bound becomes the minimum's day only when both year and month match the
        // minimum's; the upper bound is cut the same way by the maximum. Otherwise the whole month
        // is listed.
        int minDay = 1, maxDay2 = maxDay;
        if (currentYear == minYear && currentMonth == minMonth) {
            minDay = minTimeInfo.getDay();
        }
        if (currentYear == maxYear && currentMonth == maxMonth) {
            maxDay2 = maxTimeInfo.getDay();
        }

        final List<Integer> days = new ArrayList<>();
        for (int i = minDay; i <= maxDay2; ++i) {
            days.add(Integer.valueOf(i));
        }
        final ArrayWheelAdapter<Integer> adapter = new ArrayWheelAdapter<>(days);
        dayWheel.setAdapter(adapter);
        // On the initial fill, selects currentTime's day, or the first listed day if that day is
        // outside the range.
        if (followCurrent) {
            int index = adapter.indexOf(currentTimeInfo.getDay());
            if (index < 0) {
                index = 0;
            }
            dayWheel.setCurrentItem(index);
        } else {
            // After a change, keeps selectedDay if it is still listed. Otherwise it selects the
            // last day and records it. Example: day 31 followed by a switch to a 30-day month
            // selects 30. A day below a raised minimum also lands on the last day, not the first.
            int index = adapter.indexOf(selectedDay);
            if (index == -1) {
                index = adapter.getItemsCount() - 1;
                selectedDay = adapter.getItem(index).intValue();
            }
            dayWheel.setCurrentItem(index);
        }
    }

    /**
     * 初始化小时
     */
    private void initHours() {
        hourWheel.setCyclic(false);
        hourWheel.setLabel("时");
        final List<Integer> hours = new ArrayList<>();
        // The list is 0 to 23, so each hour value is also its index, which lets setCurrentItem
        // take the hour directly.
        for (int i = 0; i < 24; ++i) {
            hours.add(Integer.valueOf(i));
        }
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hours));
        final int hour = currentTimeInfo.getHour();
        hourWheel.setCurrentItem(hour);
    }

    /**
     * 初始化分钟
     */
    private void initMinutes() {
        minuteWheel.setCyclic(false);
        minuteWheel.setLabel("分");
        final List<Integer> minutes = new ArrayList<>();
        // The list is 0 to 59, so the minute value doubles as its index.
        for (int i = 0; i < 60; ++i) {
            minutes.add(Integer.valueOf(i));
        }
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minutes));
        final int minute = currentTimeInfo.getMinute();
        minuteWheel.setCurrentItem(minute);
    }

    /**
     * 按照当前选中的年份和配置的最大月和最小月
     * -- 构建月份数据
     */
    private void updateMonths(final boolean followCurrent) {
        monthWheel.setLabel("月");
        monthWheel.setCyclic(false);
        final Integer selectedYear = yearAdapter.getItem(yearWheel.getCurrentItem());
        final int currentYear = selectedYear == null ? 1970 : selectedYear.intValue();
        final int minYear = minTimeInfo.getYear();
        final int maxYear = maxTimeInfo.getYear();
        int minMonth = 1, maxMonth = 12;
        // Months are narrowed only in boundary years. In the minimum's year the list starts at its
        // month, and in the maximum's year it ends at its month. If both are the same year, both
        // cuts apply: a minimum in March and a maximum in June give 3 to 6.
        if (currentYear == minYear) {
            minMonth = minTimeInfo.getMonth();
        }
        if (currentYear == maxYear) {
            maxMonth = maxTimeInfo.getMonth();
        }
        final List<Integer> months = new ArrayList<>();
        for (int i = minMonth; i <= maxMonth; ++i) {
            months.add(Integer.valueOf(i));
        }
        // On the initial fill, selects currentTime's month, or the first entry if it is out of
        // range. After a year change, the first listed month is always selected, and updateDays
        // builds its days from that month.
        if (followCurrent) {
            monthAdapter = new ArrayWheelAdapter<>(months);
            monthWheel.setAdapter(monthAdapter);
            int index = monthAdapter.indexOf(currentTimeInfo.getMonth());
            if (index < 0) {
                index = 0;
            }
            monthWheel.setCurrentItem(index);
        } else {
            monthAdapter = new ArrayWheelAdapter<>(months);
            monthWheel.setAdapter(monthAdapter);
            monthWheel.setCurrentItem(0);
        }
    }

    /**
     * 初始化最大、最小和当前时间
     */
    private void initRange() {
        // Defaults span 150 years on each side of the current year Y: the minimum is 1 January of
        // Y-150 at 00:00, the maximum is 1 January of Y+150, and currentTime defaults to now.
        // Because -1 means unset, a real limit of exactly -1 ms is also replaced.
        final int currentYear = TimeDate.now().getYear();
        final int minYear = currentYear - 100 - 50;
        final int maxYear = currentYear + 100 + 50;
        if (maxTime == -1) {
            maxTime = TimeDate.parse(String.format(
                    "%s-%s-%s %s:%s",
                    maxYear, 1, 1, 0, 0))
                    .getTimeMillis();
        }
        if (minTime == -1) {
            minTime = TimeDate.parse(String.format(
                    "%s-%s-%s %s:%s",
                    minYear, 1, 1, 0, 0))
                    .getTimeMillis();
        }
        if (currentTime == -1) {
            currentTime = TimeDate.now().getTimeMillis();
        }
    }

    /**
     * 构建年份数据
     */
    private void initYears() {
        yearWheel.setCyclic(false);
        yearWheel.setLabel("年");
        final int max = maxTimeInfo.getYear();
        final int min = minTimeInfo.getYear();
        final int current = currentTimeInfo.getYear();
        final List<Integer> years = new ArrayList<>();
        // Together, the two loops list every year from min to max inclusive, so the current year
        // sits at index current - min. With the default range, the current year Y is at index 150.
        for (int i = min; i < current; ++i) {
            years.add(Integer.valueOf(i));
        }
        for (int i = current; i <= max; ++i) {
            years.add(Integer.valueOf(i));
        }
        yearAdapter = new ArrayWheelAdapter<>(years);
        yearWheel.setAdapter(yearAdapter);
        yearWheel.setCurrentItem(current - min);
    }

    public interface OnSelectDataTimeListener {
        /**
         * The picker is passed in so the listener can dismiss it.
         */
        void onSelect(PopupWindow picker, Date date);
    }

    public interface OnClearClickListener {
        /**
         * Called on clear taps. The picker neither closes itself nor resets any wheel.
         */
        void onClear(PopupWindow picker);
    }

    private Boolean isInvalidDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        Timber.tag("judgeMaxDayOfMonth")
                .d("judgeMaxDayOfMonth: " + selectedYear + "-" + selectedMonth + "-" + selectedDay);
        if (selectedDay > maxDay) {
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        // Cancel, background taps and any external dismiss call all run through here. The window
        // only really closes in onAnimationEnd, after the panel has slid down by its measured
        // height over 300 ms.
        background.animate().alpha(0.0f).setDuration(300).start();
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(contentView,
                        View.TRANSLATION_Y,
                        new float[]{0, contentView.getMeasuredHeight()})
                .setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The qualified super call reaches the parent's dismiss. A plain dismiss() here
                // would re-enter this override and restart the animation.
                DataTimePicker.super.dismiss();
            }
        });
        animator.start();
    }
}
