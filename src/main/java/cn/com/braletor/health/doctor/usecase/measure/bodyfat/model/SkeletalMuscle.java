/*
 * Grades a skeletal-muscle percentage against a range that depends only on gender, 49 to 59 for
 * men and 40 to 50 otherwise, so age, height and weight play no part. Below the range gives -1,
 * above it 1, and inside it or on its ends 0.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

import android.util.Pair;

/**
 * 骨骼肌率
 */
public class SkeletalMuscle extends Data{

    public SkeletalMuscle(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    /**
     * 获取骨骼肌率的标准范围。
     * 当性别为男性，标准值的范围是(49.0, 59.0)
     * 当性别为女性，标准值的范围是(40.0, 50.0)
     */
    private Pair<Float, Float> getStandardRange() {
        if (gender == Data.GENDER_MALE) {
            return new Pair<>(49.0f, 59.0f);
        } else {
            return new Pair<>(40.0f, 50.0f);
        }
    }

    @Override
    public int classify(float value) {
        Pair<Float, Float> range = getStandardRange();
        if (range == null) {
            return 0;
        }
        // Example: a man at 59 returns 0, and a man at 59.5 returns 1.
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
        // A woman's range prints as (40.0,50.0).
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
