/*
 * Decodes the five-byte serial number in device info: year offset from 2000, month, batch, and a
 * big-endian 16-bit sequence number. writeTo encodes the same layout in the same order.
 */
package com.brivitec.health.android.device.maibobo.beans;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;

public class SeriesNo implements ISerializable {

    public int year;
    public byte month;
    public short batchNo;
    public int number;

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        year = 2000 + buf.readUnsignedByte();
        month = buf.readByte();
        batchNo = buf.readUnsignedByte();
        // Bytes 0x01, 0x02 give 258.
        number = (buf.readUnsignedByte() << 8) + buf.readUnsignedByte();
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        // Each field is masked to its byte width, so a year past 2255 or a batch number over 255
        // wraps.
        buf.writeBytes(new byte[] {(byte) ((year - 2000) & 0xFF), month, (byte) (batchNo & 0xFF),
                (byte) (number >> 8 & 0xFF), (byte) (number & 0xFF)});
    }

    @Override
    public String toString() {
        return "SeriesNo{" +
                "\"year\":" + year +
                ", \"month\":" + month +
                ", \"batchNo\":" + batchNo +
                ", \"number\":" + number +
                '}';
    }
}
