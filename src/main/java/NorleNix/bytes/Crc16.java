package NorleNix.bytes;

public class Crc16 {
    /**
     * 计算CRC16校验和
     *
     * @param array  数据的数组
     * @param offset 起始位置
     * @param length 数据的长度
     * @param crc    初始值，为 null 时使用 0xFFFF
     * @return 16位校验和
     */
    public static int crc16(byte[] array, int offset, int length, Short crc) {
        if (crc == null) {
            crc = (short) 0xFFFF;
        }
        // Shifted values are masked so sign bits of the short do not leak in. The result is always
        // in 0..65535.
        for (int i = 0; i < length; i++) {
            crc = (short) ((short) (crc << 8 & 0xFF00 | crc >> 8 & 0xFF) ^ array[i + offset] & 0X00FF);
            crc = (short) (crc ^ ((crc & 0x00FF) >> 4 & 0x00FF));
            crc = (short) (crc ^ (crc << 12));
            crc = (short) (crc ^ (((crc & 0x00FF) << 4) << 1));
        }
        return crc & 0xFFFF;
    }
}
