package com.brivitec.health.android.device.maibobo.beans;

import android.support.annotation.Nullable;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.b;
import com.valvidor.android.device.bluetooth.c;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;
import com.brivitec.health.android.device.maibobo.IBluetoothProtocol;

/**
 * One framed message: a type code plus an optional payload whose class depends on the type.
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
     * A null array gives a packet with no payload.
     */
    public DataPacket(int type, @Nullable byte... data) {
        this(type, data == null ? null : b.a(data));
    }

    @Override
    public void a(ByteBuf buf) throws IllegalDataFormatException {
        byte head = buf.p();
        // Checks HEADER_BYTE, HEAD_SECOND_BYTE and FRAME_TYPE_BYTE in that order. Any mismatch
        // throws before the payload is touched.
        if (head != HEADER_BYTE) {
            throw new IllegalDataFormatException("head = "
                    + ByteUtil.q(head) + ", required = " + ByteUtil.q(HEADER_BYTE));
        }

        if (buf.p() != HEAD_SECOND_BYTE) {
            throw new IllegalDataFormatException();
        }
        buf.X();
        if (buf.p() != FRAME_TYPE_BYTE) {
            throw new IllegalDataFormatException();
        }
        short length = buf.H();
        // The position is saved so reading resumes here after the checksum over length + 2 bytes
        // has been checked.
        int index = buf.a0();
        // 重新计算校验和
        buf.w0();
        if (ByteUtil.h(buf.s(length + 2)) != buf.p()) {
            throw new IllegalDataFormatException();
        }

        buf.b0(index);

        // The payload class is chosen by type. Request and ack codes both decode to Response. For
        // an unlisted type, data keeps its old value (null on a fresh packet) and no payload is
        // decoded.
        switch (type = buf.E()) {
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
            data.a(buf);
        }

        buf.p();
    }

    @Override
    public void b(ByteBuf buf) throws IllegalDataFormatException {
        buf.X();
        int index = buf.a0();
        buf.t0((short) type);
        if (data != null) {
            data.b(buf);
        }

        // Narrowed to byte, so a difference above 255 wraps.
        byte length = (byte) (buf.a0() - index);

        buf.w0();
        buf.g0(FRAME_TYPE_BYTE);
        buf.g0(length);
        buf.t0((short) type);
        if (data != null) {
            data.b(buf);
        }

        int currentIndex = buf.a0();
        buf.w0();
        byte checksum = ByteUtil.h(buf.s(currentIndex - index));
        buf.w0();

        buf.g0(TAIL_BYTE);
        buf.g0(HEAD_SECOND_BYTE);
        buf.g0(FRAME_TYPE_BYTE);
        buf.g0(length);
        buf.t0((short) type);
        if (data != null) {
            data.b(buf);
        }
        buf.g0(checksum);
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
                "\"type\":" + c.g(Api.class, null, type) +
                ", \"data\":" + data +
                "}";
    }
}
