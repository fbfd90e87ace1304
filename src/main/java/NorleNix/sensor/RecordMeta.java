/*
 * Decodes one record header from a byte array at a given offset, choosing a field layout by format
 * version, and derives the byte sizes of the record's data sections from the decoded fields.
 * Versions 3 and 4 share a layout with packed configuration bits and a user profile, and version 4
 * adds activity fields. Version 2 has no profile, and any other version is read with the oldest
 * layout. Fields a layout lacks are set to zero or defaults. recordId identifies the record across
 * instances and backs both equality checks.
 */
package NorleNix.sensor;

import NorleNix.ecg.ByteUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class RecordMeta {

	public static final int MAGIC_CODE = 0x4D; // 77
	public static final byte STOP_COMMAND = 1;
	public static final byte STOP_LOW_BATTERY = 2;
	public static final byte STOP_STORAGE_FULL = 3;
	public static final byte STOP_BUTTON = 4;
	public static final byte STOP_USB = 5;
	/**
	 * Entry sizes used by getAnnBytes, getEvtBytes and getPpgBytes; ACC_BYTES_PER_SAMPLE equals
	 * the literal 12 used in getAccBytes.
	 */
	public static final int ANN_ENTRY_BYTES = 8;
	public static final int EVT_ENTRY_BYTES = 32;
	public static final int PPG_BYTES_PER_SECOND = 24;
	public static final int ACC_BYTES_PER_SAMPLE = 12;
	/**
	 * These match positions the constructor reads for the newer layouts (event count, profile
	 * byte, activity type), though the constructor uses literals rather than these names.
	 */
	public static final int OFFSET_EVT_COUNT = 37;
	public static final int OFFSET_GENDER = 41;
	public static final int OFFSET_ACT_TYPE = 69;
	/**
	 * Indexed by the two-bit frequency code; code 3 has no entry and is turned into 0 by the
	 * constructor.
	 */
	public static final int[] ACC_FREQ_TABLE = { 0, 20, 50};
	/**
	 * Indices 1 to 5 line up with the STOP_* codes, and describeStopReason indexes this array
	 * directly.
	 */
	public static final String[] STOP_REASONS = {"未知原因", "命令停止", "低电压停止", "存储满", "按钮停止", "USB断开停止", "硬件错误停止", "计划停止",};
	public final int version;
	public final int localRecordId;
	public final UUID userId;
	public final long startTime;
	public final String startTimeString;
	public int stopReason;
	public int duration;
	public int ecgLen;
	public int annCount;
	public int evtCount;
	/**
	 * Built only from userId and startTime, so two headers with the same user and start time
	 * compare equal in isSameRecord and matchesRecord.
	 */
	public final String recordId;
	public int accFrequency;
	public int actDataType;
	public int accRange;
	public int ecgSampleRate;
	public boolean readMark;
	public final int age;
	public final int weight;
	public final int height;
	public int steps;
	public int energy;
	public Gender gender = Gender.MALE;
	public final DeviceInfo3 recordExtend;



	/**
	 * data must hold the whole header for the chosen version from off onward; version 4 reads
	 * through off+76, plus whatever DeviceInfo3 reads from off+45.
	 */
	public RecordMeta(byte[] data, int off, int version) {
		if (version == 3 || version == 4) {
			this.localRecordId = data[off + 0] & 0xFF;
			this.userId = ByteUtils2.uuidFromBytesLEAt(data, off + 1);
			// A 4-byte seconds count at off+17 is scaled to milliseconds, a fixed epoch offset is
			// added, and the 2-byte value at off+21 is added as milliseconds.
			this.startTime = ByteUtils2.readUnsignedLongBE(data, off + 17, 4) * 1000L + 946684800000L + ByteUtils2.readUnsignedLongBE(data, off + 21, 2);
			this.startTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.startTime));
			this.stopReason = data[off + 23] & 0xFF;
			int info0 = data[off + 24] & 0xFF;
			// bits 0-1: acc frequency index, bits 2-3: acc range, bits 4-5: ecg sample rate, bit 7: read mark
			this.accFrequency = (info0 & 0x03) < ACC_FREQ_TABLE.length ? ACC_FREQ_TABLE[info0 & 0x03] : 0;
			this.readMark = (info0 & 0x80) == 0x80;
			this.accRange = info0 >> 2 & 0x3;
			// Range code 0 is stored as 1, so accRange is never 0 for these versions.
			if (this.accRange == 0)
				this.accRange = 1;
			this.ecgSampleRate = (info0 >> 4 & 0x3) == 1 ? 512 : 256;
			this.duration = ByteUtils2.readUnsignedIntBE(data, off + 25, 4);
			this.ecgLen = ByteUtils2.readUnsignedIntBE(data, off + 29, 4);
			this.annCount = ByteUtils2.readUnsignedIntBE(data, off + 33, 4);
			this.evtCount = ByteUtils2.readUnsignedIntBE(data, off + 37, 4);
			this.recordId = ByteUtils2.toHexString(ByteUtils2.uuidToBytesBE(userId)) + ByteUtils2.toHexString(ByteUtils2.longToBytesBE(startTime));

			int info1 = data[off + 41] & 0xFF;
			// Bit 0 of the profile byte selects FEMALE; otherwise the MALE default from the field
			// initializer stays.
			if ((info1 & 0x01) == 0x01) {
				gender = Gender.FEMALE;
			}
			this.age = data[off + 42] & 0xFF;
			this.height = data[off + 43] & 0xFF;
			this.weight = data[off + 44] & 0xFF;
			this.recordExtend = new DeviceInfo3(data, off + 45);
			// Only version 4 carries an activity type, a 3-byte step count and a 4-byte energy
			// value after the extension block; version 3 zeroes them.
			if (version == 3) {
				this.version = version;
				this.actDataType = 0;
				this.steps = 0;
				this.energy = 0;
			} else {
				this.version = version;
				this.actDataType = data[off + 69] & 0xFF;
				this.steps = ByteUtils2.readUnsignedIntBE(data, off + 70, 3);
				this.energy = ByteUtils2.readUnsignedIntBE(data, off + 73, 4);
			}
		} else if (version == 2) {
			this.version = 2;
			this.localRecordId = data[off + 0] & 0xFF;
			this.userId = ByteUtils2.uuidFromBytesLEAt(data, off + 1);
			this.startTime = ByteUtils2.readUnsignedLongBE(data, off + 17, 4) * 1000L + 946684800000L + ByteUtils2.readUnsignedLongBE(data, off + 21, 2);
			this.startTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(startTime));
			// Version 2 reads the stop reason as two bytes, so any value above 7 prints as UNKNOWN
			// TYPE.
			this.stopReason = ByteUtils2.readUnsignedIntBE(data, off + 23, 2);
			this.duration = ByteUtils2.readUnsignedIntBE(data, off + 25, 4);
			this.ecgLen = ByteUtils2.readUnsignedIntBE(data, off + 29, 4);
			this.annCount = ByteUtils2.readUnsignedIntBE(data, off + 33, 4);
			this.evtCount = ByteUtils2.readUnsignedIntBE(data, off + 37, 4);
			this.recordId = ByteUtils2.toHexString(ByteUtils2.uuidToBytesBE(userId)) + ByteUtils2.toHexString(ByteUtils2.longToBytesBE(startTime));
			this.age = 0;
			this.weight = 0;
			this.height = 0;
			this.accFrequency = 0;
			this.actDataType = 0;
			this.steps = 0;
			this.energy = 0;
			this.recordExtend = new DeviceInfo3();
		} else {
			// version 1
			this.version = 1;
			// Any version other than 2, 3 or 4 lands here and is recorded as 1. This layout has no
			// millisecond part and no stop reason, so each later field sits 4 bytes earlier than
			// in version 2.
			this.localRecordId = data[off + 0] & 0xFF;
			this.userId = ByteUtils2.uuidFromBytesLEAt(data, off + 1);
			this.startTime = ByteUtils2.readUnsignedLongBE(data, off + 17, 4) * 1000L + 946684800000L;
			this.startTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.startTime));
			// 0xFF lies outside STOP_REASONS, so describeStopReason reports UNKNOWN TYPE for these
			// headers.
			this.stopReason = 0xFF;
			this.duration = ByteUtils2.readUnsignedIntBE(data, off + 21, 4);
			this.ecgLen = ByteUtils2.readUnsignedIntBE(data, off + 25, 4);
			this.annCount = ByteUtils2.readUnsignedIntBE(data, off + 29, 4);
			this.evtCount = ByteUtils2.readUnsignedIntBE(data, off + 33, 4);
			this.recordId = ByteUtils2.toHexString(ByteUtils2.uuidToBytesBE(userId)) + ByteUtils2.toHexString(ByteUtils2.longToBytesBE(startTime));
			this.age = 0;
			this.weight = 0;
			this.height = 0;
			this.accFrequency = 0;
			this.actDataType = 0;
			this.steps = 0;
			this.energy = 0;
			this.recordExtend = new DeviceInfo3();
		}
	}

	/**
	 * Returns the index of the exactly matching label, or 0 for null or no match.
	 */
	private int findStopReasonIndex(String stopReason) {
		if (stopReason == null) {
			return 0;
		}
		for (int i = 0; i < STOP_REASONS.length; i++) {
			if (STOP_REASONS[i].compareTo(stopReason) == 0) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Parses in the default time zone; a parse failure prints the stack trace and yields 0.
	 */
	private long parseStartTime(String startTime) {
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date_start = ft.parse(startTime);
			return date_start.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0L;
	}

	/**
	 * Any code outside 0 to 7 yields UNKNOWN TYPE rather than throwing.
	 */
	public static String describeStopReason(int stopReason) {
		if (stopReason < 0 || stopReason >= STOP_REASONS.length) {
			return "UNKNOWN TYPE";
		}
		return STOP_REASONS[stopReason];
	}

	/**
	 * Duration is treated as milliseconds and truncated to whole seconds first: 2500 at 50 Hz
	 * gives 2 × 50 × 12 = 1200 bytes.
	 */
	public int getAccBytes() {
		return (duration / 1000 * accFrequency) * 12;
	}

	/**
	 * other must be non-null; matchesRecord performs the same comparison.
	 */
	public boolean isSameRecord(RecordMeta other) {
		return recordId.compareTo(other.recordId) == 0;
	}

	/**
	 * Same truncation as getAccBytes: 2500 ms gives 2 × 24 = 48 bytes.
	 */
	public int getPpgBytes() {
		return (duration / 1000) * PPG_BYTES_PER_SECOND;
	}

	public boolean matchesRecord(RecordMeta other) {
		return recordId.compareTo(other.recordId) == 0;
	}

	/**
	 * For example, 5 annotation entries give 5 × 8 = 40 bytes; getEvtBytes scales by 32 in the
	 * same way.
	 */
	public int getAnnBytes() {
		return annCount * ANN_ENTRY_BYTES;
	}

	public int getEcgLen() {
		return ecgLen;
	}

	public int getEvtBytes() {
		return evtCount * EVT_ENTRY_BYTES;
	}

	@Override public String toString() {
		return "RecordMeta{" +
			"version=" + version +
			", localRecordId=" + localRecordId +
			", recordId='" + recordId + '\'' +
			", userId=" + userId +
			", startTime=" + startTime +
			", startTimeString='" + startTimeString + '\'' +
			", stopReason=" + describeStopReason(stopReason) +
			", accFrequency=" + accFrequency +
			", readMark=" + readMark +
			", duration=" + duration +
			", ecgLen=" + ecgLen +
			", annCount=" + annCount +
			", evtCount=" + evtCount +
			", age=" + age +
			", wight=" + weight +
			", hight=" + height +
			", actDataType=" + actDataType +
			", steps=" + steps +
			", energy=" + energy +
			", gender=" + gender +
			", recordExtend=" + recordExtend +
			'}';
	}
}
