/*
 * Maps a visceral-fat level to three codes around the fixed pair (0, 9): 0 for values at or below
 * 0, 1 for values above 0 up to 9, and 2 for values above 9.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

import android.util.Pair;

/**
 * 内脏脂肪等级
 */
public class Visfat extends Data {

    public Visfat(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    /**
     * 获取内脏脂肪等级的标准范围。范围是(0, 9)
     */
    private Pair<Float, Float> getStandardRange() {
        return new Pair<>(0f, 9f);
    }

    @Override
    public int classify(float value) {
        Pair<Float, Float> range = getStandardRange();
        if (range == null) {
            return 0;
        }
        // Example: level 9 returns 1 because the upper end is inclusive in this check, and level
        // 10 returns 2.
        if (value > range.first && value <= range.second) {
            return 1;
        } else if (value > range.second) {
            return 2;
        }
        return 0;
    }

    @Override
    public String getRange() {
        Pair<Float, Float> range = getStandardRange();
        if (range == null) {
            return "0";
        }
        // Always prints (0.0,9.0).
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
