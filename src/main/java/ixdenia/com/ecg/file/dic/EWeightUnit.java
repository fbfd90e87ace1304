/*
 * Maps the weight unit constants to the lowercase code strings "kg" and "pound", read through
 * getCode.
 */
package ixdenia.com.ecg.file.dic;

/**
 * 体重单位字典枚举类
 */

public enum EWeightUnit {

    /* 使用公斤为单位 */
    KG("kg"),

    /* 使用磅为单位 */
    POUND("pound");

    private String mCode;

    EWeightUnit(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }


}
