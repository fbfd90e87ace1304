/*
 * Facade over android.util.Log that filters by level. Warnings and errors are always written; the
 * debug and verbose methods and info(tag, msg) have empty bodies and write nothing, while
 * infoWithThrowable, infof and infofWithThrowable still write at info level.
 */
package NorleNix.ecg;

public class Logger {
    public static void println(int priority, java.lang.String tag, java.lang.String msg) {
        // Android priorities run from VERBOSE 2 to ASSERT 7 with INFO at 4, so only WARN, ERROR
        // and ASSERT pass this check.
        if (priority > 4) {
            android.util.Log.println(priority, tag, msg);
        }
    }

    public static void printf(int priority, java.lang.String tag, java.lang.String format, java.lang.Object... args) {
        if (priority > 4) {
            // Unlike the level-specific formatters below, this formats with the default locale
            // rather than Locale.ROOT, so numbers can print with locale-specific digits or
            // separators.
            android.util.Log.println(priority, tag, java.lang.String.format(format, args));
        }
    }

    /**
     * Empty body: callers such as the Job2 progress messages produce no output, although the
     * caller still builds the message string.
     */
    public static void debug(java.lang.String tag, java.lang.String msg) {
    }

    public static void debugWithThrowable(java.lang.String tag, java.lang.String msg, java.lang.Throwable tr) {
    }

    /**
     * The caller still evaluates and boxes the arguments before they are ignored.
     */
    public static void debugf(java.lang.String tag, java.lang.String format, java.lang.Object... args) {
    }

    public static void debugfWithThrowable(java.lang.String tag, java.lang.Throwable tr, java.lang.String format, java.lang.Object... args) {
    }

    public static void info(java.lang.String tag, java.lang.String msg) {
    }

    public static void verbose(java.lang.String tag, java.lang.String msg) {
    }

    public static void verboseWithThrowable(java.lang.String tag, java.lang.String msg, java.lang.Throwable tr) {
    }

    public static void verbosef(java.lang.String tag, java.lang.String format, java.lang.Object... args) {
    }

    public static void verbosefWithThrowable(java.lang.String tag, java.lang.Throwable tr, java.lang.String format, java.lang.Object... args) {
    }

    public static void error(java.lang.String tag, java.lang.String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void errorWithThrowable(java.lang.String tag, java.lang.String msg, java.lang.Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }

    public static void errorf(java.lang.String tag, java.lang.String format, java.lang.Object... args) {
        // Locale.ROOT keeps formatted numbers the same whatever the device locale is.
        android.util.Log.e(tag, java.lang.String.format(java.util.Locale.ROOT, format, args));
    }

    public static void errorfWithThrowable(java.lang.String tag, java.lang.Throwable tr, java.lang.String format, java.lang.Object... args) {
        android.util.Log.e(tag, java.lang.String.format(java.util.Locale.ROOT, format, args), tr);
    }

    /**
     * Unlike info(tag, msg), this overload does write its message and stack trace.
     */
    public static void infoWithThrowable(java.lang.String tag, java.lang.String msg, java.lang.Throwable tr) {
        android.util.Log.i(tag, msg, tr);
    }

    public static void infof(java.lang.String tag, java.lang.String format, java.lang.Object... args) {
        android.util.Log.i(tag, java.lang.String.format(java.util.Locale.ROOT, format, args));
    }

    public static void infofWithThrowable(java.lang.String tag, java.lang.Throwable tr, java.lang.String format, java.lang.Object... args) {
        android.util.Log.i(tag, java.lang.String.format(java.util.Locale.ROOT, format, args), tr);
    }

    public static void warn(java.lang.String tag, java.lang.String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void warnWithThrowable(java.lang.String tag, java.lang.String msg, java.lang.Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    public static void warnf(java.lang.String tag, java.lang.String format, java.lang.Object... args) {
        android.util.Log.w(tag, java.lang.String.format(java.util.Locale.ROOT, format, args));
    }

    public static void warnfWithThrowable(java.lang.String tag, java.lang.Throwable tr, java.lang.String format, java.lang.Object... args) {
        android.util.Log.w(tag, java.lang.String.format(java.util.Locale.ROOT, format, args), tr);
    }
}
