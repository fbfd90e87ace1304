/*
 * Maps each currency constant to a Chinese display name, which getCode returns as the code.
 */
package ixdenia.com.ecg.file.dic;

/**
 * 货币单位字典枚举类
 */

public enum ECurrencyUnit {

    RMB("元"),
    USD("美元"),
    EUR("欧元"),
    HKD("港币");

    private String mCode;

    ECurrencyUnit(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }

}
