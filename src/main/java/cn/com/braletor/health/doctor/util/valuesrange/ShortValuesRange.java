/*
 * Short variant of the running-total range, with a base in the middle of an odd-length array and
 * steps on either side. The inherited intervalAt reports neighbouring totals as its bounds.
 */
package cn.com.braletor.health.doctor.util.valuesrange;

public class ShortValuesRange extends ValuesRange<Short> {

    public ShortValuesRange() {
    }

    // Adds up the steps from the middle value out to the given offset (subtracting on the negative side)
    @Override
    public Short valueAt(int offset) {
        // For a length of 2n+1, this check admits offsets from -n to n.
        if (offset < -values.length / 2 || offset > values.length / 2) {
            throw new IndexOutOfBoundsException("offset is " + offset + ", but the array's length is " + values.length);
        }

        Short result = super.valueAt(0);
        if (offset == 0)
            return result;

        if (result == null) {
            return null;
        }
        if (offset > 0) {
            for (int i = 1; i <= offset; i++) {
                Short val = super.valueAt(i);
                if (val != null) {
                    // Java widens to int for the addition, so the cast back is required, and it
                    // wraps on overflow: 32767 + 1 becomes -32768.
                    result = (short) (result + val);
                }
            }
        } else {
            for (int i = -1; i >= offset; i--) {
                Short val = super.valueAt(i);
                if (val != null) {
                    // The same narrowing applies here: -32768 - 1 becomes 32767.
                    result = (short) (result - val);
                }
            }
        }

        return result;
    }

    public ShortValuesRange(int length) {
        super(new Short[length]);
    }

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public ShortValuesRange(Short[] values) {
        super(values);
    }

    @SuppressWarnings("WeakerAccess")
    public ShortValuesRange(short... values) {
        if (values.length % 2 == 0) {
            throw new IllegalArgumentException("values' length must be a odd number");
        }

        Short[] tmp = new Short[values.length];

        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = values[i];
        }
        // Each short is boxed into the new array, so the caller's array is not kept.
        this.values = tmp;
    }
}
