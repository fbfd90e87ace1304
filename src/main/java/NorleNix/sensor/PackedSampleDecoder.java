/*
 * Unpacks 12-bit samples stored two per 3 bytes. The first sample is byte 0 with the high nibble
 * of byte 1, and the second is the low nibble of byte 1 with byte 2, so 12 34 56 gives 0x123 and
 * 0x456. Trailing bytes that don't fill a group of 3 are ignored.
 */
package NorleNix.sensor;

import java.util.List;

public class PackedSampleDecoder {
    public static final double DIVISOR_DOUBLE = 273.0d;
    public static final int DIVISOR = 273;
    public static final double FULL_SCALE_DOUBLE = 2048.0d;
    public static final int FULL_SCALE = 2048;
    public static final int FULL_SCALE_ALT = 2048;
    public static final int BYTE_RANGE = 256;

    public static void decodeToDoubles(byte[] data, int offset, int length, List<Double> out) {
        int i = length / 3;
        for (int j = 0; j < i; j++) {
            out.add(Double.valueOf(signExtend12((((data[offset] & 255) << 4) | ((data[(offset + 1)] >> 4) & 15))) / 273.0d));
            out.add(Double.valueOf(signExtend12((((data[(offset + 1)] & 15) << 8) | (data[(offset + 2)] & 255))) / 273.0d));
            offset += 3;
        }
    }

    public static short[] decodeToRawShorts(byte[] data, int offset, int length) {
        short[] result = new short[2 * (length / 3)];
        int i = 0;
        int j = offset;
        for (int k = 0; k + 2 < length; k += 3) {
            // No sign extension here, so values stay in 0–4095.
            result[i] = ((short) (((data[j] & 255) << 4) | ((data[(j + 1)] >> 4) & 15)));
            result[(i + 1)] = ((short) (((data[(j + 1)] & 15) << 8) | (data[(j + 2)] & 255)));
            j += 3;
            i += 2;
        }
        return result;
    }

    public static short[] decodeToScaledShorts(byte[] data, int offset, int length) {
        int i = length / 3;
        short[] result = new short[2 * i];
        int j = 0;
        int k = offset;
        for (int m = 0; m < i; m++) {
            // The integer multiply then divide truncates toward zero: 273 gives 2048, and 0x800
            // gives -2048*2048/273 = -15363.
            result[j] = ((short) (signExtend12((((data[k] & 255) << 4) | ((data[(k + 1)] >> 4) & 15))) * FULL_SCALE / DIVISOR));
            result[(j + 1)] = ((short) (signExtend12((((data[(k + 1)] & 15) << 8) | (data[(k + 2)] & 255))) * FULL_SCALE / DIVISOR));
            k += 3;
            j += 2;
        }
        return result;
    }

    /**
     * Keeps the low 12 bits and, when bit 11 is set, fills the upper four bits of the short with
     * ones, so 0xFFF gives -1 and 0x800 gives -2048.
     */
    public static short signExtend12(int value) {
        short s = (short) (value & 0xFFF);
        if ((value & 0x800) != 0) {
            s = (short) (s | 61440);
        }
        return s;
    }
}
