/*
 * Turns bytes from the fetal heart monitor into Msg objects. Input of type 2 is passed on whole as
 * raw bytes. Any other input is read as one frame: its head byte picks the body layout, and a
 * checksum byte follows, which parse verifies by rewinding to the frame start. Real-time heart
 * rate frames are also throttled through lastTime, so a frame can be valid yet yield null.
 */
package com.brivitec.health.android.device.contec.fetal_heart;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.IDataParser;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;
import com.brivitec.health.android.device.contec.DataPackUtil;

import java.nio.BufferUnderflowException;

public class DataParser implements IDataParser {

    /**
     * Time in milliseconds of the last heart rate sample passed on. It starts at 0, so the first
     * sample is always forwarded.
     */
    private long lastTime;

    /**
     * Reads length bytes from the current position, advancing the buffer, and reduces their
     * unsigned sum with maskInt(…, 7). This is the same rule checksum uses for outgoing frames.
     */
    private byte computeChecksum(ByteBuf buf, int length) {
        int ret = 0;
        for (int i = 0; i < length; i++) {
            ret += buf.readUnsignedByte();
        }
        return (byte) ByteUtil.maskInt(ret, 7);
    }

    /**
     * A null array gives a sum of 0.
     */
    public static byte checksum(byte... data) {
        int ret = 0;
        if (data != null) {
            for (byte value : data) {
                ret += ByteUtil.toUnsigned(value);
            }
        }
        return (byte) ByteUtil.maskInt(ret, 7);
    }

    /**
     * Joins two 7-bit bytes, low part first: bytes 0x05 then 0x01 give 5 | (1 << 7) = 133.
     */
    public static short readWord(ByteBuf buf) {
        byte lower = ByteUtil.maskByte(buf.readByte(), 7);
        byte upper = ByteUtil.maskByte(buf.readByte(), 7);
        return (short) ((lower) | ((upper & 0xff) << 7));
    }

    @Override
    public Msg parse(int type, ByteBuf buf)
            throws IllegalDataFormatException, BufferUnderflowException {
        Msg msg = null;
        if (type == 2) {
            msg = new Msg(ContecFetalHrDevice.TYPE_FIVE, buf.readBytes(buf.remaining()));
        } else {
            // The mark at the head byte lets the checksum step rewind and re-read the whole frame.
            // Each case below must consume exactly its body and leave the checksum byte unread.
            buf.mark();
            final int start = buf.position();
            byte head = buf.readByte();
            switch (head) {
                case (byte) 0xE1:
                    Hr hr = new Hr();
                    hr.readFrom(buf);
                    // An 0xE1 frame is the head, four Hr bytes, these two skipped bytes and the
                    // checksum: eight bytes in all, of which seven are summed.
                    buf.readBytes(2);
                    // 限定最快速度为1Hz
                    long time = System.currentTimeMillis();
                    // A sample that arrives within one second of the last forwarded one is still
                    // consumed and checksummed, but parse returns null for it.
                    if (time - lastTime > 1000L) {
                        lastTime = time;
                        msg = new Msg(ContecFetalHrDevice.TYPE_TWO, hr);
                    }
                    break;
                case (byte) 0xF2:
                    buf.readBytes(6);
                    msg = new Msg(ContecFetalHrDevice.TYPE_ONE);
                    break;
                case (byte) 0xF5:
                    boolean b = buf.readByte() == 0x00;
                    msg = new Msg(ContecFetalHrDevice.TYPE_FOUR, b);
                    break;
                case (byte) 0xFA:
                    msg = new Msg(ContecFetalHrDevice.TYPE_SIX, new DataPackUtil(false).readPacked(buf, 7));
                    break;
                case (byte) 0xFB:
                    b = buf.readByte() == 0x00;
                    msg = new Msg(ContecFetalHrDevice.TYPE_THREE, b);
                    break;
                default:
                    // An unknown head throws before the checksum step, leaving the buffer just
                    // past the head byte.
                    throw new IllegalDataFormatException("invalid head: " + ByteUtil.toHexString(head));
            }
            final int end = buf.position();
            buf.reset();
            // end - start counts the head plus the body, so the checksum covers the head byte as
            // well.
            byte compute = computeChecksum(buf, end - start);
            byte check = buf.readByte();
            if (check != compute) {
                throw new IllegalDataFormatException(
                        "check sum error: compute result = " + ByteUtil.toHexString(compute) + ", read = "
                                + ByteUtil.toHexString(check));
            }
        }
        return msg;
    }
}
