/*
 * Turns each frame from the vital signs monitor into a Msg, whatever the type argument. The head
 * byte selects the body layout, and beans such as MeasureResult or WaveData read their own bytes.
 * After the body is read, parse rewinds to the mark at the head, sums head and body, and compares
 * the result with the byte that follows. A frame with a bad checksum therefore throws even after
 * its body parsed.
 */
package com.brivitec.health.android.device.contec.vital;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.IDataParser;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;
import com.brivitec.health.android.device.contec.vital.beans.MeasureCount;
import com.brivitec.health.android.device.contec.vital.beans.MeasureResult;
import com.brivitec.health.android.device.contec.vital.beans.PredictResult;
import com.brivitec.health.android.device.contec.vital.beans.Version;
import com.brivitec.health.android.device.contec.vital.beans.WaveData;

import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class DataParser implements IDataParser {


    /**
     * Reads length bytes from the current position and advances past them. parse calls it after
     * reset, so the buffer ends up on the checksum byte.
     */
    private byte computeChecksum(ByteBuf buf, int length) {
        int ret = 0;
        for (int i = 0; i < length; i++) {
            ret += buf.readUnsignedByte();
        }
        return (byte) ByteUtil.maskInt(ret, 7);
    }

    /**
     * ContecVCDevice uses this to checksum outgoing frames. Null data sums to 0.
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
     * Rebuilds a value sent as two 7-bit bytes, low part first: 0x67 then 0x07 give 103 | (7 << 7)
     * = 999.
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
        // Each case must consume exactly its body, so that end - start below covers head plus body
        // and the checksum byte is the next one read.
        buf.mark();
        final int start = buf.position();
        byte head = buf.readByte();
        switch (head) {
            case (byte) 0xE0:
                MeasureCount count = new MeasureCount();
                count.readFrom(buf);
                msg = new Msg(ContecVCDevice.TYPE_NINE, count);
                break;
            case (byte) 0xE1:
                MeasureResult result = new MeasureResult();
                result.readFrom(buf);
                msg = new Msg(ContecVCDevice.TYPE_TEN, result);
                break;
            case (byte) 0xE2:
                WaveData data = new WaveData();
                data.readFrom(buf);
                msg = new Msg(ContecVCDevice.TYPE_THIRTEEN, data);
                break;
            case (byte) 0xE3:
                boolean b = buf.readByte() == 0x00;
                msg = new Msg(ContecVCDevice.TYPE_ELEVEN, b);
                break;
            case (byte) 0xE4:
                PredictResult predictResult = new PredictResult();
                predictResult.readFrom(buf);
                msg = new Msg(ContecVCDevice.TYPE_TWELVE, predictResult);
                break;
            case (byte) 0xF6:
                byte power = ByteUtil.maskByte(buf.readByte(), 7);
                msg = new Msg(ContecVCDevice.TYPE_FOUR, power);
                break;
            // 0xF7, like 0xF0, has no body: the frame is the head plus the checksum.
            case (byte) 0xF7:
                msg = new Msg(ContecVCDevice.TYPE_FIVE);
                break;
            case (byte) 0xF8:
                // The one-byte length prefix sets how many bytes follow. Those bytes are decoded
                // with the platform default charset.
                byte length = buf.readByte();
                String str = new String(buf.readBytes(length));
                msg = new Msg(ContecVCDevice.TYPE_SIX, str);
                break;
            case (byte) 0xF9:
                Calendar calendar = Calendar.getInstance();
                // Java evaluates arguments left to right, so the six bytes are read in order as
                // year offset from 2000, month (1 to 12, turned into Calendar's zero-based month),
                // day, hour, minute and second. This matches the order syncTime sends, and the
                // result is in the default time zone.
                calendar.set(buf.readByte() + 2000, buf.readByte() - 1, buf.readByte(), buf.readByte(),
                        buf.readByte(), buf.readByte());
                msg = new Msg(ContecVCDevice.TYPE_SEVEN, calendar.getTime());
                break;
            case (byte) 0xF2:
                Version version = new Version();
                version.readFrom(buf);
                msg = new Msg(ContecVCDevice.TYPE_TWO, version);
                break;
            case (byte) 0xF3:
                b = buf.readByte() == 0x00;
                msg = new Msg(ContecVCDevice.TYPE_THREE, b);
                break;
            case (byte) 0xFB:
                b = buf.readByte() == 0x00;
                msg = new Msg(ContecVCDevice.TYPE_EIGHT, b);
                break;
            case (byte) 0xF0:
                msg = new Msg(ContecVCDevice.TYPE_ONE);
                break;
            // A zero head has no body, so the frame is two bytes, 0x00 followed by checksum 0x00,
            // and yields an empty Msg.
            case (byte) 0x00:
                msg = new Msg();
                break;
            default:
                // An unknown head throws before any checksum check, leaving the buffer just past
                // the head byte.
                throw new IllegalDataFormatException("invalid head: " + ByteUtil.toHexString(head));
        }
        final int end = buf.position();
        buf.reset();
        byte compute = computeChecksum(buf, end - start);
        byte check = buf.readByte();
        if (check != compute) {
            throw new IllegalDataFormatException(
                    "check sum error: compute result = " + ByteUtil.toHexString(compute) + ", read = "
                            + ByteUtil.toHexString(check));
        }
        return msg;
    }
}
