/*
 * Maps the two priority constants to lowercase one-letter code strings, read through getCode.
 */
package ixdenia.com.ecg.file.dic;

/**
 * 检测优先级字典
 */

public enum EExamPriority {
    R("r"),
    E("e");

    private String mCode;

    EExamPriority(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
