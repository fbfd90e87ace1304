/*
 * Answers a request for accessed devices with a list of AccessedDeviceEntry, plus the error code
 * and message held by ResponseEvent.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.AccessedDeviceEntry;

import java.util.List;

public class GetAccessedDevicesResponseEvent extends ResponseEvent {

	public final List<AccessedDeviceEntry> entries;

	public GetAccessedDevicesResponseEvent(int errorCode, String message,
										   List<AccessedDeviceEntry> entries) {
		super(errorCode, message);
		this.entries = entries;
	}

	public List<AccessedDeviceEntry> getEntries() {
		return entries;
	}

	@Override
	public String toString() {
		// Embeds the base text, so a result with code 0 and no message reads errorCode=0,
		// message=null, entries=[...].
		return "GetAccessedDevicesResponseEvent{" +
				super.toString() +
				", entries=" + entries +
				"}";
	}
}
