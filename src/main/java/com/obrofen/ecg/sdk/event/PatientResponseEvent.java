/*
 * Returns a PatientInfo and a patient user id string, along with the base error code and message;
 * both payload values are stored as passed, null included.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.PatientInfo;

public class PatientResponseEvent extends ResponseEvent {

	public final PatientInfo patientInfo;

	public final String patientUserId;

	public PatientResponseEvent(int errorCode, String message, PatientInfo patientInfo, String patientUserId) {
		super(errorCode, message);
		this.patientInfo = patientInfo;
		this.patientUserId = patientUserId;
	}

	public PatientInfo getPatientInfo() {
		return patientInfo;
	}

	public String getPatientUserId() {
		return patientUserId;
	}
}
