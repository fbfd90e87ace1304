package com.obrofen.ecg.sdk;

import com.obrofen.ecg.sdk.event.PatientResponseEvent;

/**
 * Callback for receiving {@link PatientResponseEvent}
 *
 */
@FunctionalInterface
public interface PatientCallback {

    /**
     * Called when {@code PatientResponseEvent} has arrived.
     *
     * @param event The response event
     */
    void onPatientResponse(PatientResponseEvent event);
}
