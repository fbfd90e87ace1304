package com.valvidor.util;

/**
 * Bit and byte helpers for device frames. In byteBits and shortBits, start counts from the most
 * significant bit: byteBits(v, 0, 2) is the top two bits.
 */
public final class ByteUtil {
    private ByteUtil() {
    }

    /** "0A 1B ..." for the given bytes. */
    public static String toHexString(byte... bytes) {
        return bytes == null ? "null" : format(bytes, 0, bytes.length);
    }

    /** "0A 1B ..." for length bytes from offset; a negative length gives "". */
    public static String format(byte[] bytes, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    public static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    /** Sum of the bytes, cut to one byte. */
    public static byte sum(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b;
        }
        return (byte) sum;
    }

    /** Big-endian: toShort(0xAA, 0x55) is 0xAA55. */
    public static short toShort(int high, int low) {
        return (short) (((high & 0xFF) << 8) | (low & 0xFF));
    }

    /** Big-endian int from up to four byte values, the first the most significant. */
    public static int toInt(int... bytes) {
        int value = 0;
        for (int b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** The low count bits of value. */
    public static int maskInt(int value, int count) {
        return value & ((1 << count) - 1);
    }

    /** The low count bits of value, as a byte. */
    public static byte maskByte(byte value, int count) {
        return (byte) maskInt(value, count);
    }

    /** The bits of value above the low count bits. */
    public static int upperBits(short value, int count) {
        return (value & 0xFFFF) >>> count;
    }

    public static int byteHighBits(byte value, int count) {
        return (value & 0xFF) >>> (8 - count);
    }

    public static int byteLowBits(byte value, int count) {
        return maskInt(value, count);
    }

    public static int byteBits(byte value, int start, int count) {
        return maskInt((value & 0xFF) >>> (8 - start - count), count);
    }

    public static int shortHighBits(short value, int count) {
        return (value & 0xFFFF) >>> (16 - count);
    }

    public static int shortLowBits(short value, int count) {
        return maskInt(value, count);
    }

    public static int shortBits(short value, int start, int count) {
        return maskInt((value & 0xFFFF) >>> (16 - start - count), count);
    }

    /** count bits of value from bit index (0 is the least significant bit) upwards. */
    public static int getBits(byte value, int index, int count) {
        return maskInt((value & 0xFF) >>> index, count);
    }
}
