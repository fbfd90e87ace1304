/*
 * Decodes a three-byte status payload: an unsigned status byte, then software and hardware
 * versions, each shown as high nibble, a dot and low nibble. DataPacket maps three different
 * packet types to it. Parsing only.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;

/**
 * 测量状态及版本号
 */
public class MeasureStatus implements ISerializable {
    public static final int STATUS_0 = 0x0;
    public static final int STATUS_1 = 0x1;
    public static final int STATUS_255 = 0xFF;

    // 状态
    public int status;

    // 软件版本
    public String swVer;

    // 硬件版本
    public String hwVer;

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Status
        status = buf.readUnsignedByte();

        // Soft version
        byte sw = buf.readByte();
        // Byte 0x13 becomes "1.3"; each part ranges from 0 to 15.
        swVer = (ByteUtil.byteHighBits(sw, 4)) + "." +
                (ByteUtil.byteLowBits(sw, 4));

        // Hardware version
        byte hw = buf.readByte();
        hwVer = (ByteUtil.byteHighBits(hw, 4)) + "." +
                (ByteUtil.byteLowBits(hw, 4));
    }

    @Override
    public String toString() {
        return "MeasureStatus{" +
                "\"status\":" + status +
                ", \"swVer\":" + (swVer == null ? null : ("\"" + swVer + "\"")) +
                ", \"hwVer\":" + (hwVer == null ? null : ("\"" + hwVer + "\"")) +
                '}';
    }
}
