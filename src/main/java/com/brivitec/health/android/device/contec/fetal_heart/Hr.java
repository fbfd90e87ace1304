/*
 * Holds one real-time fetal heart sample decoded from four bytes: two nibbles forming the heart
 * rate, then a signed toco byte and an unsigned power byte. equals and hashCode compare and
 * combine all three fields.
 */
package com.brivitec.health.android.device.contec.fetal_heart;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

public class Hr implements ISerializable {
    public int heartRate;
    public int toco;
    public int power;

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // 第一个字节为高 4 位, 第二个字节为低 4 位
        heartRate = ((ByteUtil.maskByte(buf.readByte(), 4) << 4) | ByteUtil.maskByte(buf.readByte(), 4));
        // Only the low four bits of each byte count, so 0x08 then 0x0C give 0x8C = 140. Rates
        // outside 50 to 240 are stored as 0.
        if (heartRate < 50 || heartRate > 240) {
            heartRate = 0;
        }
        // readByte is signed, so a toco byte above 0x7F comes out negative, while power ranges
        // from 0 to 255.
        toco = buf.readByte();
        power = buf.readUnsignedByte();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Hr)) return false;

        Hr hr = (Hr) o;

        if (heartRate != hr.heartRate) return false;
        if (toco != hr.toco) return false;
        return power == hr.power;

    }

    @Override
    public int hashCode() {
        int result = heartRate;
        result = 31 * result + toco;
        result = 31 * result + power;
        return result;
    }

    @Override
    public String toString() {
        return "Hr{" +
                "\"hr\":" + heartRate +
                ", \"toco\":" + toco +
                ", \"power\":" + power +
                '}';
    }
}
