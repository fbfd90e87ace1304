/*
 * Grades a protein percentage against a band that depends on gender, 16 to 18 for men and 14 to 16
 * otherwise, returning -1 below it, 1 above it and 0 inside it or on its ends.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

/**
 * 蛋白质
 */
public class Protein extends Data {

    public Protein(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    @Override
    public int classify(float value) {
        // Example: a woman at 16 stays 0, while a woman at 16.5 returns 1.
        if (gender == GENDER_MALE) {
            if (value < 16) {
                return -1;
            } else if (value > 18) {
                return 1;
            }
        } else {
            if (value < 14) {
                return -1;
            } else if (value > 16) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String getRange() {
        if (gender == GENDER_MALE) {
            return "(16,18)";
        } else {
            return "(14,16)";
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
