/*
 * Body shape item whose methods compute nothing: classify returns 0 and getRange, getHint and
 * getAdvice return null, whatever gender, age, height and weight were passed to the constructor.
 */
package cn.com.braletor.health.doctor.usecase.measure.bodyfat.model;

/**
 * 体型
 */
public class BodyShape extends Data {

    public BodyShape(float gender, float age, float height, float weight) {
        super(gender, age, height, weight);
    }

    @Override
    public int classify(float value) {
        return 0;
    }

    @Override
    public String getRange() {
        return null;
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
