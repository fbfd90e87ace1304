/*
 * Maps exam status constants to integer codes 0 through 5 and 7, with no constant holding 6;
 * getCode returns the number and getCodeStr its decimal string, so EXAM_STATUS_CHECKED gives "7".
 */
package ixdenia.com.ecg.file.dic;

/**
 * 检测状态字典
 */

public enum EExamStatus {
    /* 等待定单数据补充 */
    EXAM_STATUS_SUPPLY(0),

    /* 订单数据已就位, 等待检测 */
    EXAM_STATUS_ORDER(1),

    /* 正在检测 */
    EXAM_STATUS_EXAM(2),

    /* 等待修缮 */
    EXAM_STATUS_FIX(3),

    /* 定单无效或废弃 */
    EXAM_STATUS_INVALID(4),

    /* 等待会诊或诊断中 */
    EXAM_STATUS_DIAGING(5),

    /* 已审核 */
    EXAM_STATUS_CHECKED(7);

    private int mCode;

    EExamStatus(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public String getCodeStr() {
        return "" + mCode;
    }
}
