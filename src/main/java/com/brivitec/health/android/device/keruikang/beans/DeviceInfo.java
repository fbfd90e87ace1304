/*
 * Decodes a four-byte device information payload. A 16-bit software version is split into four
 * dotted four-bit parts and a one-byte hardware version into two, followed by a battery level
 * byte. Parsing only.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

/**
 * 设备信息
 */
public class DeviceInfo implements ISerializable {
    public static final int VALUE_0 = 0x00;
    public static final int VALUE_1 = 0x01;
    public static final int VALUE_2 = 0x02;
    public static final int VALUE_3 = 0x03;

    // 软件版本
    public String softwareVer;

    // 硬件版本
    public String hardwareVer;

    // 电量
    public int power;

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Soft version
        short value = buf.readShort();
        // Each part is one nibble, so every component ranges from 0 to 15.
        softwareVer = ByteUtil.shortHighBits(value, 4) + "." +
                ByteUtil.shortBits(value, 4, 4) + "." +
                ByteUtil.shortBits(value, 8, 4) + "." +
                ByteUtil.shortLowBits(value, 4);

        // Hardware version
        byte hardwareV = buf.readByte();
        // High nibble first, so byte 0x21 becomes "2.1".
        hardwareVer = (ByteUtil.byteHighBits(hardwareV, 4)) + "." +
                (ByteUtil.byteLowBits(hardwareV, 4));

        // 电量
        power = buf.readByte();
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "\"softwareVer\":" + (softwareVer == null ? null : ("\"" + softwareVer + "\"")) +
                ", \"hardwareVer\":" + (hardwareVer == null ? null : ("\"" + hardwareVer + "\"")) +
                ", \"power\":" + power +
                '}';
    }
}
