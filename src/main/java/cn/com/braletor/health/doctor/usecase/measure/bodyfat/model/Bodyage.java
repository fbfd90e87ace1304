/*
 * Compares a body-age value with the stored real age, classifying a higher value as -1 and an
 * equal or lower one as 0; getRange shows the span from 0 up to that age.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

/**
 * 身体年龄
 */
public class Bodyage extends Data {

    public Bodyage(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    @Override
    public int classify(float value) {
        if (value > age) {
            return -1;
        }
        return 0;
    }

    @Override
    public String getRange() {
        // Age is a float, so age 30 prints as (0,30.0).
        return "(0," + age + ")";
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
