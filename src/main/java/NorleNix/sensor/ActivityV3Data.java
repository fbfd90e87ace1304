/*
 * Holds one 24-byte activity record: byte 0 is the activity code, bytes 1–3 the step count and
 * bytes 4–7 the energy, both read with readUnsignedIntBE so the lowest byte comes first. The
 * byte-array constructor decodes these and keeps a copy of all 24 bytes; the other constructors
 * take values directly.
 */
package NorleNix.sensor;

import NorleNix.ecg.ByteUtils2;

public class ActivityV3Data {
    public static final int RAW_LENGTH = 24;
    public final int index;
    public final int dataType;
    public ActivityType activityType;
    public int steps;
    public int energy;
    public final byte[] rawData;
    public static final int SCALE_DIVISOR = 8196;
    /**
     * Equal to 1/SCALE_DIVISOR.
     */
    public static final double SCALE = 0.00012201073694485115;

    public int getIndex() {
        return this.index;
    }

    public ActivityType getActivityType() {
        return this.activityType;
    }

    /**
     * Applies only to dataType 1: bytes 8–9, 10–11 and 12–13 are signed 16-bit values, low byte
     * first, each multiplied by SCALE, so raw 0x04 0x20 is 8196 and gives about 1.0. Any other
     * type gives an empty string.
     */
    public String toScaledXyzString() {
        return this.dataType == 1 ? String.valueOf(SCALE * ByteUtils2.readSignedIntBE(this.rawData, 8, 2)) + "," + (SCALE * ByteUtils2.readSignedIntBE(this.rawData, 10, 2)) + "," + (SCALE * ByteUtils2.readSignedIntBE(this.rawData, 12, 2)) : "";
    }

    public byte[] getRawData() {
        return this.rawData;
    }

    public int getEnergy() {
        return this.energy;
    }

    public int getDataType() {
        return this.dataType;
    }

    public int getSteps() {
        return this.steps;
    }

    @Override
    public String toString() {
        return "ActivityV3Data{index=" + this.index + ", actDataType=" + this.dataType + ", activityType=" + this.activityType.getName() + ", steps=" + this.steps + ", energy=" + this.energy + '}';
    }

    public ActivityV3Data() {
        this.index = 0;
        this.dataType = 0;
        this.activityType = ActivityType.NONE;
        this.steps = 0;
        this.energy = 0;
        this.rawData = null;
    }

    public ActivityV3Data(int index, int dataType, int activityCode, int steps, int energy, byte[] rawData) {
        this.index = index;
        this.dataType = dataType;
        this.activityType = ActivityType.fromCode(activityCode);
        this.steps = steps;
        this.energy = energy;
        this.rawData = rawData;
    }

    /**
     * Needs offset+24 within data; rawData is a copy, so later changes to data do not reach it.
     */
    public ActivityV3Data(int index, int dataType, byte[] data, int offset) {
        this.index = index;
        this.dataType = dataType;
        this.activityType = ActivityType.fromCode(data[(offset + 0)] & 0xFF);
        this.steps = ByteUtils2.readUnsignedIntBE(data, offset + 1, 3);
        this.energy = ByteUtils2.readUnsignedIntBE(data, offset + 4, 4);
        this.rawData = new byte[24];
        System.arraycopy(data, offset, this.rawData, 0, 24);
    }
}
