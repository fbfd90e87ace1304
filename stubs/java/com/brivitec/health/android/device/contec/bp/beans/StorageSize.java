package com.brivitec.health.android.device.contec.bp.beans;

/** Stand-in (see ContecBpDevice): how many readings, and how many bytes, the monitor holds. */
public class StorageSize {
    private final int recordCount;
    private final int dataSize;

    public StorageSize(int recordCount, int dataSize) {
        this.recordCount = recordCount;
        this.dataSize = dataSize;
    }

    public int recordCount() {
        return recordCount;
    }

    public int dataSize() {
        return dataSize;
    }
}
