/*
 * Encodes and decodes one protocol frame: two header bytes, frame-type byte, length byte, two-byte
 * command type, payload, checksum. The length counts the type field plus the payload. The checksum
 * covers the bytes from the frame-type byte through the end of the payload. Reading checks the
 * header bytes, the frame type and the checksum, then uses the type code to pick the bean that
 * decodes the payload. Writing goes over the buffer from a mark several times, so that the length
 * and checksum are known before they are written.
 */
package com.brivitec.health.android.device.maibobo.beans;

import android.support.annotation.Nullable;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.SerializableUtil;
import com.valvidor.android.device.bluetooth.BluetoothLogUtil;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;
import com.brivitec.health.android.device.maibobo.IBluetoothProtocol;

/**
 * Types and payloads are mutable through the setters. One instance is either built for sending or
 * filled by readFrom.
 */
public class DataPacket implements IBluetoothProtocol, ISerializable {

    private int type;
    @Nullable
    private ISerializable data;

    public DataPacket() {
    }

    public DataPacket(int type) {
        this(type, (ISerializable) null);
    }

    public DataPacket(int type, @Nullable ISerializable data) {
        this.type = type;
        this.data = data;
    }

    /**
     * A null array leaves data null, so writeTo emits only the type field and the length becomes
     * 2.
     */
    public DataPacket(int type, @Nullable byte... data) {
        this(type, data == null ? null : SerializableUtil.ofBytes(data));
    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        byte head = buf.readByte();
        if (head != HEADER_BYTE) {
            throw new IllegalDataFormatException("head = "
                    + ByteUtil.toHexString(head) + ", required = " + ByteUtil.toHexString(HEADER_BYTE));
        }

        if (buf.readByte() != HEAD_SECOND_BYTE) {
            throw new IllegalDataFormatException();
        }
        // Marks the frame-type byte, where the checksummed range starts.
        buf.mark();
        if (buf.readByte() != FRAME_TYPE_BYTE) {
            throw new IllegalDataFormatException();
        }
        short length = buf.readUnsignedByte();
        int index = buf.position();
        // 重新计算校验和
        buf.reset();
        // Rewinds to the mark and reads frame type, length and length payload bytes. For a payload
        // of type plus one data byte, length is 3, so 5 bytes are summed. The result is compared
        // with the byte that follows.
        if (ByteUtil.sum(buf.readBytes(length + 2)) != buf.readByte()) {
            throw new IllegalDataFormatException();
        }

        // Jumps back to just after the length byte to decode the type field.
        buf.position(index);

        // Codes not listed leave data unchanged. That is null for a freshly built packet, so no
        // payload is read.
        switch (type = buf.readUnsignedShort()) {
            case Api.CONNECT:
            case Api.MEASURE_START:
            case Api.MEASURE_STOP:
            case Api.END_SESSION:
            case Api.CONNECT_ACK:
            case Api.MEASURE_START_ACK:
            case Api.MEASURE_STOP_ACK:
            case Api.END_SESSION_ACK:
                data = new Response();
                break;
            case Api.ERROR:
                data = new Error();
                break;
            case Api.MEASURING_DATA:
                data = new MeasuringData();
                break;
            case Api.MEASURE_RESULT:
                data = new MeasureResult();
                break;
            case Api.GET_DEVICE_INFO:
                data = new DeviceInfo();
                break;
            case Api.SET_DEVICE_STATE:
            case Api.SET_DATE:
            case Api.SET_ACK:
                data = new Response();
                break;
            case Api.GET_DEVICE_STATE:
                data = new DeviceState();
                break;
            case Api.GET_DATE:
                data = new MDate();
                break;
            case Api.GET_POWER:
                data = new Power();
                break;
        }

        if (data != null) {
            data.readFrom(buf);
        }

        // Skips the trailing checksum byte, which was already verified above.
        buf.readByte();
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        // The first pass writes type and payload only, so the payload length can be measured.
        buf.mark();
        int index = buf.position();
        buf.writeShort((short) type);
        if (data != null) {
            data.writeTo(buf);
        }

        // Cast to a byte, so type plus payload must fit in 255 bytes.
        byte length = (byte) (buf.position() - index);

        // The second pass writes frame type, length, type and payload from the mark, so the
        // checksum can be read back over exactly those bytes. data.writeTo runs once per pass and
        // must write the same bytes each time.
        buf.reset();
        buf.writeByte(FRAME_TYPE_BYTE);
        buf.writeByte(length);
        buf.writeShort((short) type);
        if (data != null) {
            data.writeTo(buf);
        }

        int currentIndex = buf.position();
        buf.reset();
        byte checksum = ByteUtil.sum(buf.readBytes(currentIndex - index));
        buf.reset();

        // The last pass starts again at the mark, puts the two leading bytes first, and finishes
        // with the checksum.
        buf.writeByte(TAIL_BYTE);
        buf.writeByte(HEAD_SECOND_BYTE);
        buf.writeByte(FRAME_TYPE_BYTE);
        buf.writeByte(length);
        buf.writeShort((short) type);
        if (data != null) {
            data.writeTo(buf);
        }
        buf.writeByte(checksum);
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
                "\"type\":" + BluetoothLogUtil.findConstantName(Api.class, null, type) +
                ", \"data\":" + data +
                "}";
    }
}
