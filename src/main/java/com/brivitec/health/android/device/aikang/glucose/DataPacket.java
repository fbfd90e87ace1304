/*
 * Frames one message to or from the glucose meter: bytes 0x26 0x44, a type byte, a space, the
 * payload, then 0x06, the CRC as ASCII decimal, and byte 13. readFrom checks the header, chooses
 * the payload class from the type, decodes the payload and then verifies a CRC over everything
 * from the first header byte to the end of the payload. writeTo builds the same frame, with an
 * extra space after the payload inside the checksummed span. readUntil and readIntField are shared
 * with BloodGlucoseData for space-delimited fields.
 */
package com.brivitec.health.android.device.aikang.glucose;

import android.support.annotation.Nullable;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.bluetooth.BluetoothLogUtil;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class DataPacket implements ISerializable {
    private final byte headerFirst = 0x26;
    private final byte headerSecond = 0x44;

    private int type;
    @Nullable private ISerializable payload;

    public DataPacket() {}

    public DataPacket(int type, @Nullable ISerializable payload) {
        this.type = type;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public ISerializable getPayload() {
        return payload;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPayload(@Nullable ISerializable payload) {
        this.payload = payload;
    }

    /**
     * Consumes length bytes from the current position, advancing it. Returns a reflected CRC-16
     * with polynomial 0xA001 and start value 0xFFFF, the CRC-16/MODBUS parameters.
     */
    private int crc16(ByteBuf buffer, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= buffer.readByte() & 0xFF;
            for (int j = 0; j < 8; j++) {
                if ((crc & 1) == 1) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc = (crc >> 1);
                }
            }
        }
        return crc;
    }

    static int readIntField(ByteBuf buffer, byte delimiter) throws IllegalDataFormatException {
        try {
            return Integer.parseInt(readUntil(buffer, delimiter));
        } catch (NumberFormatException e) {
            throw new IllegalDataFormatException(e);
        }
    }

    /**
     * Reads bytes one at a time as chars until the delimiter, which is consumed but not returned;
     * a delimiter at the start gives an empty string.
     */
    static String readUntil(ByteBuf buffer, byte delimiter) {
        StringBuilder sb = new StringBuilder();
        while (true) {
            char c = (char)buffer.readByte();
            if (c == delimiter) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    public void readFrom(ByteBuf buffer) throws IllegalDataFormatException {
        // The mark lets the CRC pass re-read the frame from its first header byte after the
        // payload has been decoded.
        buffer.mark();

        int count = buffer.position(),length;

        if (buffer.readByte() != headerFirst) {
            throw new IllegalDataFormatException();
        }
        if (buffer.readByte() != headerSecond) {
            throw new IllegalDataFormatException();
        }
        type = buffer.readUnsignedByte();
        buffer.readByte(); // skip SPACE

        // Only type 0x5a has a payload class. For other types the payload is left unchanged, and
        // the CRC covers just the header, the type and the space.
        switch (type) {
            case 0x5a:
                payload = new BloodGlucoseData();
                break;
        }

        if (payload != null) {
            payload.readFrom(buffer);
        }


        // Resetting to the mark and running crc16 over length bytes leaves the position at the end
        // of the payload. The 0x06 byte and the ASCII checksum ended by byte 13 follow there.
        length = buffer.position() - count;
        buffer.reset();
        int crc16 = crc16(buffer, length);
        buffer.readByte(); // skip 0x06
        if (crc16 != readIntField(buffer, (byte)13)) throw new IllegalDataFormatException();
    }

    @Override
    public void writeTo(ByteBuf buffer) throws IllegalDataFormatException {
        buffer.mark();
        int count = buffer.position(),length;
        buffer.writeByte(headerFirst);
        buffer.writeByte(headerSecond);
        buffer.writeByte((byte)type);
        buffer.writeByte((byte)0x20);

        if (payload != null) {
            payload.writeTo(buffer);
        }
        buffer.writeByte((byte)0x20);
        int crc16;
        // After reset, crc16 moves the position back past the frame, so the trailer lands right
        // after the space.
        length = buffer.position() - count;
        buffer.reset();

        crc16 = crc16(buffer,length);

        buffer.writeByte((byte)0x6);
        buffer.writeBytes(String.valueOf(crc16).getBytes());
        buffer.writeByte((byte)13);
    }

    @Override
    public String toString() {
        return "DataPacket{" +
                "\"type\":" + BluetoothLogUtil.findConstantName(AiKangBgDevice.class, "DATA_TYPE", type) +
                ", \"data\":" + payload +
               '}';
    }
}
