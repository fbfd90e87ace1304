package cn.com.braletor.health.doctor.view.customize.calendarview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** One month as a grid of 6 weeks × 7 days (Sunday first), with the days around it. */
public class CalendarMonthView extends ViewGroup {

    private final int year;
    private final int month;
    private final List<Day> days = new ArrayList<>();

    public CalendarMonthView(Context context, int year, int month) {
        super(context);
        this.year = year;
        this.month = month;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK));
        for (int i = 0; i < 42; i++) {
            days.add(new Day(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public int getYear() {
        return year;
    }

    /** The month shown, counted from 0. */
    public int getMonth() {
        return month;
    }

    public List<Day> getDays() {
        return days;
    }

    public View getDayView(Day day) {
        int index = days.indexOf(day);
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = width / 7;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, cell * 6);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l) / 7;
        for (int i = 0; i < getChildCount(); i++) {
            int x = i % 7 * cell;
            int y = i / 7 * cell;
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }
}
