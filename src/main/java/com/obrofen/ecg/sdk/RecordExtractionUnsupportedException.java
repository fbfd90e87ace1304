/*
 * Checked exception with an optional message, so callers must catch or declare it.
 */
package com.obrofen.ecg.sdk;

/**
 * 当前设备不支持记录提取时将会抛出这个异常
 */
public class RecordExtractionUnsupportedException extends Exception {
    public RecordExtractionUnsupportedException() {
    }

    public RecordExtractionUnsupportedException(String message) {
        super(message);
    }
}
