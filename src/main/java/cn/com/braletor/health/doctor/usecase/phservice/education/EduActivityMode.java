/*
 * Maps health-education activity forms to single-bit integer codes and labels, so one stored
 * integer can hold several forms as a bit mask. fromCode and fromLabel find one constant by exact
 * code or label, listFromMask splits a combined mask into its constants, and toString prints code
 * and label as a JSON-like fragment.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description：健康教育活动形式，code 为位掩码中的一位
 */
public enum EduActivityMode {
    /**
     * Each code is a distinct power of two, from 0x1 to 0x400, so masks combine without overlap.
     */
    MODE1(0x1, "讲座"),
    MODE2(0x1 << 1, "卫生科普宣传栏或展览"),
    MODE3(0x1 << 2, "健康咨询"),
    MODE4(0x1 << 3, "电化教育"),
    MODE5(0x1 << 4, "发放宣传资料"),
    MODE6(0x1 << 5, "知识和技能竞赛"),
    MODE7(0x1 << 6, "举办健康知识讲座"),
    MODE8(0x1 << 7, "开展公众健康咨询活动"),
    MODE9(0x1 << 8, "设置健康教育宣传栏"),
    MODE10(0x1 << 9, "提供健康教育资料"),
    MODE11(0x1 << 10, "其他"),;

    public final int code;
    public final String label;

    EduActivityMode(int code, String label) {
        this.code = code;
        this.label = label;
    }

    @Nullable
    public static EduActivityMode fromCode(@Nullable Integer code) {
        if (code == null) {
            return null;
        }

        for (EduActivityMode mode : values()) {
            // Only a single-bit value matches, so a combined mask such as 0x3 returns null; use
            // listFromMask for those.
            if (mode.code == code) {
                return mode;
            }
        }

        return null;
    }

    /**
     * 将位掩码拆分为其中包含的所有活动形式
     */
    @Nullable
    public static List<EduActivityMode> listFromMask(@Nullable Integer mask) {
        if (mask == null) {
            return null;
        }

        List<EduActivityMode> retLs = new ArrayList<>();

        for (EduActivityMode mode : values()) {
            // Example: mask 0x5 yields MODE1 and MODE3 in declaration order, 0 yields an empty
            // list, and bits above 0x400 are ignored.
            if ((mask & mode.code) != 0) {
                retLs.add(mode);
            }
        }

        return retLs;
    }

    public static EduActivityMode fromLabel(String label) {
        for (EduActivityMode mode : EduActivityMode.values()) {
            boolean same = TextUtils.equals(mode.label, label);
            if (same) {
                return mode;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder finalStr = new StringBuilder();

        finalStr.append("EduActivityMode{\"id\":").append(this.code)
                .append(", \"name\":").append(this.label == null ? null : ("\"" + this.label + "\""))
                .append("} 	——>	").append(super.toString());

        return finalStr.toString();
    }
}
