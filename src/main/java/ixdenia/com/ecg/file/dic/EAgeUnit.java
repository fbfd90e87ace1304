/*
 * Maps each age unit constant to a one-letter code string of the same letter, read through
 * getCode.
 */
package ixdenia.com.ecg.file.dic;

/**
 * 年龄的字典单位枚举类
 */

public enum EAgeUnit {
    Y("Y"),
    M("M"),
    W("W"),
    D("D");

    private String mCode;

    EAgeUnit(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
