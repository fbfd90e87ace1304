package cn.com.braletor.health.doctor.view.customize.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * A month calendar that pages by month (the current month in the middle). The adapter makes the
 * view of each day; a tap on a day goes to the date change listener.
 */
public class CalendarDateView extends ViewPager {

    private static final int MONTHS = 1200;

    public interface CalendarAdapter {
        View getView(View convertView, CalendarMonthView calendar, Day day);
    }

    public interface OnDateChangeListener {
        void onDateChange(CalendarMonthView calendar, int position, Day day);
    }

    private CalendarAdapter calendarAdapter;
    private OnDateChangeListener onDateChangeListener;
    private final int baseYear;
    private final int baseMonth;

    public CalendarDateView(Context context) {
        this(context, null);
    }

    public CalendarDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        baseYear = now.get(Calendar.YEAR);
        baseMonth = now.get(Calendar.MONTH);
    }

    /** Left to wrap its content, the pager is as high as a month: six weeks of square days. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / 7 * 6, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.onDateChangeListener = listener;
    }

    public void setAdapter(CalendarAdapter adapter) {
        this.calendarAdapter = adapter;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return MONTHS;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int months = baseYear * 12 + baseMonth + position - MONTHS / 2;
                CalendarMonthView monthView = new CalendarMonthView(container.getContext(), months / 12, months % 12);
                monthView.setTag(position);
                for (Day day : monthView.getDays()) {
                    View dayView = calendarAdapter.getView(null, monthView, day);
                    dayView.setOnClickListener(v -> {
                        if (onDateChangeListener != null) {
                            onDateChangeListener.onDateChange(monthView, position, day);
                        }
                    });
                    monthView.addView(dayView);
                }
                container.addView(monthView);
                return monthView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setCurrentItem(MONTHS / 2, false);
    }

    private CalendarMonthView currentMonthView() {
        return findViewWithTag(getCurrentItem());
    }

    /** The days of the month shown, with the days around it that fill its weeks. */
    public List<Day> getDays() {
        CalendarMonthView monthView = currentMonthView();
        return monthView == null ? Collections.emptyList() : monthView.getDays();
    }

    public View getDayView(Day day) {
        CalendarMonthView monthView = currentMonthView();
        return monthView == null ? null : monthView.getDayView(day);
    }
}
