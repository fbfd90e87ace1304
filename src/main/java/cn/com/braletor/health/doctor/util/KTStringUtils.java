package cn.com.braletor.health.doctor.util;

import android.text.TextUtils;

import java.util.Locale;

/** Texts for display and checks over several texts. */
public class KTStringUtils {

    /** A name without surrounding blanks, or null when there is none. */
    public static String formatName(String name) {
        return name == null || name.trim().isEmpty() ? null : name.trim();
    }

    /** Two decimals; null is "--". */
    public static String formatFloat(java.lang.Number value) {
        return value == null ? "--" : String.format(Locale.getDefault(), "%.2f", value.doubleValue());
    }

    public static boolean isAllEmpty(CharSequence... texts) {
        for (CharSequence text : texts) {
            if (!TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllNotEmpty(CharSequence... texts) {
        for (CharSequence text : texts) {
            if (TextUtils.isEmpty(text)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAnyEmpty(CharSequence... texts) {
        return !isAllNotEmpty(texts);
    }
}
