/*
 * Controls one offline record upload: listener, start, abort, and state and progress queries.
 */
package com.obrofen.ecg.sdk;

public interface OfflineRecordUploader {

    void setListener(OfflineRecordUploadListener listener);

    void start();

    void abort();

    OfflineRecordUploadState getState();

    int getProgress();
}
