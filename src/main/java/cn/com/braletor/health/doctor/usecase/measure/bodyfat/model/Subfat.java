/*
 * Grades a subcutaneous-fat percentage against a range that depends only on gender, 8.6 to 16.7
 * for men and 18.5 to 26.7 otherwise. Below the range gives -1, above it 1, and inside it or on
 * its ends 0.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

import android.util.Pair;

/**
 * 皮下脂肪率
 */
public class Subfat extends Data {

    public Subfat(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    /**
     * 获取皮下脂肪的标准范围。
     * 当性别为男性，标准值的范围是(8.6, 16.7)
     * 当性别为女性，标准值的范围是(18.5, 26.7)
     */
    private Pair<Float, Float> getStandardRange() {
        if (gender == Data.GENDER_MALE) {
            return new Pair<>(8.6f, 16.7f);
        } else {
            return new Pair<>(18.5f, 26.7f);
        }
    }

    @Override
    public int classify(float value) {
        Pair<Float, Float> range = getStandardRange();
        if (range == null) {
            return 0;
        }
        // Example: a woman at 18.4 returns -1, and a woman at 18.5 returns 0.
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
        // A man's range prints as (8.6,16.7).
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
