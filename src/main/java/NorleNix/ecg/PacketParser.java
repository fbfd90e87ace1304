/*
 * Decodes the device's binary formats into SDK objects: framed activity packets, versioned
 * activity, annotation and ECG record blocks, device status, record info and user info. Multi-byte
 * fields go through ByteUtils2's BE readers, single bytes are made unsigned with & 255, and device
 * clock values become Unix milliseconds by adding a fixed epoch offset. Each record builder wraps
 * its decoded array in a RecordBlock with a metadata map giving the record index and the slice's
 * offset and length. All methods are static and keep no state.
 */
package NorleNix.ecg;

public class PacketParser {
    public static final int ECG_SCALE = 2048;
    /**
     * The same 2000 ms window that parseDeviceStatus allows between device time and the session's
     * base time.
     */
    public static final long TIME_SKEW_MS = 2000;

    public static ActivityDataPacket parseActivityPacket(byte[] data, int offset, int length) {
        // Computed before validation but used only after the bounds check has passed.
        int end = offset + length;
        // 29 is the 5-byte header (type byte and 4-byte index) plus at least one 24-byte record.
        if (length < 29) {
            throw new java.lang.IllegalArgumentException("length(" + length + ") is smaller than 29");
        }
        // The long cast keeps offset + length from wrapping to a negative int and slipping past
        // the check.
        if (offset < 0 || (long) offset + length > data.length) {
            throw new java.lang.IllegalArgumentException("offset(" + offset + ")+length(" + length + ") exceeds data length " + data.length);
        }
        int dataSize = length - 5;
        if (dataSize % 24 != 0) {
            throw new java.lang.IllegalArgumentException("length-5(" + dataSize + ") is not multiples of 24");
        }
        // For example, length 53 gives dataSize 48 and therefore two records.
        int count = dataSize / 24;
        int dataType = data[offset] & 255;
        int index = ByteUtils2.readUnsignedIntBE(data, offset + 1, 4);
        com.obrofen.ecg.sdk.ActivityData[] activities = new com.obrofen.ecg.sdk.ActivityData[count];
        int off = offset + 5;
        // Keeps every record byte, including the 16 bytes per record that lie beyond the three
        // decoded fields.
        byte[] rawData = java.util.Arrays.copyOfRange(data, off, end);
        for (int i = 0; i < count; i++) {
            // Each record holds byte 0 the type, bytes 1-3 a 24-bit value and bytes 4-7 a 32-bit
            // value.
            activities[i] = new com.obrofen.ecg.sdk.ActivityData(data[off] & 255, ByteUtils2.readUnsignedIntBE(data, off + 1, 3), ByteUtils2.readUnsignedIntBE(data, off + 4, 4));
            off += 24;
        }
        return new ActivityDataPacket(dataType, index, activities, rawData);
    }

    public static RecordBlock buildActivityRecord(int version, int recordIndex, int dataType, int totalSize, int blockCount, byte[] payload, int payloadOffset, boolean isActive) {
        ActivityDataPacket activityDataPacket;
        switch (version) {
            case 1:
                // Version 1 blocks sit 8 bytes apart, with byte 0 the type and bytes 4-7 a float's
                // bit pattern.
                checkBlocks(payload, blockCount, 8, 8);
                // Nothing is copied into this buffer; it stays zero-filled at 24 bytes per block,
                // and version 2 does the same.
                byte[] rawData = new byte[blockCount * 24];
                com.obrofen.ecg.sdk.ActivityData[] activities = new com.obrofen.ecg.sdk.ActivityData[blockCount];
                int off = 0;
                for (int i = 0; i < blockCount; i++) {
                    int type = payload[off] & 255;
                    float fVal = java.lang.Float.intBitsToFloat(ByteUtils2.readUnsignedIntBE(payload, off + 4, 4));
                    // The float is scaled by 1000 and truncated, so 1.25f gives 1250; NaN and
                    // infinities become 0, where the cast alone would turn infinities into
                    // Integer.MAX_VALUE or MIN_VALUE.
                    int intVal = (java.lang.Float.isInfinite(fVal) || java.lang.Float.isNaN(fVal)) ? 0 : (int) (fVal * 1000.0f);
                    activities[i] = new com.obrofen.ecg.sdk.ActivityData(type, 0, intVal);
                    off += 8;
                }
                activityDataPacket = new ActivityDataPacket(dataType, totalSize, activities, rawData);
                break;
            case 2:
                // Version 2 reads the same fields as version 1 but with a 14-byte stride, so only
                // 8 bytes of the last block must be present.
                checkBlocks(payload, blockCount, 14, 8);
                byte[] rawData2 = new byte[blockCount * 24];
                com.obrofen.ecg.sdk.ActivityData[] activities2 = new com.obrofen.ecg.sdk.ActivityData[blockCount];
                int off2 = 0;
                for (int i = 0; i < blockCount; i++) {
                    int type2 = payload[off2] & 255;
                    float fVal2 = java.lang.Float.intBitsToFloat(ByteUtils2.readUnsignedIntBE(payload, off2 + 4, 4));
                    int intVal2 = (java.lang.Float.isInfinite(fVal2) || java.lang.Float.isNaN(fVal2)) ? 0 : (int) (fVal2 * 1000.0f);
                    activities2[i] = new com.obrofen.ecg.sdk.ActivityData(type2, 0, intVal2);
                    off2 += 14;
                }
                activityDataPacket = new ActivityDataPacket(dataType, totalSize, activities2, rawData2);
                break;
            case 3:
                // Version 3 matches the parseActivityPacket record layout; the check demands only
                // 8 bytes of the last block, and copyOfRange pads with zeros when blockCount * 24
                // runs past the payload.
                checkBlocks(payload, blockCount, 24, 8);
                byte[] rawData3 = java.util.Arrays.copyOfRange(payload, 0, blockCount * 24);
                com.obrofen.ecg.sdk.ActivityData[] activities3 = new com.obrofen.ecg.sdk.ActivityData[blockCount];
                int off3 = 0;
                for (int i = 0; i < blockCount; i++) {
                    activities3[i] = new com.obrofen.ecg.sdk.ActivityData(payload[off3] & 255, ByteUtils2.readUnsignedIntBE(payload, off3 + 1, 3), ByteUtils2.readUnsignedIntBE(payload, off3 + 4, 4));
                    off3 += 24;
                }
                activityDataPacket = new ActivityDataPacket(dataType, totalSize, activities3, rawData3);
                break;
            default:
                throw new java.lang.IllegalArgumentException("Unsupported ACT block version " + version);
        }
        java.util.HashMap<java.lang.String, java.lang.Number> metaData = new java.util.HashMap<>();
        metaData.put("recordIndex", java.lang.Integer.valueOf(recordIndex));
        // totalSize serves as both the packet index and the ACTOffset metadata.
        metaData.put("ACTOffset", java.lang.Integer.valueOf(totalSize));
        metaData.put("ACTLength", java.lang.Integer.valueOf(blockCount));
        return new RecordBlock(5, activityDataPacket, isActive, metaData);
    }

    private static void checkBlocks(byte[] payload, int blockCount, int stride, int blockBytes) {
        // The last block starts at (blockCount - 1) * stride and needs blockBytes bytes, so
        // blockCount 3, stride 14 and blockBytes 8 require 36 bytes. Zero blocks pass, negative
        // counts fail, and long arithmetic avoids overflow.
        if (blockCount < 0 || (blockCount > 0 && (long) (blockCount - 1) * stride + blockBytes > payload.length)) {
            throw new java.lang.IllegalArgumentException("blockCount " + blockCount + " exceeds payload length " + payload.length);
        }
    }

    public static RecordBlock buildAnnotationRecord(int version, int recordIndex, int totalSize, int blockCount, byte[] payload, int payloadOffset, boolean isActive) {
        checkBlocks(payload, blockCount, 8, 8);
        AnnotationRecord[] annRecords = new AnnotationRecord[blockCount];
        int off = 0;
        for (int i = 0; i < blockCount; i++) {
            // Block layout is bytes 0-3 pos, byte 4 type, byte 5 extra, and bytes 6-7 amp, scaled
            // by 2048/2730 with the multiplication done first, so a raw 1000 gives 750; serials
            // continue on from totalSize.
            annRecords[i] = new AnnotationRecord(totalSize + i, ByteUtils2.readUnsignedIntBE(payload, off, 4), (char) payload[off + 4], ByteUtils2.readUnsignedIntBE(payload, off + 6, 2) * ECG_SCALE / 2730, payload[off + 5] & 255);
            off += 8;
        }
        java.util.HashMap<java.lang.String, java.lang.Number> metaData = new java.util.HashMap<>();
        metaData.put("recordIndex", java.lang.Integer.valueOf(recordIndex));
        metaData.put("ANNOffset", java.lang.Integer.valueOf(totalSize));
        metaData.put("ANNLength", java.lang.Integer.valueOf(blockCount));
        return new RecordBlock(3, annRecords, isActive, metaData);
    }

    public static com.obrofen.ecg.sdk.DeviceStatus parseDeviceStatus(byte[] data, com.obrofen.ecg.sdk.UserInfo userInfo, SessionState sessionState) {
        // When bit 0 is clear, bit 3 (mask 8) is cleared as well; the & 255 then makes the flags
        // unsigned.
        int flags = ((data[0] & 1) != 0 ? data[0] : data[0] & 247) & 255;
        boolean isRecording = (flags & 1) != 0;
        int sequence = ByteUtils2.readUnsignedIntBE(data, 5, 2);
        long time = 0;
        if (isRecording) {
            // device time counts seconds since 2000-01-01 UTC
            long epochSeconds = ByteUtils2.readUnsignedIntBE(data, 1, 4);
            // For example, 100 device seconds and 250 ms give the epoch offset plus 100250 ms;
            // time stays 0 when not recording.
            time = 946684800000L + (epochSeconds * 1000) + ByteUtils2.readUnsignedIntBE(data, 7, 2);
        }
        // The session's offset is reused only while recording, with a session whose baseTime lies
        // within 2000 ms of the device time; otherwise it is 0.
        int timeOffset = (!isRecording || sessionState == null || java.lang.Math.abs(time - sessionState.baseTime) > 2000) ? 0 : sessionState.timeOffset;
        java.lang.String userId = userInfo == null ? null : userInfo.getUserId();
        java.lang.String recordId = isRecording ? ByteUtils2.makeRecordId(userId, time) : null;
        // Bit 4 together with at least 17 bytes selects an 8-byte device clock at bytes 9-16;
        // otherwise the phone's current time is used.
        long timestamp = (data.length < 17 || (flags & 16) == 0) ? java.lang.System.currentTimeMillis() : 946684800000L + ByteUtils2.readUnsignedLongBE(data, 9, 8);
        return new com.obrofen.ecg.sdk.DeviceStatus(timestamp, flags, time, timeOffset, sequence, recordId, userId);
    }

    public static com.obrofen.ecg.sdk.RecordInfo parseRecordInfo(byte[] data, int offset, int recordVersion, java.lang.String deviceSn, java.lang.String macAddress) {
        com.obrofen.ecg.sdk.UserInfo userInfo;
        com.obrofen.ecg.sdk.RecordInfo.Builder builder = new com.obrofen.ecg.sdk.RecordInfo.Builder();
        // An index byte of 255 marks the record active, as setActive below shows.
        int index = data[offset] & 255;
        // The user id text starts right after the index byte, and the fixed fields begin 17 bytes
        // after offset.
        java.lang.String userId = ByteUtils2.readText(data, offset + 1).toString();
        long startMillis = 0;
        java.lang.String recordId = null;
        int duration = 0;
        int ecgLength = 0;
        int annCount = 0;
        int evtCount = 0;
        int stopReason = 0;
        switch (recordVersion) {
            case 1:
                // Version 1 has whole seconds only and no stop reason, so each later field sits 4
                // bytes earlier than in versions 2 and 3.
                long startTime2 = 946684800000L + (1000L * ByteUtils2.readUnsignedIntBE(data, offset + 17, 4));
                int duration2 = ByteUtils2.readUnsignedIntBE(data, offset + 21, 4);
                int ecgLength2 = ByteUtils2.readUnsignedIntBE(data, offset + 25, 4);
                int annCount2 = ByteUtils2.readUnsignedIntBE(data, offset + 29, 4);
                int evtCount2 = ByteUtils2.readUnsignedIntBE(data, offset + 33, 4);
                userInfo = new com.obrofen.ecg.sdk.UserInfo(userId, 0, 0, 0, 0);
                duration = duration2;
                ecgLength = ecgLength2;
                annCount = annCount2;
                evtCount = evtCount2;
                recordId = ByteUtils2.makeRecordId(userId, startTime2);
                startMillis = startTime2;
                break;
            case 2:
                // Adds a 2-byte millisecond field at +21 to the seconds, followed by the stop
                // reason at +23.
                long startTime4 = 946684800000L + (1000L * ByteUtils2.readUnsignedIntBE(data, offset + 17, 4)) + ByteUtils2.readUnsignedIntBE(data, offset + 21, 2);
                int stopReason2 = ByteUtils2.readUnsignedIntBE(data, offset + 23, 2);
                int duration3 = ByteUtils2.readUnsignedIntBE(data, offset + 25, 4);
                int ecgLength3 = ByteUtils2.readUnsignedIntBE(data, offset + 29, 4);
                int annCount3 = ByteUtils2.readUnsignedIntBE(data, offset + 33, 4);
                int evtCount3 = ByteUtils2.readUnsignedIntBE(data, offset + 37, 4);
                com.obrofen.ecg.sdk.UserInfo userInfo2 = new com.obrofen.ecg.sdk.UserInfo(userId, 0, 0, 0, 0);
                stopReason = stopReason2;
                duration = duration3;
                ecgLength = ecgLength3;
                annCount = annCount3;
                evtCount = evtCount3;
                recordId = ByteUtils2.makeRecordId(userId, startTime4);
                startMillis = startTime4;
                userInfo = userInfo2;
                break;
            case 3:
                long startTime5 = 946684800000L + (1000L * ByteUtils2.readUnsignedIntBE(data, offset + 17, 4)) + ByteUtils2.readUnsignedIntBE(data, offset + 21, 2);
                int stopReason3 = ByteUtils2.readUnsignedIntBE(data, offset + 23, 2);
                int duration4 = ByteUtils2.readUnsignedIntBE(data, offset + 25, 4);
                ecgLength = ByteUtils2.readUnsignedIntBE(data, offset + 29, 4);
                annCount = ByteUtils2.readUnsignedIntBE(data, offset + 33, 4);
                evtCount = ByteUtils2.readUnsignedIntBE(data, offset + 37, 4);
                // Version 3 appends a flag byte at +41 (only bit 0 is used), single bytes at +42
                // to +44, and 24 bytes from +45 that are copied into UserInfo.
                int storePPG = (data[offset + 41] & 1) != 0 ? 1 : 0;
                int maxHR = data[offset + 42] & 255;
                int minHR = data[offset + 43] & 255;
                int avgHR = data[offset + 44] & 255;
                userInfo = new com.obrofen.ecg.sdk.UserInfo(userId, storePPG, maxHR, minHR, avgHR, java.util.Arrays.copyOfRange(data, offset + 45, offset + 45 + 24));
                stopReason = stopReason3;
                duration = duration4;
                recordId = ByteUtils2.makeRecordId(userId, startTime5);
                startMillis = startTime5;
                break;
            default:
                // Unknown versions return null instead of throwing.
                return null;
        }
        // ecgSampleCount assumes 3 bytes per 2 samples: an ecgLength of 300 gives 200, and 301
        // also gives 200 because the remainder is dropped.
        return builder.setRecordId(recordId).setStartTime(startMillis).setDuration(duration).setDeviceSN(deviceSn).setDeviceAddress(macAddress).setUserInfo(userInfo).setActive(index == 255).putInt("version", recordVersion).putInt("index", index).putInt("ecgSampleCount", (ecgLength / 3) * 2).putInt("annCount", annCount).putInt("evtCount", evtCount).putInt("stopReason", stopReason).build();
    }

    public static com.obrofen.ecg.sdk.UserInfo parseUserInfo(byte[] data, int offset) {
        int length = data.length - offset;
        // Because at least 43 bytes remain, the extras range below always starts inside the array,
        // so extras is never null on return.
        if (length < 43) {
            throw new java.lang.IllegalArgumentException("length " + length + " is smaller than 43");
        }
        boolean allZero = true;
        int i = offset;
        // Scans to the end of data rather than just 43 bytes; a fully zeroed user area means there
        // is no user, and null is returned.
        while (i < data.length) {
            if (data[i] != 0) {
                allZero = false;
                break;
            }
            i++;
        }
        if (allZero) {
            return null;
        }
        java.lang.String userId = ByteUtils2.readText(data, offset).toString();
        int hrvFlags = offset + 16;
        int hrvWarn = data[hrvFlags] & 1;
        // Bit 0 of byte 16 is hrvWarn and bits 1-7 are hrvBpm, so 0x2B gives hrvWarn 1 and hrvBpm
        // 21; the & 127 discards sign bits carried in from the signed byte.
        int hrvBpm = (data[hrvFlags] >> 1) & 127;
        int hrvThresh1 = data[hrvFlags + 1] & 255;
        int hrvThresh2 = data[hrvFlags + 2] & 255;
        byte[] extras = null;
        int extrasStart = hrvFlags + 3;
        if (extrasStart < data.length) {
            extras = java.util.Arrays.copyOfRange(data, extrasStart, data.length);
        }
        return new com.obrofen.ecg.sdk.UserInfo(userId, hrvWarn, hrvBpm, hrvThresh1, hrvThresh2, extras);
    }

    // every 3 bytes hold two signed 12-bit samples
    public static short[] decodeEcgSamples(byte[] data, int offset, int length) {
        // Trailing bytes that do not fill a group of 3 are ignored, and the check covers only the
        // bytes actually read.
        int groups = length / 3;
        if (offset < 0 || length < 0 || (long) offset + (long) groups * 3 > data.length) {
            throw new java.lang.IllegalArgumentException("offset(" + offset + ")+length(" + length + ") exceeds data length " + data.length);
        }
        int outCount = groups * 2;
        short[] result = new short[outCount];
        int i = 0;
        int inOffset = offset;
        while (i < outCount) {
            int ecgByte1 = data[inOffset] & 255;
            int middleByte = data[inOffset + 1];
            // The first sample takes all of byte 0 and then the high nibble of byte 1; the second
            // takes the low nibble of byte 1 and then byte 2.
            short signExtend = signExtend12((ecgByte1 << 4) | ((middleByte >> 4) & 15));
            // Scaled by 2048/273 with integer division toward zero: 0x123 (291) becomes 2183 and
            // 0xFFF (-1) becomes -7, while the extreme -2048 gives -15363, which still fits a
            // short.
            result[i] = (short) ((signExtend * ECG_SCALE) / 273);
            int ecgByte2 = data[inOffset + 2] & 255;
            short signExtend2 = signExtend12(((middleByte & 15) << 8) | ecgByte2);
            result[i + 1] = (short) ((signExtend2 * ECG_SCALE) / 273);
            i += 2;
            inOffset += 3;
        }
        return result;
    }

    public static RecordBlock buildEcgRecord(int version, int recordIndex, int totalSize, int blockCount, byte[] payload, int payloadOffset, boolean isActive) {
        int totalSamples = blockCount * 256;
        int totalRawBytes = (totalSamples * 3) / 2;
        // Decodes payloadOffset bytes from the start of payload, so the decoded count is
        // payloadOffset / 3 * 2 and is not derived from blockCount.
        short[] ecgSamples = decodeEcgSamples(payload, 0, payloadOffset);
        java.util.HashMap<java.lang.String, java.lang.Number> metaData = new java.util.HashMap<>();
        metaData.put("recordIndex", java.lang.Integer.valueOf(recordIndex));
        // Offsets and lengths are in samples at 256 per block: totalSize 10 and blockCount 2 give
        // an offset of 2560 and a length of 512.
        metaData.put("ECGOffsetInSamples", java.lang.Integer.valueOf(totalSize * 256));
        metaData.put("ECGLengthInSamples", java.lang.Integer.valueOf(totalSamples));
        return new RecordBlock(2, ecgSamples, isActive, metaData);
    }

    public static short signExtend12(int value) {
        int twelveBits = value & 0xfff;
        boolean isNegative = (value & 2048) != 0;
        // Setting the top four bits (0xF000) carries bit 11 into the short's sign, so 0x800 gives
        // -2048 and 0x7FF stays 2047.
        return isNegative ? (short) (twelveBits | 61440) : (short) twelveBits;
    }
}
