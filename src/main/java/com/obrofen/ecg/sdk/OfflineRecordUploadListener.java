/*
 * Callback for upload state changes and percentage progress of one record's upload.
 */
package com.obrofen.ecg.sdk;

public interface OfflineRecordUploadListener {

    void onUploadStateChanged(RecordInfo recordInfo, OfflineRecordUploadState state);

    void onUploadProgress(RecordInfo recordInfo, int percentage);
}
