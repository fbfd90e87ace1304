package com.valvidor.util;

import android.util.Log;

/**
 * Logging for the device library, on android.util.Log under the tag "DeviceLib" or a given one.
 */
public final class Timber {
    private static final String TAG = "DeviceLib";

    private Timber() {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable, String message) {
        Log.e(TAG, message == null ? String.valueOf(throwable) : message, throwable);
    }

    /** Logs message under tag. */
    public static void log(String tag, String message) {
        tag(tag).d(message);
    }

    public static Tree tag(String tag) {
        return new Tree(tag);
    }

    public static final class Tree {
        private final String tag;

        Tree(String tag) {
            this.tag = tag;
        }

        /** Formats message with args as String.format does; without args it is logged as is. */
        public void d(String message, Object... args) {
            String text = String.valueOf(message);
            if (args != null && args.length > 0) {
                text = String.format(text, args);
            }
            Log.d(tag, text);
        }
    }
}
