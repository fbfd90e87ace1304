/*
 * Holds fixed command strings and a battery threshold as constants that other code reads for one
 * blood pressure monitor.
 */
package cn.com.dalvimex.bluetooth.library.device.options;

import cn.com.dalvimex.bluetooth.library.device.SnailBTBaseOption;

/**
 * All five signals are 16 hex characters and share the same first eight, "cc800203". MIN_POWER of
 * 3600 matches 3.6 V expressed in millivolts.
 */
public class SnailBTMBBBloodPressureOption extends SnailBTBaseOption {

    // 连接表征字
    public static final String SIGNAL_CONNECT_SENCOND = "cc80020301010001";
    // 开始测量
    public static final String SIGNAL_START_MEASURE = "cc80020304040001";
    // 直接开始测量
    public static final String SIGNAL_START_MEASURE_DIRECTLY = "cc80020301020002";
    // 停止测量
    public static final String SIGNAL_STOP_MEASURE = "cc80020301030003";
    // 测量失败
    public static final String SIGNAL_MEASURE_FAILED = "cc80020301040004";

    // 电池保护不能低于3.6V
    public static final int MIN_POWER = 3600;

}
