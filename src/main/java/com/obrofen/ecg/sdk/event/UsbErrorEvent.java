/*
 * Carries a USB error message string, with no code or device.
 */
package com.obrofen.ecg.sdk.event;

public class UsbErrorEvent {

	public final String message;

	public UsbErrorEvent(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
