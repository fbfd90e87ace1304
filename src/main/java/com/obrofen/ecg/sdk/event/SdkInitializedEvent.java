/*
 * Reports the result code of SDK initialization, with no message or device.
 */
package com.obrofen.ecg.sdk.event;

public class SdkInitializedEvent {

	public final int errorCode;

	public SdkInitializedEvent(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
