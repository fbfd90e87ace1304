/*
 * Static null-tolerant helpers for equality, hashing, comparison, null checks and string
 * conversion, mirroring java.util.Objects; the private constructor throws so no instance can be
 * made, even through reflection.
 */
package cn.com.braletor.health.doctor.util;

import java.util.Arrays;
import java.util.Comparator;

public final class Objects {

    private Objects() {
        throw new AssertionError("No java.util.Objects instances for you!");
    }

    /**
     * Identical references, including two nulls, give 0 without calling the comparator; any other
     * null handling is left to c.
     */
    public static <T> int compare(T a, T b, Comparator<? super T> c) {
        return (a == b) ? 0 : c.compare(a, b);
    }

    public static boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    /**
     * Delegates to Arrays.hashCode, so hash() with no arguments gives 1, and hash(x) is 31 plus
     * hashCode(x) rather than hashCode(x).
     */
    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    public static int hashCode(Object o) {
        return o != null ? o.hashCode() : 0;
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static <T> T requireNonNullWithMessage(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    public static String toStringOrDefault(Object o, String nullDefault) {
        return (o != null) ? o.toString() : nullDefault;
    }

    /**
     * A null argument becomes the string "null".
     */
    public static String toString(Object o) {
        return String.valueOf(o);
    }

    public static boolean isNull(final Object obj) {
        return null == obj;
    }

    public static boolean nonNull(final Object obj) {
        return null != obj;
    }
}
