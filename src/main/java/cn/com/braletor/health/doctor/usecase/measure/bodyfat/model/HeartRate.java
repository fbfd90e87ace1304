/*
 * Grades a heart rate against the fixed range 60 to 100, which does not depend on the subject
 * values: below it gives -1, above it 1, and inside it or on either end 0.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

import android.util.Pair;

/**
 * 心率
 */
public class HeartRate extends Data {

    public HeartRate(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    /**
     * 获取心率的标准范围。范围是(60, 100)
     */
    private Pair<Float, Float> getStandardRange() {
        return new Pair<>(60f, 100f);
    }

    @Override
    public int classify(float value) {
        Pair<Float, Float> range = getStandardRange();
        if (range == null) {
            return 0;
        }
        // Example: 100 returns 0 because both comparisons are strict, while 101 returns 1 and 59
        // returns -1.
        if (value < range.first) {
            return -1;
        } else if (value > range.second) {
            return 1;
        }
        return 0;
    }

    @Override
    public String getRange() {
        Pair<Float, Float> range = getStandardRange();
        if (range == null) {
            return "0";
        }
        // The float ends print as (60.0,100.0).
        return "(" + range.first + "," + range.second + ")";
    }

    @Override
    public String getHint(int state) {
        return null;
    }

    @Override
    public String getAdvice(int state) {
        return null;
    }
}
