/*
 * Body of the device-id request: it writes two zero bytes, and the reply decodes as an 8-byte id
 * followed by six one-byte time fields, the same layout as CheckCon's reply.
 */
package com.brivitec.health.android.device.sino.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.util.Calendar;
import java.util.Date;

/**
 * 获取设备 id
 */
public class DeviceId implements ISerializable {
    /**
     * 设备 id
     */
    public String deviceId;
    /**
     * 设备时间(年、月、日、时、分、秒)
     */
    public Date time;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Decoded with the platform default charset and not trimmed.
        deviceId = new String(buf.readBytes(8));
        Calendar calendar = Calendar.getInstance();
        // The bytes are read in the order year offset from 2000, month, day, hour, minute, second;
        // milliseconds keep the current clock value.
        calendar.set(2000 + buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readUnsignedByte(),
                buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readUnsignedByte());
        time = calendar.getTime();
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        buf.writeBytes(new byte[]{(byte) 0, (byte) 0});
    }

    @Override
    public String toString() {
        return "DeviceId{" +
                "\"deviceId\":" + (deviceId == null ? null : '"' + deviceId + '"') +
                ", \"time\":" + (time == null ? null : '"' + time.toLocaleString() + '"') +
                '}';
    }
}
