/*
 * Grades a basal metabolism value against one reference number chosen by gender and age, returning
 * -1 below it and 0 otherwise; getRange prints that same number.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

/**
 * 基础代谢
 */
public class Bmr extends Data {

    public Bmr(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    /**
     * Brackets are inclusive at both ends through isInRange, so age 30 takes the 30 to 49 value;
     * ages under 18, or between brackets such as 29.5, match no branch and yield 0.
     */
    private float getStandardValue() {
        if (gender == GENDER_MALE) {
            if (isInRange(18, 29, age)) {
                return 24f;
            } else if (isInRange(30, 49, age)) {
                return 22.3f;
            } else if (isInRange(50, 69, age)) {
                return 21.5f;
            } else if (isAtLeast(70, age)) {
                return 21.5f;
            }
        } else {
            if (isInRange(18, 29, age)) {
                return 23.6f;
            } else if (isInRange(30, 49, age)) {
                return 21.7f;
            } else if (isInRange(50, 69, age)) {
                return 20.7f;
            } else if (isAtLeast(70, age)) {
                return 20.7f;
            }
        }
        return 0;
    }

    @Override
    public int classify(float value) {
        // With a reference of 0, any non-negative value classifies as 0.
        if (value < getStandardValue()) {
            return -1;
        }
        return 0;
    }

    @Override
    public String getRange() {
        // Prints for example "22.3" for a 40-year-old man, or "0.0" when no bracket matches.
        float standardValue = getStandardValue();
        return String.valueOf(standardValue);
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
