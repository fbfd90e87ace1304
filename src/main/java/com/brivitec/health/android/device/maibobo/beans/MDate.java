package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.util.Calendar;
import java.util.Date;

/**
 * Extends Date with a six-byte wire form, so a date can be sent as a payload directly.
 */
public class MDate extends Date implements ISerializable {

    public MDate() {
    }

    public MDate(Date date) {
        this(date.getTime());
    }

    public MDate(long date) {
        super(date);
    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        Calendar calendar = Calendar.getInstance();
        // Year is an offset from 2000 read unsigned. The wire month is 1-based and Calendar's is
        // 0-based, so wire 1 becomes January (0). Milliseconds are not set and keep the value from
        // Calendar.getInstance.
        calendar.set(2000 + buf.readUnsignedByte(),
                buf.readByte() - 1,
                buf.readByte(),
                buf.readByte(),
                buf.readByte(),
                buf.readByte());
        setTime(calendar.getTimeInMillis());
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this);
        // The year offset is masked to a byte, so years past 2255 wrap around.
        buf.writeByte((byte) (calendar.get(Calendar.YEAR) - 2000 & 0xFF));
        buf.writeByte((byte) (calendar.get(Calendar.MONTH) + 1));
        buf.writeByte((byte) calendar.get(Calendar.DAY_OF_MONTH));
        buf.writeByte((byte) calendar.get(Calendar.HOUR_OF_DAY));
        buf.writeByte((byte) calendar.get(Calendar.MINUTE));
        buf.writeByte((byte) calendar.get(Calendar.SECOND));
    }
}
