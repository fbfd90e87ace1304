package com.obrofen.ecg.sdk;

/**
 * Revisions a device reports.
 */
public class DeviceInfo {
    public final String hardwareRevision;
    public final String firmwareRevision;
    public final String softwareRevision;

    public DeviceInfo(String hardwareRevision, String firmwareRevision, String softwareRevision) {
        this.hardwareRevision = hardwareRevision;
        this.firmwareRevision = firmwareRevision;
        this.softwareRevision = softwareRevision;
    }

    public String getHardwareRevision() { return hardwareRevision; }

    public String getFirmwareRevision() { return firmwareRevision; }

    public String getSoftwareRevision() { return softwareRevision; }
}
