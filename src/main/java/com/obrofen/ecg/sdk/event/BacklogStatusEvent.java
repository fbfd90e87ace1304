/*
 * Pairs a BacklogStatus with the device it belongs to, the device being held by the DeviceEvent
 * base.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.BacklogStatus;
import com.obrofen.ecg.sdk.EcgDevice;

public class BacklogStatusEvent extends DeviceEvent {

	public final BacklogStatus backlogStatus;

	public BacklogStatusEvent(EcgDevice device, BacklogStatus backlogStatus) {
		super(device);
		this.backlogStatus = backlogStatus;
	}

	public BacklogStatus getBacklogStatus() {
		return backlogStatus;
	}

    @Override
    public String toString() {
        // The device is left out of the text; only the status appears, through its own toString.
        return "BacklogStatusEvent{" +
                "backlogStatus=" + backlogStatus +
                "}";
    }
}
