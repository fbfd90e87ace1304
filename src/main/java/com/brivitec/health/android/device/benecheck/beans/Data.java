/*
 * Holds one decoded reading from DataParser.parseData and offers several views of its signed
 * 16-bit raw value, each rounded through MyMathUtil.round. getValue applies a per-type divisor.
 * getConvertedRaw and getScaledRaw each apply a 0.1 factor to one type, and the Times methods
 * scale those results up.
 */
package com.brivitec.health.android.device.benecheck.beans;

import static com.brivitec.health.android.device.benecheck.BeneCheckDevice.TYPE_ERROR;
import static com.brivitec.health.android.device.benecheck.BeneCheckDevice.TYPE_HEART;
import static com.brivitec.health.android.device.benecheck.BeneCheckDevice.TYPE_SPO2;
import static com.brivitec.health.android.device.benecheck.BeneCheckDevice.TYPE_TEMP_DATA;

import com.brivitec.health.android.device.utils.MyMathUtil;

import java.util.Date;

public class Data {

    public int type;

    public int index;

    public int rawValue;

    public Date time;

    /**
     * Converts the raw value by a factor that depends on the type.
     */
    public float getValue(Integer decimalPlaces) {
        // Types without a case, such as TYPE_BATTERY, return the raw value unchanged. Example:
        // TYPE_HEART with rawValue 1681 gives 1681 × 0.1 / 16.81, about 10.0, and TYPE_SPO2 with
        // 161 gives 16.1 / 1.61, about 10.0.
        float result = rawValue;
        switch (type) {
            case TYPE_ERROR:
                result = ((float) rawValue) / 18f;
                break;

            case TYPE_HEART:
                result = (( (float) rawValue) * 0.1f) / 16.81f;
                break;

            case TYPE_TEMP_DATA:
                result = (( (float) rawValue)) / 38.66f;
                break;

            case TYPE_SPO2:
                result = (((float) rawValue) * 0.1f) / 1.61f;
                break;
        }
        return MyMathUtil.round(result, decimalPlaces);
    }

    public float getConvertedRaw(Integer decimalPlaces) {
        float result = 0;
        // Only TYPE_SPO2 is scaled by 0.1 here, so raw 161 becomes 16.1; every other type passes
        // through.
        if (type == TYPE_SPO2) {
            result = (rawValue) * 0.1f;
        } else {
            result = rawValue;
        }
        return MyMathUtil.round(result, decimalPlaces);
    }

    public float getScaledRaw(Integer decimalPlaces) {
        float result = 0;
        // Mirrors getConvertedRaw, but the 0.1 factor applies to TYPE_HEART instead.
        if (type == TYPE_HEART) {
            result = rawValue * 0.1f;
        } else {
            result = rawValue;
        }
        return MyMathUtil.round(result, decimalPlaces);
    }

    public float getValueTimes10(Integer decimalPlaces) {
        // The inner call passes null, leaving decimalPlaces to the final rounding of the product.
        // For TYPE_SPO2 the factor 10 undoes the 0.1, so raw 161 gives about 161.
        return MyMathUtil.round(10 * getConvertedRaw(null), decimalPlaces);
    }

    public float getValueTimes1000(Integer decimalPlaces) {
        // Same pattern over getValue: TYPE_HEART raw 1681 gives about 10.0 and then about 10000.
        return MyMathUtil.round(1000 * getValue(null), decimalPlaces);
    }

    @Override
    public String toString() {
        // Shows the value from getValue with one decimal place and the time in the default
        // locale's format, or null when time is unset.
        return "Data{" + "\"type\":" + type + ", \"index\":" + index + ", \"value\":" + getValue(1) + ", \"time\":" + (time == null ? null : ('"' +
                ( time.toLocaleString()) + '"')) + '}';
    }
}
