/*
 * Maps each patient source constant to a numeric code from "1" to "3", held and returned by
 * getCode as a String rather than an int.
 */
package ixdenia.com.ecg.file.dic;

/**
 * 病源字典枚举类
 */

public enum EPatSource {

    /* 住院 */
    P_SRC_IN("1"),

    /* 门诊 */
    P_SRC_CLINIC("2"),

    /* 体检 */
    P_SRC_PHY("3");

    private String mCode;

    EPatSource(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
