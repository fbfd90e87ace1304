/*
 * Reports a device's heart rate as a boxed Integer, so the value may be null.
 */
package com.obrofen.ecg.sdk.event;

import android.support.annotation.NonNull;

import com.obrofen.ecg.sdk.EcgDevice;

public class HeartRateEvent extends DeviceEvent {

	public final Integer heartRate;

	public HeartRateEvent(EcgDevice device, Integer heartRate) {
		super(device);
		this.heartRate = heartRate;
	}

	public Integer getHeartRate() {
		return heartRate;
	}

	@NonNull
	@Override
	public String toString() {
		// A null rate prints as heartRate=null; the device is not printed.
		return "HeartRateEvent{" +
				"heartRate=" + heartRate +
				"}";
	}
}
