package com.cyvofen.datamgrservice.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** String.valueOf, with null kept as null. */
    public static String obj2String(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** The trimmed text as an int; 0 when it is null or not a number. */
    public static int String2Int(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
