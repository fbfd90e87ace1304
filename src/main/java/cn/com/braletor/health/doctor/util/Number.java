package cn.com.braletor.health.doctor.util;

/** A number read from a device's text: whether it is one, and comparisons with limits. */
public class Number {

    private final Float value;

    public Number(String text) {
        Float v;
        try {
            v = text == null ? null : Float.valueOf(text.trim());
        } catch (NumberFormatException e) {
            v = null;
        }
        value = v;
    }

    public boolean isValid() {
        return value != null && !value.isNaN() && !value.isInfinite();
    }

    public boolean isNumber() {
        return isValid();
    }

    public float getFloatValue() {
        return isValid() ? value : 0f;
    }

    public int asInt() {
        return (int) getFloatValue();
    }

    public boolean isGreaterThan(float limit) {
        return isValid() && value > limit;
    }

    public boolean isLessThan(float limit) {
        return isValid() && value < limit;
    }
}
