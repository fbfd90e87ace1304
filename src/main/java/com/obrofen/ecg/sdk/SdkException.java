/*
 * Checked exception that always carries an integer error code, kept in errorCode and appended to
 * the message. With message Timeout and code 3 the text reads Timeout(errorCode=3), with no space
 * before the parenthesis; without a message it is just errorCode=3.
 */
package com.obrofen.ecg.sdk;

/**
 * SDK 操作失败时的异常, 带有错误码
 */
public class SdkException extends Exception {

    public final int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public SdkException(int errorCode) {
        super("errorCode=" + errorCode);
        this.errorCode = errorCode;
    }

    public SdkException(String message, int errorCode) {
        super(message + "(errorCode=" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public SdkException(String message, Throwable cause, int errorCode) {
        super(message + "(errorCode=" + errorCode + ")", cause);
        this.errorCode = errorCode;
    }

    public SdkException(Throwable cause, int errorCode) {
        super("errorCode=" + errorCode, cause);
        this.errorCode = errorCode;
    }
}
