/*
 * Reports a device's battery level as an int, stored as passed with no range check.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.EcgDevice;

public class BatteryLevelEvent extends DeviceEvent {

	public final int batteryLevel;

	public BatteryLevelEvent(EcgDevice device, int batteryLevel) {
		super(device);
		this.batteryLevel = batteryLevel;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	@Override
	public String toString() {
		// Prints only the level, not the device.
		return "BatteryLevelEvent{" +
				"batteryLevel=" + batteryLevel +
				"}";
	}
}
