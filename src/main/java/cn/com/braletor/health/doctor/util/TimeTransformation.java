package cn.com.braletor.health.doctor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The time format of the API ("yyyy-MM-dd HH:mm:ss"): request times and the server's reTime. */
public class TimeTransformation {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public String format(Date date) {
        return date == null ? null : new SimpleDateFormat(PATTERN, Locale.getDefault()).format(date);
    }

    /** The time a text names, or null when it names none. */
    public Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
