/*
 * Delivers a DeviceInfo for a given device, the device being kept by DeviceEvent.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.DeviceInfo;
import com.obrofen.ecg.sdk.EcgDevice;

public class DeviceInfoEvent extends DeviceEvent {

	public final DeviceInfo deviceInfo;

	public DeviceInfoEvent(EcgDevice device, DeviceInfo deviceInfo) {
		super(device);
		this.deviceInfo = deviceInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	@Override
	public String toString() {
		// Only deviceInfo is printed, through its own toString; the device is left out.
		return "DeviceInfoEvent{" +
				"deviceInfo=" + deviceInfo +
				"}";
	}
}
