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
    public static byte[] maiboboFrame(int type, int... payload) {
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

    @Test
    public void aikangMetersTextReportsBecomeReadings() throws Exception {
        // Glucose: "&D" 5A, a record count, then MMDDYYhhmm, the value in mg/dL and a flag byte;
        // the meter's CRC-16 trailer is the one the driver's own writer appends.
        ByteBuf out = ByteBuf.allocate(64);
        new com.brivitec.health.android.device.aikang.glucose.DataPacket(0x5A,
                com.valvidor.android.device.SerializableUtil.ofBytes(
                        "1 |0510240830|100 \u0080|".getBytes("ISO-8859-1"))).writeTo(out);
        out.flip();
        byte[] frame = out.readBytes(out.remaining());
        com.brivitec.health.android.device.aikang.glucose.DataPacket glucose =
                new com.brivitec.health.android.device.aikang.glucose.DataPacket();
        glucose.readFrom(ByteBuf.wrap(frame));
        com.brivitec.health.android.device.aikang.glucose.BloodGlucoseData.Data record =
                ((com.brivitec.health.android.device.aikang.glucose.BloodGlucoseData) glucose.getPayload()).dataList.get(0);
        assertEquals(100, record.value);
        assertEquals(5.6f, record.getMmolValue(), 0.001f);
        assertTrue(record.beforeMeal);
        frame[10]++;
        try {
            new com.brivitec.health.android.device.aikang.glucose.DataPacket().readFrom(ByteBuf.wrap(frame));
            fail("a changed digit must fail the CRC");
        } catch (IllegalDataFormatException expected) {
        }

        // Blood fat: seven lines a record (date, id, five items), ended by ACK.
        com.brivitec.health.android.device.aikang.bloodfat.DataPacket fat =
                new com.brivitec.health.android.device.aikang.bloodfat.DataPacket();
        fat.readFrom(ByteBuf.wrap(("2024-05-10 08:30\r\nID: 0001\r\nCHOL: 5.00mmol/L\r\nHDL: 1.20mmol/L\r\n"
                + "TRIG: <0.51mmol/L\r\nCHOL/HDL: 4.2\r\nLDL: NA\r\n\u0006").getBytes("ISO-8859-1")));
        com.brivitec.health.android.device.aikang.bloodfat.BloodFatData.Data lipids =
                ((com.brivitec.health.android.device.aikang.bloodfat.BloodFatData) fat.getData()).dataList.get(0);
        assertEquals("0001", lipids.id);
        assertEquals("193.3", lipids.cholesterol.toMgDl());
        assertEquals("35.44", lipids.triglycerides.toMgDl());
        assertEquals("0", lipids.ldl.getValue());

        // Urine: STX, date, name and id lines, one line per item ("*" marks out of range), ETX.
        Msg msg = new com.brivitec.health.android.device.aikang.urine.DataParser().parse(0, ByteBuf.wrap(
                ("\u00022024 MAY 10 08:31:00\r\nNAME: ZHANG\r\nID: 12 34\r\n*LEU   +2 125\r\nGLU NEG\r\nPH 6.5\r\nA:C 30 mg/g\r\n\u0003")
                        .getBytes("ISO-8859-1")));
        com.brivitec.health.android.device.aikang.urine.UrineData urine =
                (com.brivitec.health.android.device.aikang.urine.UrineData) msg.getObj();
        assertEquals("ZHANG", urine.name);
        assertEquals("1234", urine.patientId);
        assertTrue(urine.leukocytes.outOfRange);
        assertEquals("+2", urine.leukocytes.level);
        assertEquals("125", urine.leukocytes.value);
        assertEquals("NEG", urine.glucose.value);
        assertFalse(urine.ph.outOfRange);
        assertEquals("6.5", urine.ph.value);
        assertEquals("30 mg/g", urine.albuminCreatinineRatio.value);
        Calendar taken = Calendar.getInstance();
        taken.setTime(urine.date);
        assertEquals(31, taken.get(Calendar.MINUTE));
    }

    /** Two 7-bit bytes, low first, as the spirometer sends a word. */
    private static int[] word(int value) {
        return new int[]{value & 0x7F, value >> 7};
    }

    @Test
    public void contecSpirometerResultFrameGivesVolumesAndFlows() throws Exception {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (int b : new int[]{0xE1, 0x00, 1}) body.write(b);                       // head, status, FVC
        for (int b : word(3)) body.write(b);                                       // record index
        for (int b : new int[]{24, 5, 10, 8, 30, 0, 1, 40}) body.write(b);         // time, gender, age
        for (int b : word(170)) body.write(b);                                     // height
        body.write(1);                                                             // ECCS standard
        body.write(0);                                                             // no medicine
        int[] words = {345, 150, 280, 812, 330, 340, 520, 480, 360, 150, 300, 120, 20};
        for (int w : words) for (int b : word(w)) body.write(b);
        byte[] frame = java.util.Arrays.copyOf(body.toByteArray(), body.size() + 1);
        frame[frame.length - 1] = (byte) (sum(frame, 0, frame.length - 1) & 0x7F);

        com.brivitec.health.android.device.contec.vital.DataParser parser =
                new com.brivitec.health.android.device.contec.vital.DataParser();
        Msg msg = parser.parse(0, ByteBuf.wrap(frame));
        assertEquals(com.brivitec.health.android.device.contec.vital.ContecVCDevice.TYPE_TEN, msg.getWhat());
        com.brivitec.health.android.device.contec.vital.beans.MeasureResult result =
                (com.brivitec.health.android.device.contec.vital.beans.MeasureResult) msg.getObj();
        assertEquals(com.brivitec.health.android.device.contec.vital.beans.MeatureType.FVC, result.type);
        assertEquals(170, result.height);
        assertEquals(3.45f, result.fvc, 0.001f);
        assertEquals(2.80f, result.fev1, 0.001f);
        assertEquals(81.2f, result.fev1_fvc, 0.001f);
        assertEquals(5.20f, result.pef, 0.001f);

        frame[frame.length - 1] ^= 1;
        try {
            parser.parse(0, ByteBuf.wrap(frame));
            fail("a wrong 7-bit sum must be refused");
        } catch (IllegalDataFormatException expected) {
        }
    }

    /** A 20-byte RKHY packet: F8, type, 17 body bytes, the byte sum. */
    public static byte[] rkhyPacket(int type, int... body) {
        byte[] p = new byte[20];
        p[0] = (byte) 0xF8;
        p[1] = (byte) type;
        for (int i = 0; i < body.length; i++) {
            p[2 + i] = (byte) body[i];
        }
        p[19] = (byte) sum(p, 0, 19);
        return p;
    }

    /** A wave packet: eight channels, low byte first, and the frame counter. */
    public static byte[] rkhyWave(int counter, int... channels) {
        int[] body = new int[17];
        for (int i = 0; i < channels.length; i++) {
            body[2 * i] = channels[i] & 0xFF;
            body[2 * i + 1] = (channels[i] >> 8) & 0xFF;
        }
        body[16] = counter;
        return rkhyPacket(0x20, body);
    }

    @Test
    public void rkhyPacketsGiveTwelveLeadsAndReportLostFrames() throws Exception {
        com.brivitec.health.android.device.rkhy.DataParser parser = new com.brivitec.health.android.device.rkhy.DataParser();
        byte[] broken = rkhyWave(1, 0, 0, 0, 0, 0, 0, 0, 0);
        broken[5]++;
        assertEquals(null, parser.parse(0, ByteBuf.wrap(broken)));   // not streaming yet: dropped

        parser.parse(0, ByteBuf.wrap(rkhyPacket(0x30, 0x12, 1)));   // the device's start answer
        Msg msg = parser.parse(0, ByteBuf.wrap(rkhyWave(5, 100, 300, 10, 20, 30, 40, 50, 60)));
        assertEquals(com.brivitec.health.android.device.rkhy.RkhyEcg12Device.MSG_WAVE_DATA, msg.getWhat());
        com.brivitec.health.android.device.rkhy.WaveData wave = (com.brivitec.health.android.device.rkhy.WaveData) msg.getObj();
        // I, II, III = II - I, aVR, aVL, aVF, V1..V6
        org.junit.Assert.assertArrayEquals(new short[]{100, 300, 200, -200, -50, 250, 10, 20, 30, 40, 50, 60},
                wave.currentData.data);
        assertFalse(wave.currentData.hasDataLost);

        wave = (com.brivitec.health.android.device.rkhy.WaveData)
                parser.parse(0, ByteBuf.wrap(rkhyWave(8, 300, 500, 10, 20, 30, 40, 50, 60))).getObj();
        assertTrue(wave.average.hasDataLost);
        assertEquals(200, wave.average.data[0]);                     // averaged with the packet before
        assertEquals(com.brivitec.health.android.device.rkhy.RkhyEcg12Device.MSG_DATA_LOST,
                parser.parse(0, ByteBuf.wrap(broken)).getWhat());

        // R off: the lead-off report names it and the leads read zero
        assertEquals("R  ", parser.parse(0, ByteBuf.wrap(rkhyPacket(0x21, 1))).getObj());
        wave = (com.brivitec.health.android.device.rkhy.WaveData)
                parser.parse(0, ByteBuf.wrap(rkhyWave(10, 300, 500, 10, 20, 30, 40, 50, 60))).getObj();
        org.junit.Assert.assertArrayEquals(new short[12], wave.currentData.data);
    }
}
