package cn.com.braletor.health.doctor.network.service;

import io.netty.buffer.ByteBuf;

/**
 * The byte buffer of the app's protocol data: the wrapper of the Bluetooth library, plus nullable
 * values written like its readInteger/writeInteger, with the type's smallest value as the null
 * marker.
 */
public class ByteBufWrapper extends cn.com.dalvimex.bluetooth.library.util.ByteBufWrapper {

    public ByteBufWrapper(ByteBuf buf) {
        super(buf);
    }

    public ByteBufWrapper() {
        super();
    }

    /** Writes all readable bytes of the other buffer. */
    public ByteBufWrapper writeBytes(ByteBufWrapper src) {
        writeBytes(src, src.readableBytes());
        return this;
    }

    public Short readNullableShort() {
        short n = readShort();
        return n == Short.MIN_VALUE ? null : n;
    }

    public void writeNullableShort(Short value) {
        writeShort(value == null ? Short.MIN_VALUE : value);
    }

    public Long readLongObject() {
        long n = readLong();
        return n == Long.MIN_VALUE ? null : n;
    }

    public void writeLongObject(Long value) {
        writeLong(value == null ? Long.MIN_VALUE : value);
    }
}
