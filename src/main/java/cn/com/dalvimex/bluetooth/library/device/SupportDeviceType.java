/*
 * Describes each supported measuring device as an enum constant that holds a numeric code, an icon
 * drawable, a display name, a model string, a manufacturer and a mask of the health indexes it
 * measures. Callers turn a stored integer back into a constant with from, and test a device name
 * string against a constant with accept, which looks for the model inside that name. The fields
 * are set once by the constructor and only read through getters, and getShowName joins name and
 * model for display.
 */
package cn.com.dalvimex.bluetooth.library.device;

import android.text.TextUtils;

import cn.com.dalvimex.bluetooth.library.R;

public enum SupportDeviceType {

    // healthIndexCode is a bit mask of the health indexes a device can measure
    MAIBOBO_BP_88A(0, R.drawable.blood_pressure, "脉搏波血压计BP-88A", "BP-88A", "深圳瑞光康泰科技有限公司", 1L << 0),
    MAIBOBO_RBP_9805(1, R.drawable.blood_pressure, "脉搏波血压计RBP-9805", "RBP-9805", "深圳瑞光康泰科技有限公司", 1L << 0),
    AIKANG_OGM_112(2, R.drawable.blood_glucose, "艾科血糖测试仪OGM-112", "OGM-112", "艾康生物技术（杭州）有限公司", 1L << 2),
    AIKANG_CCM_112(3, R.drawable.blood_fat, "艾科血脂检测仪CCM-112", "CCM-112", "艾康生物技术（杭州）有限公司", 1L << 9),
    AIKANG_CBU_060(4, R.drawable.urine, "艾科尿液分析仪CBU-060", "CBU-060", "艾康生物技术（杭州）有限公司", 1L << 13),
    WEINAXIN_CBU_060(5, R.drawable.biochemical, "微纳芯全自动生化分析仪PointcareM", "PointcareM", "天津微纳芯科技有限公司", 1L << 14),
    /**
     * Bits are combined with |, so this mask is 1 + 4096 = 4097 and sets two health indexes at
     * once.
     */
    JINGLUN_IDR230(6, R.drawable.read_id_card, "精伦居民身份证阅读器iDR230", "iDR230", "精伦电子股份有限公司", 1L << 0 | 1L << 12),
    ULITE_URIT_80(7, R.drawable.blood_glucose_ult, "优利特血糖分析仪URIT_80", "URIT_80", "桂林优利特医疗电子有限公司", 1L << 2),
    ULITE_URIT_15(8, R.drawable.hemoglobin_ult, "优利特血红蛋白分析仪URIT_15", "URIT_15", "精伦电子股份有限公司", 1L << 15),
    ULITE_URIT_31(9, R.drawable.urine_ult, "优利特尿液分析仪URIT_31", "URIT_31", "桂林优利特医疗电子有限公司", 1L << 13),
    ULITE_NLB_V3(10, R.drawable.viral_signs_ult, "多参数监护仪NLB_V3NB", "NLB_V3NB", "福州康达八方电子科技有限公司", 1L << 16),
    ULITE_ECG_PE_1202(11, R.drawable.ecg_ult, "数字化心电工作站PE-1202", "PE-1202", "深圳华清心仪医疗电子有限公司", 1L << 5),
    KRK_BLOOD_OXYGEN_PC_60NW_1(12, R.drawable.krk_blood_oxygen, "脉搏血氧饱和仪PC-60NW-1", "PC-60NW-1", "深圳科瑞康实业有限公司", 1L << 3),
    KRK_BLOOD_OXYGEN_POD(13, R.drawable.krk_blood_oxygen, "脉搏血氧饱和仪POD", "POD", "深圳科瑞康实业有限公司", 1L << 3),
    KRK_BLOOD_OXYGEN_PC_68B(14, R.drawable.krk_blood_oxygen, "脉搏血氧饱和仪PC-68B", "PC-68B", "深圳科瑞康实业有限公司", 1L << 3),
    HTD_THERMOMETER_8808e(15, R.drawable.ic_temperature, "红外线体温计HTD8808E", "SH-HC-08", "东莞市振海电子科技有限公司", 1L << 4),
    ECG_RENCARE_ePCECG_12(16, R.drawable.ic_ecg_12, "心电工作站", "ePCECG-12", "东莞市振海电子科技有限公司", 1L << 5),
    BODYFAT_1(17, R.drawable.ic_body_fat, "体脂", "bodyfat-1", "东莞市振海电子科技有限公司", 1L << 8 | 1L << 6),
    KRK_ECG_PC80B(18, R.drawable.krk_ecg_pc80b, "单导心电检测仪PC-80B", "PC-80B", "深圳科瑞康实业有限公司", 1L << 5),
    BREATH(19, R.drawable.ic_breath, "呼吸家", "A1-%s", "广州红象医疗科技有限公司", 1L << 18),
    BENECHECK_BK620MD(20, R.drawable.ic_benecheck_bk620md, "百捷血糖尿酸胆固酸多功能分析仪", "bk6-20md", "苏州普春堂生物科技有限公司", 1L << 2 | 1L << 19 | 1L << 20),
    BENECHECK_PDG017(21, R.drawable.ic_benecheck_hb, "百捷血红蛋白分析仪", "pd-g017", "苏州普春堂生物科技有限公司", 1L << 15),
    /**
     * Four bits give 1 + 8 + 16 + 65536 = 65609, so one constant can report several health
     * indexes.
     */
    KRK_PC203(22, R.drawable.ic_krk_vital_signs_device, "科瑞康生理参数检测仪", "PC-203", "深圳科瑞康实业有限公司", 1L << 0 | 1L << 3 | 1L << 4 | 1L << 16),
    CONTEC_08A(23, R.drawable.ic_contec_bp, "康泰臂式电子血压计", "CONTEC08A", "康泰医学系统(秦皇岛)股份有限公司", 1L << 0),
    CONTEC_CMS50D_BT(24, R.drawable.ic_contec_bo, "康泰臂式脉搏血氧计", "CMS50D-BT", "康泰医学系统(秦皇岛)股份有限公司", 1L << 3),
    CONTEC_SP80B(25, R.drawable.ic_contec_sp80b, "康泰肺活量计", "SP80B", "康泰医学系统(秦皇岛)股份有限公司", 1L << 18),
    CONTEC_FHR03(26, R.drawable.ic_contec_fetal_heart, "康泰胎心仪", "FHR03", "康泰医学系统(秦皇岛)股份有限公司", 1L << 21),
    SINO_EA12(27, R.drawable.ic_sino_ea12, "三诺血糖尿酸测试仪", "EA-12", "三诺生物传感股份有限公司", 1L << 2 | 1L << 19),
    CONTEC_ECG(28, R.drawable.icon_contec_ecg_8000gw, "康泰心电工作站", "8000gw", "康泰医学系统(秦皇岛)股份有限公司", 1L << 5),
    AIKE_URINE_U120(29, R.drawable.icon_contec_ecg_8000gw, "艾科尿液分析仪", "U120", "艾康生物技术（杭州）有限公司", 1L << 13);

    /**
     * Codes run 0 to 29 in declaration order with no repeats, and from depends on that. A repeated
     * code would make from return only the earlier constant.
     */
    private int code;
    private int iconResId;
    private String name;
    private String model;
    private String manufacturer;
    /**
     * A long holds bits 0 to 63, and the shifts use 1L so that bits above 31 do not overflow an
     * int.
     */
    private long healthIndexCode;

    SupportDeviceType(int code, int iconResId, String name, String model, String manufacturer, long healthIndexCode) {
        this.code = code;
        this.iconResId = iconResId;
        this.name = name;
        this.model = model;
        this.manufacturer = manufacturer;
        this.healthIndexCode = healthIndexCode;
    }

    /**
     * Scans constants in declaration order and returns the first whose code matches. Returns
     * null when no constant has the code, so callers must handle null.
     */
    public static SupportDeviceType from(int deviceCode) {
        // values() returns a new array on each call, so every lookup walks all thirty constants in
        // order.
        for (SupportDeviceType type : SupportDeviceType.values()) {
            if (type.getCode() == deviceCode) {
                return type;
            }
        }
        return null;
    }

    public boolean accept(String other) {
        // A null or empty name is rejected here, so contains is never called on null.
        if (TextUtils.isEmpty(other)) return false;
        // The match is a case-sensitive substring test, so a longer name such as "X-PC-60NW-1" is
        // accepted by the constant whose model is "PC-60NW-1". A name that contains several model
        // strings is accepted by each of those constants.
        return other.contains(model);
    }

    public int getCode() {
        return code;
    }

    public long getHealthIndexCode() {
        return healthIndexCode;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getShowName() {
        // A single space joins the name and the model, so name N and model M give "N M".
        return name + " " + model;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getSimpleName()).append("{");
        builder.append("iconResId=").append(iconResId);
        builder.append(", name=\'").append(name).append("\'");
        builder.append(", model=\'").append(model).append("\'");
        builder.append(", manufacturer=\'").append(manufacturer).append("\'");
        builder.append(", healthIndexCode=\'").append(healthIndexCode).append("\'");
        builder.append("}");
        // The code field is not printed. For an enum, super.toString() returns the constant's
        // name, and it is appended after a separator made of tabs, em dashes and an arrow.
        return builder.append(" \t\u2014\u2014>\t").append(super.toString()).toString();
    }
}
