/*
 * Maps each gender constant to a code string of the same letter, returned unchanged by getCode.
 */
package ixdenia.com.ecg.file.dic;

/**
 * 性别字典枚举类
 * M：男
 * F：女
 * O：其他
 */

public enum EGender {
    M("M"),
    F("F"),
    O("O");

    private String mCode;

    EGender(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

}
