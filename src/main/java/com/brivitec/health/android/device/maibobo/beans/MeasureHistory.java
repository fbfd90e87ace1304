/*
 * Decodes one stored reading: six date bytes, then systolic, diastolic and pulse as big-endian
 * unsigned 16-bit values, 12 bytes in all.
 */
package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class MeasureHistory implements ISerializable {
    public MDate date;
    public int systolicPressure;
    public int diastolicPressure;
    public int pulse;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        date = new MDate();
        date.readFrom(buf);
        // The high byte comes first: bytes 0x00, 0x78 give 120.
        systolicPressure = (buf.readUnsignedByte() << 8) + buf.readUnsignedByte();
        diastolicPressure = (buf.readUnsignedByte() << 8) + buf.readUnsignedByte();
        pulse = (buf.readUnsignedByte() << 8) + buf.readUnsignedByte();
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
    }

    @Override
    public String toString() {
        return "MeasureHistory{" +
                "\"date\":" + (date == null ? null : ("\"" + date.toLocaleString() + "\"")) +
                ", \"systolic_pressure\":" + systolicPressure +
                ", \"diastolic_pressure\":" + diastolicPressure +
                ", \"pulse\":" + pulse +
                '}';
    }
}
