/*
 * Decodes the one-byte status in the reply to a start-measurement command; DataPacket maps two
 * packet types to it. Parsing only.
 */
package com.brivitec.health.android.device.keruikang.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

/**
 * 开始测量的响应
 */
public class ResStart implements ISerializable {
    public static final int STATUS_0 = 0x0;
    public static final int STATUS_1 = 0x1;
    public static final int STATUS_255 = 0xFF;

    // 状态值
    public int status;
    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {

    }
    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Read unsigned, so 0xFF arrives as 255 and matches STATUS_255.
        status = buf.readUnsignedByte();
    }

    @Override
    public String toString() {
        return "ResStart{" +
                "\"status\":" + status +
                '}';
    }
}
