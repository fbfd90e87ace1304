package com.obrofen.ecg.sdk;

/**
 * A device's state: its class and, while recording, the record it writes.
 */
public class DeviceState {
    public final DeviceStateClass stateClass;
    public final DeviceStatus status;
    public final int plannedDuration;

    public DeviceState(DeviceStateClass stateClass, DeviceStatus status, int plannedDuration) {
        this.stateClass = stateClass;
        this.status = status;
        this.plannedDuration = plannedDuration;
    }

    public DeviceState(DeviceStateClass stateClass) {
        this(stateClass, null, 0);
    }

    public DeviceStateClass getStateClass() { return stateClass; }

    public DeviceStatus getStatus() { return status; }

    public boolean isRecording() { return stateClass == DeviceStateClass.Recording; }

    public String getRecordId() { return isRecording() && status != null ? status.recordId : null; }

    public String getUserId() { return isRecording() && status != null ? status.userId : null; }

    public long getRecordStart() { return isRecording() && status != null ? status.recordStart : 0L; }

    public int getPlannedDuration() { return isRecording() ? plannedDuration : 0; }

    @Override
    public String toString() {
        return "DeviceState{" + stateClass + (isRecording() ? ", recordId=" + getRecordId() : "") + "}";
    }
}
