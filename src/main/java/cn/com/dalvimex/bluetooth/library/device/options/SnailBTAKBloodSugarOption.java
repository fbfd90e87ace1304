/*
 * Holds the GATT UUIDs and fixed command frames for one glucose meter, overrides the connect
 * timeout and scan period, and adds a static check on an advertising record in hex text. Callers
 * write the byte-array frames to uuid_write_cha and read replies from uuid_read_cha.
 * EH_FilterUUID_128 lets a scanner pick out devices whose advertised 128-bit service UUID matches
 * this one.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;

import java.util.UUID;

public class SnailBTAKBloodSugarOption extends SnailBTBaseOption {

    public static UUID uuid_service = UUID.fromString("11223344-5566-7788-99AA-BBCCDDEEFF00");
    public static UUID uuid_write_cha = UUID.fromString("00004a5b-0000-1000-8000-00805f9b34fb");
    public static UUID uuid_read_cha = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    // 血糖通讯格式
    public static final byte[] BLOOD_GLUCOSE_REQUEST_RESULT_1ITEM = new byte[]{0x26, 0x44, 0x5a, 0x20, 0x31, 0x20, 0x06, 0x35, 0x35, 0x35, 0x33, 0x37, 0x0d};
    /**
     * Like the other full frames here, it ends in the same 0x0d byte.
     */
    public static final byte[] BLOOD_GLUCOSE_DELETE_RESULT = new byte[]{0x26, 0x44, 0x50, 0x20, 0x06, 0x34, 0x31, 0x33, 0x33, 0x34, 0x0d};
    public static final byte[] BLOOD_GLUCOSE_REPLY_RECEIVED_DATA = new byte[]{0x26, 0x44, 0x31, 0x20, 0x31, 0x20, 0x06, 0x32, 0x37, 0x38, 0x38, 0x34, 0x0d};
    /**
     * These six bytes are the first six bytes of BLOOD_GLUCOSE_REPLY_RECEIVED_DATA.
     */
    public static final byte[] BLOOD_GLUCOSE_REPLY_RECEIVED_CRC_DATA = new byte[]{0x26, 0x44, 0x31, 0x20, 0x31, 0x20};
    /**
     * Hex text of the first seven bytes of BLOOD_GLUCOSE_REPLY_RECEIVED_DATA, one more than the
     * byte array above.
     */
    public static final String BLOOD_GLUCOSE_REPLY_RECEIVED_CRC_STR = "26443120312006";
    public static final byte[] BLOOD_GLUCOSE_READ_TIME = new byte[]{0x26, 0x46, 0x45, 0x20, 0x06, 0x36, 0x31, 0x39, 0x31, 0x33, 0x0d};

    /**
     * This is uuid_service with its sixteen bytes in reverse order: 11 22 ... FF 00 becomes 00 FF
     * ... 22 11. A BLE advertising record carries 128-bit UUIDs little-endian, which is why the
     * order is reversed.
     */
    private static final String EH_MC10_DEFAULT_UUID128 = "00FFEEDDCCBBAA998877665544332211";

    /**
     * Double the scan period. The code returns the number with no unit attached.
     */
    @Override
    public int connectTimeout() {
        return 60000;
    }

    @Override
    public int scanPeriod() {
        return 30000;
    }

    /**
     * Takes the advertising record as hex text and returns true only when chars 10 to 41 (32 hex
     * digits, 16 bytes) equal the reversed UUID, ignoring case. The input must have at least 42
     * characters, or substring throws StringIndexOutOfBoundsException.
     */
    public static boolean EH_FilterUUID_128(String scanRecordStr) {
        String UUID128 = scanRecordStr.substring(10, 42);
        if (UUID128.equalsIgnoreCase(EH_MC10_DEFAULT_UUID128)) {
            return true;
        }
        return false;
    }
}
