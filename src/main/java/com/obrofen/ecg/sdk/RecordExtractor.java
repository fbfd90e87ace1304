/*
 * Controls one extraction: set a listener, start or abort, and poll state and progress.
 */
package com.obrofen.ecg.sdk;

public interface RecordExtractor {
    void setListener(RecordExtractionListener listener);

    void start();

    void abort();

    RecordExtractionState getState();

    int getProgress();
}
