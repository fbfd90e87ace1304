package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.EcgDevice;

/**
 * Reports why a connection attempt to a device failed.
 */
public class DeviceConnectFailureEvent extends DeviceEvent {

    /**
     * Reason indicating that the failure is caused by search timeout.
     */
    public static final int REASON_SEARCH_TIMEOUT = 1;

    /**
     * Reason indicating that the failure is caused by connect timeout.
     */
    public static final int REASON_CONNECT_TIMEOUT = 2;

    /**
     * Reason indicating that the failure is caused by the device was disconnected.
     */
    public static final int REASON_DEVICE_DISCONNECTED = 3;

    /**
     * Reason indicating that the failure is caused by some other reason.
     */
    public static final int REASON_OTHER = 0xFF;

	/**
	 * Meant to hold one of the REASON_ constants above. The constructor does not check it, so any
	 * int is kept, including values other than 1, 2, 3 and 0xFF.
	 */
	public final int reason;

	public DeviceConnectFailureEvent(EcgDevice device, int reason) {
		super(device);
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}

    @Override
    public String toString() {
        return "DeviceConnectFailureEvent{" +
                "reason=" + reason +
                '}';
    }
}
