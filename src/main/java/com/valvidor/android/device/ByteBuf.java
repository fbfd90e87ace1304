package com.valvidor.android.device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * A byte buffer with the position, limit and mark of {@link ByteBuffer} (write, then flip, then
 * read; compact keeps the unread bytes) and reading helpers for device frames. Reading past the
 * limit throws {@link java.nio.BufferUnderflowException}, which the parse task takes as "wait for
 * more bytes".
 */
public class ByteBuf {
    private final ByteBuffer buffer;

    private ByteBuf(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static ByteBuf allocate(int capacity) {
        return new ByteBuf(ByteBuffer.allocate(capacity));
    }

    /**
     * The bytes are shared, not copied; position 0, limit at the array's end.
     */
    public static ByteBuf wrap(byte[] bytes) {
        return new ByteBuf(ByteBuffer.wrap(bytes));
    }

    public ByteBuf order(ByteOrder order) {
        buffer.order(order);
        return this;
    }

    public ByteOrder order() {
        return buffer.order();
    }

    public int capacity() {
        return buffer.capacity();
    }

    public int position() {
        return buffer.position();
    }

    public ByteBuf position(int position) {
        buffer.position(position);
        return this;
    }

    public int limit() {
        return buffer.limit();
    }

    public ByteBuf limit(int limit) {
        buffer.limit(limit);
        return this;
    }

    public int remaining() {
        return buffer.remaining();
    }

    /**
     * The same count as {@link #remaining()}, under the name the app's parsers use.
     */
    public int readableBytes() {
        return buffer.remaining();
    }

    public boolean hasRemaining() {
        return buffer.hasRemaining();
    }

    public ByteBuf mark() {
        buffer.mark();
        return this;
    }

    public ByteBuf reset() {
        buffer.reset();
        return this;
    }

    public ByteBuf flip() {
        buffer.flip();
        return this;
    }

    public ByteBuf compact() {
        buffer.compact();
        return this;
    }

    public ByteBuf clear() {
        buffer.clear();
        return this;
    }

    public byte readByte() {
        return buffer.get();
    }

    /**
     * Returns the byte at index without moving the position.
     */
    public byte getByte(int index) {
        return buffer.get(index);
    }

    public short readUnsignedByte() {
        return (short) (buffer.get() & 0xFF);
    }

    public short readShort() {
        return buffer.getShort();
    }

    public int readUnsignedShort() {
        return buffer.getShort() & 0xFFFF;
    }

    public int readInt() {
        return buffer.getInt();
    }

    public byte[] readBytes(int length) {
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    public ByteBuf readBytes(byte[] dst) {
        buffer.get(dst);
        return this;
    }

    public ByteBuf readBytes(byte[] dst, int offset, int length) {
        buffer.get(dst, offset, length);
        return this;
    }

    /**
     * Reads length bytes as text in the platform charset.
     */
    public String readString(int length) {
        return new String(readBytes(length), Charset.defaultCharset());
    }

    public ByteBuf writeByte(byte value) {
        buffer.put(value);
        return this;
    }

    public ByteBuf writeShort(short value) {
        buffer.putShort(value);
        return this;
    }

    public ByteBuf writeBytes(byte[] src) {
        buffer.put(src);
        return this;
    }

    public ByteBuf writeBytes(byte[] src, int offset, int length) {
        buffer.put(src, offset, length);
        return this;
    }

    @Override
    public String toString() {
        return "ByteBuf{position=" + buffer.position() + ", limit=" + buffer.limit()
                + ", capacity=" + buffer.capacity() + "}";
    }
}
