/*
 * Holds an error code and a message with no device attached, as it does not extend DeviceEvent.
 */
package com.obrofen.ecg.sdk.event;

public class AuthErrorEvent {

	public final int code;

	public final String message;

	public AuthErrorEvent(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
