/*
 * Decodes a five-byte blood pressure result: a 16-bit word carrying a pulse-quality flag and the
 * systolic pressure, then mean pressure, diastolic pressure and pulse as unsigned bytes, each 0 to
 * 255. Parsing only.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

/**
 * 测量 - 血压值
 */
public class Bp implements ISerializable {
    // 脉搏信号是否正常
    public boolean hrOk;

    // 收缩压
    public int systolic;

    // 平均压
    public int meanPressure;

    // 舒张压
    public int diastolic;

    // 脉搏
    public int pulseRate;
    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }
    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        short v = buf.readShort();
        // The flag is inverted, so a clear top bit means the pulse signal was fine. A word of
        // 0x8078 gives hrOk false and systolic 120 from the low 15 bits.
        hrOk = ByteUtil.shortHighBits(v, 1) == 0;
        systolic = ByteUtil.shortLowBits(v, 15);

        meanPressure = buf.readUnsignedByte();

        diastolic = buf.readUnsignedByte();

        pulseRate = buf.readUnsignedByte();
    }

    @Override
    public String toString() {
        return "Bp{" +
                "\"isHrOk\":" + hrOk +
                ", \"sys\":" + systolic +
                ", \"map\":" + meanPressure +
                ", \"dia\":" + diastolic +
                ", \"plus\":" + pulseRate +
                '}';
    }
}
