package cn.com.braletor.health.doctor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks resident identity card numbers (GB 11643): 18 characters whose last is the check digit
 * (0-9 or X) of the first 17 weighted, or the old 15 digits; the birth date must be a real past
 * date.
 */
public class IdcardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValidIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        String id = idcard.trim().toUpperCase(Locale.ROOT);
        if (id.length() == 15) {
            return id.matches("\\d{15}") && isBirthDate("19" + id.substring(6, 12));
        }
        if (id.length() != 18 || !id.matches("\\d{17}[\\dX]") || !isBirthDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == id.charAt(17);
    }

    public boolean isValidIdCard(String idcard) {
        return isValidIdcard(idcard);
    }

    public boolean isValid(String idcard) {
        return isValidIdcard(idcard);
    }

    /**
     * The 18-character form of an old 15-digit number: the year gets "19" and the check digit is
     * appended, e.g. 110105491231002 -> 11010519491231002X. Other input is returned unchanged.
     */
    public String convertIdcard15To18(String idcard) {
        if (idcard == null || !idcard.matches("\\d{15}")) {
            return idcard;
        }
        String id17 = idcard.substring(0, 6) + "19" + idcard.substring(6);
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id17.charAt(i) - '0') * WEIGHTS[i];
        }
        return id17 + CHECK_CODES[sum % 11];
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date != null && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
