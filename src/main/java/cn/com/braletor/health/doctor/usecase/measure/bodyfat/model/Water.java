/*
 * Grades a body-water percentage against a range that depends only on gender, 55 to 65 for men and
 * 45 to 60 otherwise. Below the range gives -1, above it 1, and inside it or on its ends 0.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

import android.util.Pair;

/**
 * 体水分
 */
public class Water extends Data {

    public Water(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    /**
     * 获取体水分的标准范围。
     * 当性别为男性，标准值的范围是(55.0, 65.0)
     * 当性别为女性，标准值的范围是(45.0, 60.0)
     */
    private Pair<Float, Float> getStandardRange() {
        if (gender == Data.GENDER_MALE) {
            return new Pair<>(55.0f, 65.0f);
        } else {
            return new Pair<>(45.0f, 60.0f);
        }
    }

    @Override
    public int classify(float value) {
        Pair<Float, Float> range = getStandardRange();
        if (range == null) {
            return 0;
        }
        // Example: a woman at 61 returns 1, and a woman at 60 returns 0.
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
        // A man's range prints as (55.0,65.0).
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
