/*
 * Base for events tied to one EcgDevice, which subclasses pass in through super(device).
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.EcgDevice;

public abstract class DeviceEvent {

	public final EcgDevice device;

	public DeviceEvent(EcgDevice device) {
		this.device = device;
	}

	public EcgDevice getDevice() {
		return device;
	}
}
