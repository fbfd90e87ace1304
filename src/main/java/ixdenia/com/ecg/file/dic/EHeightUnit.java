/*
 * Maps the height unit constants to the lowercase code strings "cm" and "inch", read through
 * getCode.
 */
package ixdenia.com.ecg.file.dic;

/**
 * 身高单位字典
 */

public enum EHeightUnit {
    /* 使用厘米为单位 */
    CM("cm"),

    /* 使用英寸为单位 */
    INCH("inch");

    private String mCode;

    EHeightUnit(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
