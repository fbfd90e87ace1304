/*
 * Returns an EcgDevice with a result code; the two shorter constructors chain down to the
 * three-argument one.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.EcgDevice;

public class GetDeviceResponseEvent extends ResponseEvent {

	public final EcgDevice device;

	/**
	 * Success shortcut that sets errorCode to 0 and, through the next constructor, message to
	 * null.
	 */
	public GetDeviceResponseEvent(EcgDevice device) {
		this(0, device);
	}

	/**
	 * Fills in a null message before reaching ResponseEvent.
	 */
	public GetDeviceResponseEvent(int errorCode, EcgDevice device) {
		this(errorCode, null, device);
	}

	public GetDeviceResponseEvent(int errorCode, String message, EcgDevice device) {
		super(errorCode, message);
		this.device = device;
	}

	public EcgDevice getDevice() {
		return device;
	}

	@Override
	public String toString() {
		return "GetDeviceResponseEvent{" +
				super.toString() +
				", device=" + device +
				"}";
	}
}
