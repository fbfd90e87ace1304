package cn.com.braletor.health.doctor.util;

import android.util.Log;

/**
 * The app's logger: short static methods that write to the Android log under the calling class's
 * name, and {@link Tree}s that write under a given tag. A message with args is formatted when it
 * holds a format specifier, else the args are appended.
 */
public final class Timber {

    private Timber() {
    }

    /** Logs under one tag. */
    public static class Tree {
        private final String tag;

        public Tree(String tag) {
            this.tag = tag;
        }

        public void d(String message, Object... args) {
            print(Log.DEBUG, tag, null, message, args);
        }

        public void debug(String message, Object... args) {
            print(Log.DEBUG, tag, null, message, args);
        }

        public void i(String message, Object... args) {
            print(Log.INFO, tag, null, message, args);
        }

        public void log(String message, Object... args) {
            print(Log.DEBUG, tag, null, message, args);
        }
    }

    public static Tree tag(String tag) {
        return new Tree(tag);
    }

    public static void d(String message, Object... args) {
        print(Log.DEBUG, null, null, message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        print(Log.DEBUG, null, t, message, args);
    }

    public static void debug(String message, Object... args) {
        print(Log.DEBUG, null, null, message, args);
    }

    public static void e(String message, Object... args) {
        print(Log.ERROR, null, null, message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        print(Log.ERROR, null, t, message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        print(Log.ERROR, null, t, message, args);
    }

    public static void i(String message, Object... args) {
        print(Log.INFO, null, null, message, args);
    }

    public static void info(String message, Object... args) {
        print(Log.INFO, null, null, message, args);
    }

    public static void json(String json) {
        print(Log.DEBUG, null, null, json);
    }

    public static void log(String message) {
        print(Log.DEBUG, null, null, message);
    }

    public static void log(String tag, Object message) {
        print(Log.DEBUG, tag, null, String.valueOf(message));
    }

    public static void logError(Throwable t, String message, Object... args) {
        print(Log.ERROR, null, t, message, args);
    }

    public static void logThrowable(Throwable t, String message, Object... args) {
        print(Log.ERROR, null, t, message, args);
    }

    public static void logWithTag(String tag, String message) {
        print(Log.DEBUG, tag, null, message);
    }

    public static void w(String message, Object... args) {
        print(Log.WARN, null, null, message, args);
    }

    private static void print(int priority, String tag, Throwable t, String message, Object... args) {
        if (tag == null) {
            tag = callerTag();
        }
        String text = message == null ? "" : message;
        if (args != null && args.length > 0) {
            if (text.contains("%")) {
                try {
                    text = String.format(text, args);
                } catch (RuntimeException ignored) {
                    // keeps the unformatted message
                }
            } else {
                StringBuilder sb = new StringBuilder(text);
                for (Object arg : args) {
                    sb.append(' ').append(arg);
                }
                text = sb.toString();
            }
        }
        if (t != null) {
            text = text.isEmpty() ? Log.getStackTraceString(t) : text + '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, tag, text);
    }

    private static String callerTag() {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (!name.startsWith(Timber.class.getName())) {
                name = name.substring(name.lastIndexOf('.') + 1);
                int inner = name.indexOf('$');
                return inner > 0 ? name.substring(0, inner) : name;
            }
        }
        return "Timber";
    }
}
