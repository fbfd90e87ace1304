/*
 * Grades a body weight against an ideal weight derived from height and gender, in five bands: -2
 * at or below 80% of the ideal, -1 below 90%, 0 from 90% to 110%, 1 up to 120%, and 2 above that.
 * getRange prints the 90% to 110% band rounded to one decimal.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

import java.math.BigDecimal;

/**
 * 体重
 */
public class Weight extends Data {

    public Weight(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    /**
     * 计算理想体重
     */
    private float getIdealWeight() {
        // A height of zero gives an ideal weight of 0, so any positive weight classifies as 2.
        if (height == 0) {
            return 0;
        }
        float idealWeight;
        if (gender == GENDER_MALE) {
            // Male example: height 180 gives (180 - 80) times 0.7, about 70; female example:
            // height 160 gives (219.2 - 110) times 0.45, about 49.1.
            idealWeight = (height - 80) * 0.7f;
        } else {
            idealWeight = (height * 1.37f - 110.0f) * 0.45f;
        }
        return idealWeight;
    }

    @Override
    public int classify(float value) {
        float idealWeight = getIdealWeight();
        // With an ideal weight of 70, a weight of 80 lies between 77 and 84 and returns 1.
        if (value <= idealWeight * 0.8f) {
            return -2;
        } else if (value > idealWeight * 0.8f && value < idealWeight * 0.9f) {
            return -1;
        } else if (value >= idealWeight * 0.9f && value <= idealWeight * 1.1f) {
            return 0;
        } else if (value > idealWeight * 1.1f && value <= idealWeight * 1.2f) {
            return 1;
        } else if (value > idealWeight * 1.2f) {
            return 2;
        }
        return 0;
    }

    @Override
    public String getRange() {
        float idealWeight = getIdealWeight();
        // The float products are widened to double and rounded half-up to one decimal, so an ideal
        // weight of 70 prints as (63.0,77.0).
        BigDecimal b1 = new BigDecimal(idealWeight * 0.9f);
        BigDecimal b2 = new BigDecimal(idealWeight * 1.1f);
        return "(" + b1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "," + b2.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + ")";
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
