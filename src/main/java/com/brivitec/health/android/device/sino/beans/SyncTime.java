/*
 * Body of the time-sync command: the request writes the phone's current local time as six bytes,
 * and the reply is a status byte followed, on success only, by the device time in the same
 * six-byte layout.
 */
package com.brivitec.health.android.device.sino.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.util.Calendar;
import java.util.Date;

/**
 * 同步时间
 */
public class SyncTime implements ISerializable {
    /**
     * true 成功；false 失败
     */
    public boolean ok;
    /**
     * 如果返回结果为成功，那么这里时间的格式为（年、月、日、时、分、秒）。
     */
    public Date time;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Only a status of 1 is success; otherwise no time bytes are read and time stays as it was
        // (null on a new object).
        ok = buf.readUnsignedByte() == 1;
        if (ok) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(2000 + buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readUnsignedByte(),
                    buf.readUnsignedByte(), buf.readUnsignedByte(), buf.readUnsignedByte());
            time = calendar.getTime();
        }
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        // Each call reads the clock afresh. The year goes out as an offset from 2000, and the
        // month is Calendar's zero-based value sent as is, which matches the readers here, since
        // they pass the month byte straight into Calendar.set.
        Calendar ca = Calendar.getInstance();
        buf.writeBytes(new byte[]{
                (byte) (ca.get(Calendar.YEAR) - 2000),
                (byte) ca.get(Calendar.MONTH),
                (byte) ca.get(Calendar.DAY_OF_MONTH),
                (byte) ca.get(Calendar.HOUR_OF_DAY),
                (byte) ca.get(Calendar.MINUTE),
                (byte) ca.get(Calendar.SECOND),
        });
    }

    @Override
    public String toString() {
        return "SyncTime{" +
                "\"ok\":" + ok +
                ", \"time\":" + (time == null ? null : '"' + time.toLocaleString() + '"') +
                '}';
    }
}
