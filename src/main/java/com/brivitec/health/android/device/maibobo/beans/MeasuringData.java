/*
 * Decodes one live reading during measurement from six bytes. The high bytes come first and the
 * low bytes later, with one skipped byte after each group.
 */
package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class MeasuringData implements ISerializable {

    public int bloodPressure;
    public int pulse;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        short pHigh = buf.readUnsignedByte();
        short bpHigh= buf.readUnsignedByte();
        buf.readUnsignedByte();
        short pLow = buf.readUnsignedByte();
        short bpLow= buf.readUnsignedByte();
        buf.readUnsignedByte();

        // The low part is the XOR of the two bytes. With pHigh 0 and pLow 72, pulse is 72. With
        // bpHigh 0 and bpLow 150, bloodPressure is 150.
        pulse = (pHigh << 8) + (pHigh ^ pLow);
        bloodPressure = (bpHigh << 8) + (bpLow ^ bpHigh);
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
    }

    @Override
    public String toString() {
        return "MeasuringData{" +
                "blood_pressure=" + bloodPressure +
                ", pulse=" + pulse +
                '}';
    }
}
