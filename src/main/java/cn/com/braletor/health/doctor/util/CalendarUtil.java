package cn.com.braletor.health.doctor.util;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Date texts for measurements, messages and plans, and Calendar moves. Times are given as a Date,
 * milliseconds, a Calendar or a date text (see {@link TimeDate}); a null time gives an empty text.
 */
public class CalendarUtil {

    private static String format(Object time, String pattern) {
        return time == null ? "" : TimeDate.of(time).format(pattern);
    }

    public static String formatDate(Object time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatDateTime(Object time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(Object time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String format(Object time) {
        return formatDateTime(time);
    }

    public static String formatTo(Object time) {
        return formatDateTime(time);
    }

    /** Today's messages show the time only, this year's the day and time, older ones the full date. */
    public static String formatChatTime(Object time) {
        if (time == null) {
            return "";
        }
        TimeDate date = TimeDate.of(time);
        if (date.isSameDay(TimeDate.now())) {
            return date.format("HH:mm");
        }
        return date.format(date.isSameYear(TimeDate.now()) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    public static Date parseDate(String text) {
        return TimeDate.parseDate(text);
    }

    public static Date parseDateTime(String text) {
        return TimeDate.parseDate(text);
    }

    public static int getAge(Object birthday) {
        return birthday == null ? 0 : TimeDate.of(birthday).getAge();
    }

    /**
     * A reminder's text: value below 0 is none, 0 is at the start, else value units in advance,
     * unit being Calendar.MINUTE, HOUR_OF_DAY or DATE.
     */
    public static String getRemindText(Context context, int value, int unit) {
        if (value < 0) {
            return "不提醒";
        } else if (value == 0) {
            return "开始时";
        }
        String unitText;
        switch (unit) {
            case Calendar.MINUTE:
                unitText = "分钟";
                break;
            case Calendar.HOUR:
            case Calendar.HOUR_OF_DAY:
                unitText = "小时";
                break;
            default:
                unitText = "天";
        }
        return "提前" + value + unitText;
    }

    public static String getAdvanceRemindText(Context context, int count, int unit) {
        return getRemindText(context, count, unit);
    }

    public static void setTimeOfDay(Calendar calendar, int hour, int minute, int second, int millis) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millis);
    }

    public static void toStartOfDay(Calendar calendar) {
        setTimeOfDay(calendar, 0, 0, 0, 0);
    }

    public static void startOfDay(Calendar calendar) {
        toStartOfDay(calendar);
    }

    public static void setToDayStart(Calendar calendar) {
        toStartOfDay(calendar);
    }

    public static void setStartOfDay(Calendar calendar) {
        toStartOfDay(calendar);
    }

    public static void clearTime(Calendar calendar) {
        toStartOfDay(calendar);
    }

    public static void toEndOfDay(Calendar calendar) {
        setTimeOfDay(calendar, 23, 59, 59, 999);
    }

    public static void endOfDay(Calendar calendar) {
        toEndOfDay(calendar);
    }

    public static void setToDayEnd(Calendar calendar) {
        toEndOfDay(calendar);
    }

    public static void setEndOfDay(Calendar calendar) {
        toEndOfDay(calendar);
    }

    /** Moves back the given months to the start of that day: the lower bound of work-node times. */
    public static void truncate(Calendar calendar, int months) {
        calendar.add(Calendar.MONTH, -months);
        toStartOfDay(calendar);
    }

    public static void shift(Calendar calendar, int months) {
        truncate(calendar, months);
    }

    /** The next follow-up visit is due a quarter after the given day. */
    public static void toNextVisitDate(Calendar calendar) {
        calendar.add(Calendar.MONTH, 3);
    }

    public static void toNextFollowUpDate(Calendar calendar) {
        toNextVisitDate(calendar);
    }
}
