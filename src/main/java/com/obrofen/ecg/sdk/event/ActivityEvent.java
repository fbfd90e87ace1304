/*
 * Carries an ActivityData reading together with the EcgDevice it came from, the device being held
 * by the DeviceEvent base.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.ActivityData;
import com.obrofen.ecg.sdk.EcgDevice;

public class ActivityEvent extends DeviceEvent {

	public final ActivityData activityData;

	public ActivityEvent(EcgDevice device, ActivityData activityData) {
		super(device);
		this.activityData = activityData;
	}

	public ActivityData getActivityData() {
		return activityData;
	}
}
