package cn.com.braletor.health.doctor.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A point in time (millisecond precision, local time zone) with the app's date formats:
 * dates as "yyyy-MM-dd", date-times as "yyyy-MM-dd HH:mm:ss".
 * The factories take milliseconds, a Date, a Calendar, another TimeDate or a date text
 * ("yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd", with or without the time); null is now.
 */
public class TimeDate implements Comparable<TimeDate> {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd",
            "yyyy年MM月dd日", "yyyy-MM"};

    private long millis;

    private TimeDate(long millis) {
        this.millis = millis;
    }

    public static TimeDate getInstance() {
        return now();
    }

    public static TimeDate getInstance(Object time) {
        return of(time);
    }

    public static TimeDate now() {
        return new TimeDate(System.currentTimeMillis());
    }

    public static TimeDate of(Object time) {
        if (time == null) {
            return now();
        } else if (time instanceof TimeDate) {
            return new TimeDate(((TimeDate) time).millis);
        } else if (time instanceof Date) {
            return new TimeDate(((Date) time).getTime());
        } else if (time instanceof Calendar) {
            return new TimeDate(((Calendar) time).getTimeInMillis());
        } else if (time instanceof java.lang.Number) {
            return new TimeDate(((java.lang.Number) time).longValue());
        }
        return parse(time.toString());
    }

    public static TimeDate from(Object time) {
        return of(time);
    }

    public static TimeDate fromDate(Object time) {
        return of(time);
    }

    public static TimeDate fromMillis(long millis) {
        return new TimeDate(millis);
    }

    public static TimeDate ofMillis(long millis) {
        return new TimeDate(millis);
    }

    public static TimeDate ofTime(Object time) {
        return of(time);
    }

    /** Parses a date or date-time text; a text of ten or more digits, other than yyyyMMddHHmmss, is milliseconds. Unreadable text is now. */
    public static TimeDate parse(String text) {
        Date date = parseDate(text);
        return date == null ? now() : new TimeDate(date.getTime());
    }

    /** The Date a text names, or null when it names none. */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String s = text.trim();
        if (s.matches("\\d{10,}") && s.length() != 14) {
            return new Date(Long.parseLong(s));
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            try {
                Date date = format.parse(s);
                if (date != null) {
                    return date;
                }
            } catch (ParseException ignored) {
                // tries the next pattern
            }
        }
        return null;
    }

    /** A date text in "yyyy-MM-dd" form, or the text itself when it names no date. */
    public static String normalizeDate(String text) {
        Date date = parseDate(text);
        return date == null ? text : new TimeDate(date.getTime()).formatDate();
    }

    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public String format() {
        return format(DATE_TIME);
    }

    public String formatDate() {
        return format(DATE);
    }

    public String toDateString() {
        return format(DATE);
    }

    public String formattedDate() {
        return format(DATE);
    }

    public String formatDateTime() {
        return format(DATE_TIME);
    }

    public String toDateTimeString() {
        return format(DATE_TIME);
    }

    public String getDateTime() {
        return format(DATE_TIME);
    }

    public String toTimeString() {
        return format(DATE_TIME);
    }

    public String toFormatString() {
        return format(DATE_TIME);
    }

    /** The date alone (yyyy-MM-dd), as the service forms and date filters take it. */
    public String getSimpleTime() {
        return format(DATE);
    }

    public String getFileNameTime() {
        return format("yyyyMMddHHmmss");
    }

    public long getMillis() {
        return millis;
    }

    public long toMillis() {
        return millis;
    }

    public long getTimeMillis() {
        return millis;
    }

    public long getTimeStamp() {
        return millis;
    }

    public long toTime() {
        return millis;
    }

    public Date toDate() {
        return new Date(millis);
    }

    public Date getDate() {
        return new Date(millis);
    }

    private Calendar calendar() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    public int getYear() {
        return calendar().get(Calendar.YEAR);
    }

    /** Month of the year, 1 to 12. */
    public int getMonth() {
        return calendar().get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar().get(Calendar.DAY_OF_MONTH);
    }

    /** Hour of the day, 0 to 23. */
    public int getHour() {
        return calendar().get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        return calendar().get(Calendar.MINUTE);
    }

    /** Sets the day of the month; a day outside the month rolls over, e.g. day - 7 on the 3rd is in the month before. */
    public void setDay(int day) {
        set(Calendar.DAY_OF_MONTH, day);
    }

    /** Moves to the start of the same day, 00:00:00.000. */
    public void resetTime() {
        set(Calendar.HOUR_OF_DAY, 0);
        set(Calendar.MINUTE, 0);
        set(Calendar.SECOND, 0);
        set(Calendar.MILLISECOND, 0);
    }

    /** Moves to the given day (Calendar.SUNDAY .. Calendar.SATURDAY) of the same week. */
    public void setDayOfWeek(int dayOfWeek) {
        set(Calendar.DAY_OF_WEEK, dayOfWeek);
    }

    private void set(int field, int value) {
        Calendar c = calendar();
        c.set(field, value);
        millis = c.getTimeInMillis();
    }

    /** The number of days in this date's month, e.g. 29 for February 2024. */
    public int getDaysOfMonth() {
        return calendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Whole days from this time to now; negative for a time in the future. */
    public long getDaysAgo() {
        return (System.currentTimeMillis() - millis) / (24L * 60 * 60 * 1000);
    }

    public TimeDate monthAfter(int months) {
        Calendar c = calendar();
        c.add(Calendar.MONTH, months);
        return new TimeDate(c.getTimeInMillis());
    }

    /** Moves this time back by whole days, as the remote ECG lists page their date window. */
    public TimeDate minusDays(int days) {
        Calendar c = calendar();
        c.add(Calendar.DAY_OF_MONTH, -days);
        millis = c.getTimeInMillis();
        return this;
    }

    /** Whole years from this date of birth to today. */
    public int getAge() {
        Calendar birth = calendar();
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    public String getAgeText() {
        return getAge() + "岁";
    }

    public boolean isSameYear(Object other) {
        return other != null && getYear() == of(other).getYear();
    }

    public boolean isSameYearAs(Object other) {
        return isSameYear(other);
    }

    public boolean isSameDay(Object other) {
        return other != null && formatDate().equals(of(other).formatDate());
    }

    /** True when both name the same day. */
    public boolean matches(Object other) {
        return isSameDay(other);
    }

    public boolean isAfter(TimeDate other) {
        return millis > other.millis;
    }

    public int compareWith(TimeDate other) {
        return compareTo(other);
    }

    @Override
    public int compareTo(TimeDate other) {
        return Long.compare(millis, other.millis);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeDate && ((TimeDate) o).millis == millis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(millis);
    }

    @Override
    public String toString() {
        return format(DATE_TIME);
    }
}
