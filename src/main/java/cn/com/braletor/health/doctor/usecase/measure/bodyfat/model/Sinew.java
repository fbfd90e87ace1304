/*
 * Grades a muscle-mass value against a standard range chosen by gender and height, giving -1 below
 * it, 1 above it and 0 inside it or at its ends. getRange prints the same range that classify
 * uses.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

import android.util.Pair;

/**
 * 肌肉量
 */
public class Sinew extends Data {

    public Sinew(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    /**
     * 获取肌肉的标准范围。
     * 当性别为男性，
     *  - 身高低于160厘米时，标准值的范围是(38.5, 46.5)
     *  - 身高高于或等于160厘米但低于或等于170厘米时，标准值的范围是（44.0, 52.4）
     *  - 身高高于170时，标准值的范围是（49.4， 59.4）
     * 当性别为女性，
     *  - 身高低于150厘米时，标准值的范围是(29.1, 34.7)
     *  - 身高高于或等于150厘米但低于或等于160厘米时，标准值的范围是（32.9, 37.5）
     *  - 身高高于160时，标准值的范围是（36.5， 42.5）
     */
    private Pair<Float, Float> getStandardRange() {
        if (gender == GENDER_MALE) {
            // Height 160 for a man and 150 for a woman start the middle band, while 170 and 160
            // still belong to it, so the top band begins only above those heights.
            if (height < 160) {
                return new Pair<>(38.5f, 46.5f);
            } else if (height >= 160 && height <= 170) {
                return new Pair<>(44.0f, 52.4f);
            } else if (height > 170) {
                return new Pair<>(49.4f, 59.4f);
            }
        } else {
            if (height < 150) {
                return new Pair<>(29.1f, 34.7f);
            } else if (height >= 150 && height <= 160) {
                return new Pair<>(32.9f, 37.5f);
            } else if (height > 160) {
                return new Pair<>(36.5f, 42.5f);
            }
        }
        // Reached only when no height comparison holds, as with a NaN height; classify then
        // returns 0 and getRange returns "0".
        return null;
    }

    @Override
    public int classify(float value) {
        Pair<Float, Float> range = getStandardRange();
        if (range == null) {
            return 0;
        }
        // Example: a man of 175 cm gets (49.4, 59.4), so a value of 48 returns -1.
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
