package com.obrofen.ecg.sdk;

/**
 * One status report of a device, as PacketParser.parseDeviceStatus reads it. Flag bit 0 is
 * recording, bit 1 lead off.
 */
public class DeviceStatus {
    public final long timestamp;
    public final int flags;
    public final long recordStart;
    public final int timeOffset;
    public final int sequence;
    public final String recordId;
    public final String userId;

    public DeviceStatus(long timestamp, int flags, long recordStart, int timeOffset, int sequence, String recordId, String userId) {
        this.timestamp = timestamp;
        this.flags = flags;
        this.recordStart = recordStart;
        this.timeOffset = timeOffset;
        this.sequence = sequence;
        this.recordId = recordId;
        this.userId = userId;
    }

    public long getTimestamp() { return timestamp; }

    public boolean isRecording() { return (flags & 1) != 0; }

    public boolean isLeadOff() { return (flags & 2) != 0; }
}
