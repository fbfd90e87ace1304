/*
 * Body of the clear-history command: the request writes the record type as two bytes plus two zero
 * bytes, and the reply reads back the type and a one-byte status.
 */
package com.brivitec.health.android.device.sino.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class ClearData implements ISerializable {
    /**
     * 数据类型，FF：清除所有数据。
     */
    public int type;
    /**
     * true 成功；false 失败
     */
    public boolean ok;

    public ClearData() {
    }

    public ClearData(int type) {
        this.type = type;
    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // The reply layout is a two-byte type followed by one status byte, and only a status of
        // exactly 1 counts as success.
        type = buf.readUnsignedShort();
        ok = buf.readUnsignedByte() == 1;
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        // The cast keeps the low 16 bits, so 255 is written as 0x00 0xFF; the two zero bytes after
        // it pad the body to four bytes.
        buf.writeShort((short) type);
        buf.writeByte((byte) 0);
        buf.writeByte((byte) 0);
    }

    @Override
    public String toString() {
        return "ClearData{" +
                "\"type\":" + type +
                ", \"ok\":" + ok +
                '}';
    }
}
