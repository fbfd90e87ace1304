/*
 * Frames and unframes transport packets: a fixed two-byte header, the type high byte, a length
 * byte, the type low byte, the payload, then a CRC8 over everything before it. readFrom checks the
 * header and CRC, rebuilds the 16-bit type and picks a payload class for it. writeTo serialises
 * the type and any payload set through the constructor or setters. The length byte equals the
 * payload size plus 2.
 */
package com.brivitec.health.android.device.keruikang.beans;

import android.support.annotation.Nullable;

import com.valvidor.android.device.ByteBuf;
import com.valvidor.android.device.ISerializable;
import com.valvidor.android.device.bluetooth.BluetoothLogUtil;
import com.valvidor.android.device.exception.IllegalDataFormatException;
import com.valvidor.util.ByteUtil;
import com.brivitec.health.android.device.keruikang.KrkVitalSignsDevice;
import com.brivitec.health.android.device.utils.CRC8;

/**
 * 传输数据包
 */
public class DataPacket implements ISerializable {
    // 数据包头
    private final short header = ByteUtil.toShort(0xAA, 0x55);

    // crc编码
    private final CRC8 crc = new CRC8();

    // 数据包类型
    private short type;

    // 数据包内容
    @Nullable
    private ISerializable data;

    /**
     * The payload is written twice. The first pass starts where the length byte belongs and only
     * measures the size; the buffer is then reset and the real bytes are written with the length
     * in place. The payload's writeTo must therefore produce the same bytes on both calls.
     */
    @Override
    public void writeTo(ByteBuf buf) throws IllegalDataFormatException {
        // 数据包头
        buf.writeShort(header);

        // 类型高字节
        byte b = (byte) ByteUtil.shortHighBits(type, 8);
        buf.writeByte(b);

        // 内容长度占位置
        buf.mark();
        // 缓存长度用于写入长度
        int contentLengthIndex = buf.position();

        // 类型
        b = (byte) ByteUtil.shortLowBits(type, 8);
        buf.writeByte(b);
        if (data != null) {
            data.writeTo(buf);
        }

        // 计算长度
        b = (byte) (buf.position() - contentLengthIndex + 1);
        buf.reset();
        buf.writeByte(b);
        buf.writeByte((byte) ByteUtil.shortLowBits(type, 8));
        if (data != null) {
            data.writeTo(buf);
        }

        // CRC
        buf.flip();
        byte[] crcContent = buf.readBytes(buf.remaining());
        buf.limit(buf.capacity());
        buf.writeByte(crc.calculate(crcContent));
    }
    @Override
    public void readFrom(ByteBuf buf) throws IllegalDataFormatException {
        // 数据包头
        buf.mark();
        // The mark set just before the header lets the whole packet be re-read for the CRC once
        // the length byte is known.
        short h = buf.readShort();
        if (h != header) {
            throw new IllegalDataFormatException();
        }

        // 类型高字节
        byte b = buf.readByte();
        // 内容长度
        short length = buf.readUnsignedByte();

        // crc缓存
        int crcIndex = buf.position();
        // 回到包头
        buf.reset();

        // 缓存数据
        byte[] crcContent = buf.readBytes(length + 4 - 1);

        // 校验和
        if (crc.calculate(crcContent) != buf.readByte()) {
            throw new IllegalDataFormatException();
        }
        // 回到crc校验前缓存位置
        buf.position(crcIndex);

        // After the CRC passes, reading resumes right after the length byte. The CRC covered the 2
        // header bytes, the type high byte, the length byte and length-1 more bytes, so a length
        // of 5 checks 8 bytes and reads the 9th as the CRC.
        type = ByteUtil.toShort(b, buf.readByte());

        // Each listed type gets a fresh payload object, and several types share a class. HandShake
        // and BoWaveList take length-2 as their byte count; the other classes read a fixed size.
        switch (type) {
            case -252:
                data = new DeviceInfo();
                break;
            case -255:
                // 长度包含type的长度，需要减掉
                data = new HandShake(length - 2);
                break;
            case 29185:
                data = new Temp();
                break;
            case 16641:
            case 21505:
            case 28929:
                data = new MeasureStatus();
                break;
            case 16897:
                data = new BpMeauring();
                break;
            case 17154:
                data = new BpError();
                break;
            case 17153:
                data = new Bp();
                break;
            case 20481:
            case 28673:
                data = new ResStart();
                break;
            case 20993:
                // 长度包含type的长度，需要减掉
                data = new BoWaveList(length - 2);
                break;
            case 21249:
                data = new Bo();
                break;
            // Unlisted types clear data and skip the payload up to the CRC.
            default:
                data = null;
                // crcIndex+length-1 is the position of the CRC byte, so the trailing read below
                // consumes it and leaves the buffer at the end of the packet.
                buf.position(crcIndex + length - 1);
                break;
        }

        // An exception from the payload, such as an unlisted BpError code, leaves the buffer
        // part-way through the packet.
        if (data != null) {
            data.readFrom(buf);
        }

        // crc
        buf.readByte();
    }

    @Nullable
    public ISerializable getData() {
        return data;
    }

    public short getType() {
        return type;
    }

    public void setData(@Nullable ISerializable data) {
        this.data = data;
    }

    public void setType(short type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // findConstantName looks up the type among KrkVitalSignsDevice's DATA_TYPE constants to
        // give a readable name in logs.
        return "DataPacket{" +
                "\"type\":" + BluetoothLogUtil.findConstantName(KrkVitalSignsDevice.class, "DATA_TYPE", type) +
                ", \"data\":" + data +
                '}';
    }

    public DataPacket() {
    }

    public DataPacket(short type, @Nullable ISerializable data) {
        this.type = type;
        this.data = data;
    }
}
