/*
 * Body of the connection-check command: the request is four fixed bytes, and the reply is an
 * 8-byte device id followed by six one-byte time fields.
 */
package com.brivitec.health.android.device.sino.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.util.Calendar;
import java.util.Date;

/**
 * 判断连接
 */
public class CheckCon implements ISerializable {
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
        // The eight bytes are turned into a String with the platform default charset and are not
        // trimmed, so any padding bytes stay in deviceId.
        deviceId = new String(buf.readBytes(8));
        Calendar calendar = Calendar.getInstance();
        // Java evaluates the arguments left to right, so the bytes are read in the order year
        // (stored as an offset, n gives 2000 + n), month, day, hour, minute, second; the month
        // byte goes straight into Calendar.set, and milliseconds keep the current clock value.
        calendar.set(2000 + buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readUnsignedByte(),
                buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readUnsignedByte());
        time = calendar.getTime();
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        buf.writeBytes(new byte[]{(byte) 83, (byte) 73, (byte) 78, (byte) 79});
    }

    @Override
    public String toString() {
        return "CheckCon{" +
                "\"deviceId\":" + (deviceId == null ? null : '"' + deviceId + '"') +
                ", \"time\":" + (time == null ? null : '"' + time.toLocaleString() + '"') +
                '}';
    }
}
