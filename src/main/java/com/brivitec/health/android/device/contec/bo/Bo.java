/*
 * Holds one stored oxygen record read from 8 bytes: six date and time bytes, then SpO2 and pulse,
 * each an unsigned byte from 0 to 255. BoPacket.readFrom creates one per record and calls readFrom
 * in turn on the shared buffer.
 */
package com.brivitec.health.android.device.contec.bo;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.util.Calendar;
import java.util.Date;

public class Bo implements ISerializable {

    public Date time;

    /**
     * 血氧
     */
    public int spo2;

    /**
     * 脉率
     */
    public int pulse;

    @Override
    public void readFrom(ByteBuf buffer) throws IllegalDataFormatException {
        final Calendar cal = Calendar.getInstance();
        // The year byte is an offset from 2000 and the month byte is 1-based, hence the - 1 for
        // Calendar. Milliseconds keep the value Calendar.getInstance took from the current time.
        cal.set(
                buffer.readUnsignedByte() + 2000, buffer.readByte() -1 , buffer.readByte(),
                buffer.readByte(), buffer.readByte(), buffer.readByte()
        );
        time = cal.getTime();
        spo2 = buffer.readUnsignedByte();
        pulse = buffer.readUnsignedByte();
    }

    @Override
    public void writeTo(ByteBuf buffer) throws IllegalDataFormatException {

    }

    @Override
    public String toString() {
        return "Bo" + "{" + "\"time\":" + (time == null ? null : ('"' + time.toLocaleString() + '"')) + ", \"spo2\":" + spo2 + ", \"pulse\":" + pulse + '}';
    }
}
