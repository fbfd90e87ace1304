/*
 * Catalogs the supported measuring devices as enum constants, each carrying a numeric code,
 * display strings for type, brand, model and manufacturer, and the HealthIndex values it measures.
 * fromCode maps a stored code back to a constant by scanning values(), and supportsIndex checks
 * membership in a constant's index list; BluetoothMeasureDevice uses both the list and
 * supportsIndex to answer IMeasure queries. Codes are written by hand and run from 0 to 43 in
 * declaration order, so a new constant needs an unused code to keep fromCode unambiguous.
 */
package com.brivitec.health.android.device;

import java.util.Arrays;

public enum DeviceType {
    /**
     * Arguments are code, type name, brand, model, manufacturer, then one or more HealthIndex
     * values; a device that measures several indices lists them all, as the constants with codes
     * 20 and 22 do.
     */
    MAIBOBO_BP88A(0, "血压计", "脉搏波", "BP-88A", "深圳瑞光康泰科技有限公司", HealthIndex.BLOOD_PRESSURE),
    MAIBOBO_RBP9805(1, "血压计", "脉搏波", "RBP-9805", "深圳瑞光康泰科技有限公司", HealthIndex.BLOOD_PRESSURE),
    AIKANG_GLU(2, "血糖测试仪", "艾科蓝牙", "OGM-112", "艾康生物技术(杭州)有限公司", HealthIndex.BLOOD_GLUCOSE),
    AIKANG_BLOOD_FAT(3, "血脂分析仪", "艾科蓝牙", "CCM-112", "艾康生物技术(杭州)有限公司", HealthIndex.BLOOD_FAT),
    AIKANG_URINE(4, "尿液分析仪", "艾科蓝牙", "CBU-060", "艾康生物技术(杭州)有限公司", HealthIndex.URINE),
    WEINAXIN_BIO(5, "全自动生化分析仪", "微纳芯", "PointcareM", "天津微纳芯科技有限公司", HealthIndex.BIOCHEMICAL),
    JINGLUN_IDCARD(6, "居民身份证阅读器", "精伦", "iDR230", "精伦电子股份有限公司", HealthIndex.ID_CARD_READER),
    ULITE_GLU(7, "血糖分析仪", "优利特", "URIT_80", "桂林优利特医疗电子有限公司", HealthIndex.BLOOD_GLUCOSE),
    ULITE_HB(8, "血红蛋白分析仪", "优利特", "URIT_15", "桂林优利特医疗电子有限公司", HealthIndex.HEMOGLOBIN),
    ULITE_URINE(9, "尿液分析仪", "优利特", "URIT_31", "桂林优利特医疗电子有限公司", HealthIndex.URINE),
    ULITE_VITAL_SIGNS(10, "多参数监护仪", "康达八方", "NLB_V3NB", "福州康达八方电子科技有限公司", HealthIndex.VITAL_SIGNS),
    ULITE_ECG(11, "数字化心电工作站", "华清心仪", "PE-1202", "深圳华清心仪医疗电子有限公司", HealthIndex.ECG),
    KRK_OXYGEN_PC60NW1(12, "脉搏血氧饱和度仪", "科瑞康", "PC-60NW-1", "深圳科瑞康实业有限公司", HealthIndex.BLOOD_OXYGEN),
    KRK_OXYGEN_POD(13, "脉搏血氧饱和度仪", "科瑞康", "POD", "深圳科瑞康实业有限公司", HealthIndex.BLOOD_OXYGEN),
    KRK_OXYGEN_PC68B(14, "脉搏血氧饱和度仪", "科瑞康", "PC-68B", "深圳科瑞康实业有限公司", HealthIndex.BLOOD_OXYGEN),
    HETAIDA_BODY_TEMP(15, "红外线体温计", "和泰达", "HTD8808E", "东莞市振海电子科技有限公司", HealthIndex.BODY_TEMP),
    RKHY_ECG(16, "心电工作站", "瑞康宏业", "ePCECG-12", "深圳瑞康宏业科技开发有限公司", HealthIndex.ECG),
    YOLANDA_BODY_FAT(17, "体脂秤", "Yolanda", "CS20A", "东莞市振海电子科技有限公司", HealthIndex.BODY_FAT),
    KRK_ECG(18, "单导心电检测仪", "科瑞康", "PC-80B", "深圳科瑞康实业有限公司", HealthIndex.ECG),
    /**
     * The model text holds a %s placeholder that this enum stores unformatted, so toString prints
     * it as written.
     */
    HUXIJIA_VC(19, "肺功能检测仪", "呼吸家", "A1-%s", "广州红象医疗科技有限公司", HealthIndex.BREATHE),
    BENECHECK_MULTI(20, "血糖尿酸胆固酸多功能分析仪", "百捷", "bk6-20md", "苏州普春堂生物科技有限公司",
            HealthIndex.BLOOD_GLUCOSE, HealthIndex.URIC_ACID, HealthIndex.CHOLESTEROL),
    BENECHECK_HB(21, "血红蛋白分析仪", "百捷", "pd-g017", "苏州普春堂生物科技有限公司", HealthIndex.HEMOGLOBIN),
    KRK_VITAL_SIGNS(22, "生理参数检测仪", "科瑞康", "PC-203", "深圳科瑞康实业有限公司",
            HealthIndex.VITAL_SIGNS, HealthIndex.BLOOD_PRESSURE, HealthIndex.BODY_TEMP, HealthIndex.BLOOD_OXYGEN),
    CONTEC_BP(23, "臂式电子血压计", "康泰", "CONTEC08A", "康泰医学系统(秦皇岛)股份有限公司", HealthIndex.BLOOD_PRESSURE),
    CONTEC_OXYGEN(24, "臂式脉搏血氧计", "康泰", "CMS50D-BT", "康泰医学系统(秦皇岛)股份有限公司", HealthIndex.BLOOD_OXYGEN),
    CONTEC_VC(25, "肺功能仪", "康泰", "SP80B", "康泰医学系统(秦皇岛)股份有限公司", HealthIndex.BREATHE),
    CONTEC_FETAL_HR(26, "胎心仪", "康泰", "FHR03", "康泰医学系统(秦皇岛)股份有限公司", HealthIndex.FETAL_HEART_RATE),
    SINO_MULTI(27, "血糖尿酸测试仪", "三诺", "EA-12", "三诺生物传感股份有限公司", HealthIndex.BLOOD_GLUCOSE, HealthIndex.URIC_ACID),
    CONTEC_ECG(28, "心电工作站", "康泰", "8000GW", "康泰医学系统(秦皇岛)股份有限公司", HealthIndex.ECG),
    AIKANG_URINE_U120(29, "尿液分析仪", "艾科蓝牙", "U120", "艾康生物技术(杭州)有限公司", HealthIndex.URINE),
    TD_BODY_TEMP(30, "红外体温计", "体达", "TD133", "广州市体达电子科技有限公司", HealthIndex.BODY_TEMP),
    YUWELL_YE680A(31, "血压计", "鱼跃", "YE680A", "江苏鱼跃医疗设备股份有线公司", HealthIndex.BLOOD_PRESSURE),
    YUWELL_305B(32, "血糖仪", "鱼跃", "305B", "江苏鱼跃医疗设备股份有线公司", HealthIndex.BLOOD_GLUCOSE),
    /**
     * The order of the trailing indices is kept in healthIndices, but supportsIndex ignores it.
     */
    LEJIA_3HW_900BZ(33, "身高体重测量仪", "乐佳", "900BZ", "河南乐佳电子科技有限公司",
            HealthIndex.BLOOD_PRESSURE, HealthIndex.BMI, HealthIndex.BODY_FAT, HealthIndex.HEIGHT),
    URINO_U80K(34, "臂式电子血压计", "优恩瑞", "U80k", "深圳市优瑞恩科技有限公司", HealthIndex.BLOOD_PRESSURE),
    EMP_URINO_UI_PRO(35, "尿液分析仪", "恩普生", "UI-PRO", "成都恩普生医疗科技有限公司", HealthIndex.URINE),
    CHOICE_BLOOD_OXYGEN(36, "指夹式脉搏血氧仪", "超思", "MD300C-20", "北京超思电子技术有限责任公司", HealthIndex.BLOOD_OXYGEN),
    ZEALSON_GUC(37, "血糖尿酸胆固醇分析仪", "中生康", "GUC-1", "长沙中生众捷生物技术有限公司",
            HealthIndex.BLOOD_GLUCOSE, HealthIndex.URIC_ACID, HealthIndex.CHOLESTEROL),
    INVS300(38, "居民身份证阅读器", "因纳伟盛", "INVS300", "因纳伟盛股份有限公司公司", HealthIndex.ID_CARD_READER),
    RL01_FD(39, "红外额温计", "爱立康", "方迪-RL01_FD", "深圳市爱立康医疗股份有限公司", HealthIndex.BODY_TEMP),
    FU_RUI_KANG_BW(40, "体重秤", "福瑞康", "", "中山市福瑞康电子有限公司", HealthIndex.BODY_WEIGHT),
    EMP_URINO_UI_10A(41, "尿液分析仪", "恩普生", "UI-10A", "成都恩普生医疗科技有限公司", HealthIndex.URINE),
    SANMING_GLUCOS_BLOOD(42, "血糖血脂分析仪", "三洺", "QR-201", "湖南还远医疗科技股份有限公司", HealthIndex.BLOOD_FAT, HealthIndex.BLOOD_GLUCOSE),
    CHOICE_TEMPERATURE(43, "红外额温计", "超思", "CFT-308", "北京超思电子技术有限责任公司", HealthIndex.BODY_TEMP)
    ;

    /**
     * 类型码
     */
    public final int code;
    /**
     * 设备类型名称
     */
    public final String deviceName;
    /**
     * 品牌名称
     */
    public final String brand;
    /**
     * 设备型号名称
     */
    public final String model;
    /**
     * 制造商名称
     */
    public final String manufacturer;

    /**
     * 所有支持的指标集。
     */
    public final HealthIndex[] healthIndices;

    /**
     * @param deviceName   设备类型名称
     * @param brand        品牌名称
     * @param model        设备型号名称
     * @param manufacturer 制造商名称
     * @param indices      所有支持的指标集
     */
    DeviceType(int code, String deviceName, String brand, String model, String manufacturer, HealthIndex... indices) {
        // The varargs array is stored as passed, so healthIndices has one element per HealthIndex
        // argument, and it is an empty array, not null, when none are given.
        this.code = code;
        this.deviceName = deviceName;
        this.brand = brand;
        this.model = model;
        this.manufacturer = manufacturer;
        this.healthIndices = indices;
    }

    /**
     * 根据 {@link DeviceType} 的代码值查找组合 {@code code}的
     * {@link DeviceType}。
     *
     * @param code 查找的代码的值
     */
    public static DeviceType fromCode(int code) {
        // values() returns a fresh array on each call, and the scan is linear over all 44
        // constants; the first match wins, so a duplicated code would hide the later constant.
        for (DeviceType deviceType : values()) {
            if (deviceType.code == code)
                return deviceType;
        }
        // An unknown code, such as a negative one or anything above 43, yields null rather than an
        // exception, so callers must check the result.
        return null;
    }

    public boolean supportsIndex(HealthIndex index) {
        // A type with no indices supports nothing; the null test also covers a null array passed
        // explicitly as the varargs argument.
        if (healthIndices == null || healthIndices.length == 0) return false;

        for (HealthIndex index1 : healthIndices) {
            // Identity comparison is exact for enum constants; for example, BENECHECK_MULTI with
            // URIC_ACID matches on the second element and returns true, while with ECG the loop
            // ends and returns false.
            if (index1 == index) return true;
        }
        return false;
    }


    @Override
    public String toString() {
        // Builds a JSON-like body in which string fields are quoted and null ones are printed bare
        // as null, then appends super.toString(), which for an enum is the constant's name.
        return "DeviceType{" +
                "\"code\":" + code +
                ", \"deviceName\":" + (deviceName == null ? null : '"' + deviceName + '"') +
                ", \"brand\":" + (brand == null ? null : '"' + brand + '"') +
                ", \"model\":" + (model == null ? null : '"' + model + '"') +
                ", \"manufacturer\":" + (manufacturer == null ? null : '"' + manufacturer + '"') +
                ", \"supportHealthIndices\":" + Arrays.toString(healthIndices) +
                "} \t——>\t" + super.toString();
    }
}
