package com.valvidor.android.device.bluetooth;

/**
 * 蓝牙扫描类型
 */
public @interface ScanType {
    /**
     * 普通蓝牙
     */
    int SCAN_TYPE_CLASSIC = 1;
    /**
     * BLE蓝牙
     */
    int SCAN_TYPE_LE = 2;
}
