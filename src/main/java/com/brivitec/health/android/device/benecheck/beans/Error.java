package com.brivitec.health.android.device.benecheck.beans;

/**
 * Maps the numeric error codes 1 to 11 read by DataParser.parseError to named entries, each
 * carrying a message for display. fromCode scans values() linearly and returns null for any code
 * not listed, and parseError turns that null into IllegalDataFormatException.
 */
public enum Error {

    E0(1, "试纸有问题或没有正确安装"),

    EB(2, "电池电量不足"),

    EE(3, "编码卡有问题或没有正确安装"),

    ET(4, "检测温度超过了设备的温度限制"),

    EU(5, "试纸已使用过或已受潮"),

    E9(6, "检测完成前请勿移动试纸"),

    EA(7, "试纸有问题"),

    E1(8, "编码卡错误"),

    E8(9, "血量不足"),

    HI(10, "检测结果过高"),

    LO(11, "检测结果过低");

    public final int code;

    public final String message;

    Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static Error fromCode(int code) {
        for (Error i : values()) {
            if (i.code == code) {
                return i;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // super.toString() here is the enum name, appended after the arrow.
        return "Error" + "{" + "\"name\":" + name() + ", \"msg\":" + (message == null ? null : ('"' + message + '"')) + "} \t——>\t" + super.toString();
    }
}
