/*
 * Carries one integer Bluetooth state value, fixed at construction, as an event object.
 */
package com.obrofen.ecg.applib;

/**
 * 当蓝牙开启、关闭时，将发出此事件。
 */
public class BluetoothStateChangeEvent {

    /**
     * 蓝牙状态
     */
    public final int state;

    public BluetoothStateChangeEvent(int state) {
        this.state = state;
    }
}
