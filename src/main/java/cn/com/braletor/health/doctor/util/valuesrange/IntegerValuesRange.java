/*
 * Integer variant of the running-total range: the middle array element is a base and the others
 * are steps, added toward positive offsets and subtracted toward negative ones. Every constructor
 * but the no-argument one rejects an even length, and the no-argument one leaves values null until
 * setValues is called.
 */
package cn.com.braletor.health.doctor.util.valuesrange;

public class IntegerValuesRange extends ValuesRange<Integer> {

    public IntegerValuesRange() {
        super();
    }

    // Adds up the steps from the middle value out to the given offset (subtracting on the negative side)
    @Override
    public Integer valueAt(int offset) {
        if (offset < -values.length / 2 || offset > values.length / 2) {
            throw new IndexOutOfBoundsException("offset is " + offset + ", but the array's length is " + values.length);
        }

        Integer result = super.valueAt(0);
        if (offset == 0)
            return result;

        if (result == null) {
            return null;
        }

        // The sums use int arithmetic, so they wrap on overflow: a base of Integer.MAX_VALUE plus
        // a step of 1 gives Integer.MIN_VALUE. Null steps are skipped.
        if (offset > 0) {
            for (int i = 1; i <= offset; i++) {
                Integer val = super.valueAt(i);
                if (val != null) {
                    result += val;
                }
            }
        } else {
            for (int i = -1; i >= offset; i--) {
                Integer val = super.valueAt(i);
                if (val != null) {
                    result -= val;
                }
            }
        }

        return result;
    }

    @SuppressWarnings("WeakerAccess")
    public IntegerValuesRange(int length) {
        // The new array holds only nulls, so valueAt returns null at every offset until setValueAt
        // fills the middle.
        super(new Integer[length]);
    }

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    public IntegerValuesRange(Integer[] values) {
        super(values);
    }

    @SuppressWarnings("WeakerAccess")
    public IntegerValuesRange(int... values) {
        if (values.length % 2 == 0) {
            throw new IllegalArgumentException("values' length must be a odd number");
        }

        Integer[] tmp = new Integer[values.length];

        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = values[i];
        }
        this.values = tmp;
    }
}
