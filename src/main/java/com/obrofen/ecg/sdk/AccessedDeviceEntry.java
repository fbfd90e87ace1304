package com.obrofen.ecg.sdk;

/**
 * A device the current account has used, as stored locally.
 */
public class AccessedDeviceEntry {
    public final String serialNo;
    public final String name;
    public final long lastUpdated;

    public AccessedDeviceEntry(String serialNo, String name, long lastUpdated) {
        this.serialNo = serialNo;
        this.name = name;
        this.lastUpdated = lastUpdated;
    }

    public String getSerialNo() { return serialNo; }
}
