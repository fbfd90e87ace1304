/*
 * Decodes the battery reading as a big-endian unsigned 16-bit value in millivolts.
 */
package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class Power implements ISerializable {

    public final String unit = "mV";
    public float value;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Bytes 0x0F, 0xA0 give 4000, which equals VOLTAGE_FULL.
        value = (buf.readUnsignedByte() << 8) + buf.readUnsignedByte();
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }

    @Override
    public String toString() {
        return value + unit;
    }
}
