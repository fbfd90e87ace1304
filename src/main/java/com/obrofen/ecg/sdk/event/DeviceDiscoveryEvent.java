/*
 * Describes device discovery with a Type tag: either a start or stop marker, or one discovered
 * device with its serial number and rssi.
 */
package com.obrofen.ecg.sdk.event;

public class DeviceDiscoveryEvent {

	public static enum Type {
		DISCOVERY_STARTED,
		DEVICE_DISCOVERED,
		DISCOVERY_STOPPED
	}

	/**
	 * Shared start marker with a null serial number and an rssi of -999. It is built once when the
	 * class loads, and each use hands out this same instance.
	 */
	public final static DeviceDiscoveryEvent DISCOVERY_STATED_EVENT = new DeviceDiscoveryEvent(Type.DISCOVERY_STARTED, null, -999);

	public final static DeviceDiscoveryEvent DISCOVERY_STOPPED_EVENT = new DeviceDiscoveryEvent(Type.DISCOVERY_STOPPED, null, -999);

	public final Type type;

	public final String serialNo;

	public final int rssi;

	/**
	 * Discovered-device form, which always sets Type.DEVICE_DISCOVERED.
	 */
	public DeviceDiscoveryEvent(String serialNo, int rssi) {
		this(Type.DEVICE_DISCOVERED, serialNo, rssi);
	}

	public DeviceDiscoveryEvent(Type type, String serialNo, int rssi) {
		this.type = type;
		this.serialNo = serialNo;
		this.rssi = rssi;
	}

	public int getRssi() {
		return rssi;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public Type getType() {
		return type;
	}

    @Override
    public String toString() {
        return "DeviceDiscoveryEvent{" +
                "type=" + type +
                ", serialNo='" + serialNo + '\'' +
                ", rssi=" + rssi +
                '}';
    }
}
