/*
 * Holds a run of waveform samples whose count the caller fixes in advance, then fills them one
 * byte each with the same bit split as BoWave.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

import java.util.Arrays;

/**
 * 血氧波形
 */
public class BoWaveList implements ISerializable {
    // 波形列表
    public BoWave[] waves;
    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }
    /**
     * DataPacket passes its length field minus 2 here. The elements are allocated up front so
     * readFrom can fill them in place, and a count of 0 reads nothing.
     */
    BoWaveList(int length) {
        waves = new BoWave[length];
        for (int i = 0; i < waves.length; i++){
            waves[i] = new BoWave();
        }

    }
    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Reads exactly waves.length bytes, so the count must equal the payload size or
        // DataPacket's trailing CRC read lands on the wrong byte.
        for (BoWave w : waves){
            byte v = buf.readByte();
            w.hasPulse = ByteUtil.byteHighBits(v, 1) != 0;
            w.value = ByteUtil.byteLowBits(v, 7);
        }
    }

    @Override
    public String toString() {
        return "BoWaveList{" +
                "\"waves\":" + Arrays.toString(waves) +
                '}';
    }
}
