/*
 * Holds the device's six on/off settings as raw status bytes. They are decoded from a query reply
 * and encoded unchanged for SET_DEVICE_STATE. readFrom and writeTo use the same fixed byte order,
 * so a state that was read, edited and sent back keeps its layout. The getters turn each byte into
 * display text.
 */
package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.brivitec.health.android.device.maibobo.IBluetoothProtocol;

/**
 * Implements Data so the STATE_* constants can be used unqualified in statusText.
 */
public class DeviceState implements IBluetoothProtocol.Data, ISerializable {

    public static final String STATUS_ON_TEXT = "开";
    public static final String STATUS_OFF_TEXT = "关";
    public static final String STATUS_UNSUPPORTED_TEXT = "设备不支持";

    /** 语音 */
    public byte voiceStatus;
    /** 压力单位  */
    public byte unitFlag;
    /** USB */
    public byte usbStatus;
    /** 蓝牙 */
    public byte bluetoothStatus;
    /** WIFI */
    public byte wifiStatus;
    /** GSM */
    public byte gsmStatus;

    public DeviceState() {
    }

    /**
     * Field-by-field copy, so a caller can edit a copy and send it without changing the original.
     */
    public DeviceState(DeviceState other) {
        bluetoothStatus = other.bluetoothStatus;
        gsmStatus = other.gsmStatus;
        usbStatus = other.usbStatus;
        voiceStatus = other.voiceStatus;
        wifiStatus = other.wifiStatus;
        unitFlag = other.unitFlag;
    }

    /**
     * Maps 0 to on, 1 to off and 0x99 to unsupported. Any other byte gives an empty string.
     */
    protected String statusText(byte status) {
        switch (status) {
            case STATE_ON:
                return STATUS_ON_TEXT;
            case STATE_OFF:
                return STATUS_OFF_TEXT;
            case STATE_UNSUPPORTED:
                return STATUS_UNSUPPORTED_TEXT;
        }
        return "";
    }

    public String getBluetooth() {
        return statusText(bluetoothStatus);
    }

    public String getGsm() {
        return statusText(gsmStatus);
    }

    public String getUnit() {
        // Only 1 means kPa. Every other value, including 0x99, shows as mmHg.
        return unitFlag == 1 ? "kPa" : "mmHg";
    }

    public String getUsb() {
        return statusText(usbStatus);
    }

    public String getVoice() {
        return statusText(voiceStatus);
    }

    public String getWifi() {
        return statusText(wifiStatus);
    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Wire order: voice, unit, USB, Bluetooth, WiFi, GSM. writeTo must keep the same order.
        voiceStatus = buf.readByte();
        unitFlag = buf.readByte();
        usbStatus = buf.readByte();
        bluetoothStatus = buf.readByte();
        wifiStatus = buf.readByte();
        gsmStatus = buf.readByte();
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        buf.writeByte(voiceStatus);
        buf.writeByte(unitFlag);
        buf.writeByte(usbStatus);
        buf.writeByte(bluetoothStatus);
        buf.writeByte(wifiStatus);
        buf.writeByte(gsmStatus);
    }

    @Override
    public String toString() {
        return "DeviceState{" +
                "USB=" + getUsb() +
                ", WIFI=" + getWifi() +
                ", GSM=" + getGsm() +
                ", 蓝牙=" + getBluetooth() +
                ", 语音=" + getVoice() +
                ", 单位=" + getUnit() +
                '}';
    }
}
