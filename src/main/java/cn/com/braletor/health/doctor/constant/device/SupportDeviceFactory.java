/*
 * Catalogues each measuring device the app supports as enum constants. Each constant pairs a
 * numeric code with an icon resource, a display name, a manufacturer, the screen class that drives
 * the device and the health indices it can measure. The screen is given either as an Activity
 * class or as a BaseFragment class, and the unused one is null, so a caller has to check which
 * getter is non-null before opening it. Static lookups scan values() in declaration order to map
 * codes back to constants, to list devices for one health index, and to turn arrays of constants
 * into code arrays and back. The nested Converter stores a constant as its code through greenDAO,
 * so the code, not the declaration order, is what persists.
 */
package cn.com.braletor.health.doctor.constant.device;

import android.app.Activity;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.AiKangBloodFatMeasureFragment;
import cn.com.braletor.health.doctor.ui.fragment.AiKangBloodGlucoseMeasureFragment;
import cn.com.braletor.health.doctor.ui.fragment.AiKangUrineMeasureFragment;
import cn.com.braletor.health.doctor.ui.fragment.BeneCheckHbFragment;
import cn.com.braletor.health.doctor.ui.fragment.BeneCheckMultiFuncFragment;
import cn.com.braletor.health.doctor.ui.fragment.HeTaiDaThermometerMeasureFragment;
import cn.com.braletor.health.doctor.ui.fragment.IDCardReaderFragment;
import cn.com.braletor.health.doctor.ui.fragment.KrkVitalSignsFragment;
import cn.com.braletor.health.doctor.ui.fragment.MeasureBiochemicalFragment;
import cn.com.braletor.health.doctor.ui.fragment.MeasureBloodGlucoseFragment;
import cn.com.braletor.health.doctor.ui.fragment.MeasureECGFragment;
import cn.com.braletor.health.doctor.ui.fragment.MeasureHemoglobinFragment;
import cn.com.braletor.health.doctor.ui.fragment.MeasureUrineFragment;
import cn.com.braletor.health.doctor.ui.fragment.MeasureVitalSignsFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.aikeurine.bluetooth.AiKangUrineU120MeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.aikeurine.usb.U60UrineUsbMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.aikusbbg.AiKangBloodGlucoseUsbMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.alicn.AlicnBodyTemMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.bg.SinoMultiDeviceFragment;
import cn.com.braletor.health.doctor.usecase.measure.bodyfat.MeasureBodyfatFragment;
import cn.com.braletor.health.doctor.usecase.measure.bp.ContecBpDeviceFragment2;
import cn.com.braletor.health.doctor.usecase.measure.breath.ContecVitalCapacityFragment2;
import cn.com.braletor.health.doctor.usecase.measure.breath.MeasureBreathFragment;
import cn.com.braletor.health.doctor.usecase.measure.bscan.MeasureBScanActivity;
import cn.com.braletor.health.doctor.usecase.measure.chison.ChisonBScanMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.choice.oxygen.ChoiceBloodOxygenMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.choice.thermometer.ChoiceThermometerMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.ecg.contec_8000wg.ContecEcg8000wgFragment;
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.ecg2.MeasureKrkPc80bFragment2;
import cn.com.braletor.health.doctor.usecase.measure.ecg.rkhy.RkhyEcg12DeviceActivity;
import cn.com.braletor.health.doctor.usecase.measure.emp.EmpUrineUiproMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.emp10a.EmpUrineUi10AMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.fetalheart.ContecFetalHeartFragment;
import cn.com.braletor.health.doctor.usecase.measure.furuikang.FuRuiKangBodyWeightFragment;
import cn.com.braletor.health.doctor.usecase.measure.lejia.LeJiaHeightAndWeightMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.maibobo.MaiboboBpMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.oximeter.ContecOximeterFragment;
import cn.com.braletor.health.doctor.usecase.measure.oximeter.MeasureBloodOxygenFragment;
import cn.com.braletor.health.doctor.usecase.measure.sanming.SanmingGlucoseAndBloodFatMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.tida.TiDaThermometerMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.urino.UrionBPMeasureFragment;
import cn.com.braletor.health.doctor.usecase.measure.yuwell.bg.YuewllBloodGlucoseFragment;
import cn.com.braletor.health.doctor.usecase.measure.yuwell.bp.YuWellBloodPressureFragment;
import cn.com.braletor.health.doctor.usecase.measure.zealson.ZealsonGUCMeasureFragment;

import de.greenrobot.dao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 支持的设备厂家
 */
public enum SupportDeviceFactory {
    /**
     * Arguments run code, icon, name, manufacturer, Activity class, fragment class, then any
     * number of health indices. Codes here run from 0 to 45 in declaration order with no gaps or
     * repeats. findByCode and the Converter rely on each code being unique, and a stored code that
     * is later changed or removed reads back as null.
     */
    MAIBOBO_BLOOD_PRESSURE_BLE(0, R.drawable.blood_pressure,
            "脉搏波血压计", "深圳瑞光康泰科技有限公司",null,
            MaiboboBpMeasureFragment.class,
            HealthIndex.BLOOD_PRESSURE),
    AIKANG_BLOOD_GLUCOSE(1, R.drawable.blood_glucose,
            "艾科血糖测试仪 OGM-112", "艾康生物技术（杭州）有限公司", null,
            AiKangBloodGlucoseMeasureFragment.class,
            HealthIndex.BLOOD_GLUCOSE),
    AIKANG_BLOOD_FAT(2, R.drawable.blood_fat,
            "艾科血脂检测仪", "艾康生物技术（杭州）有限公司", null,
            AiKangBloodFatMeasureFragment.class,
            HealthIndex.BLOOD_FAT),
    AIKANG_URINE(3, R.drawable.urine,
            "艾科尿液分析仪 CUB-060 蓝牙无线版", "艾康生物技术（杭州）有限公司", null,
            AiKangUrineMeasureFragment.class,
            HealthIndex.URINE),
    WEINAXIN_BIOCHEMICAL(4, R.drawable.biochemical, "微纳芯全自动生化分析仪", "天津微纳芯科技有限公司", null,
            MeasureBiochemicalFragment.class, HealthIndex.BIOCHEMICAL),
    JINGLUN_IDR230(5, R.drawable.read_id_card, "精伦台式居民身份证阅读器", "精伦电子股份有限公司", null,
            IDCardReaderFragment.class, HealthIndex.ID_CARD_READER),
    ULITE_BLOOD_GLUCOSE(6, R.drawable.blood_glucose_ult, "优利特血糖分析仪", "桂林优利特医疗电子有限公司", null,
            MeasureBloodGlucoseFragment.class, HealthIndex.BLOOD_GLUCOSE),
    ULITE_HEMOGLOBIN(7, R.drawable.hemoglobin_ult, "优利特血红蛋白分析仪", "桂林优利特医疗电子有限公司", null,
            MeasureHemoglobinFragment.class, HealthIndex.HEMOGLOBIN),
    ULITE_URINE(8, R.drawable.urine_ult, "优利特尿液分析仪", "桂林优利特医疗电子有限公司", null,
            MeasureUrineFragment.class, HealthIndex.URINE),
    /**
     * Listing several indices makes this device appear in findByHealthIndex for each of them, for
     * example for both BLOOD_PRESSURE and THERMOMETER.
     */
    ULITE_VITAL_SIGNS(9, R.drawable.viral_signs_ult,
            "优利特生命体征监护仪", "桂林优利特医疗电子有限公司", null,
            MeasureVitalSignsFragment.class,
            HealthIndex.VITAL_SIGNS, HealthIndex.BLOOD_PRESSURE, HealthIndex.BLOOD_OXYGEN, HealthIndex.THERMOMETER),
    ULITE_ECG(10, R.drawable.ecg_ult, "华清心仪数字化心电工作站", "深圳华清心仪医疗电子有限公司", null,
            MeasureECGFragment.class, HealthIndex.ECG),
    KRK_BLOOD_OXYGEN(11, R.drawable.krk_blood_oxygen, "科瑞康脉搏血氧饱和仪", "深圳科瑞康实业有限公司", null,
            MeasureBloodOxygenFragment.class, HealthIndex.BLOOD_OXYGEN),
    HTD_THERMOMETER(12, R.drawable.ic_temperature, "和泰达红外线体温计", "东莞市振海电子科技有限公司", null,
            HeTaiDaThermometerMeasureFragment.class, HealthIndex.THERMOMETER),
    /**
     * Passes an Activity class and a null fragment class, so getFragmentClass returns null for
     * this entry and its screen has to be started through getActivityClass.
     */
    ECG_RENCARE(13, R.drawable.ic_ecg_12, "瑞康宏业12导心电工作站", "深圳瑞康宏业实业有限公司",
            RkhyEcg12DeviceActivity.class, null, HealthIndex.ECG),
    BODY_FAT(14, R.drawable.ic_body_fat, "Yolanda体脂秤", "东莞市振海电子科技有限公司", null,
            MeasureBodyfatFragment.class, HealthIndex.BODY_FAT, HealthIndex.BMI, HealthIndex.BODY_WEIGHT),
    KRK_ECG_SINGLE_LEAD(15, R.drawable.krk_ecg_pc80b, "科瑞康单导心电检测仪", "深圳科瑞康实业有限公司", null,
            MeasureKrkPc80bFragment2.class, HealthIndex.ECG),
    BREATH(16, R.drawable.ic_breath, "呼吸家A1", "广州红象医疗科技有限公司", null,
            MeasureBreathFragment.class, HealthIndex.BREATHE),
    BENECHECK_MULTI_FUNC(17, R.drawable.ic_benecheck_bk620md, "百捷血糖尿酸胆固酸多功能分析仪", "苏州普春堂生物科技有限公司", null,
            BeneCheckMultiFuncFragment.class, HealthIndex.BLOOD_GLUCOSE, HealthIndex.URIC_ACID, HealthIndex.CHOLESTEROL),
    BENECHECK_HB(18, R.drawable.ic_benecheck_hb, "百捷血红蛋白分析仪", "苏州普春堂生物科技有限公司", null,
            BeneCheckHbFragment.class, HealthIndex.HEMOGLOBIN),
    KRK_VITAL_SIGNS(19, R.drawable.ic_krk_vital_signs_device,
            "科瑞康生理参数检测仪", "深圳科瑞康实业有限公司", null,
            KrkVitalSignsFragment.class,
            HealthIndex.VITAL_SIGNS, HealthIndex.BLOOD_PRESSURE, HealthIndex.BLOOD_OXYGEN, HealthIndex.THERMOMETER),
    /**
     * Also opened through an Activity; its icon id is passed as 0 instead of a drawable reference.
     */
    SONOSTAR_B_ULTRASONIC(20, 0, "索诺星无线手持B超", "广州索诺星信息科技有限公司",
            MeasureBScanActivity.class, null,
            HealthIndex.BSCAN),
    CONTEC_BP(21, R.drawable.ic_contec_bp, "康泰臂式电子血压计", "康泰医学系统(秦皇岛)股份有限公司", null,
            ContecBpDeviceFragment2.class, HealthIndex.BLOOD_PRESSURE),
    CONTEC_BO(22, R.drawable.ic_contec_bo, "康泰臂式脉搏血氧计", "康泰医学系统(秦皇岛)股份有限公司", null,
            ContecOximeterFragment.class, HealthIndex.BLOOD_OXYGEN),
    CONTEC_VITAL_CAPACITY(23, R.drawable.ic_contec_sp80b, "康泰肺活量计", "康泰医学系统(秦皇岛)股份有限公司", null,
            ContecVitalCapacityFragment2.class, HealthIndex.BREATHE),
    CONTEC_FETAL_HEART(24, R.drawable.ic_contec_fetal_heart, "康泰胎心仪", "康泰医学系统(秦皇岛)股份有限公司", null,
            ContecFetalHeartFragment.class, HealthIndex.FETAL_HEART_RATE),
    SINO_EA12(25, R.drawable.ic_sino_ea12, "三诺血糖尿酸测试仪", "三诺生物传感股份有限公司", null,
            SinoMultiDeviceFragment.class, HealthIndex.BLOOD_GLUCOSE, HealthIndex.URIC_ACID),
    HUI_SHENG_B_ULTRASONIC(26, 0, "汇声有线手持B超", "成都汇声科技有限公司",
            MeasureBScanActivity.class, null,
            HealthIndex.BSCAN),
    CONTEC_ECG(27, R.drawable.icon_contec_ecg_8000gw, "康泰心电工作站", "康泰医学系统(秦皇岛)股份有限公司", null,
            ContecEcg8000wgFragment.class, HealthIndex.ECG),
    AIKANG_URINE_U120(28, R.drawable.ic_aike_urine_u120, "艾科尿液分析仪-U120", "艾康生物技术（杭州）有限公司", null,
            AiKangUrineU120MeasureFragment.class,
            HealthIndex.URINE),
    TD_THERMOMETER(29, R.drawable.ic_temperature_tida, "体达红外线体温计", "广州市体达电子科技有限公司", null,
            TiDaThermometerMeasureFragment.class, HealthIndex.THERMOMETER),
    YUWELL_BLOOD_PRESSURE(30, R.drawable.icon_yuwell_blood_pressure, "鱼跃臂式电子血压计", "江苏鱼跃医疗设备股份有限公司", null,
            YuWellBloodPressureFragment.class, HealthIndex.BLOOD_PRESSURE),
    YUWELL_BLOOD_GLUCOSE(31, R.drawable.icon_yuwell_blood_sugar, "鱼跃血糖仪-305B", "江苏鱼跃医疗设备股份有限公司", null,
            YuewllBloodGlucoseFragment.class, HealthIndex.BLOOD_GLUCOSE),
    LEJIA_HEIGHT_AND_WEIGHT(32, R.drawable.icon_yuwell_blood_sugar, "乐佳身高体重测量仪", "河南乐佳电子科技有限公司", null,
            LeJiaHeightAndWeightMeasureFragment.class, HealthIndex.BLOOD_PRESSURE, HealthIndex.BMI, HealthIndex.HEIGHT, HealthIndex.BODY_WEIGHT),
    URION_BLOOD_PRESSURE(33, R.drawable.icon_urion_blood_pressure, "优瑞恩臂式血压计", "深圳市优瑞恩科技有限公司", null,
            UrionBPMeasureFragment.class, HealthIndex.BLOOD_PRESSURE),
    EMP_UI_PRO_URINE(34, R.drawable.icon_emp_ui_pro_urine, "恩普生尿液分析仪[UI-PRO]", "成都恩普生医疗科技有限公司", null,
            EmpUrineUiproMeasureFragment.class, HealthIndex.URINE),
    CHOICE_BLOOD_OXYGEN(35, R.drawable.icon_choice_md300c, "超思指夹式脉搏血氧仪", "北京超思电子技术有限责任公司", null,
            ChoiceBloodOxygenMeasureFragment.class, HealthIndex.BLOOD_OXYGEN),
    ZEALSON_GUC(36, R.drawable.icon_zealson_guc, "中生康血糖尿酸胆固醇分析仪", "长沙中生众捷生物技术有限公司", null,
            ZealsonGUCMeasureFragment.class, HealthIndex.BLOOD_GLUCOSE, HealthIndex.URIC_ACID, HealthIndex.CHOLESTEROL),
    INVS300(37, R.drawable.icon_invs_300, "因纳伟盛身份证阅读器", "因纳伟盛股份有限公司公司", null,
            null, HealthIndex.ID_CARD_READER),
    RL01_FD(38, R.drawable.icon_tm_alicn, "方迪红外额温计", "深圳市爱立康医疗股份有限公司", null,
            AlicnBodyTemMeasureFragment.class, HealthIndex.THERMOMETER),
    FU_RUI_KANG_BW(39, R.drawable.icon_frk_bw, "福瑞康体重称", "中山市福瑞康电子有限公司", null,
            FuRuiKangBodyWeightFragment.class, HealthIndex.BODY_WEIGHT, HealthIndex.BMI, HealthIndex.BODY_FAT),
    AIKANG_URINE_USB(40, R.drawable.urine, "艾科尿液分析仪 CMU-060 有线版", "艾康生物技术（杭州）有限公司", null,
            U60UrineUsbMeasureFragment.class, HealthIndex.URINE),
    AIKANG_BLOOD_GLUCOSE_OGM_111(41, R.drawable.blood_glucose, "艾科血糖测试仪 OGM-111", "艾康生物技术（杭州）有限公司", null,
            AiKangBloodGlucoseUsbMeasureFragment.class, HealthIndex.BLOOD_GLUCOSE),
    CHISON_BSCAN(42, R.drawable.blood_glucose, "祥生有线手持B超", "无锡祥生医疗科技股份有限公司", null,
            ChisonBScanMeasureFragment.class, HealthIndex.BSCAN),
    EMP_UI_10A_URINE(43, R.drawable.icon_emp_urine_10a, "恩普生尿液分析仪[UI-10A]", "成都恩普生医疗科技有限公司", null,
            EmpUrineUi10AMeasureFragment.class, HealthIndex.URINE),
    SANMING_GLUCOS_BLOOD(44, R.drawable.icon_sanming_glucos_blood, "三洺血糖血脂分析仪", "湖南还远医疗科技股份有限公司", null,
            SanmingGlucoseAndBloodFatMeasureFragment.class, HealthIndex.BLOOD_FAT, HealthIndex.BLOOD_GLUCOSE),
    CHOICE_TEMPERATURE(45, R.drawable.ic_cft_308, "超思红外额温计", "北京超思电子技术有限责任公司", null,
            ChoiceThermometerMeasureFragment.class, HealthIndex.THERMOMETER),;

    /**
     * Identifier persisted by the Converter and used by every code lookup. It is independent of
     * ordinal(), so constants can be reordered without changing stored data as long as each keeps
     * its code.
     */
    private int code;
    private int iconResId;
    private String displayName;
    private String manufacturer;
    /**
     * Either screen class may be null; the entries that pass an Activity pass null for the
     * fragment.
     */
    private Class<? extends Activity> activityClass;
    private Class<? extends BaseFragment> fragmentClass;
    /**
     * Holds the varargs array; an entry given no indices would get an empty array, not null.
     */
    private HealthIndex[] healthIndices;

    /**
     * Only the constant declarations call this; each field is assigned once here and the shown
     * code never reassigns it.
     */
    SupportDeviceFactory(int code, int iconResId, String displayName, String manufacturer,
                         Class<? extends Activity> activityClass,
                         Class<? extends BaseFragment> fragmentClass,
                         HealthIndex... healthIndices) {
        this.code = code;
        this.iconResId = iconResId;
        this.displayName = displayName;
        this.manufacturer = manufacturer;
        this.activityClass = activityClass;
        this.fragmentClass = fragmentClass;
        this.healthIndices = healthIndices;
    }

    /**
     * Maps constants to their codes in the same order, e.g. (AIKANG_BLOOD_FAT, CONTEC_BP) gives
     * {2, 21}.
     */
    public static int[] toCodes(SupportDeviceFactory... factorys) {
        // Null or empty input yields null rather than an empty array, matching findByCodes; a null
        // element inside the array throws NullPointerException at getCode.
        if (factorys == null || factorys.length == 0) return null;

        int[] codes = new int[factorys.length];
        for (int i = 0, len = codes.length; i < len; i++) {
            codes[i] = factorys[i].getCode();
        }
        return codes;
    }

    /**
     * Collects, in declaration order, every device whose index list contains the given index. The
     * result is a new mutable list that is empty, never null, when nothing matches, including for
     * a null argument. For THERMOMETER it holds ULITE_VITAL_SIGNS, HTD_THERMOMETER,
     * KRK_VITAL_SIGNS, TD_THERMOMETER, RL01_FD and CHOICE_TEMPERATURE.
     */
    public static List<SupportDeviceFactory> findByHealthIndex(HealthIndex healthIndex) {
        List<SupportDeviceFactory> list = new ArrayList<>();
        SupportDeviceFactory[] factorys = SupportDeviceFactory.values();
        for (SupportDeviceFactory factory : factorys) {
            // An entry with an empty index array passes this check and is simply skipped by the
            // inner loop.
            if (factory.getHealthIndices() != null) {
                HealthIndex[] hIndices = factory.getHealthIndices();
                for (HealthIndex hIndex : hIndices) {
                    // Identity comparison is enough for enum values; the break keeps a device from
                    // being added twice if an index were listed more than once.
                    if (hIndex == healthIndex) {
                        list.add(factory);
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Linear scan over values(), which returns a fresh copy of the constant array on each call.
     * Returns the first constant carrying the code, or null when none does, e.g. for 46 or -1.
     */
    public static SupportDeviceFactory findByCode(int code) {
        SupportDeviceFactory[] factorys = SupportDeviceFactory.values();
        for (SupportDeviceFactory factory : factorys) {
            if (factory.getCode() == code) return factory;
        }
        return null;
    }

    /**
     * Resolves each code through findByCode, keeping input order and duplicates but silently
     * dropping unknown codes. So {21, 99, 2} gives [CONTEC_BP, AIKANG_BLOOD_FAT], and the result
     * may be shorter than the input.
     */
    public static SupportDeviceFactory[] findByCodes(int[] codes) {
        // Null or empty input returns null, whereas an array made only of unknown codes returns an
        // empty array.
        if (codes == null || codes.length == 0) return null;

        List<SupportDeviceFactory> list = new ArrayList<>();
        for (int code : codes) {
            SupportDeviceFactory factory = findByCode(code);
            if (factory != null) {
                list.add(factory);
            }
        }
        // The zero-length array only supplies the element type; toArray allocates an array of the
        // right size.
        return list.toArray(new SupportDeviceFactory[0]);
    }

    /**
     * Null for the entries driven by a fragment.
     */
    public Class<? extends Activity> getActivityClass() {
        return this.activityClass;
    }

    /**
     * Stable key used by toCodes, findByCode, findByCodes and the Converter.
     */
    public int getCode() {
        return this.code;
    }

    public String getName() {
        return displayName;
    }

    /**
     * Null for the entries that pass an Activity class instead, and for any entry given no screen
     * class at all.
     */
    public Class<? extends BaseFragment> getFragmentClass() {
        return fragmentClass;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Returns the constant's own array, not a copy. A caller writing into it would change the
     * indices seen by every later user, findByHealthIndex included, so treat it as read-only.
     */
    public HealthIndex[] getHealthIndices() {
        return healthIndices;
    }

    @Override
    public String toString() {
        // Builds a JSON-like summary in which name and manufacturer are quoted unless null. Class
        // fields print through Class.toString as "class ..." or as null. The trailing
        // super.toString() is the constant's name, so the output ends in something like "——>
        // CONTEC_BP".
        return "SupportDeviceFactory{"
                + "\"code\":" + code
                + ", \"iconResId\":" + iconResId
                + ", \"name\":" + (displayName == null ? null : '"' + displayName + '"')
                + ", \"manufacturer\":" + (manufacturer == null ? null : '"' + manufacturer + '"')
                + ", \"activityClazz\":" + activityClass
                + ", \"fragmentClazz\":" + fragmentClass
                + ", \"supportHealthIndices\":" + Arrays.toString(healthIndices)
                + "} \t——>\t" + super.toString();
    }

    /**
     * 设备类型转换器
     */
    public static class Converter implements PropertyConverter<SupportDeviceFactory, Integer> {

        /**
         * greenDAO calls this when writing an entity: the constant is stored as its code, and a
         * null property is stored as a null column.
         */
        @Override
        public Integer convertToDatabaseValue(SupportDeviceFactory factory) {
            // Mixing null with the int code makes the conditional an Integer, so the null branch
            // stays null instead of being unboxed.
            return factory == null ? null : factory.getCode();
        }

        @Override
        public SupportDeviceFactory convertToEntityProperty(Integer code) {
            // A stored code with no matching constant, such as one removed from the enum, reads
            // back as null just like a null column, so code loading entities has to handle a null
            // device.
            return code == null ? null : SupportDeviceFactory.findByCode(code);
        }
    }
}
