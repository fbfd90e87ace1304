/*
 * Reports a USB attachment by wrapping a UsbDeviceDescriptor. No EcgDevice is involved, so it does
 * not extend DeviceEvent.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.UsbDeviceDescriptor;

public class UsbAttachedEvent {

	public final UsbDeviceDescriptor usbDeviceDescriptor;

	public UsbAttachedEvent(UsbDeviceDescriptor usbDeviceDescriptor) {
		this.usbDeviceDescriptor = usbDeviceDescriptor;
	}

	public UsbDeviceDescriptor getUsbDeviceDescriptor() {
		return usbDeviceDescriptor;
	}

	@Override
	public String toString() {
		// Prints only the descriptor.
		return "UsbAttachedEvent{" +
				"usbDeviceDescriptor=" + usbDeviceDescriptor +
				"}";
	}
}
