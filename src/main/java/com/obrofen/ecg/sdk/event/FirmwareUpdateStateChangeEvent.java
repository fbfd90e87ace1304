/*
 * Reports the FirmwareUpdateState a device has reached; unlike a state-change event with old and
 * new values, no previous state is kept.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.EcgDevice;
import com.obrofen.ecg.sdk.FirmwareUpdateState;

public class FirmwareUpdateStateChangeEvent extends DeviceEvent {

	public final FirmwareUpdateState state;

	public FirmwareUpdateStateChangeEvent(EcgDevice device, FirmwareUpdateState state) {
		super(device);
		this.state = state;
	}

	public FirmwareUpdateState getState() {
		return state;
	}

}
