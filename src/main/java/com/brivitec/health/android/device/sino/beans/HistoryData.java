/*
 * Body of the history command. The request writes only the two-byte type. Each reply is one packet
 * of a possibly multi-packet transfer: type, packet count, packet index, record count, unit byte,
 * then that many nine-byte Data records. Two sentinel packet pairs end reading early, one for no
 * data and one for failure.
 */
package com.brivitec.health.android.device.sino.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史数据
 */
public class HistoryData implements ISerializable {
    public int type;
    public boolean readFailed;
    /**
     * 总共有多少包
     */
    public int pkgCount;
    /**
     * 第几包数据
     */
    public int curPkgIndex;
    /**
     * 历史数据条数
     */
    public int dataCount;
    /**
     * @see Data#MODE_A
     * @see Data#MODE_B
     * @see Data#MODE_C
     */
    public int unit;
    public List<Data> dataList;

    public HistoryData() {
    }

    public HistoryData(int type) {
        this.type = type;
    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        type = buf.readUnsignedShort();
        pkgCount = buf.readUnsignedByte();
        curPkgIndex = buf.readUnsignedByte();
        readFailed = false;
        // 0/0 means there is nothing to read, so the method returns early and leaves dataCount,
        // unit and dataList untouched (a null list on a new object).
        if (pkgCount == 0 && curPkgIndex == 0) {
            return;
        }
        // 0xFF/0xFF marks a failed read: both counters are reset to 0 and readFailed is set.
        if (pkgCount == 0xff && curPkgIndex == 0xff) {
            pkgCount = curPkgIndex = 0;
            readFailed = true;
            return;
        }

        dataCount = buf.readUnsignedByte();
        unit = buf.readUnsignedByte();
        // A record count of 0 leaves dataList null. The raw unit byte is copied into each record
        // without updateUnit, and convertRawValue compares it directly against MODE_A (1), MODE_B
        // (2) and MODE_C (3), so any other byte leaves each value at 0.
        if (dataCount > 0) {
            dataList = new ArrayList<>();
            for (int i = 0; i < dataCount; i++) {
                Data data = new Data();
                data.type = type;
                data.unit = unit;
                data.readFrom(buf);
                dataList.add(data);
            }
        }
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        // Only the two-byte type is sent; the counters and records exist only in replies.
        buf.writeShort((short) type);
    }

    @Override
    public String toString() {
        return "HistoryData{" +
                "\"type\":" + type +
                ", \"readFailed\":" + readFailed +
                ", \"pkgCount\":" + pkgCount +
                ", \"curPkgIndex\":" + curPkgIndex +
                ", \"dataCount\":" + dataCount +
                ", \"unit\":" + unit +
                ", \"dataList\":" + dataList +
                '}';
    }
}
