/*
 * Checks a waist-to-hip ratio against an upper limit that depends on gender, returning -1 above it
 * and 0 at or below it; getRange shows the allowed span starting from 0.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

/**
 * 腰臀比
 */
public class Whr extends Data {

    public Whr(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    @Override
    public int classify(float value) {
        if (gender == GENDER_MALE) {
            // The limit is 0.9 for men and 0.8 otherwise, and the check is strict, so a man at
            // exactly 0.9 returns 0.
            if (value > 0.9f) {
                return -1;
            }
        } else {
            if (value > 0.8f) {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public String getRange() {
        if (gender == GENDER_MALE) {
            return "(0, 0.9)";
        } else {
            return "(0, 0.8)";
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
