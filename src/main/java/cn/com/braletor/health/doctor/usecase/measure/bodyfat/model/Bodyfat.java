/*
 * Grades a body-fat percentage by gender into four codes: -1 below the normal band, 0 inside it, 1
 * for the next five points above it, and 2 beyond that.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

/**
 * 体脂率
 */
public class Bodyfat extends Data {

    public Bodyfat(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    @Override
    public int classify(float value) {
        // Male example: 24 falls in (21,26] and gives 1, while exactly 21 stays 0 because that
        // check is strict; the female bands have the same shape shifted up by 10.
        if (gender == GENDER_MALE) {
            if (value < 11) {
                return -1;
            } else if (value > 21 && value <= 26) {
                return 1;
            } else if (value > 26) {
                return 2;
            }
        } else {
            if (value < 21) {
                return -1;
            } else if (value > 31 && value <= 36) {
                return 1;
            } else if (value > 36) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public String getRange() {
        if (gender == GENDER_MALE) {
            return "(11,21)";
        } else {
            return "(21,31)";
        }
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
