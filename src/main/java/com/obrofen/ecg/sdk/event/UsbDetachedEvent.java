/*
 * Reports a USB detachment by wrapping a UsbDeviceDescriptor. No EcgDevice is involved, so it does
 * not extend DeviceEvent.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.UsbDeviceDescriptor;

public class UsbDetachedEvent {

	public final UsbDeviceDescriptor usbDeviceDescriptor;

	public UsbDetachedEvent(UsbDeviceDescriptor usbDeviceDescriptor) {
		this.usbDeviceDescriptor = usbDeviceDescriptor;
	}

	public UsbDeviceDescriptor getUsbDeviceDescriptor() {
		return usbDeviceDescriptor;
	}

	@Override
	public String toString() {
		// Prints only the descriptor.
		return "UsbDetachedEvent{" +
				"usbDeviceDescriptor=" + usbDeviceDescriptor +
				"}";
	}
}
