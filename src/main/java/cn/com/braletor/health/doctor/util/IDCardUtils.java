/*
 * Works with resident ID numbers: it computes the mod-11 check character for a 17-digit body,
 * builds and randomly generates numbers for a chosen gender, and reads birth date, age and gender
 * back out of a number. generateRandomIdNumber picks a birth date, buildIdCardNumber joins a fixed
 * prefix, that date and a parity-adjusted sequence code, and computeCheckCode appends the final
 * character; copyRandomIdCard sends the result to the clipboard. The gender readers first require
 * isValid, which delegates to IdcardValidator, while extractBirthday and calculateAge only slice
 * substrings. Nothing is shared beyond the two constant tables.
 */
package cn.com.braletor.health.doctor.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * -----------------------------------------------------------------
 * 二代身份证号码是一个组合代码，由18位数组成,其中前17位由地址码、
 * 出生日期码和顺序码组成。第18位数由十七位数字本体码加权求和公式
 * 计算出来，用以检验身份证的真伪。
 * -----------------------------------------------------------------
 * <p>
 * 18位号码各位的含义是：
 * <p>
 * 1-2位 省\自治区\直辖市代码，例如：北京市代码为11；
 * 2-4位 地级市代码，例如：北京市市辖区代码为0100；
 * 4-6位 县级／县级市代码，例如：北京市市辖区东城区为0101；
 * 7-14位 出生年月日，例如20100101；
 * 15-16位 所在地区的派出所代码；
 * 17位 性别代码：奇数表示男性，偶数表示女性；
 * 18位 校验码（验证码）：由加权因子、校验码组成
 * <p>
 * -----------------------------------------------------------------
 * <p>
 * 加权因子为常数 ends:
 * 7 9 10 5 8 4 2 1 6 3 7 9 10 5 8 4 2
 * <p>
 * -----------------------------------------------------------------
 * <p>
 * 不加权因子为0～9、10 Char(5)为X
 * :1 0 X 9 8 7 6 5 4 3 2
 * <p>
 * -----------------------------------------------------------------
 * <p>
 * 计算步骤：
 * 1、十七位数字本体码加权求和
 * 公式为：S = Sum(Ai * Wi), i = 0, ... , 16
 * 2、计算模
 * Y = mod(S, 11)
 * 3、通过模得到对应的校验码
 * Y: 1 0 X 9 8 7 6 5 4 3 2
 */
public class IDCardUtils {

    /**
     * 复制内容到剪切板
     */
    public static void copyToClipboard(String copiedText) {
        // The clipboard service is taken from the application context, so callers need no Context
        // of their own.
        Context context = PiPiApplicationProxy.getInstance().getApplication();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a null label; only the plain text is used.
        ClipData mClipData = ClipData.newPlainText(null, copiedText);
        // 将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }
    }

    // 加权因子
    private static final int[] CHECK_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 不加权因子
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 将前17位数字分别乘以系数，然后将17个数字相加，再将相加后的结果结果除以11，取余数，
     * 得到一个介于0到10之间的整数，分别与1 0 X 9 8 7 6 5 4 3 2一一对应，
     * 这个组合即为身份证校验码。
     *
     * @param nonCheckCodeID 前17位，不包含校验位，单个数字
     * @return 校验码，最后校验位
     */
    private static char computeCheckCode(StringBuilder nonCheckCodeID) {
        // 前17位，不含最后一位校验码
        final int checkCodeLength = 17;

        // 将字符形式的数字转换成真实数据
        int[] digits = new int[checkCodeLength];
        // Reads exactly the first 17 characters; fewer characters or any non-digit among them
        // throws, so callers must pass a digit-only body.
        for (int i = 0; i < checkCodeLength; ++i) {
            digits[i] = Integer.parseInt(String.valueOf(nonCheckCodeID.charAt(i)));
        }

        int sum = 0;
        for (int j = 0; j < checkCodeLength; ++j) {
            sum += (CHECK_WEIGHTS[j] * digits[j]);
        }

        // The remainder 0..10 indexes CHECK_CODES directly: a weighted sum of 100 gives 100 % 11 =
        // 1 and the character '0', and a remainder of 2 gives 'X'.
        return CHECK_CODES[sum % 11];
    }

    /**
     * 获取指定性别的随机18位有效身份证号并拷贝到剪切板
     */
    public static void copyRandomIdCard(boolean isMale) {
        copyToClipboard(generateRandomIdNumber(isMale));
    }

    /**
     * Returns 0 for an empty number, for a birth date after now, and whenever parsing throws,
     * since the exception is swallowed before age is assigned.
     */
    public static int calculateAge(String idCardNumber) {
        if (TextUtils.isEmpty(idCardNumber)) {
            return 0;
        }
        int age = 0;
        try {
            String birth = extractBirthday(idCardNumber);
            Date birthDay = TimeDate.parse(birth).toDate();
            Calendar cal = Calendar.getInstance();

            if (cal.getTime().before(birthDay)) {
                return 0;
            }

            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH);
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

            age = yearNow - yearBirth;

            // Takes off a year when this year's birthday has not come yet: born on 15 June with
            // today 10 June gives the same month and 10 < 15, so the difference drops by one; a
            // later current month skips the decrement.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) age--;
                } else {
                    age--;
                }
            }

            System.out.println("age:" + age);
        } catch (Exception e) {

        }
        return age;
    }

    public static String extractBirthday(String iDCardNo) {
        // leh is the year width: a 15-character number carries a two-digit year that gets a "19"
        // prefix, any other length a four-digit year, and the date starts at index 6 in both.
        int leh = iDCardNo.length() == 15 ? 2 : 4;
        int af;
        int bf;
        String strYear = (leh == 2 ? "19" : "") + iDCardNo.substring(6, leh + 6);
        // For 18 characters this reads year 6..10, month 10..12 and day 12..14; for 15 characters
        // year 6..8, month 8..10 and day 10..12, joined as yyyy-MM-dd.
        String strMonth = iDCardNo.substring(leh + 6, leh + 8);
        String strDay = iDCardNo.substring(leh + 8, leh + 10);
        String strBir = strYear + "-" + strMonth + "-" + strDay;
        // Non-digit month or day text throws NumberFormatException here, and a number too short
        // for these ranges throws in substring.
        Integer monthNum = Integer.valueOf(strMonth);
        Integer dayNum = Integer.valueOf(strDay);
        // Only upper bounds are checked: a month above 12 or a day above 31 returns an empty
        // string, and any other value passes through.
        af = monthNum.compareTo(12);
        bf = dayNum.compareTo(31);
        if (af > 0 || bf > 0) {
            Timber.tag("getSexAndYar").d("提取出生日期失败");
            return "";
        }

        return strBir;
    }

    /**
     * 构造遵守国标格式的身份证号码字符串
     *
     * @param birthday 出生日期 19971116 字母 yyyyMMdd
     * @param isMale   是否需要男性
     * @return 完整的身份证字符串
     */
    public static String buildIdCardNumber(String birthday, boolean isMale) {
        // Layout is the fixed six-digit prefix, the birthday, a three-digit sequence code and the
        // check character, so birthday must be exactly eight digits for computeCheckCode to read
        // the right 17.
        StringBuilder idCardNumber = new StringBuilder();
        Random random = new Random();
        idCardNumber.append("510100");
        idCardNumber.append(birthday);

        // nextInt(999) + 1 yields 1..999; the next two lines make it odd for male and even for
        // female by adding one when the parity is wrong.
        int sequencesCode = random.nextInt(999) + 1;
        sequencesCode = (isMale && (sequencesCode % 2 == 0) ? sequencesCode + 1 : sequencesCode);
        sequencesCode = (!isMale && (sequencesCode % 2 == 1) ? sequencesCode + 1 : sequencesCode);
        // 顺序码只有三位
        if (sequencesCode > 999) {
            // Only a female draw of 999 reaches 1000; subtracting 2 gives 998, still even and
            // three digits.
            sequencesCode -= 2;
        }
        // Zero-pads to three digits, so 7 becomes 007 and 42 becomes 042.
        if (sequencesCode >= 100) {
            idCardNumber.append(sequencesCode);
        } else if (sequencesCode >= 10) {
            idCardNumber.append('0');
            idCardNumber.append(sequencesCode);
        } else {
            idCardNumber.append("00");
            idCardNumber.append(sequencesCode);
        }
        char checkCode = computeCheckCode(idCardNumber);
        idCardNumber.append(checkCode);
        return idCardNumber.toString();
    }

    /**
     * 获取随机有效身份证号码，出生日期在1到100年前之间
     *
     * @param isMale 是否需要男性
     * @return 随机有效身份证号码
     */
    public static String generateRandomIdNumber(boolean isMale) {
        // A year is taken as 365 days; the birth moment is drawn uniformly between 100 such years
        // ago and one year ago, then formatted as yyyyMMdd.
        final long timeYear = 365L * 24 * 60 * 60 * 1000;
        long start = System.currentTimeMillis() - timeYear * 100;
        long end = System.currentTimeMillis() - timeYear;
        double p = Math.random();
        long timeRandom = start + (long) (p * (end - start));
        return buildIdCardNumber(TimeDate.of(new Date(timeRandom)).format("yyyyMMdd"), isMale);
    }

    // gender extractor
    public static String getGender(String cardNumber) {
        // Empty or invalid numbers return an empty string before any substring is taken.
        if (!isValid(cardNumber)) {
            return "";
        }
        // The gender digit is the last character of a 15-character number and the 17th of an
        // 18-character one; odd means male.
        String genderCode = cardNumber.length() == 15
                ? cardNumber.substring(14, 15)
                : cardNumber.substring(16, 17);
        // Guards against a non-digit in that position, which would make parseInt throw.
        if (!TextUtils.isDigitsOnly(genderCode)) {
            return "";
        }
        int genderValue = Integer.parseInt(genderCode);
        return (genderValue % 2) == 1 ? "男" : "女";

    }
    // gender extractor
    public static String getGenderCode(String cardNumber) {
        if (!isValid(cardNumber)) {
            return "";
        }
        String genderCode = cardNumber.length() == 15
                ? cardNumber.substring(14, 15)
                : cardNumber.substring(16, 17);
        if (!TextUtils.isDigitsOnly(genderCode)) {
            return "";
        }
        int genderValue = Integer.parseInt(genderCode);
        // Same rule as getGender, returned as the codes "1" for odd and "2" for even.
        return (genderValue % 2) == 1 ? "1" : "2";

    }

    // gender extractor
    public static int getGenderValue(String cardNumber) {
        // Returns 0 when invalid or non-digit, otherwise 1 for odd and 2 for even, the same codes
        // as getGenderCode.
        if (!isValid(cardNumber)) {
            return 0;
        }
        String genderCode = cardNumber.length() == 15
                ? cardNumber.substring(14, 15)
                : cardNumber.substring(16, 17);
        if (!TextUtils.isDigitsOnly(genderCode)) {
            return 0;
        }
        int genderValue = Integer.parseInt(genderCode);
        return (genderValue % 2) == 1 ? 1 : 2;
    }

    public static boolean isValid(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            return false;
        }
        // A new validator is created on each call.
        IdcardValidator iv = new IdcardValidator();

        return iv.isValidIdcard(cardNumber);
    }
}
