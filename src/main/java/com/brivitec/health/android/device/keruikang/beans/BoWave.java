/*
 * Decodes one waveform sample byte: the top bit flags a detected pulse and the low seven bits are
 * the amplitude, 0 to 127, so 0x85 gives hasPulse true and value 5. Parsing only; writeTo writes
 * nothing.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

/**
 * 血氧波形
 */
public class BoWave implements ISerializable {
    // 脉率信号
    public boolean hasPulse;

    // 波形值
    public int value;
    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }
    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        byte v = buf.readByte();
        hasPulse = ByteUtil.byteHighBits(v, 1) != 0;
        value = ByteUtil.byteLowBits(v, 7);
    }

    @Override
    public String toString() {
        return "BoWave{" +
                "\"hasPulse\":" + hasPulse +
                ", \"value\":" + value +
                '}';
    }
}
