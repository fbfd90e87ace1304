/*
 * Grades a bone-mass value against a standard range chosen from gender and body weight, and both
 * classify and getRange take their result from getStandardRange. Values below the range give -1,
 * above it 1, and inside it or on its ends 0.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

import android.util.Pair;

/**
 * 骨量
 */
public class Bone extends Data{


    public Bone(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    /**
     * 获取骨量的标准范围。
     * 当性别为男性，
     *  - 体重小于或等于60时，骨量标准值的范围是(2.3, 2.7)
     *  - 体重在60和75之间，骨量标准值的范围是（2.7, 3.1）
     *  - 体重大于或等于75，骨量标准值的范围是（3.0， 3.4）
     * 当性别为女性，
     *  - 体重小于或等于45时，骨量标准值的范围是(1.6, 2.0)
     *  - 体重在45和60之间，骨量标准值的范围是（2.0, 2.4）
     *  - 体重大于或等于60，骨量标准值的范围是（2.3， 2.7）
     */
    private Pair<Float, Float> getStandardRange() {
        // At the boundaries, a man at exactly 60 gets (2.3, 2.7) and at exactly 75 gets (3.0,
        // 3.4); a woman at exactly 45 or 60 follows the same pattern.
        if (gender == Data.GENDER_MALE) {
            if (weight <= 60) {
                return new Pair<>(2.3f, 2.7f);
            } else if (weight > 60 && weight < 75) {
                return new Pair<>(2.7f, 3.1f);
            } else if (weight >= 75) {
                return new Pair<>(3.0f, 3.4f);
            }
        } else {
            if (weight <= 45) {
                return new Pair<>(1.6f, 2.0f);
            } else if (weight > 45 && weight < 60) {
                return new Pair<>(2.0f, 2.4f);
            } else if (weight >= 60) {
                return new Pair<>(2.3f, 2.7f);
            }
        }
        // Reached only when none of the weight comparisons hold, as with a NaN weight.
        return null;
    }

    @Override
    public int classify(float value) {
        Pair<Float, Float> range = getStandardRange();
        if (range == null) {
            return 0;
        }
        // Example: a man of 70 gets (2.7, 3.1), so a value of 3.2 returns 1 and 3.1 itself returns
        // 0.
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
            // Without a range the text is "0"; otherwise the floats print with a decimal point,
            // for example (2.7,3.1).
            return "0";
        }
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
