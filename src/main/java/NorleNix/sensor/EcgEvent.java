/*
 * Represents one ECG event record: a type code with a label, an activity byte, five 16-bit
 * interval values (rr, pr, qrs, qt, st) and five 32-bit counts and indexes. Events are built from
 * field values or decoded from the 32-byte layout given by RecordType.RECORD_DATA_EVT, and toBytes
 * writes the fields back at the same offsets. The caller-supplied serial is not part of the bytes;
 * getTypeName, toCsvString and toString look the type up in EVENT_TYPE_NAMES.
 */
package NorleNix.sensor;

import NorleNix.ecg.ByteUtils2;

public class EcgEvent {
    /**
     * Type codes index EVENT_TYPE_NAMES, which holds one label for each code from 0 to 46.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_19 = 19;
    public static final int TYPE_20 = 20;
    public static final int TYPE_21 = 21;
    public static final int TYPE_22 = 22;
    public static final int TYPE_23 = 23;
    public static final int TYPE_24 = 24;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;
    public static final int TYPE_28 = 28;
    public static final int TYPE_29 = 29;
    public static final int TYPE_30 = 30;
    @Deprecated
    public static final int TYPE_31 = 31;
    public static final int TYPE_32 = 32;
    public static final int TYPE_33 = 33;
    public static final int TYPE_34 = 34;
    public static final int TYPE_35 = 35;
    public static final int TYPE_36 = 36;
    public static final int TYPE_37 = 37;
    public static final int TYPE_38 = 38;
    public static final int TYPE_39 = 39;
    public static final int TYPE_40 = 40;
    @Deprecated
    public static final int TYPE_41 = 41;
    public static final int TYPE_42 = 42;
    public static final int TYPE_43 = 43;
    public static final int TYPE_44 = 44;
    public static final int TYPE_45 = 45;
    public static final int TYPE_46 = 46;

    /**
     * Has the same value as TYPE_32, so both map to the same label.
     */
    public static final int TYPE_32_ALT = 32;

    /**
     * Chinese labels indexed by type code; with 47 entries, a type outside 0 to 46 has no label.
     */
    public static final String[] EVENT_TYPE_NAMES = {
            "无",
            "心动过缓起始",
            "心动过缓结束",
            "窦性心动过速起始",
            "窦性心动过速结束",
            "房性心动过速起始",
            "房性心动过速结束",
            "室性心动过速起始",
            "室性心动过速结束",
            "房性早搏单发",
            "房性早搏成对",
            "房性速搏",
            "房性早搏二联律开始",
            "房性早搏二联律结束",
            "房性早搏三联律开始",
            "房性早搏三联律结束",
            "室性早搏单发",
            "室性早搏成对",
            "室性速搏",
            "室性早搏二联律开始",
            "室性早搏二联律结束",
            "室性早搏三联律开始",
            "室性早搏三联律结束",
            "交界性早搏单发",
            "交界性早搏成对",
            "交界性速搏",
            "交界性早搏二联律开始",
            "交界性早搏二联律结束",
            "交界性早搏三联律开始",
            "交界性早搏三联律结束",
            "交界性逸搏",
            "房颤",
            "房扑",
            "室颤",
            "室扑",
            "ST段抬高开始",
            "ST段压低开始",
            "TWA事件",
            "猝死风险预测",
            "ST段抬高结束",
            "ST段压低结束",
            "停搏",
            "停搏开始",
            "停搏结束",
            "房颤开始",
            "房颤结束",
            "短时停搏"
    };

    /**
     * Supplied by the caller; it is neither read from nor written to the event bytes.
     */
    public final int serial;
    /**
     * Kept as passed to the byte-array constructors and null for events built from field values;
     * toBytes does not use it.
     */
    public byte[] rawData;

    /**
     * A signed byte, so raw values 128 to 255 become negative and fall outside the label table.
     */
    public final byte type;
    public final byte activity;
    public final short rr;
    public final short pr;
    public final short qrs;
    public final short qt;
    public final short st;
    public final int duration;
    public final int beats; // number of beats
    public final int onsetEvent;
    public final int sampleIndex; // sample index
    public final int annIndex;

    /**
     * The parameters list duration before beats, while the byte layout stores beats at offset 12
     * and duration at 16.
     */
    public EcgEvent(int serial, int sampleIndex,
                    byte type, byte activity,
                    int duration, int beats, int onsetEvent,
                    short rr, short pr, short qrs, short qt, short st, int annIndex) {
        this.serial = serial;
        this.sampleIndex = sampleIndex;
        this.type = type;
        this.activity = activity;
        this.duration = duration;
        this.beats = beats;
        this.onsetEvent = onsetEvent;
        this.rr = rr;
        this.pr = pr;
        this.qrs = qrs;
        this.qt = qt;
        this.st = st;
        this.annIndex = annIndex;
    }

    /**
     * Decodes from offset 0 with the same layout as the three-argument constructor.
     */
    public EcgEvent(int serial, byte[] rawData) {
        this.serial = serial;

        this.rawData = rawData;
        // Any array shorter than the 32-byte event length gives an event with every field zero,
        // and rawData is still kept.
        if (rawData.length < RecordType.RECORD_DATA_EVT.length) {
            activity = 0;
            type = 0;
            rr = pr = qrs = qt = st = 0;
            duration = beats = onsetEvent = 0;
            sampleIndex = 0;
            annIndex = 0;
            return;
        }

        int pos = 0;
        activity = rawData[pos + 0];
        type = rawData[pos + 1];
        rr = (short) ByteUtils2.readUnsignedIntBE(rawData, pos + 2, 2);
        pr = (short) ByteUtils2.readUnsignedIntBE(rawData, pos + 4, 2);
        qrs = (short) ByteUtils2.readUnsignedIntBE(rawData, pos + 6, 2);
        qt = (short) ByteUtils2.readUnsignedIntBE(rawData, pos + 8, 2);
        st = (short) ByteUtils2.readUnsignedIntBE(rawData, pos + 10, 2);
        beats = ByteUtils2.readUnsignedIntBE(rawData, pos + 12, 4);
        duration = ByteUtils2.readUnsignedIntBE(rawData, pos + 16, 4);
        onsetEvent = ByteUtils2.readUnsignedIntBE(rawData, pos + 20, 4);
        sampleIndex = ByteUtils2.readUnsignedIntBE(rawData, pos + 24, 4);
        annIndex = ByteUtils2.readUnsignedIntBE(rawData, pos + 28, 4);
    }

    /**
     * Reads an event starting at pos: activity at 0 and type at 1, then rr, pr, qrs, qt and st as
     * 2-byte values at 2 to 10, then beats, duration, onsetEvent, sampleIndex and annIndex as
     * 4-byte values at 12 to 28.
     */
    public EcgEvent(int serial, byte[] rawData, int pos) {
        this.serial = serial;

        this.rawData = rawData;
        // The check is on the whole array's length, with the same 32-byte threshold as above.
        if (rawData.length < RecordType.RECORD_DATA_EVT.length) {
            activity = 0;
            type = 0;
            rr = pr = qrs = qt = st = 0;
            duration = beats = onsetEvent = 0;
            sampleIndex = 0;
            annIndex = 0;
            return;
        }

        activity = rawData[pos + 0];
        type = rawData[pos + 1];
        // The short cast keeps only the low 16 bits, so a read value of 40000 is stored as -25536.
        rr = (short) ByteUtils2.readUnsignedIntBE(rawData, pos + 2, 2);
        pr = (short) ByteUtils2.readUnsignedIntBE(rawData, pos + 4, 2);
        qrs = (short) ByteUtils2.readUnsignedIntBE(rawData, pos + 6, 2);
        qt = (short) ByteUtils2.readUnsignedIntBE(rawData, pos + 8, 2);
        st = (short) ByteUtils2.readUnsignedIntBE(rawData, pos + 10, 2);
        beats = ByteUtils2.readUnsignedIntBE(rawData, pos + 12, 4);
        duration = ByteUtils2.readUnsignedIntBE(rawData, pos + 16, 4);
        onsetEvent = ByteUtils2.readUnsignedIntBE(rawData, pos + 20, 4);
        sampleIndex = ByteUtils2.readUnsignedIntBE(rawData, pos + 24, 4);
        annIndex = ByteUtils2.readUnsignedIntBE(rawData, pos + 28, 4);
    }

    /**
     * Always 32 bytes, with each field at the offset the constructors read it from, written
     * through the ByteUtils2 LE helpers.
     */
    public byte[] toBytes() {
        byte[] data = new byte[RecordType.RECORD_DATA_EVT.length];

        data[0] = activity;
        data[1] = type;
        ByteUtils2.writeShortLE(rr, data, 2);
        ByteUtils2.writeShortLE(pr, data, 4);
        ByteUtils2.writeShortLE(qrs, data, 6);
        ByteUtils2.writeShortLE(qt, data, 8);
        ByteUtils2.writeShortLE(st, data, 10);
        ByteUtils2.writeIntLE(beats, data, 12);
        ByteUtils2.writeIntLE(duration, data, 16);
        ByteUtils2.writeIntLE(onsetEvent, data, 20);
        ByteUtils2.writeIntLE(sampleIndex, data, 24);
        ByteUtils2.writeIntLE(annIndex, data, 28);
        return data;
    }

    /**
     * Returns "UNKNOWN" for a type outside 0 to 46, negative bytes included.
     */
    public String getTypeName() {
        return type >= 0 && type < EVENT_TYPE_NAMES.length ? EVENT_TYPE_NAMES[type] : "UNKNOWN";
    }

    /**
     * Produces 14 columns joined by comma and space: serial, sampleIndex, numeric type, label,
     * activity, duration, beats, onsetEvent, rr, pr, qrs, qt, st, annIndex. An unlabeled type gets
     * "UNKNOWN TYPE", unlike getTypeName.
     */
    public String toCsvString() {
        String typeStr = "UNKNOWN TYPE";
        if (type >= 0 && type < EVENT_TYPE_NAMES.length) {
            typeStr = EVENT_TYPE_NAMES[type];
        }
        return String.valueOf(serial) + ", " + sampleIndex + ", " + type + ", " + typeStr +
                ", " + activity + ", " + duration + ", " + beats + ", " + onsetEvent +
                ", " + rr + ", " + pr + ", " + qrs + ", " + qt + ", " + st +
                ", " + annIndex;
    }

    @Override
    public String toString() {
        String typeStr = "UNKNOWN TYPE";
        if (type >= 0 && type < EVENT_TYPE_NAMES.length) {
            typeStr = EVENT_TYPE_NAMES[type];
        }
        return "ECGEvent{serial=" + serial + ", sampleIndex=" + sampleIndex +
                ", type=" + typeStr +
                ", activity=" + activity + ", duration=" + duration + ", beats=" + beats +
                ", onsetEvent=" + onsetEvent + ", rr=" + rr + ", pr=" + pr + ", qrs=" + qrs +
                ", qt=" + qt + ", st=" + st + ", annIndex=" + annIndex + '}';
    }
}
