/*
 * Signals a recording phase for a device, where type is meant to be RECORD_START,
 * RECORD_IN_PROGRESS or RECORD_STOP. Any int is accepted, though, since nothing checks it.
 */
package com.obrofen.ecg.sdk.event;

import com.obrofen.ecg.sdk.EcgDevice;

import java.util.Date;

public class RecordEvent extends DeviceEvent {

	public static final int RECORD_START = 0;

    public static final int RECORD_IN_PROGRESS = 1;

	public static final int RECORD_STOP = 2;

    public final String recordId;

    public final int type;

	public final Date recordStartTime;

    public RecordEvent(EcgDevice device, String recordId, int type, long startTime) {
        super(device);
        this.recordId = recordId;
        this.type = type;
        // java.util.Date reads startTime as milliseconds since the epoch. A new Date is built on
        // each construction, so each event holds its own Date object.
        recordStartTime = new Date(startTime);
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Returns the start time of record.
     *
     * @return the start time of record.
     */
    public Date getRecordStartTime() {
        return recordStartTime;
    }

    public int getType() {
        return type;
    }
}
