/*
 * Grades a BMI value against fixed bounds that ignore the stored gender, age, height and weight,
 * while getHint and getAdvice return null.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

/**
 * BMI
 */
public class Bmi extends Data {

    public Bmi(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    @Override
    public int classify(float value) {
        // Both comparisons are strict, so 18.5 and 25 themselves classify as 0, the same as values
        // inside the band.
        if (value < 18.5f) {
            return -1;
        } else if (value > 25f) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String getRange() {
        return "(18.5, 25)";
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
