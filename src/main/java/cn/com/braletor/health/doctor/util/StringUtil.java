package cn.com.braletor.health.doctor.util;

import java.security.SecureRandom;

/** Texts: emptiness, joining, and random names for files. */
public class StringUtil {

    private static final String LETTERS_AND_DIGITS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** The two texts one after the other; a missing one counts as empty. */
    public static String combine(String first, String second) {
        return (first == null ? "" : first) + (second == null ? "" : second);
    }

    public static String randomString(int length) {
        return random(LETTERS_AND_DIGITS, length);
    }

    public static String getRandomString(int length) {
        return randomString(length);
    }

    public static String getRandomNumber(int length) {
        return random("0123456789", length);
    }

    private static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
