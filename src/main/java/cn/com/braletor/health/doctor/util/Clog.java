package cn.com.braletor.health.doctor.util;

/** Logs of the device code under a tag. */
public class Clog {

    public static void log(String tag, String message) {
        Timber.logWithTag(tag.isEmpty() ? "Clog" : tag, message);
    }

    public static void debug(String tag, String message) {
        Timber.tag(tag.isEmpty() ? "Clog" : tag).debug(message);
    }
}
