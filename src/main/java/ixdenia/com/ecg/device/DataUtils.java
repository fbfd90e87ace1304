/*
 * Decodes little-endian device bytes: 32-bit ints and floats read from an offset, 16-bit shorts
 * from a byte pair, and a one-byte additive checksum over a frame whose last byte is excluded.
 */
package ixdenia.com.ecg.device;

/**
 * 字节转换相关的函数
 */
public class DataUtils {
    public static float byteToFloat(byte[] bytes, int offset) {
        int i = 0;
        int[] hexOffset = {0x000000FF, 0x0000FF00, 0x00FF0000, 0xFF000000};
        for (int index = offset; index < offset + 4; index++) {
            // Shifting sign-extends a negative byte, so the mask keeps only that byte's 8 bits;
            // bytes[offset] becomes the least significant byte, and four bytes must exist from
            // offset.
            int mid = (bytes[index] << (8 * (index - offset)));
            int mask = hexOffset[index - offset];
            i += mid & mask;
        }
        return Float.intBitsToFloat(i);
    }

    public static int byteToInt(byte[] bytes, int offset) {
        int i = 0;
        int[] hexOffset = {0x000000FF, 0x0000FF00, 0x00FF0000, 0xFF000000};
        for (int index = offset; index < offset + 4; index++) {
            int mid = (bytes[index] << (8 * (index - offset)));
            int mask = hexOffset[index - offset];
            i += mid & mask;
        }
        return i;
    }

    /**
     * Sums every byte except the last as unsigned and keeps the low 8 bits, e.g. 0xF0 + 0x20 =
     * 0x110 gives 0x10.
     */
    public static byte getCheckSum(byte[] bytes) {
        int sum = 0;
        for (int index = 0; index < bytes.length - 1; index++) {
            int data = bytes[index] & 0x000000FF;
            sum += data;
        }
        return (byte) (sum & 0x000000FF);
    }

    public static short byteToShort(byte b1, byte b2) {
        short ret = 0;
        int low = b1 & 0xFF;
        int high = b2 & 0xFF;
        ret = (short) (low | (high << 8));
        ret &= 0xffff;
        return ret;
    }
}
