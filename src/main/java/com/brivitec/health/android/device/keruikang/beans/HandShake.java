/*
 * Holds the device name from a handshake packet, read as a string whose byte count the caller
 * fixes in advance.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

/**
 * 握手
 */
public class HandShake implements ISerializable {

    // 设备名称
    public String deviceName;

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }

    // 内容长度
    int length;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        deviceName = buf.readString(length);
    }

    @Override
    public String toString() {
        return "HandShake{" +
                "\"deviceName\":" + (deviceName == null ? null : ("\"" + deviceName + "\"")) +
                '}';
    }

    /**
     * DataPacket passes its length field minus 2 here so readString consumes exactly the payload;
     * the public constructor leaves the count at 0.
     */
    HandShake(int length) {
        this.length = length;
    }

    public HandShake() {

    }
}
