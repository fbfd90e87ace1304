/*
 * Frames a blood-fat message for sending and, on receipt, parses the raw buffer as a blood-fat
 * report. writeTo lays out header bytes 0x26 0x44, the type byte and the body, then a 0x06 tail,
 * the CRC-16 of header, type and body written as decimal ASCII digits, and a closing 0x0D.
 * readFrom does not look for that frame: it always sets DATA_TYPE and hands the whole buffer to
 * BloodFatData.
 */
package com.brivitec.health.android.device.aikang.bloodfat;

import android.support.annotation.Nullable;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.bluetooth.BluetoothLogUtil;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class DataPacket implements ISerializable {
    private final byte headerA = 0x26;
    private final byte headerB = 0x44;
    private int type;
    @Nullable
    private ISerializable data;

    public DataPacket() {
    }


    public DataPacket(int type, @Nullable ISerializable data) {
        this.type = type;
        this.data = data;
    }


    /**
     * CRC-16 (initial value 0xFFFF, reflected polynomial 0xA001) over the next len bytes of buf.
     */
    private int crc16(ByteBuf buf, int len) {
        // The result stays within 16 bits, so writeTo emits one to five decimal digits, e.g.
        // 0x1234 is written as "4660"; readByte advances the reader past the checked bytes.
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= buf.readByte() & 0xFF;
            for (int j = 0; j < 8; j++) {
                int t = crc & 0x01;
                crc >>= 1;
                if (t == 1) {
                    crc ^= 0xA001;
                }
            }
        }
        return crc;
    }

    /**
     * Parses the decimal text before the end byte, e.g. "42" followed by the end byte gives 42;
     * text that is not a valid int becomes an IllegalDataFormatException.
     */
    static int readInt(ByteBuf buf, byte end) throws IllegalDataFormatException {
        try {
            String s = readUntil(buf, end);
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalDataFormatException(e);
        }
    }

    /**
     * The end byte is consumed but not returned, and each byte is cast straight to a char, one
     * byte per character.
     */
    static String readUntil(ByteBuf buf, byte end) {
        StringBuilder builder = new StringBuilder();
        while (true) {
            char c = (char) buf.readByte();
            if (c == end) {
                break;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // Header, type byte and CRC are not read; the buffer is parsed as report text from its
        // current position.
        this.type = AiKangBloodFatDevice.DATA_TYPE;
        this.data = new BloodFatData();
        this.data.readFrom(buf);
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        // The buffer should have no unread bytes. The CRC reads from the marked reader index, but
        // its length is counted from the write position, so together they cover header, type and
        // body but not the 0x06 tail.
        buf.mark();
        // Position before the header, so realLen counts 2 header bytes, 1 type byte and the body
        // bytes, e.g. 3 when data is null.
        int rIndex = buf.position();

        // 向缓冲写入修饰（header）字段
        buf.writeByte(headerA);
        buf.writeByte(headerB);
        //向缓冲写入数据内容的部分，包括“数据类型”和“data”
        buf.writeByte((byte) type);
        if (data != null) {
            this.data.writeTo(buf);
        }
        //计算长度
        int realLen = buf.position() - rIndex;
        //设置“缓冲”的读位置
        buf.reset();
        //计算crc16
        int crc16 = crc16(buf, realLen);
        //向缓冲写入修饰（tail）字段
        buf.writeByte((byte) 0x06);
        //向缓冲写入crc16
        buf.writeBytes(String.valueOf(crc16).getBytes());
        //向缓冲写入结尾
        buf.writeByte((byte) 0x0D);
    }

    @Nullable
    public ISerializable getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public void setData(@Nullable ISerializable data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "DataPacket{" +
                "\"type\":" + BluetoothLogUtil.findConstantName(AiKangBloodFatDevice.class, "DATA_TYPE", type) +
                ", \"data\":" + data +
                '}';
    }
}
