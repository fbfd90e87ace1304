package com.obrofen.ecg.sdk.event;

/**
 * Carries only the error code and message; no user data comes with it.
 */
public class OrgUserLoginResponseEvent extends ResponseEvent {
	/**
	 * @param errorCode The error code of operation.
	 * @param message   The message associated with <em>errorCode</em>.
	 */
	public OrgUserLoginResponseEvent(int errorCode, String message) {
		super(errorCode, message);
	}
}
