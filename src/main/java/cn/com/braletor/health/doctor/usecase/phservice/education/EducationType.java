/*
 * Lists health-education categories with plain integer codes, not bit flags, and display labels.
 * Lookups never return null and fall back to NONE when nothing matches.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education;

import android.support.annotation.Nullable;

/**
 * description：健康教育类型
 */

public enum EducationType {
    /**
     * NONE, with code -1, is the placeholder entry that fromCode and fromLabel return on a miss or
     * on null input.
     */
    NONE(-1, "请选择类型"),
    TI_JIAN_BIAO(0, "体检表"),
    GAO_XUE_YA(1, "高血压"),
    TANG_NIAO_BING(2, "糖尿病"),
    JING_SHEN_BING(3, "精神病"),
    LAO_NIAN_REN(4, "老年人"),
    MEN_ZHEN(5, "门诊"),
    ZHU_YUAN(6, "住院"),
    /**
     * Codes are not contiguous (there are gaps after 6 and after 17), so they cannot stand in for
     * ordinals or array indexes.
     */
    NAO_CU_ZHONG(15, "脑卒中"),
    JIE_HE_BING(16, "结核病"),
    COPD(17, "COPD"),
    GAO_TANG_HE_BING(25, "高糖合并"),
    OTHER(99, "其他");
    
    public final int code;
    public final String label;

    EducationType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static EducationType fromCode(@Nullable Integer code) {
        if (code == null) {
            return NONE;
        }

        for (EducationType educationType : values()) {
            if (educationType.code == code) {
                return educationType;
            }
        }

        return NONE;
    }

    public static EducationType fromLabel(String label) {
        for (EducationType type : EducationType.values()) {
            // The comparison is null-safe, but every label is set, so a null label matches nothing
            // and returns NONE.
            if ((type.label == null && label == null) || (type.label != null && type.label.equals(label))) {
                return type;
            }
        }

        return NONE;
    }

    public String getName() {
        return label;
    }

    @Override
    public String toString() {
        StringBuilder finalStr = new StringBuilder();

        finalStr.append("EducationType{\"id\":").append(this.code)
                .append(", \"name\":").append(this.label == null ? null : ("\"" + this.label + "\""))
                .append("} 	——>	").append(super.toString());

        return finalStr.toString();
    }
}
