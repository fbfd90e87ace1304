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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.BufferUnderflowException;
import java.util.Calendar;

/**
 * Device bytes in, readings out, through the drivers' own frame parsers.
 */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void htdThermometerLineGivesTemperatureOrError() throws Exception {
        com.brivitec.health.android.device.zhenhai.htd8808e.DataParser parser =
                new com.brivitec.health.android.device.zhenhai.htd8808e.DataParser();
        Msg msg = parser.parse(0, ByteBuf.wrap("TEMP36.8 C".getBytes()));
        assertEquals(1, msg.getWhat());
        assertEquals(36.8f, ((com.brivitec.health.android.device.zhenhai.htd8808e.beans.BodyTemp) msg.getObj()).temperature, 0.001f);
        assertEquals(0, parser.parse(0, ByteBuf.wrap("Err:Lo".getBytes())).getWhat());
    }

    @Test
    public void spirometerDataLineBecomesAReadingOnlyWithItsCrc() {
        final java.util.List<com.jalrevik.bean.PefDataFromBleBean> got = new java.util.ArrayList<>();
        com.jalrevik.message.MessageManager manager = com.jalrevik.message.MessageManager.getInstance(null);
        manager.setmListener(new com.jalrevik.message.MessageManager.ReceiveCommandCodeListener() {
            @Override
            public void matchSuccess() {
            }

            @Override
            public void sendDataFromBleDevice(com.jalrevik.bean.PefDataFromBleBean data) {
                got.add(data);
            }

            @Override
            public void needUpdateBleProgram(Boolean forceUpdate) {
            }
        });
        String body = "B2,860000000000001,1,01,60,1,1,20240510,1,40,170,65,480,3.10,3.90,5.1,3.2,1.4,2.9,0,0";
        String crc = com.jalrevik.utils.CodecUtil.crc16StringFormat(body.getBytes());
        manager.matchCommandCode(new StringBuffer(body + ",0000\r\n"));
        assertTrue(got.isEmpty());
        manager.matchCommandCode(new StringBuffer(body + "," + crc + "\r\n"));
        assertEquals(1, got.size());
        assertEquals("480", got.get(0).getPefValue());
        assertEquals("3.10", got.get(0).getFev1Value());
        manager.destroyMessageManager();
    }

    @Test
    public void aikangGlucoseFrameCheckAcceptsOnlyTheRightCrc() {
        // "&D1 1 " 06 "27884" CR, as the meter's acknowledge frame is built.
        byte[] frame = cn.com.dalvimex.bluetooth.library.util.Util.getGenerateData(
                "&D1 1 ".getBytes(), "26443120312006");
        assertEquals("&D1 1 \u000627884\r", new String(frame));
        String hex = cn.com.dalvimex.bluetooth.library.util.Util.byte2hex(frame).toString();
        assertTrue(cn.com.dalvimex.bluetooth.library.util.Util.isCRCValid(hex));
        assertFalse(cn.com.dalvimex.bluetooth.library.util.Util.isCRCValid(hex.replace("3237383834", "3237383835")));
    }

    @Test
    public void beneCheckGlucoseFrameIsSumChecked() throws Exception {
        // "LCP$", type 00 41, a reserved short, length 9, then index, date and raw value, then the
        // sum of every byte after the first.
        byte[] frame = bytes('L', 'C', 'P', '$', 0x00, 0x41, 0, 0, 0, 9,
                0, 7, 24, 5, 10, 8, 30, 0, 90, 0);
        frame[frame.length - 1] = (byte) sum(frame, 1, frame.length - 1);
        com.brivitec.health.android.device.benecheck.DataParser parser =
                new com.brivitec.health.android.device.benecheck.DataParser();
        Msg msg = parser.parse(0, ByteBuf.wrap(frame));
        com.brivitec.health.android.device.benecheck.beans.Data data =
                (com.brivitec.health.android.device.benecheck.beans.Data) msg.getObj();
        assertEquals(1, msg.getWhat());
        assertEquals(7, data.index);
        assertEquals(5.0f, data.getValue(1), 0.001f);

        frame[18] = 91;
        try {
            parser.parse(0, ByteBuf.wrap(frame));
            fail("a changed value must fail the sum");
        } catch (IllegalDataFormatException expected) {
        }
    }

    @Test
    public void contecFetalMonitorFramesCarryRateAndPackedBytes() throws Exception {
        com.brivitec.health.android.device.contec.fetal_heart.DataParser parser =
                new com.brivitec.health.android.device.contec.fetal_heart.DataParser();
        // E1: rate high and low nibbles 8 and C (140), toco, power, two spare bytes, 7-bit sum.
        byte[] hrFrame = bytes(0xE1, 0x08, 0x0C, 20, 90, 0, 0, 0);
        hrFrame[7] = (byte) (sum(hrFrame, 0, 7) & 0x7F);
        Msg msg = parser.parse(0, ByteBuf.wrap(hrFrame));
        assertEquals(com.brivitec.health.android.device.contec.fetal_heart.ContecFetalHrDevice.TYPE_TWO, msg.getWhat());
        assertEquals(140, ((com.brivitec.health.android.device.contec.fetal_heart.Hr) msg.getObj()).heartRate);

        // FA: seven bytes sent as a head byte with their top bits and seven 7-bit bytes.
        byte[] raw = bytes(0x81, 0x02, 0xF3, 0x04, 0x05, 0xC6, 0x07);
        byte[] packed = new com.brivitec.health.android.device.contec.DataPackUtil(false).pack(raw);
        byte[] frame = new byte[packed.length + 2];
        frame[0] = (byte) 0xFA;
        System.arraycopy(packed, 0, frame, 1, packed.length);
        frame[frame.length - 1] = (byte) (sum(frame, 0, frame.length - 1) & 0x7F);
        msg = parser.parse(0, ByteBuf.wrap(frame));
        assertEquals(com.brivitec.health.android.device.contec.fetal_heart.ContecFetalHrDevice.TYPE_SIX, msg.getWhat());
        org.junit.Assert.assertArrayEquals(raw, (byte[]) msg.getObj());

        frame[frame.length - 1] ^= 1;
        try {
            parser.parse(0, ByteBuf.wrap(frame));
            fail("a wrong 7-bit sum must be refused");
        } catch (IllegalDataFormatException expected) {
        }
    }
}
