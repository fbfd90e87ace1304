/*
 * Grades a heart-index value against the fixed range 2.5 to 4.2, which does not depend on the
 * subject values: below it gives -1, above it 1, and inside it or on either end 0.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

import android.util.Pair;

/**
 * 心脏指数
 */
public class HeartIndex extends Data {

    public HeartIndex(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    /**
     * 获取心脏指数的标准范围。范围是(2.5, 4.2)
     */
    private Pair<Float, Float> getStandardRange() {
        return new Pair<>(2.5f, 4.2f);
    }

    @Override
    public int classify(float value) {
        Pair<Float, Float> range = getStandardRange();
        if (range == null) {
            return 0;
        }
        // Example: 4.2 returns 0 because both comparisons are strict, while 4.3 returns 1 and 2.4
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
        // Always prints (2.5,4.2).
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
