/*
 * Holds a middle base value and step sizes in an odd-length Float array, and valueAt turns an
 * offset into a running total from that base. Because the inherited intervalAt calls valueAt, the
 * bounds it returns here are totals too.
 */
package cn.com.braletor.health.doctor.util.valuesrange;

public class FloatValuesRange extends ValuesRange<Float> {

    public FloatValuesRange() {
    }

    // Adds up the steps from the middle value out to the given offset (subtracting on the negative side)
    @Override
    public Float valueAt(int offset) {
        if (offset < -getValues().length / 2 || offset > getValues().length / 2) {
            throw new IndexOutOfBoundsException("offset is " + offset + ", but the array's length is " + getValues().length);
        }

        Float result = super.valueAt(0);
        if (offset == 0)
            return result;

        // A null base gives null for every nonzero offset, while offset 0 returns the base as is.
        if (result == null) {
            return null;
        }
        // Null steps count as zero. Example: values {2, 1, 10, 3, 4} give base 10, so valueAt(2) =
        // 10 + 3 + 4 = 17 and valueAt(-2) = 10 - 1 - 2 = 7.
        if (offset > 0) {
            for (int i = 1; i <= offset; i++) {
                Float val = super.valueAt(i);
                if (val != null) {
                    result += val;
                }
            }
        } else {
            for (int i = -1; i >= offset; i--) {
                Float val = super.valueAt(i);
                if (val != null) {
                    result -= val;
                }
            }
        }

        return result;
    }

    public FloatValuesRange(int length) {
        super(new Float[length]);
    }

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public FloatValuesRange(Float[] values) {
        super(values);
    }

    @SuppressWarnings("WeakerAccess")
    public FloatValuesRange(float... values) {
        if (values.length % 2 == 0) {
            throw new IllegalArgumentException("values' length must be a odd number");
        }

        Float[] tmp = new Float[values.length];

        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = values[i];
        }
        this.values = tmp;
    }
}
