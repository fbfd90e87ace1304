package ixdenia.com.ecg.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Number helpers of the ECG views and report.
 */
public class MathUtil {
    private static final float EPSILON = 1e-6f;

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    /** The value rounded half up to the given number of significant figures. */
    public static String keep3ValidFigure(double value, int figures) {
        return BigDecimal.valueOf(value).round(new MathContext(figures, RoundingMode.HALF_UP)).stripTrailingZeros().toPlainString();
    }
}
