/*
 * Frames every command and reply as a two-byte header, a length byte, a two-byte device code, a
 * command byte, the body and a checksum byte. writeTo serializes the body twice: once to measure
 * the length and add up the checksum, and again after the length byte has been written. readFrom
 * checks the header and checksum before decoding anything, then chooses the body class from the
 * command byte. SinoMultiDevice uses this class for outgoing requests and incoming replies alike.
 */
package com.brivitec.health.android.device.sino.beans;

import android.support.annotation.Nullable;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;
import com.brivitec.health.android.device.sino.SinoMultiDevice;

/**
 * 数据包
 */
public class DataPacket implements ISerializable {
    /**
     * Compared with the first two bytes of every incoming frame; a mismatch throws before anything
     * else is read.
     */
    private final short HEAD = ByteUtil.toShort('S', 'N');

    /**
     * 默认
     */
    private final short DEVICE_CODE = ByteUtil.toShort(0, 0x0a);

    /**
     * 命令
     */
    private int cmd;

    /**
     * 数据
     */
    @Nullable
    private ISerializable data;

    public DataPacket() {
    }

    public DataPacket(int cmd, @Nullable ISerializable data) {
        this.cmd = cmd;
        this.data = data;
    }

    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        if (buf.readShort() != HEAD) {
            throw new IllegalDataFormatException();
        }

        // len counts the device code, command, body and checksum byte, but not the header or the
        // length byte itself.
        int len = buf.readUnsignedByte();
        buf.mark();
        // The checksum is len plus each of the next len - 1 bytes, keeping the low 8 bits; for
        // example len 4, device code 0x00 0x0A and command 1 sum to 15, so 0x0F is expected.
        int checkSum = len;
        for (int i = 0; i < len - 1; i++) {
            checkSum += buf.readUnsignedByte();
        }
        int sumByte = ByteUtil.maskInt(checkSum, 8);
        if (sumByte != buf.readUnsignedByte()) {
            throw new IllegalDataFormatException();
        }
        // Goes back to the mark just after the length byte, so decoding starts at the device code.
        buf.reset();

        // 设备码
        buf.readShort();
        cmd = buf.readUnsignedByte();
        // Commands 6 and 7 have no body class; on a freshly created packet data then stays null
        // and getData returns null.
        switch (cmd) {
            case SinoMultiDevice.TYPE_CHECK_CON:
                data = new CheckCon();
                break;
            case SinoMultiDevice.TYPE_CLEAR:
                data = new ClearData();
                break;
            case SinoMultiDevice.TYPE_HISTORY:
                data = new HistoryData();
                break;
            case SinoMultiDevice.TYPE_SYNC_TIME:
                data = new SyncTime();
                break;
            case SinoMultiDevice.TYPE_DEVICE_ID:
                data = new DeviceId();
                break;

            case SinoMultiDevice.TYPE_EIGHT:
                data = new MeasureResult();
                break;

            default:
                break;
        }
        // The body reads from just after the command byte; the checksum byte is not consumed here.
        if (data != null) {
            data.readFrom(buf);
        }
    }

    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        buf.writeShort(HEAD);

        // The mark sits where the length byte belongs. The first pass writes the device code,
        // command and body starting at that spot, one byte earlier than their final place.
        buf.mark();
        int start = buf.position();
        buf.writeShort(DEVICE_CODE);
        buf.writeByte((byte) cmd);
        if (data != null) {
            data.writeTo(buf);
        }
        int end = buf.position();
        // 计算和校验
        int len = end - start + 1;
        buf.reset();
        int checkSum = len;
        // Sums the len - 1 bytes written by the first pass, which equal the final device code,
        // command and body.
        for (int i = 0; i < len - 1; i++) {
            checkSum += buf.readUnsignedByte();
        }
        int sumByte = ByteUtil.maskInt(checkSum, 8);

        // 回到标记位置
        buf.reset();
        //再写一遍数据
        buf.writeByte((byte) len);
        buf.writeShort(DEVICE_CODE);
        buf.writeByte((byte) cmd);
        if (data != null) {
            data.writeTo(buf);
        }
        buf.writeByte((byte) sumByte);
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    @Nullable
    public ISerializable getData() {
        return data;
    }

    public void setData(@Nullable ISerializable data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "DataPacket{" +
                "\"HEAD\":" + HEAD +
                ", \"DEVICE_CODE\":" + DEVICE_CODE +
                ", \"cmd\":" + cmd +
                ", \"data\":" + data +
                '}';
    }
}
