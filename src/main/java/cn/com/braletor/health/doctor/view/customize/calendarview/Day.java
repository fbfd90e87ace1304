package cn.com.braletor.health.doctor.view.customize.calendarview;

import java.util.Calendar;

/** One day of the calendar (month counted from 0, as in Calendar); equal days are equal objects. */
public class Day {

    public final int year;
    public final int month;
    public final int day;

    public Day(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public Day(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Day)) {
            return false;
        }
        Day other = (Day) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }
}
