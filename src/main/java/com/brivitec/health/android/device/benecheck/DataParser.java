/*
 * Turns one received packet into a Msg. parse first peeks one byte and returns null when it is
 * zero, then checks a four-byte magic word, reads a 16-bit type and works out the packet length.
 * It verifies a one-byte sum over the bytes after the first, and only then rewinds to the payload
 * and hands it to parseError or parseData by type. All reads share the ByteBuf's position and
 * mark, so the mark set at the packet start is what the checksum pass rewinds to.
 */
package com.brivitec.health.android.device.benecheck;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.IDataParser;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;
import com.brivitec.health.android.device.benecheck.beans.Data;
import com.brivitec.health.android.device.benecheck.beans.Error;

import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class DataParser implements IDataParser {

    private final int HEADER_MAGIC = ByteUtil.toInt(('L' & 0xff), ('C' & 0xff), ('P' & 0xff), ('$' & 0xff));

    private final int TYPE_INDEX_1 = ByteUtil.toInt(0x00, 0x41);

    private final int TYPE_INDEX_2 = ByteUtil.toInt(0x00, 0x51);

    private final int TYPE_INDEX_3 = ByteUtil.toInt(0x00, 0x61);

    private final int TYPE_INDEX_4 = ByteUtil.toInt(0x00, 0xE1);

    private final int TYPE_ERROR_CODE = ByteUtil.toInt(0x00, 0xd0);

    @Override
    public Msg parse(final int linkId, ByteBuf buf) throws IllegalDataFormatException, BufferUnderflowException {
        buf.mark();
        // The byte is read only to peek: reset puts it back, so a null return leaves the position
        // where it was.
        if (buf.readByte() == 0) {
            return null;
        }
        buf.reset();

        buf.mark();
        if (buf.readInt() != HEADER_MAGIC) {
            throw new IllegalDataFormatException();
        }
        final int type = buf.readShort();

        final int pkgLen;
        // An error packet has no length field. Its size is 4 magic bytes, 2 type bytes and 4
        // payload bytes, which parseError reads as two shorts.
        if (type == TYPE_ERROR_CODE) {
            pkgLen = 6 + 4;
        } else {
            // The first short after the type is skipped and the second is the payload length,
            // added to 10 header bytes (magic, type and these two shorts). A length of 9, the size
            // parseData reads, gives pkgLen 19.
            buf.readShort();
            pkgLen = buf.readShort() + 6 + 4;
        }
        final int dataIndex = buf.position();

        // The first byte is skipped; the sum of the following bytes must match the last one.
        buf.reset();
        buf.readByte();
        int sum = 0;
        // For an error packet, pkgLen 10 sums bytes 1 to 9 and compares the result with byte 10,
        // the byte right after the payload. Only the low 8 bits of the sum are compared.
        for (int i = 0; i < pkgLen - 1; ++i) {
            sum += buf.readUnsignedByte();
        }
        if ((sum & 0xff) != buf.readUnsignedByte()) {
            throw new IllegalDataFormatException();
        }

        // The checksum pass has already consumed the checksum byte, so the position goes back to
        // the first payload byte saved in dataIndex.
        buf.position(dataIndex);
        final Msg msg;
        if (type == TYPE_ERROR_CODE) {                          // 错误码。
            msg = parseError(buf);
        } else if (type == TYPE_INDEX_1) {
            msg = parseData(1, buf);
        } else if (type == TYPE_INDEX_2) {
            msg = parseData(2, buf);
        } else if (type == TYPE_INDEX_3) {
            msg = parseData(3, buf);
        } else if (type == TYPE_INDEX_4) {
            msg = parseData(4, buf);
        } else {
            throw new IllegalDataFormatException();
        }
        // When the length field equals the payload actually read, this byte lies at offset pkgLen,
        // the same byte checked as the sum above, so the buffer ends just past the packet.
        buf.readByte();                        // 结束字符

        return msg;
    }

    /**
     * Reads 9 bytes: a 16-bit index, five date bytes and a signed 16-bit raw value. The Msg type
     * is the 1 to 4 chosen from the header.
     */
    private Msg parseData(final int type, ByteBuf buf) throws IllegalDataFormatException, BufferUnderflowException {
        final Data data = new Data();
        data.type = type;
        data.index = buf.readShort();
        final Calendar cal = Calendar.getInstance();
        // The year byte is an offset from 2000 and the month byte is 1-based, so month 1 becomes
        // Calendar's 0. Seconds are set to 0, while milliseconds keep whatever
        // Calendar.getInstance took from the current time.
        cal.set(buf.readUnsignedByte() + 2000, buf.readByte() - 1, buf.readByte(), buf.readByte(), buf.readByte(), 0);
        data.time = cal.getTime();
        data.rawValue = buf.readShort();
        return new Msg(type, data);
    }

    private Msg parseError(ByteBuf buf) throws IllegalDataFormatException, BufferUnderflowException {
        final Error error = Error.fromCode(buf.readShort());
        // The trailing short is consumed before the null check; an unknown code then ends parsing
        // with IllegalDataFormatException.
        buf.readShort();
        if (error == null) {
            throw new IllegalDataFormatException();
        }
        return new Msg(0, error);
    }
}
