/* Stand-in for the Baidu OCR SDK (a cloud text-recognition service that is not rebuilt): no token is ever granted, so every recognition ends in onError. */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
