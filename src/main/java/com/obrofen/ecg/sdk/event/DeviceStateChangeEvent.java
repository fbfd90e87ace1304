package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.DeviceState;
import com.obrofen.ecg.sdk.EcgDevice;

/**
 * Records one device state transition as an old and new state pair. The constructor does not check
 * that they differ or are non-null.
 */
public class DeviceStateChangeEvent extends DeviceEvent {

	public final DeviceState oldState;

	public final DeviceState newState;

	public DeviceStateChangeEvent(EcgDevice device, DeviceState oldState, DeviceState newState) {
		super(device);
		this.oldState = oldState;
		this.newState = newState;
	}

	/**
	 * @return Returns the new state of the device.
	 */
	public DeviceState getNewState() {
		return newState;
	}

	/**
	 * @return Returns the old state of the device.
	 */
	public DeviceState getOldState() {
		return oldState;
	}

	@Override
	public String toString() {
		return "DeviceStateChangeEvent{" +
				"oldState=" + oldState +
				", newState=" + newState +
				"}";
	}
}
