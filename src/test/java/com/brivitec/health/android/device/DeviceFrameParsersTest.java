package com.brivitec.health.android.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brivitec.health.android.device.contec.bo.BoPacket;
import com.brivitec.health.android.device.contec.bo.ContecOxygenDevice;
import com.brivitec.health.android.device.keruikang.beans.Bp;
import com.brivitec.health.android.device.maibobo.IBluetoothProtocol;
import com.brivitec.health.android.device.maibobo.beans.DataPacket;
import com.brivitec.health.android.device.maibobo.beans.MeasureResult;
import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import org.junit.Test;

import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Device bytes in, readings out, through the drivers' own frame parsers.
 */
public class DeviceFrameParsersTest {

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    static int sum(byte[] data, int from, int to) {
        int s = 0;
        for (int i = from; i < to; i++) {
            s += data[i] & 0xFF;
        }
        return s & 0xFF;
    }

    /** AA 80 02 len type(2) payload checksum, the checksum summing from the frame-type byte. */
    private static byte[] maiboboFrame(int type, int... payload) {
        byte[] frame = new byte[7 + payload.length];
        frame[0] = IBluetoothProtocol.HEADER_BYTE;
        frame[1] = IBluetoothProtocol.HEAD_SECOND_BYTE;
        frame[2] = IBluetoothProtocol.FRAME_TYPE_BYTE;
        frame[3] = (byte) (payload.length + 2);
        frame[4] = (byte) (type >> 8);
        frame[5] = (byte) type;
        for (int i = 0; i < payload.length; i++) {
            frame[6 + i] = (byte) payload[i];
        }
        frame[frame.length - 1] = (byte) sum(frame, 2, frame.length - 1);
        return frame;
    }

    @Test
    public void maiboboResultFrameGivesPressuresAndFlags() throws Exception {
        byte[] frame = maiboboFrame(IBluetoothProtocol.Api.MEASURE_RESULT,
                0x32, 24, 5, 10, 8, 30, 0, 0, 120, 0, 80, 0, 72);
        ByteBuf buf = ByteBuf.wrap(frame);
        DataPacket packet = new DataPacket();
        packet.readFrom(buf);

        assertEquals(IBluetoothProtocol.Api.MEASURE_RESULT, packet.getType());
        MeasureResult result = (MeasureResult) packet.getData();
        assertEquals(120, result.systolicPressure);
        assertEquals(80, result.diastolicPressure);
        assertEquals(72, result.pulse);
        assertTrue(result.atrialFibrillation);
        assertEquals(2, result.userId);
        Calendar when = Calendar.getInstance();
        when.setTime(result.date);
        assertEquals(2024, when.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, when.get(Calendar.MONTH));
        assertFalse(buf.hasRemaining());

        frame[frame.length - 1]++;
        try {
            new DataPacket().readFrom(ByteBuf.wrap(frame));
            fail("a wrong checksum must be refused");
        } catch (IllegalDataFormatException expected) {
        }
    }

    @Test
    public void maiboboCommandFrameIsReadBackByItsOwnParser() throws Exception {
        ByteBuf buf = ByteBuf.allocate(64);
        new DataPacket(IBluetoothProtocol.Api.CONNECT, new byte[]{0}).writeTo(buf);
        buf.flip();
        byte[] written = buf.readBytes(buf.remaining());
        // The phone's frames start with the tail byte; everything after it is the device format.
        assertEquals(IBluetoothProtocol.TAIL_BYTE, written[0]);
        written[0] = IBluetoothProtocol.HEADER_BYTE;
        DataPacket packet = new DataPacket();
        packet.readFrom(ByteBuf.wrap(written));
        assertEquals(IBluetoothProtocol.Api.CONNECT, packet.getType());
        assertTrue(((com.brivitec.health.android.device.maibobo.beans.Response) packet.getData()).ok);
    }

    @Test
    public void krkBloodPressureFrameIsCrcChecked() throws Exception {
        byte[] frame = bytes(0xAA, 0x55, 0x43, 7, 0x01, 0x00, 0x78, 93, 80, 72, 0);
        frame[frame.length - 1] = new com.brivitec.health.android.device.utils.CRC8()
                .calculate(java.util.Arrays.copyOf(frame, frame.length - 1));
        com.brivitec.health.android.device.keruikang.beans.DataPacket packet =
                new com.brivitec.health.android.device.keruikang.beans.DataPacket();
        packet.readFrom(ByteBuf.wrap(frame));

        assertEquals(0x4301, packet.getType());
        Bp bp = (Bp) packet.getData();
        assertTrue(bp.hrOk);
        assertEquals(120, bp.systolic);
        assertEquals(80, bp.diastolic);
        assertEquals(72, bp.pulseRate);

        frame[7] = 94;
        try {
            new com.brivitec.health.android.device.keruikang.beans.DataPacket().readFrom(ByteBuf.wrap(frame));
            fail("a changed byte must fail the CRC");
        } catch (IllegalDataFormatException expected) {
        }
    }

    @Test
    public void contecOximeterRecordsComeOutOfTheDataParser() throws Exception {
        // 93 8E, then the length byte and the rest of the body it counts, then the checksum.
        byte[] frame = bytes(0x93, 0x8E, 15, 0x00, 0x08, 0x04, 1, 1, 1,
                24, 5, 10, 8, 30, 0, 98, 75, 0);
        frame[frame.length - 1] = (byte) sum(frame, 2, frame.length - 1);
        com.brivitec.health.android.device.contec.bo.DataParser parser =
                new com.brivitec.health.android.device.contec.bo.DataParser();

        ByteBuf partial = ByteBuf.wrap(java.util.Arrays.copyOf(frame, 10));
        try {
            parser.parse(0, partial);
            fail("half a frame must wait for more bytes");
        } catch (BufferUnderflowException expected) {
        }

        Msg msg = parser.parse(0, ByteBuf.wrap(frame));
        assertEquals(ContecOxygenDevice.CMD_DATA, msg.getWhat());
        BoPacket packet = (BoPacket) msg.getObj();
        assertEquals(1, packet.dataCount);
        assertEquals(98, packet.dataList.get(0).spo2);
        assertEquals(75, packet.dataList.get(0).pulse);
    }
}
