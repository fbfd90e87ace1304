/*
 * The four states an extraction reports through its listener and getState.
 */
package com.obrofen.ecg.sdk;

public enum RecordExtractionState {
    Started,
    Completed,
    Failed,
    Aborted
}
