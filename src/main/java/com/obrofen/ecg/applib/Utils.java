/*
 * Static helpers that format a millisecond duration, check whether Bluetooth is on, and map gender
 * text to a code.
 */
package com.obrofen.ecg.applib;

import android.bluetooth.BluetoothAdapter;

import java.util.Locale;

class Utils {
    private static final int AN_HOUR = 3600000;
    private static final int A_MINUTE = 60 * 1000;
    private static final int A_SECOND = 1000;
    private static final int A_DAY = AN_HOUR * 24;

    /**
     * Example: 3,725,000 ms gives 1 h, 2 min and 5 s, printed as "01:02:05". Hours do not wrap at
     * a day, and leftover milliseconds are dropped.
     */
    public static String formatDuration(long duration) {
        final int hour = (int) (duration / AN_HOUR);
        duration %= AN_HOUR;
        final int minute = (int) (duration / A_MINUTE);
        duration %= A_MINUTE;
        final int second = (int) (duration / A_SECOND);
        return String.format(Locale.ROOT, "%02d:%02d:%02d", hour, minute, second);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no default adapter and is reported as disabled.
        if (adapter == null) {
            return false;
        }
        return adapter.isEnabled();
    }

    /**
     * Matches without regard to case, so "m" returns 0. Female forms return 1 and anything else
     * returns 2. g must be non-null.
     */
    public static int parseGender(String g) {
        switch (g.toUpperCase(Locale.ROOT)) {
            case "MALE":
            case "M":
            case "MAN":
            case "男":
                return 0;
            case "FEMALE":
            case "F":
            case "WOMAN":
            case "女":
                return 1;
        }
        return 2;
    }
}
