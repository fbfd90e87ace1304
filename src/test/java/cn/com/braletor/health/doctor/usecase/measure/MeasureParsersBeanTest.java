package cn.com.braletor.health.doctor.usecase.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLatestHealthData;
import cn.com.braletor.health.doctor.storage.bean.BloodFat;
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;
import cn.com.braletor.health.doctor.storage.bean.Breath;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.jalrevik.bean.PefDataFromBleBean;
import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.dispatcher.Msg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Frames whose parsers hand back the storage beans that the screens save: the values each bean
 * records.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureParsersBeanTest {

    private static ByteBuf frame(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            b[i] = (byte) values[i];
        }
        return ByteBuf.wrap(b);
    }

    @Test
    public void choiceOximeterReadsSpo2AndAPulseAbove127() throws Exception {
        Msg msg = new cn.com.braletor.health.doctor.usecase.measure.choice.oxygen.DataParser()
                .parse(4, frame(0xAA, 0x55, 0x0F, 97, 130, 0x00));
        BloodOxygen oxygen = (BloodOxygen) msg.getObj();
        assertEquals(97f, oxygen.getBloodOxygen(), 0.01f);
        assertEquals(Short.valueOf((short) 130), oxygen.getBpm());
    }


    @Test
    public void sanmingGivesBloodFatOrGlucoseByRecordType() throws Exception {
        cn.com.braletor.health.doctor.usecase.measure.sanming.DataParser parser =
                new cn.com.braletor.health.doctor.usecase.measure.sanming.DataParser();
        BloodFat fat = (BloodFat) parser.parse(1, frame(0x00, 0x00, 0xF1, 0x00,
                0x01, 0xF4, 0x00, 0x82, 0x00, 0x96, 0x01, 0x2C)).getObj();
        assertEquals("5.0", fat.getChol());
        assertEquals("1.3", fat.getHdl());
        assertEquals("1.5", fat.getTrig());
        assertEquals("3.0", fat.getLdl());
        assertEquals("3.84", fat.getCholhdl());

        BloodGlucose glucose = (BloodGlucose) parser.parse(1, frame(0x00, 0x00, 0xF2, 0x00, 0x02, 0x6C)).getObj();
        assertEquals(6.2f, glucose.getBloodGlucose(), 0.001f);
    }

    @Test
    public void aBreathHomeBlowIsGradedOnTheWomensPredictedValuesAndNotWithoutAGender() {
        PefDataFromBleBean blow = new PefDataFromBleBean();
        blow.setGender("2");
        blow.setAge("50");
        blow.setHeight("160");
        blow.setWeight("55");
        blow.setPefValue("360");
        blow.setFev1Value("2.40");
        blow.setFvcValue("3.00");
        // ECSC 1993, women: PEF 5.50H - 0.030A - 1.11 L/s (371.4 L/min), FEV1 3.95H - 0.025A - 2.60 L (2.47 L).
        Breath woman = new Breath(blow);
        assertEquals(96.9f, woman.getPefPer(), 0.1f);
        assertEquals(97.2f, woman.getFev1Per(), 0.1f);

        blow.setGender("0");
        assertEquals("--", new Breath(blow).getPefLevel().getLevel());
    }

    /** The latest readings of a resident (user/health/get/healthData): a key the app does not know is passed over. */
    @Test
    public void theLatestHealthDataKeepsAKnownIndexThatFollowsAnUnknownKey() throws Exception {
        ApiLatestHealthData data = JsonCodec.defaultMapper.readValue(
                "{\"unknownIndex\":{\"value\":1},\"bp\":{}}", ApiLatestHealthData.class);
        assertTrue(data.getDataMap().containsKey(HealthIndex.BLOOD_PRESSURE));
    }

    /** A set of blood pressure and step count, combined into one value and split again, is just those two. */
    @Test
    public void bloodPressureAndStepCountSplitBackIntoJustThoseTwo() {
        Long both = HealthIndex.combineFlagsArray(HealthIndex.BLOOD_PRESSURE, HealthIndex.STEP_COUNT);
        assertEquals(java.util.Arrays.asList(HealthIndex.BLOOD_PRESSURE, HealthIndex.STEP_COUNT), HealthIndex.splitFlags(both));
        assertEquals(null, HealthIndex.fromFlag(both));
    }

    /** An EMP UI-10A strip result: the last byte is the sum of the bytes from the third on. */
    @Test
    public void anEmp10aResultIsTakenOnlyWhenItsChecksumByteMatches() throws Exception {
        cn.com.braletor.health.doctor.usecase.measure.emp10a.DataParser parser =
                new cn.com.braletor.health.doctor.usecase.measure.emp10a.DataParser();
        // Type 0x04 and 0x0C add up to 16 (0x10), which the last byte carries.
        Msg ok = parser.parse(1, frame(0, 0, 0, 0, 0, 0x04, 0x0C, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x10));
        assertEquals("5.0", ((Urine) ok.getObj()).getPh());
        // One byte changed on the way, so the sum is 17 and no longer matches.
        Msg bad = parser.parse(1, frame(0, 0, 0, 0, 0, 0x04, 0x0D, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x10));
        assertEquals(cn.com.braletor.health.doctor.usecase.measure.emp10a.EmpUrineUi10ADevice.MSG_TYPE_6, bad.getWhat());
    }
}
