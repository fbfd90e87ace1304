/*
 * Maps the blood pressure unit constants to the lowercase code strings "mmhg" and "pa", read
 * through getCode.
 */
package ixdenia.com.ecg.file.dic;

/**
 * 血压单位字典枚举类
 */

public enum EPressUnit {

    /* 使用毫米汞柱来记录 */
    MMHG("mmhg"),

    /* 使用帕斯卡来记录 */
    PA("pa");

    private String mCode;

    EPressUnit(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

}
