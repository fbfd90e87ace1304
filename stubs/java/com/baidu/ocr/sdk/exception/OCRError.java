/* Stand-in for the Baidu OCR SDK (a cloud text-recognition service that is not rebuilt): no token is ever granted, so every recognition ends in onError. */
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
