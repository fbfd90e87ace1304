package com.brivitec.health.android.device.utils;

import java.math.BigDecimal;

public final class MyMathUtil {
    private MyMathUtil() {
    }

    /**
     * Rounds half up to the given number of decimal places: round(36.55f, 1) is 36.6f. Null places
     * (the beans' "no rounding") gives the value as it is.
     */
    public static float round(float value, Integer places) {
        if (places == null) return value;
        return new BigDecimal(Float.toString(value)).setScale(places, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
