package cn.com.braletor.health.doctor.usecase.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.braletor.health.doctor.usecase.measure.urino.URinoBPDataParser;
import cn.com.braletor.health.doctor.usecase.measure.urino.URinoBPDevice;
import cn.com.braletor.health.doctor.usecase.measure.urino.URinoMsg;
import cn.com.braletor.health.doctor.usecase.measure.yuwell.bg.YuWellBGDataParser;
import cn.com.braletor.health.doctor.usecase.measure.yuwell.bp.YuWellBPDevice;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.dispatcher.Msg;

import org.junit.Test;

/**
 * The measuring devices' frames, as they come off the wire, through the parsers their screens
 * use: the value each health index records.
 */
public class MeasureParsersTest {

    private static ByteBuf frame(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return ByteBuf.wrap(b);
    }

    @Test
    public void urionGivesLivePressureHighByteFirstAndTheResult() throws Exception {
        URinoBPDataParser parser = new URinoBPDataParser();
        Msg live = parser.parse(1, frame(0xFD, 0xFD, 0xFB, 0x01, 0x2C, 0x0D, 0x0A));
        assertEquals(URinoBPDevice.TYPE_REAL_TIME, live.getWhat());
        assertEquals(300, live.getObj());

        URinoMsg result = (URinoMsg) parser.parse(1, frame(0xFD, 0xFD, 0xFC, 200, 88, 76, 0x0D, 0x0A)).getObj();
        assertEquals(Integer.valueOf(200), result.getSystolic_blood_pressure());
        assertEquals(Integer.valueOf(88), result.getDiastolic_blood_pressure());
        assertEquals(Integer.valueOf(76), result.getHeart_rate());

        assertEquals(URinoBPDevice.TYPE_WAIT_CONNECT, parser.parse(1, frame(0xA5)).getWhat());
        assertNull(parser.parse(1, frame(0xFD, 0xFD, 0xFC)));
    }

    @Test
    public void yuwellPressureReadsTheStandardMeasurementInMmHg() throws Exception {
        YuWellBPDevice.DataParser parser = new YuWellBPDevice.DataParser();
        // mmHg, time stamp and pulse present: 128/82 (mean 97), pulse 70.
        YuWellBPDevice.Reading mmHg = (YuWellBPDevice.Reading) parser.parse(1, frame(0x06, 128, 0, 82, 0, 97, 0,
                0xE2, 0x07, 12, 16, 9, 30, 0, 70, 0)).getObj();
        assertEquals(128, mmHg.getSystolic());
        assertEquals(82, mmHg.getDiastolic());
        assertEquals(Integer.valueOf(70), mmHg.getPulse());

        // kPa with one decimal (exponent -1), no pulse: 16.0 kPa is 120 mmHg, 10.7 kPa is 80.
        YuWellBPDevice.Reading kPa = (YuWellBPDevice.Reading) parser.parse(1, frame(0x01, 0xA0, 0xF0, 0x6B, 0xF0, 0x00, 0x00)).getObj();
        assertEquals(120, kPa.getSystolic());
        assertEquals(80, kPa.getDiastolic());
        assertNull(kPa.getPulse());
    }

    @Test
    public void yuwellGlucoseConcentrationIsInMmolPerLitre() throws Exception {
        // 500 x 10^-5 mol/L in the concentration field (bytes 10 and 11) is 5.0 mmol/L.
        Msg msg = new YuWellBGDataParser().parse(1, frame(0x0B, 0x01, 0x00, 0xE2, 0x07, 12, 16, 9, 30, 0, 0xF4, 0xB1, 0x11));
        assertEquals(5.0, (Double) msg.getObj(), 1e-9);
        assertNull(new YuWellBGDataParser().parse(1, frame(0x01, 0x02)));
    }

    @Test
    public void fuRuiKangWeightIsInHundredthsOfAKilogram() throws Exception {
        Msg msg = new cn.com.braletor.health.doctor.usecase.measure.furuikang.DataParser()
                .parse(1, frame(0x00, 0x00, 0x1C, 0x84, 0x00, 0x00, 0xCA));
        assertEquals(73f, (Float) msg.getObj(), 0.001f);
        assertNull(new cn.com.braletor.health.doctor.usecase.measure.furuikang.DataParser()
                .parse(1, frame(0x00, 0x00, 0x1C, 0x84, 0x00, 0x00, 0x00)));
    }
}
