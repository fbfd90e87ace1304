package ixdenia.com.ecg.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures the ECG views draw with.
 */
public class WindowsUtils {
    private static WindowsUtils instance;
    private final DisplayMetrics metrics;

    private WindowsUtils(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static synchronized WindowsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WindowsUtils(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public int getWindowWidth() {
        return metrics.widthPixels;
    }

    public float getDensity() {
        return metrics.density;
    }

    /** Width in pixels of a 1 mm cell of the ECG grid. */
    public float getSmallCellWidth() {
        return metrics.xdpi / 25.4f;
    }
}
