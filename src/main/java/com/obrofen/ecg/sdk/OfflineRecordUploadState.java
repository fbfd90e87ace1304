/*
 * Upload states reported to OfflineRecordUploadListener and returned by
 * OfflineRecordUploader.getState().
 */
package com.obrofen.ecg.sdk;

public enum OfflineRecordUploadState {

    Started,
    Completed,
    Failed,
    Aborted,
}
