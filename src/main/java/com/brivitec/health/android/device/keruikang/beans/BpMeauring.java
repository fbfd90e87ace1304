/*
 * Decodes a two-byte live cuff-pressure reading taken while a blood pressure measurement runs,
 * splitting one 16-bit word into a pulse flag and a 12-bit pressure. Parsing only.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

/**
 * 测量 - 实时压值
 */
public class BpMeauring implements ISerializable {
    /**
     * 当前测量的压力值
     */
    public int bloodPressure;

    /**
     * 是否探测到脉搏信号
     */
    public boolean hasPulse;

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }
    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        short value = buf.readShort();

        // Both fields come from the same word: the flag is the single bit that shortBits selects
        // at offset 3, and the pressure is the low 12 bits, so it ranges from 0 to 4095.
        hasPulse = ByteUtil.shortBits(value, 3, 1) != 0;
        bloodPressure = ByteUtil.shortLowBits(value, 12);
    }

    @Override
    public String toString() {
        return "BpMeauring{" +
                "\"bp\":" + bloodPressure +
                ", \"hasPulse\":" + hasPulse +
                '}';
    }
}
