/*
 * Keeps an odd-length array of numbers addressed by signed offsets from its middle element, so a
 * length of 2n+1 covers offsets -n to n. intervalAt pairs neighbouring valueAt results into an
 * Interval, and subclasses change those results by overriding valueAt.
 */
package cn.com.braletor.health.doctor.util.valuesrange;

import java.util.Arrays;

public class ValuesRange<T extends Number> {
    /**
     * This is null after the no-argument constructor, and intervalAt, valueAt and setValueAt read
     * its length, so it must be set first.
     */
    protected T[] values;

    public ValuesRange() {
    }

    public static class Interval<F extends Number> {
        public final F from;
        public final F to;

        public Interval(F from, F to) {
            this.from = from;
            this.to = to;
        }

        public static <A extends Number> Interval<A> of(A from, A to) {
            return new Interval<>(from, to);
        }

        // The interval may run in either direction; a null bound is open
        public boolean contains(F value) {
            if (value == null) {
                throw new NullPointerException("value == null");
            }
            // Each bound is compared through doubleValue, so mixed Number types such as Integer
            // and Double compare by value. Example: of(5, 1).contains(3) fails the first clause
            // and passes the reversed one.
            return (from == null || value.doubleValue() >= from.doubleValue()) &&
                    (to == null || value.doubleValue() <= to.doubleValue())
                    || (from == null || value.doubleValue() <= from.doubleValue()) &&
                    (to == null || value.doubleValue() >= to.doubleValue());
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Interval)) return false;

            Interval interval = (Interval) o;

            // Unlike contains, this uses equals on the bounds, so an Integer 1 and a Long 1 make
            // unequal intervals.
            return (from != null ? from.equals(interval.from) : interval.from == null)
                    && (to != null ? to.equals(interval.to) : interval.to == null);

        }

        @Override
        public int hashCode() {
            int result = from != null ? from.hashCode() : 0;
            result = result ^ (to != null ? to.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Interval{" +
                    "\n\tfrom:" + from +
                    "\n\tto:" + to +
                    "\n}";
        }
    }

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    @SafeVarargs
    public ValuesRange(T... values) {
        if (values.length % 2 == 0) {
            throw new IllegalArgumentException("values' length must be a odd number");
        }
        // Because of the clone, later writes to the caller's array do not affect this range.
        this.values = values.clone();
    }

    public Interval<T> intervalAt(int offset) {
        if (offset < -values.length / 2 || offset > values.length / 2) {
            throw new IndexOutOfBoundsException("offset is " + offset + ", but the array's length is " + values.length);
        }

        // Offset 0 gives a zero-width interval. For other offsets the bounds are that slot and its
        // neighbour toward the middle: intervalAt(2) is (valueAt(1), valueAt(2)) and
        // intervalAt(-2) is (valueAt(-2), valueAt(-1)).
        if (offset == 0) {
            return new Interval<>(valueAt(0), valueAt(0));
        } else if (offset > 0) {
            return new Interval<>(valueAt(offset - 1), valueAt(offset));
        } else {
            return new Interval<>(valueAt(offset), valueAt(offset + 1));
        }
    }

    // Offsets are relative to the middle element of the array
    public T valueAt(int offset) {
        if (offset < -values.length / 2 || offset > values.length / 2) {
            throw new IndexOutOfBoundsException("offset is " + offset + ", but the array's length is " + values.length);
        }
        // A length of 5 gives middle index 2, so offsets -2 to 2 map to indices 0 to 4.
        return values[offset + values.length / 2];
    }

    /**
     * Returns the stored array itself, so writes through it change this range.
     */
    public T[] getValues() {
        return values;
    }

    public void setValueAt(int offset, T value) {
        if (offset < -values.length / 2 || offset > values.length / 2) {
            throw new IndexOutOfBoundsException("offset is " + offset + ", but the array's length is " + values.length);
        }
        values[offset + values.length / 2] = value;
    }

    /**
     * Stores the caller's array itself, without a copy and without the odd-length check that the
     * varargs constructor makes.
     */
    public void setValues(T[] values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "ValuesRange{" +
                "\n\tvalues:" + Arrays.toString(values) +
                "\n}";
    }
}
