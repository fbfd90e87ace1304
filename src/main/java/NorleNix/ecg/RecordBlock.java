/*
 * Reassembles framed blocks from a device's 19-byte packets and wraps each finished block with its
 * type, decoded payload and a last flag. RecordParser is fed packets in arrival order: a start
 * packet records the block header, later packets are appended to a byte buffer, and an end packet
 * closes the block and decodes it by type. Types 0 and 1 become a list of record infos built here,
 * while ECG, annotation and activity blocks go to PacketParser. Packets that arrive outside a
 * block and are not start packets are logged and dropped, and parsePacket returns null until a
 * block completes.
 */
package NorleNix.ecg;

import com.obrofen.ecg.sdk.EcgDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

public class RecordBlock {
    public static final int BLOCK_ID_FIELD = 19;
    public static final byte BLOCK_MARKER = 85;
    public static final int BLOCK_SIZE_ALT = 19;
    public static final byte BLOCK_TYPE_0 = 0;
    public static final byte BLOCK_TYPE_1 = 1;
    public static final byte BLOCK_TYPE_2 = 2;
    public static final byte BLOCK_TYPE_3 = 3;
    public static final byte BLOCK_TYPE_4 = 4;
    public static final byte BLOCK_TYPE_5 = 5;
    public static final byte BLOCK_TYPE_6 = 6;
    public static final byte BLOCK_TYPE_7 = 7;
    public static final byte BLOCK_TYPE_INVALID = -1;
    public static final byte BLOCK_TYPE_NONE = 0;
    public static final int BLOCK_VERSION_FIELD = 2;
    public static final int BLOCK_SIZE_FIELD = 77;
    public static final int BLOCK_HEADER_OFFSET = 14;
    public static final String ACT_OFFSET_KEY = "ACTOffset";
    public static final String ACT_LENGTH_KEY = "ACTLength";
    public static final String ANN_OFFSET_KEY = "ANNOffset";
    public static final String ANN_LENGTH_KEY = "ANNLength";
    public static final String ECG_LENGTH_KEY = "ECGLengthInSamples";
    public static final String ECG_OFFSET_KEY = "ECGOffsetInSamples";
    /**
     * Per-record byte sizes used to split record-list blocks for header versions 3, 1 and 2.
     */
    public static final int BLOCK_V3_SIZE = 69;
    public static final int BLOCK_V1_SIZE = 37;
    public static final int BLOCK_V2_SIZE = 41;
    public static final String RECORD_INDEX_KEY = "recordIndex";
    public final int blockType;
    /**
     * Numeric side values keyed by name; the three-argument constructor supplies an immutable
     * empty map.
     */
    public final Map<String, Number> extras;
    /**
     * Decoded content whose class depends on blockType; for types 0 and 1 built in this file it is
     * a list of RecordInfo.
     */
    public final Object payload;
    /**
     * Set when byte 1 of the closing end packet is 1.
     */
    public final boolean last;

    public RecordBlock(int blockType, Object payload, boolean last) {
        this(blockType, payload, last, Collections.<String, Number>emptyMap());
    }
    public RecordBlock(int blockType, Object payload, boolean last, Map<String, Number> extras) {
        this.blockType = blockType;
        this.payload = payload;
        this.last = last;
        this.extras = extras;
    }

    public static class RecordParser {
        public static final String TAG = "x$a";
        public final EcgDevice device;
        /**
         * Little-endian 16-bit value from the start packet; only its high byte is used, for
         * activity blocks.
         */
        public int sampleCount;
        public byte blockType;
        public int ecgOffset;
        public int ecgLength;
        public int blockFlags;
        public int blockVersion;

        /**
         * True between a start packet and its end packet; decides whether parsePacket appends data
         * or looks for a start.
         */
        public boolean active = false;
        public ByteArrayBuilder block;

        public RecordParser(EcgDevice ecgDevice) {
            this.device = ecgDevice;
        }

        /**
         * An end packet is 19 bytes, with first byte -1 and every byte from index 2 on equal to
         * BLOCK_MARKER; byte 1 is unchecked and carries the last flag.
         */
        public static boolean isEndPacket(byte[] packet) {
            if (packet.length != 19) {
                return false;
            }
            if (packet[0] == BLOCK_TYPE_INVALID) {
                for (int i = 2; i < packet.length; i++) {
                    if (packet[i] != BLOCK_MARKER) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * A start packet is 19 bytes, with first byte 0 and bytes 14 to 18 equal to BLOCK_MARKER;
         * bytes 1 to 13 carry the header read in parsePacket.
         */
        public static boolean isStartPacket(byte[] packet) {
            if (packet.length != BLOCK_ID_FIELD || packet[0] != BLOCK_TYPE_0) {
                return false;
            }
            for (int i = BLOCK_HEADER_OFFSET; i < packet.length; i++) {
                if (packet[i] != BLOCK_MARKER) {
                    return false;
                }
            }
            return true;
        }

        /**
         * While a block is open, an end-shaped packet closes it and any other packet is appended
         * as data, even one shaped like a start packet.
         */
        public RecordBlock parsePacket(byte[] data) {
            if (this.active) {
                if (isEndPacket(data)) {
                    boolean last = data[1] == 1;
                    this.active = false;
                    byte blockType = this.blockType;
                    // Types 0 and 1 both hold fixed-size records whose size depends on the header
                    // version.
                    if (blockType == 0 || blockType == 1) {
                        int recordSize;
                        int version = this.blockVersion;
                        if (version == 1) {
                            recordSize = BLOCK_V1_SIZE;
                        } else if (version == 2) {
                            recordSize = BLOCK_V2_SIZE;
                        } else if (version == 3) {
                            recordSize = BLOCK_V3_SIZE;
                        } else {
                            String msg = String.format(Locale.ROOT, "!!!BUG: Unsupported block version %d", version);
                            Logger.error(TAG, msg);
                            throw new IllegalStateException(msg);
                        }
                        int size = this.block.size();
                        // A block that is not a whole number of records is rejected before any
                        // record is read: 138 bytes at version 3 give 2 records, while 139 throw.
                        if (size % recordSize != 0) {
                            String msg = String.format(Locale.ROOT, "!!!BUG: Invalid Record List block size: %d", size);
                            Logger.error(TAG, msg);
                            throw new IllegalStateException(msg);
                        }
                        int records = size / recordSize;
                        byte[] buf = this.block.getBuffer();
                        ArrayList<com.obrofen.ecg.sdk.RecordInfo> recordsList = new ArrayList<>(records);

                        // Records are read at offsets 0, recordSize, 2 * recordSize and so on,
                        // each tagged with the device's serial number and MAC address.
                        int offset = 0;
                        for (int idx = 0; idx < records; idx++) {
                            com.obrofen.ecg.sdk.RecordInfo info = PacketParser.parseRecordInfo(buf, offset, this.blockVersion, this.device.getSerialNo(), this.device.getMacAddress());
                            recordsList.add(info);
                            offset += recordSize;
                        }

                        return new RecordBlock((byte) this.blockType, (Object) recordsList, last);
                    }

                    if (blockType == 2) {
                        return PacketParser.buildEcgRecord(this.blockVersion, this.blockFlags, this.ecgOffset, this.ecgLength, this.block.getBuffer(), this.block.size(), last);
                    }
                    if (blockType == 3) {
                        return PacketParser.buildAnnotationRecord(this.blockVersion, this.blockFlags, this.ecgOffset, this.ecgLength, this.block.getBuffer(), this.block.size(), last);
                    }
                    // Types other than 0, 1, 2, 3 and 5 throw; active is already false, so the
                    // next start packet still opens a new block.
                    if (blockType != 5) {
                        Logger.debugf(TAG, "ERROR: Unsupported block type [%d]", blockType);
                        throw new IllegalArgumentException("Unsupported block type [" + (int) this.blockType + "]");
                    }
                    // Passes byte 13 of the start packet, the high byte of sampleCount: a value of
                    // 2565 yields 10.
                    return PacketParser.buildActivityRecord(this.blockVersion, this.blockFlags, (this.sampleCount & 65280) >> 8, this.ecgOffset, this.ecgLength, this.block.getBuffer(), this.block.size(), last);
                } else {
                    // Data packets are appended whole, with no framing bytes removed.
                    this.block.appendAll(data);
                }
            } else if (isStartPacket(data)) {
                this.active = true;
                // Header: byte 1 type, byte 2 version, bytes 3 to 6 and 7 to 10 four-byte signed
                // offset and length, byte 11 flags.
                this.blockType = data[1];
                this.blockVersion = data[BLOCK_VERSION_FIELD] & 255;
                this.ecgOffset = ByteUtils2.readSignedIntBE(data, BLOCK_VERSION_FIELD + 1, 4);
                this.ecgLength = ByteUtils2.readSignedIntBE(data, 7, 4);
                this.blockFlags = data[11] & 255;
                // Little-endian 16-bit value in bytes 12..13
                this.sampleCount = ((data[13] & 255) << 8) | (data[12] & 255);
                // A fresh builder per block keeps bytes of an earlier block out of this one.
                this.block = new ByteArrayBuilder();
            } else {
                Logger.warnf(TAG, "Ignored unexpected record packet[%s]", ByteUtils2.toHexString(data));
            }

            return null;
        }

        /**
         * Drops any partly assembled block, so only a start packet is accepted next.
         */
        public void reset() {
            this.active = false;
            this.block = null;
        }
    }
}
