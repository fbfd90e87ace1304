/*
 * Text helpers for patient and form data: blank checks, joining and splitting patient names with
 * ConstValue.PATNAME_SEPARATE, cutting text between markers, pattern-based cleaning, and length or
 * pattern checks for form fields. Most of the validate methods accept null or blank input, and
 * many methods rely on isEmpty for that test.
 */
package ixdenia.com.ecg.util;

import android.content.res.TypedArray;

public class StringUtil {
    public static int getPatAgeUintIndex(String patAgeUnit) {
        return 0;
    }

    public static String deleteSpecStr(String src) {
        if (isEmpty(src))
            return "";

        if (src.contains("")) {
            src = src.replace("", " ").trim();
        }
        return src;
    }

    public static String filterSpecial(String src) {
        // null returns null and a zero-length string comes back unchanged; other input goes
        // through a chain of pattern replacements.
        if (src == null) {
            return null;
        }
        if (src.length() == 0) {
            return src;
        }
        return src.replaceAll("", "").replaceAll("", "")
                .replaceAll("", "").replaceAll("", "").replaceAll("", "");
    }

    public static String getAge(TypedArray ageUnits, Integer patAge,
                                String patAgeUnit) {
        String age = "";
        // A null or zero age or a blank unit gives an empty result; unit index 4 is shown with
        // unit 3 and the number forced to 1, and the text is the number followed by the unit label
        // from ageUnits.
        if (patAge == null || patAge == 0 || isEmpty(patAgeUnit))
            return age;
        int ageUintIndex = getPatAgeUintIndex(patAgeUnit);
        int ageValue = patAge;
        if (ageUintIndex == 4) {
            ageUintIndex = 3;
            ageValue = 1;
        }
        age = ageValue + ageUnits.getString(ageUintIndex);
        return age;
    }

    public static String getMiddle(String msg, String begin, String end) {
        // Line breaks are removed first; if both markers occur, the text between the end of the
        // first begin and the first end is returned, so "<a>x</a>" with "<a>" and "</a>" gives
        // "x", and otherwise the whole stripped text comes back. An end marker found before the
        // begin marker makes substring throw.
        String m = msg.replaceAll("\r", "").replaceAll("\n", "");
        String messages = null;
        if (m.contains(begin) && m.contains(end)) {
            messages = m.substring(m.indexOf(begin) + begin.length(),
                    m.indexOf(end));
        } else {
            messages = m;
        }

        return messages;
    }

    public static boolean isEmpty(String input) {
        // trim drops leading and trailing characters up to the space code, so whitespace-only text
        // counts as empty.
        return input == null || "".equals(input.trim());
    }

    public static boolean isExitSpace(String input) {
        boolean result = false;

        // Only inner spaces count, since the ends are trimmed first; null input throws.
        String temp = input.trim();
        if (temp.contains(" ")) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public static boolean isExitSpecialStr(String input) {
        boolean result = false;
        if (isEmpty(input)) {
            return true;
        }
        if (!input.contains("")) {
            if(input.matches("")){
                result = false;
            }else {
                result = true;
            }
        } else {
            result = false;
        }

        return result;
    }

    public static boolean isPositiveNum(String numStr) {

        return !numStr.startsWith("");
    }

    // 是否存在webservice
    public static boolean isWebservice(String service) {

        if (service.matches("")) {
            return true;
        } else {
            return false;
        }

    }

    public static String mergePatName(String name, String surname) {
        String name1 = name;
        String surname1 = surname;
        String result = "";
        // Joins when at least one part is non-blank, so "Ann" and "Lee" give "Ann^Lee" and null
        // parts become ""; if both are blank the result is "".
        if (!isEmpty(name) || !isEmpty(surname)) {
            name1 = name == null ? "" : name;
            surname1 = surname == null ? "" : surname;
            result = name1 + ConstValue.PATNAME_SEPARATE + surname1;
        }
        return result;
    }

    public static String replaceComma(String input) {
        String result;

        if (isEmpty(input)) {
            result = "";
        } else if (input.contains("")) {
            result = input.replaceFirst("", ConstValue.PATNAME_SEPARATE);
        } else {
            result = input;
        }

        return result;
    }

    public static String replaceSeparate(String input) {
        String result;

        if (isEmpty(input)) {
            result = "";
        } else if (input.contains(ConstValue.PATNAME_SEPARATE)) {
            result = input.replaceFirst("" + ConstValue.PATNAME_SEPARATE, "");
        } else {
            result = input;
        }

        return result;
    }


    public static String replaceSpace(String str, String dst) {
        return str.trim().replaceAll("", dst);
    }

    /**
     * 拆分姓名
     *
     * @param name
     * @return 0:姓名 1:姓
     */
    public static String[] splitName(String name) {
        String[] result = new String[2];
        for (int j = 0; j < result.length; j++) {
            result[j] = "";
        }
        // The result always holds two non-null strings; without a separator the whole name goes to
        // slot 0, and with one the first piece goes to slot 1 and the second, if any, to slot 0.
        if (!isEmpty(name)) {
            if (name.contains(ConstValue.PATNAME_SEPARATE)) {
                String[] names = name.split("" + ConstValue.PATNAME_SEPARATE);
                if (names.length == 1) {
                    result[0] = "";
                    result[1] = names[0];
                } else {
                    result[0] = names[1];
                    result[1] = names[0];
                }
            } else {
                result[0] = name;
                result[1] = "";
            }
        }
        return result;
    }

    /**
     * * 功能：字符串分隔
     * * 参数：str原始字符串 separatorMark分隔标志 newMark分制标志
     * * 结果：将原始字符串中的分隔标志替换成传入的标志，并去除首尾空格
     *
     * @param str           原始字符串
     * @param separatorMark 分隔标志
     * @param newMark       替换符号
     * @return
     */
    public static String splitString(String str, String separatorMark, String newMark) {
        String result = "";
        if (str == null || "".equals(str.trim())) {
            return result;
        }
        StringBuilder resultStrbBuilder = new StringBuilder();
        // separatorMark is a regular expression, and String.split drops trailing empty pieces, so
        // "a,b,,c," with "," and ";" gives "a;b;;c".
        String[] strs = str.split(separatorMark);
        for (int i = 0; i < strs.length; i++) {
            if (i < strs.length - 1) {
                resultStrbBuilder.append(strs[i]).append(newMark);
            } else {
                resultStrbBuilder.append(strs[i]);
            }
        }
        result = resultStrbBuilder.toString().trim();
        return result;
    }

    public static String trim(String str) {
        if (!isEmpty(str)) {
            char[] val = str.toCharArray();
            int len = val.length;
            int st = 0;

            while ((st <= len - 1)
                    && Character.toString(val[(st)]).toString().equals(
                    new String(new byte[]{})))
                st++;
            while ((st <= len - 1)
                    && (Character.toString(val[(len - 1)]).toString()
                    .equals(new String(new byte[]{}))))
                len--;

            str = ((st > 0) || (len < val.length)) ? new String(val, st, len
                    - st) : str;
        }
        return str;
    }

    public static boolean validateApplyDept(String input) {
        boolean result = true;

        if (input == null || "".equals(input.trim())) {
            result = true;
        } else {
            // getBytes uses the platform default charset, so multi-byte characters count several
            // times: under UTF-8, ten Chinese characters take 30 bytes and pass, and eleven fail.
            // Blank input is accepted.
            if (input.getBytes().length > 30) {
                result = false;
            }
        }

        return result;
    }

    public static boolean validateApplyNum(String input) {
        boolean result = true;

        // Unlike the other checks here, only null or an exact empty string skips the checks;
        // whitespace-only input is trimmed and then tested for length and pattern.
        if (input == null || "".equals(input)) {
            result = true;
        } else {

            input = input.trim();
            if (input.getBytes().length > 30) {
                result = false;
            }
            if (!input.matches("")) {
                result = false;
            }
        }

        return result;
    }

    public static boolean validateDoctor(String input) {
        boolean result = true;

        if (input == null || "".equals(input.trim())) {
            result = true;
        } else {
            // Same byte-length rule as validateApplyDept, with a limit of 60 bytes.
            if (input.getBytes().length > 60) {
                result = false;
            }
        }

        return result;
    }

    public static boolean validateIP(String serverIP) {
        boolean result = false;

        // After the whole-string pattern matches, each piece must match its own pattern and parse
        // to 0 through 255; the first failing piece returns false at once, and null returns false.
        if (serverIP != null && serverIP.matches("")) {
            String[] ips = serverIP.split("");
            for (int i = 0; i < ips.length; i++) {
                String ip = ips[i];

                if (!ip.matches("")) {
                    return false;
                }
                int num = Integer.parseInt(ip);
                if (num > 255 || num < 0) {
                    return false;
                }
            }
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public static boolean validateIPFormat(String serverIP) {
        boolean result = false;
        if (serverIP != null && serverIP.matches("")) {

            result = true;
        }
        return result;
    }

    public static boolean validatePatBedNum(String input) {
        boolean result = true;

        if (input == null || "".equals(input.trim())) {
            result = true;
        } else {
            // The limit of 10 counts characters, not bytes, and applies only once the pattern
            // matches.
            if (!input.matches("")) {
                result = false;
            } else {
                if (input.length() > 10) {
                    result = false;
                }
            }
        }

        return result;
    }

    public static boolean validatePatID(String input) {
        boolean result = true;

        // Unlike most checks here, a blank ID is invalid, as is one longer than 30 characters.
        if (input == null || "".equals(input.trim())
                || input.length() > 30) {
            result = false;
        } else {
            if (!input.matches("")) {
                result = false;
            }
        }
        return result;
    }


    public static boolean validatePharmacy(String input) {
        boolean result = false;

        // Blank input passes; otherwise the same 30-byte default-charset limit as
        // validateApplyDept applies.
        if (isEmpty(input)) {
            result = true;
        } else {
            if (input.getBytes().length > 30) {
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    public static String replaceSpace(String str) {
        return !isEmpty(str) ? str.replaceAll("", "\r\n") : "";
    }

}
