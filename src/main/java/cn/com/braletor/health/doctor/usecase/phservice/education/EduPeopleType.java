/*
 * Maps target population groups for health education to single-bit codes and labels, so one
 * integer can store several groups as a mask. Lookups by code or label return one constant or
 * null, and listFromMask decodes a mask into every matching group.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description：健康教育对象人群，code 为位掩码中的一位
 */

public enum  EduPeopleType {
    /**
     * Codes are powers of two from 0x1 to 0x40, so a new group needs the next unused bit.
     */
    TYPE1(0x1, "青少年"),
    TYPE2(0x1 << 1, "妇女"),
    TYPE3(0x1 << 2, "老年人"),
    TYPE4(0x1 << 3, "残疾人"),
    TYPE5(0x1 << 4, "儿童低于6岁家长"),
    TYPE6(0x1 << 5, "农民工"),
    TYPE7(0x1 << 6, "其他"),;

    public final int code;
    public final String label;

    EduPeopleType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Nullable
    public static EduPeopleType fromCode(@Nullable Integer code) {
        if (code == null) {
            return null;
        }

        for (EduPeopleType type : values()) {
            // Equality is exact, so a mask like 0x6 returns null rather than TYPE2 or TYPE3.
            if (type.code == code) {
                return type;
            }
        }

        return null;
    }

    /**
     * 将位掩码拆分为其中包含的所有人群类型
     */
    @Nullable
    public static List<EduPeopleType> listFromMask(@Nullable Integer mask) {
        if (mask == null) {
            return null;
        }

        List<EduPeopleType> retLs = new ArrayList<>();

        for (EduPeopleType educationType : values()) {
            // Example: mask 0x44 gives TYPE3 and TYPE7 in declaration order, and 0 gives an empty
            // list.
            if ((mask & educationType.code) != 0) {
                retLs.add(educationType);
            }
        }

        return retLs;
    }

    public static EduPeopleType fromLabel(String label) {
        for (EduPeopleType type : EduPeopleType.values()) {
            // TextUtils.equals accepts null, but every label is non-null, so a null label returns
            // null.
            boolean same = TextUtils.equals(type.label, label);
            if (same) {
                return type;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder finalStr = new StringBuilder();

        finalStr.append("EduPeopleType{\"id\":").append(this.code)
                .append(", \"name\":").append(this.label == null ? null : ("\"" + this.label + "\""))
                .append("} 	——>	").append(super.toString());

        return finalStr.toString();
    }
}
