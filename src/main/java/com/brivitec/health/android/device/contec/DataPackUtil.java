/*
 * Converts between plain bytes and a 7-bit packed form. Each group of up to 8 packed bytes starts
 * with a head byte holding the high bits of up to 7 following data bytes, and those bytes keep
 * only their low 7 bits. highBitFlag is ORed into bit 7 of every packed byte. It is 1 by default
 * and when reverse is true, and 0 only when reverse is false.
 */
package com.brivitec.health.android.device.contec;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.util.ByteUtil;

public class DataPackUtil {

    private static final int GROUP_SIZE = 8;

    private byte highBitFlag = 1;

    public DataPackUtil() {

    }

    public DataPackUtil(boolean reverse) {
        highBitFlag = (byte) (reverse ? 1 : 0);
    }

    /**
     * 去包装。
     */
    public byte[] readPacked(ByteBuf buffer, int bodyLength) {
        // Each 7 data bytes gain one head byte, so a body of 7 reads 8 packed bytes and a body of
        // 10 reads 12, which unpack turns back into 10.
        final int packedLen = bodyLength + (int) Math.ceil(bodyLength / 7f);
        final byte[] packed = buffer.readBytes(packedLen);
        return unpack(packed);
    }

    /**
     * 打包。
     */
    public byte[] pack(byte[] unpacked) {
        if (unpacked == null) {
            return null;
        }
        // Groups are counted over 7 data bytes: 8 bytes give ceil(8 / 7) = 2 groups and a 10-byte
        // result, with the last group holding a head and one data byte.
        final int groupCnt = (int) Math.ceil(unpacked.length / (GROUP_SIZE - 1f));
        final byte[] rs = new byte[unpacked.length + groupCnt];

        for (int i = 0; i < groupCnt; ++i) {
            int head = i * GROUP_SIZE;
            for (int j = 1; j < GROUP_SIZE; ++j) {
                final int srcIndex = i * (GROUP_SIZE - 1) + j - 1;
                if (srcIndex >= unpacked.length) {
                    break;
                }
                // Data byte j of the group puts its high bit into head bit j - 1, so the first
                // data byte sets bit 0 and the seventh sets bit 6, leaving bit 7 for the flag set
                // after the loop.
                rs[head] |= (ByteUtil.byteHighBits(unpacked[srcIndex], 1) << (j - 1));
                rs[head + j] = (byte) ((highBitFlag << 7) | ByteUtil.byteLowBits(unpacked[srcIndex], 7));
            }
            rs[head] |= (highBitFlag << 7);
        }

        return rs;
    }

    /**
     * 去包装。
     */
    public byte[] unpack(byte[] packed) {
        if (packed == null) {
            return null;
        }
        // Every started run of 8 packed bytes holds one head, so 12 bytes give 2 groups and 10
        // data bytes; a short last group stops at the break.
        final int groupCnt = (int) Math.ceil(packed.length / (float) GROUP_SIZE);
        final byte[] rs = new byte[packed.length - groupCnt];

        for (int i = 0; i < groupCnt; ++i) {
            final int head = i * GROUP_SIZE;
            for (int j = 1; j < GROUP_SIZE; ++j) {
                final int srcIndex = head + j;
                if (srcIndex >= packed.length) {
                    break;
                }
                // The low 7 bits come from the packed byte, and bit 7 comes from the head bit that
                // ByteUtil.byteBits selects at offset GROUP_SIZE - j.
                rs[i * (GROUP_SIZE - 1) + j - 1] = (byte) (
                        ByteUtil.byteLowBits(packed[srcIndex], 7) | (ByteUtil.byteBits(packed[head], GROUP_SIZE - j, 1) << 7)
                );
            }
        }

        return rs;
    }
}
