/*
 * Base for request results, holding an error code and an optional message, with subclasses adding
 * their own payload.
 */
package com.obrofen.ecg.sdk.event;

public abstract class ResponseEvent {

	public final int errorCode;

	public final String message;

	public ResponseEvent(int errorCode) {
		this(errorCode, null);
	}

	public ResponseEvent(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		// A null message prints bare and any other is quoted, so code 3 with "ok" gives
		// errorCode=3, message='ok'.
		return "errorCode=" + errorCode + ", " +
				"message=" + (message == null ? "null" : "'" + message + "'");
	}
}
