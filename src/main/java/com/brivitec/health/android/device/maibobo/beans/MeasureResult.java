/*
 * Decodes a final measurement: a leading flags byte, then the same 12-byte layout as
 * MeasureHistory.
 */
package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class MeasureResult extends MeasureHistory {

    public boolean atrialFibrillation;
    public boolean arrhythmia;
    public byte userId;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Bit 5 is atrial fibrillation, bit 4 is arrhythmia, and the low 4 bits are the user id
        // (0–15). Info 0x32 gives both flags true and user 2.
        byte info = buf.readByte();
        atrialFibrillation = ((info >> 5) & 1) == 1;
        arrhythmia = ((info >> 4) & 1) == 1;
        userId = (byte) (info & 0x0F);
        // The base fields are read after the flags byte, matching their position on the wire.
        super.readFrom(buf);
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }

    @Override
    public String toString() {
        return "MeasureResult{" +
                "is_atrial_fibrillation=" + atrialFibrillation +
                ", is_arrhythmia=" + arrhythmia +
                ", userId=" + userId +
                ", date=" + date +
                ", systolic_pressure=" + systolicPressure +
                ", diastolic_pressure=" + diastolicPressure +
                ", pulse=" + pulse +
                '}';
    }
}
