/*
 * Reads one batch of stored Bo records: three unsigned header bytes (total count, current index,
 * record count), then dataCount records of 8 bytes each. The contec DataParser builds it for
 * command 0x04 when the body length is not 7, and the buffer position ends just past the last
 * record.
 */
package com.brivitec.health.android.device.contec.bo;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.util.ArrayList;
import java.util.List;

public class BoPacket implements ISerializable {

    public int totalBagCount;

    public int curBagIndex;

    /**
     * 共记录数
     */
    public int dataCount;

    public List<Bo> dataList;

    @Override
    public void readFrom(ByteBuf buffer) throws IllegalDataFormatException {
        totalBagCount = buffer.readUnsignedByte();
        curBagIndex = buffer.readUnsignedByte();
        dataCount = buffer.readUnsignedByte();
        // A dataCount of 2 reads 3 + 2 × 8 = 19 bytes, and 0 leaves an empty list. Since the count
        // is a single unsigned byte, 255 is the most one packet can hold.
        dataList = new ArrayList<>(dataCount);
        for (int i = 0; i < dataCount; ++i) {
            final Bo bo = new Bo();
            bo.readFrom(buffer);
            dataList.add(bo);
        }
    }

    @Override
    public void writeTo(ByteBuf buffer) throws IllegalDataFormatException {

    }

    @Override
    public String toString() {
        return "BoPacket" + "{" + "\"totalBagCount\":" + totalBagCount + ", \"curBagIndex\":" + curBagIndex + ", \"dataCount\":" + dataCount + ", \"dataList\":" + dataList + '}';
    }
}
