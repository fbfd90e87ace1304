/*
 * Receives an extraction's state changes and progress updates, each paired with the record being
 * extracted.
 */
package com.obrofen.ecg.sdk;

/**
 * 提取状态改变时的回调
 */
public interface RecordExtractionListener {
    void onRecordExtractionStateChanged(RecordInfo recordInfo, RecordExtractionState currentState);

    void onRecordExtractionProgress(RecordInfo recordInfo, int progress, double speed, int totalPackageCount);
}
