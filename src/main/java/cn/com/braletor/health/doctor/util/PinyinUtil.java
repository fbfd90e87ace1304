/*
 * Converts text to toneless Hanyu Pinyin with pinyin4j, one character at a time; toFirstCharPinyin
 * applies the same conversion to a name's first character only.
 */
package cn.com.braletor.health.doctor.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinyinUtil {
    public static String toPinyinWithoutTone(String str) {
        // Null and empty input are returned unchanged.
        if (str == null || "".equals(str)) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        char[] charArray = str.toCharArray();
        for (char c : charArray) {
            // This one character is mapped to o directly, without pinyin4j.
            if (TextUtils.equals(String.valueOf(c),"哦")) {
                sb.append("o");
                continue;
            }
            // Characters without a reading give null and are kept as they are; for several
            // readings only the first is used, with its trailing tone digit cut, e.g. zhang1
            // becomes zhang.
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c);
            if (pinyinArray == null || pinyinArray.length < 1) {
                sb.append(c);
            } else {
                String s = pinyinArray[0];
                sb.append(s.substring(0, s.length() - 1));
            }
        }
        // Drops everything but ASCII letters and digits, so 张 3! ends as zhang3.
        return sb.toString().replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     *  获取 姓名第一个字的拼音（不包括声调）
     * @param name 姓名
     * @return 第一个字的拼音
     */
    public static String toFirstCharPinyin(String name) {
        // Null and one-character names go to the converter unchanged.
        if (name != null && name.length() > 1) {
            name = name.substring(0, 1);
        }
        return toPinyinWithoutTone(name);
    }
 }
