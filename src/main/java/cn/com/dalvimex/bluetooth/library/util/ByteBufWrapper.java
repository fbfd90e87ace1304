/*
 * Wraps a Netty ByteBuf so the library can read and write binary messages through one object, with
 * most methods passing straight through to the buffer. Every method whose Netty counterpart
 * returns a ByteBuf stores that result back into the single wrapped field and returns this for
 * chaining, so calls that hand back a new buffer (copy, slice, readSlice, readBytes(int), order)
 * switch the wrapper to it. On top of the pass-throughs it adds a small encoding: boxed numbers
 * use a sentinel value for null, byte arrays and UTF-8 strings carry a 4-byte length prefix with
 * -1 for null and 0 for empty, dates travel as epoch milliseconds, and ISerialize objects read or
 * write themselves through this wrapper. Values must be read back in the same order and with the
 * same methods that wrote them, since nothing in the bytes marks where one field ends.
 */
package cn.com.dalvimex.bluetooth.library.util;

import android.support.annotation.NonNull;

import cn.com.dalvimex.bluetooth.library.listener.ISerialize;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufAllocator;
import io.netty.buffer.ByteBufProcessor;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;
import java.nio.charset.Charset;
import java.util.Date;

public class ByteBufWrapper {

    /**
     * The one buffer every method works on; chaining methods replace it with whatever buffer Netty
     * returns, so after a view-producing call it is no longer the buffer passed to the
     * constructor.
     */
    private ByteBuf byteBuf;

    public ByteBufWrapper(ByteBuf buf) {
        this.byteBuf = buf;
    }

    /**
     * Starts with an unpooled heap buffer that grows on demand as bytes are written.
     */
    public ByteBufWrapper() {
        this.byteBuf = Unpooled.buffer();
    }

    public ByteBuf getByteBuf() {
        return byteBuf;
    }

    public void setByteBuf(ByteBuf byteBuf) {
        this.byteBuf = byteBuf;
    }

    public ByteBufAllocator alloc() {
        return byteBuf.alloc();
    }

    /**
     * Netty throws UnsupportedOperationException when the buffer has no accessible backing array,
     * so check hasArray first; the content then starts at arrayOffset, not at index 0.
     */
    public byte[] array() {
        return byteBuf.array();
    }

    public int arrayOffset() {
        return byteBuf.arrayOffset();
    }

    public int bytesBefore(byte value) {
        return byteBuf.bytesBefore(value);
    }

    public int capacity() {
        return byteBuf.capacity();
    }

    /**
     * Resets the reader and writer indices to 0 without zeroing the bytes, so old content can
     * still be read with absolute get calls.
     */
    public ByteBufWrapper clear() {
        byteBuf = byteBuf.clear();
        return this;
    }

    /**
     * Compares the readable bytes of both buffers lexicographically, as Netty's compareTo does.
     */
    public int compareTo(ByteBufWrapper buf) {
        return byteBuf.compareTo(buf.byteBuf);
    }

    /**
     * The wrapper switches to an independent copy of the readable bytes; later writes through it
     * no longer reach the original buffer.
     */
    public ByteBufWrapper copy() {
        byteBuf = byteBuf.copy();
        return this;
    }

    /**
     * Moves the unread bytes to index 0 and lowers both indices by the number of bytes discarded,
     * which frees room for more writes.
     */
    public ByteBufWrapper discardReadBytes() {
        byteBuf = byteBuf.discardReadBytes();
        return this;
    }

    public ByteBufWrapper discardSomeReadBytes() {
        byteBuf = byteBuf.discardSomeReadBytes();
        return this;
    }

    /**
     * The wrapper switches to a view that shares content with the old buffer but has its own
     * reader and writer indices.
     */
    public ByteBufWrapper duplicate() {
        byteBuf = byteBuf.duplicate();
        return this;
    }

    /**
     * Grows the capacity when fewer than minWritableBytes remain; Netty throws
     * IndexOutOfBoundsException when the request would pass maxCapacity.
     */
    public ByteBufWrapper ensureWritable(int minWritableBytes) {
        byteBuf = byteBuf.ensureWritable(minWritableBytes);
        return this;
    }

    /**
     * Equality is Netty's: two wrappers match when their readable bytes match, and hashCode below
     * follows the same buffer.
     */
    public boolean equals(Object obj) {
        return obj instanceof ByteBufWrapper && byteBuf.equals(((ByteBufWrapper) obj).byteBuf);
    }

    public int forEachByte(ByteBufProcessor byteBufProcessor) {
        return byteBuf.forEachByte(byteBufProcessor);
    }

    public int forEachByteDesc(ByteBufProcessor byteBufProcessor) {
        return byteBuf.forEachByteDesc(byteBufProcessor);
    }

    /**
     * The get methods read at an absolute index and leave the reader index unchanged, unlike the
     * read methods.
     */
    public boolean getBoolean(int index) {
        return byteBuf.getBoolean(index);
    }

    public byte getByte(int index) {
        return byteBuf.getByte(index);
    }

    public char getChar(int index) {
        return byteBuf.getChar(index);
    }

    public double getDouble(int index) {
        return byteBuf.getDouble(index);
    }

    public float getFloat(int index) {
        return byteBuf.getFloat(index);
    }

    /**
     * Copies from index into dst's buffer until dst is full, advancing dst's writer index; this
     * buffer's own indices stay put.
     */
    public ByteBufWrapper getBytes(int index, ByteBufWrapper dst) {
        byteBuf = byteBuf.getBytes(index, dst.byteBuf);
        return this;
    }

    public int getInt(int index) {
        return byteBuf.getInt(index);
    }

    public long getLong(int index) {
        return byteBuf.getLong(index);
    }

    public int getMedium(int index) {
        return byteBuf.getMedium(index);
    }

    public short getShort(int index) {
        return byteBuf.getShort(index);
    }

    /**
     * Widens the byte so it reads as 0 to 255, for example 0xFF gives 255 instead of -1.
     */
    public short getUnsignedByte(int index) {
        return byteBuf.getUnsignedByte(index);
    }

    /**
     * Returned as a long so four 0xFF bytes give 4294967295 instead of -1.
     */
    public long getUnsignedInt(int index) {
        return byteBuf.getUnsignedInt(index);
    }

    public int getUnsignedMedium(int index) {
        return byteBuf.getUnsignedMedium(index);
    }

    public int getUnsignedShort(int index) {
        return byteBuf.getUnsignedShort(index);
    }

    public boolean hasArray() {
        return byteBuf.hasArray();
    }

    public boolean hasMemoryAddress() {
        return byteBuf.hasMemoryAddress();
    }

    public int hashCode() {
        return byteBuf.hashCode();
    }

    /**
     * Searches from fromIndex toward toIndex, backward when toIndex is smaller, and returns -1
     * when the byte is absent.
     */
    public int indexOf(int fromIndex, int toIndex, byte value) {
        return byteBuf.indexOf(fromIndex, toIndex, value);
    }

    public ByteBuffer internalNioBuffer(int index, int length) {
        return byteBuf.internalNioBuffer(index, length);
    }

    public boolean isDirect() {
        return byteBuf.isDirect();
    }

    public boolean isReadable() {
        return byteBuf.isReadable();
    }

    public boolean isWritable() {
        return byteBuf.isWritable();
    }

    /**
     * Pairs with resetReaderIndex to rewind after a tentative read, for example to peek at a
     * length before deciding whether enough bytes have arrived.
     */
    public ByteBufWrapper markReaderIndex() {
        byteBuf = byteBuf.markReaderIndex();
        return this;
    }

    public ByteBufWrapper markWriterIndex() {
        byteBuf = byteBuf.markWriterIndex();
        return this;
    }

    public int maxCapacity() {
        return byteBuf.maxCapacity();
    }

    public int maxWritableBytes() {
        return byteBuf.maxWritableBytes();
    }

    public long memoryAddress() {
        return byteBuf.memoryAddress();
    }

    public ByteBuffer nioBuffer() {
        return byteBuf.nioBuffer();
    }

    public int nioBufferCount() {
        return byteBuf.nioBufferCount();
    }

    public ByteBuffer[] nioBuffers() {
        return byteBuf.nioBuffers();
    }

    public ByteOrder order() {
        return byteBuf.order();
    }

    /**
     * The read methods consume bytes from the reader index and advance it by the size read,
     * throwing IndexOutOfBoundsException when too few bytes are readable.
     */
    public boolean readBoolean() {
        return byteBuf.readBoolean();
    }

    public byte readByte() {
        return byteBuf.readByte();
    }

    /**
     * Reads one byte written by writeByteWrapper, where -128 stands for null; a real -128
     * therefore comes back as null.
     */
    public Byte readByteWrapper() {
        byte n = readByte();
        if (n == -128) {
            return null;
        } else {
            return Byte.valueOf(n);
        }
    }

    public char readChar() {
        return byteBuf.readChar();
    }

    public double readDouble() {
        return byteBuf.readDouble();
    }

    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one, and marks null
     * as written by writeDoubleWrapper.
     */
    public Double readDoubleWrapper() {
        double n = readDouble();
        if (n == Double.MIN_VALUE) {
            return null;
        } else {
            return Double.valueOf(n);
        }
    }

    public float readFloat() {
        return byteBuf.readFloat();
    }

    /**
     * Float.MIN_VALUE, the smallest positive float, marks null as written by writeFloatWrapper.
     */
    public Float readFloatWrapper() {
        float n = readFloat();
        if (n == Float.MIN_VALUE) {
            return null;
        } else {
            return Float.valueOf(n);
        }
    }

    /**
     * Netty returns a new buffer holding the next length bytes, and the wrapper switches to it, so
     * only those bytes stay reachable through this wrapper.
     */
    public ByteBufWrapper readBytes(int length) {
        byteBuf = byteBuf.readBytes(length);
        return this;
    }

    /**
     * Reads the layout written by writeBytesChunk: a 4-byte length, then that many bytes. For the
     * bytes 00 00 00 02 0A 0B it returns {10, 11}.
     */
    public byte[] readBytesChunk() {
        int length = readInt();
        // -1 and 0 are the null and empty markers, checked before the range test since -1 would
        // fail it.
        if (length == -1) {
            return null;
        } else if (length == 0) {
            return new byte[0];
        } else {
            // The length has already been consumed here, so a failed check leaves the reader index
            // 4 bytes further on.
            checkReadableLength(length);
            byte[] dst = new byte[length];
            readBytes(dst, 0, length);
            return dst;
        }
    }

    /**
     * Runs before the array is allocated so a corrupt length cannot request a huge array; a length
     * of 10 with 6 readable bytes throws.
     */
    private void checkReadableLength(int length) {
        if (length < 0 || length > byteBuf.readableBytes()) {
            throw new IndexOutOfBoundsException("length: " + length
                    + ", readableBytes: " + byteBuf.readableBytes());
        }
    }

    public int readInt() {
        return byteBuf.readInt();
    }

    /**
     * Integer.MIN_VALUE marks null, matching writeInteger, so that one value cannot be carried.
     */
    public Integer readInteger() {
        int n = readInt();
        if (n == Integer.MIN_VALUE) {
            return null;
        } else {
            return Integer.valueOf(n);
        }
    }

    public long readLong() {
        return byteBuf.readLong();
    }

    /**
     * Long.MIN_VALUE marks null, matching writeLongWrapper.
     */
    public Long readLongWrapper() {
        long n = readLong();
        if (n == Long.MIN_VALUE) {
            return null;
        } else {
            return Long.valueOf(n);
        }
    }

    /**
     * Reads a 3-byte signed integer and advances the reader index by 3.
     */
    public int readMedium() {
        return byteBuf.readMedium();
    }

    public short readShort() {
        return byteBuf.readShort();
    }

    /**
     * -32768, which is Short.MIN_VALUE, marks null, matching writeShortWrapper.
     */
    public Short readShortWrapper() {
        short n = readShort();
        if (n == -32768) {
            return null;
        } else {
            return Short.valueOf(n);
        }
    }

    /**
     * The wrapper switches to a slice of the next length bytes that shares memory with the old
     * buffer; the old buffer's reader index advances by length.
     */
    public ByteBufWrapper readSlice(int length) {
        byteBuf = byteBuf.readSlice(length);
        return this;
    }

    public short readUnsignedByte() {
        return byteBuf.readUnsignedByte();
    }

    public long readUnsignedInt() {
        return byteBuf.readUnsignedInt();
    }

    public int readUnsignedMedium() {
        return byteBuf.readUnsignedMedium();
    }

    public int readUnsignedShort() {
        return byteBuf.readUnsignedShort();
    }

    public int readableBytes() {
        return byteBuf.readableBytes();
    }

    public int readerIndex() {
        return byteBuf.readerIndex();
    }

    public int refCnt() {
        return byteBuf.refCnt();
    }

    /**
     * Decrements the reference count and returns true when it reaches 0 and Netty frees the
     * buffer; the wrapper must not be used after that.
     */
    public boolean release() {
        return byteBuf.release();
    }

    /**
     * Returns the reader index to the last markReaderIndex call, or to 0 if none was made.
     */
    public ByteBufWrapper resetReaderIndex() {
        byteBuf = byteBuf.resetReaderIndex();
        return this;
    }

    public ByteBufWrapper resetWriterIndex() {
        byteBuf = byteBuf.resetWriterIndex();
        return this;
    }

    /**
     * Raises the reference count by increment, so each retain needs a matching release.
     */
    public ByteBufWrapper retain(int increment) {
        byteBuf = byteBuf.retain(increment);
        return this;
    }

    public ByteBufWrapper setBoolean(int index, boolean value) {
        byteBuf = byteBuf.setBoolean(index, value);
        return this;
    }

    /**
     * The set methods write at an absolute index without moving the writer index; only the low 8
     * bits of value are kept, so 300 stores 44.
     */
    public ByteBufWrapper setByte(int index, int value) {
        byteBuf = byteBuf.setByte(index, value);
        return this;
    }

    public ByteBufWrapper setBytes(int index, ByteBufWrapper src) {
        byteBuf = byteBuf.setBytes(index, src.byteBuf);
        return this;
    }

    public ByteBufWrapper setChar(int index, int value) {
        byteBuf = byteBuf.setChar(index, value);
        return this;
    }

    public ByteBufWrapper setDouble(int index, double value) {
        byteBuf = byteBuf.setDouble(index, value);
        return this;
    }

    public ByteBufWrapper setFloat(int index, float value) {
        byteBuf = byteBuf.setFloat(index, value);
        return this;
    }

    /**
     * Sets both indices at once, which avoids the IndexOutOfBoundsException that setting them one
     * at a time can raise when the new reader index passes the old writer index.
     */
    public ByteBufWrapper setIndex(int readerIndex, int writerIndex) {
        byteBuf = byteBuf.setIndex(readerIndex, writerIndex);
        return this;
    }

    public ByteBufWrapper setInt(int index, int value) {
        byteBuf = byteBuf.setInt(index, value);
        return this;
    }

    public ByteBufWrapper setLong(int index, long value) {
        byteBuf = byteBuf.setLong(index, value);
        return this;
    }

    /**
     * Writes a 3-byte integer at index, keeping only the low 24 bits of value.
     */
    public ByteBufWrapper setMedium(int index, int value) {
        byteBuf = byteBuf.setMedium(index, value);
        return this;
    }

    public ByteBufWrapper setShort(int index, int value) {
        byteBuf = byteBuf.setShort(index, value);
        return this;
    }

    public ByteBufWrapper setZero(int index, int length) {
        byteBuf = byteBuf.setZero(index, length);
        return this;
    }

    /**
     * Advances the reader index without reading, throwing when fewer than length bytes are
     * readable.
     */
    public ByteBufWrapper skipBytes(int length) {
        byteBuf = byteBuf.skipBytes(length);
        return this;
    }

    /**
     * The wrapper switches to a view of only the readable bytes, whose indices start at 0.
     */
    public ByteBufWrapper slice() {
        byteBuf = byteBuf.slice();
        return this;
    }

    /**
     * Decodes the readable bytes with charset and leaves the reader index unchanged.
     */
    public String toString(Charset charset) {
        return byteBuf.toString(charset);
    }

    /**
     * Records an access point for Netty's leak detection and returns the same buffer.
     */
    public ByteBufWrapper touch() {
        byteBuf = byteBuf.touch();
        return this;
    }

    /**
     * Netty returns null when the buffer wraps no other, and the field then becomes null.
     */
    public ByteBufWrapper unwrap() {
        byteBuf = byteBuf.unwrap();
        return this;
    }

    public int writableBytes() {
        return byteBuf.writableBytes();
    }

    public ByteBufWrapper writeBoolean(boolean value) {
        byteBuf = byteBuf.writeBoolean(value);
        return this;
    }

    public ByteBufWrapper writeByte(int value) {
        byteBuf = byteBuf.writeByte(value);
        return this;
    }

    /**
     * Writes one byte, with -128 standing for null so readByteWrapper can restore it.
     */
    public void writeByteWrapper(Byte b) {
        if (b == null) {
            writeByte(-128);
        } else {
            writeByte(b);
        }
    }

    /**
     * Writes a 4-byte length in the buffer's byte order (big-endian by default), then the bytes.
     * {1, 2, 3} becomes 00 00 00 03 01 02 03, null becomes FF FF FF FF, and an empty array writes
     * only 00 00 00 00.
     */
    public void writeBytesChunk(byte[] bytes) {
        if (bytes == null) {
            writeInt(-1);
        } else if (bytes.length == 0) {
            writeInt(0);
        } else {
            writeInt(bytes.length);
            writeBytes(bytes);
        }
    }

    public ByteBufWrapper writeChar(int value) {
        byteBuf = byteBuf.writeChar(value);
        return this;
    }

    public ByteBufWrapper writeDouble(double value) {
        byteBuf = byteBuf.writeDouble(value);
        return this;
    }

    /**
     * Writes 8 bytes, with Double.MIN_VALUE standing for null.
     */
    public void writeDoubleWrapper(Double f) {
        if (f == null) {
            writeDouble(Double.MIN_VALUE);
        } else {
            writeDouble(f);
        }
    }

    public ByteBufWrapper writeFloat(float value) {
        byteBuf = byteBuf.writeFloat(value);
        return this;
    }

    /**
     * Writes 4 bytes, with Float.MIN_VALUE standing for null.
     */
    public void writeFloatWrapper(Float f) {
        if (f == null) {
            writeFloat(Float.MIN_VALUE);
        } else {
            writeFloat(f);
        }
    }

    public ByteBufWrapper writeInt(int value) {
        byteBuf = byteBuf.writeInt(value);
        return this;
    }

    /**
     * Writes 4 bytes, with Integer.MIN_VALUE standing for null.
     */
    public void writeInteger(Integer i) {
        if (i == null) {
            writeInt(Integer.MIN_VALUE);
        } else {
            writeInt(i);
        }
    }

    public ByteBufWrapper writeLong(long value) {
        byteBuf = byteBuf.writeLong(value);
        return this;
    }

    /**
     * Writes 8 bytes, with Long.MIN_VALUE standing for null.
     */
    public void writeLongWrapper(Long l) {
        if (l == null) {
            writeLong(Long.MIN_VALUE);
        } else {
            writeLong(l);
        }
    }

    public ByteBufWrapper writeMedium(int value) {
        byteBuf = byteBuf.writeMedium(value);
        return this;
    }

    public ByteBufWrapper writeShort(int value) {
        byteBuf = byteBuf.writeShort(value);
        return this;
    }

    /**
     * Writes 2 bytes, with -32768 standing for null.
     */
    public void writeShortWrapper(Short s) {
        if (s == null) {
            writeShort(-32768);
        } else {
            writeShort(s);
        }
    }

    public ByteBufWrapper writeZero(int length) {
        byteBuf = byteBuf.writeZero(length);
        return this;
    }

    public int writerIndex() {
        return byteBuf.writerIndex();
    }

    public int bytesBefore(int length, byte value) {
        return byteBuf.bytesBefore(length, value);
    }

    /**
     * Shrinking the capacity below the writer index also truncates the readable data.
     */
    public ByteBufWrapper capacity(int newCapacity) {
        byteBuf = byteBuf.capacity(newCapacity);
        return this;
    }

    /**
     * The wrapper switches to an independent copy of length bytes starting at index, regardless of
     * the reader index.
     */
    public ByteBufWrapper copy(int index, int length) {
        byteBuf = byteBuf.copy(index, length);
        return this;
    }

    /**
     * Unlike the one-argument form, this reports the outcome as a Netty status code instead of
     * throwing; with force true it grows as far as maxCapacity allows.
     */
    public int ensureWritable(int minWritableBytes, boolean force) {
        return byteBuf.ensureWritable(minWritableBytes, force);
    }

    public int forEachByte(int index, int length, ByteBufProcessor byteBufProcessor) {
        return byteBuf.forEachByte(index, length, byteBufProcessor);
    }

    public int forEachByteDesc(int index, int length, ByteBufProcessor byteBufProcessor) {
        return byteBuf.forEachByteDesc(index, length, byteBufProcessor);
    }

    public ByteBufWrapper getBytes(int index, ByteBufWrapper dst, int dstIndex) {
        byteBuf = byteBuf.getBytes(index, dst.byteBuf, dstIndex);
        return this;
    }

    public boolean isReadable(int size) {
        return byteBuf.isReadable(size);
    }

    public boolean isWritable(int size) {
        return byteBuf.isWritable(size);
    }

    public ByteBuffer nioBuffer(int index, int length) {
        return byteBuf.nioBuffer(index, length);
    }

    public ByteBuffer[] nioBuffers(int index, int length) {
        return byteBuf.nioBuffers(index, length);
    }

    /**
     * The wrapper switches to a view with the given byte order, so every later multi-byte read and
     * write, including the length prefixes of chunks and strings, uses that order.
     */
    public ByteBufWrapper order(ByteOrder endianness) {
        byteBuf = byteBuf.order(endianness);
        return this;
    }

    /**
     * Reads until dst has no writable space left, advancing this reader index and dst's writer
     * index by the same amount.
     */
    public ByteBufWrapper readBytes(ByteBufWrapper dst) {
        byteBuf = byteBuf.readBytes(dst.byteBuf);
        return this;
    }

    /**
     * Moves the reader index directly; it must stay between 0 and the writer index.
     */
    public ByteBufWrapper readerIndex(int readerIndex) {
        byteBuf = byteBuf.readerIndex(readerIndex);
        return this;
    }

    /**
     * Decrements the reference count by decrement and returns true when it reaches 0.
     */
    public boolean release(int decrement) {
        return byteBuf.release(decrement);
    }

    public ByteBufWrapper retain() {
        byteBuf = byteBuf.retain();
        return this;
    }

    public ByteBufWrapper setBytes(int index, ByteBufWrapper src, int srcIndex) {
        byteBuf = byteBuf.setBytes(index, src.byteBuf, srcIndex);
        return this;
    }

    public ByteBufWrapper slice(int index, int length) {
        byteBuf = byteBuf.slice(index, length);
        return this;
    }

    public String toString(int index, int length, Charset charset) {
        return byteBuf.toString(index, length, charset);
    }

    public ByteBufWrapper touch(Object hint) {
        byteBuf = byteBuf.touch(hint);
        return this;
    }

    /**
     * Takes length bytes from src's reader index, advancing src's reader index and this writer
     * index.
     */
    public ByteBufWrapper writeBytes(ByteBufWrapper src, int length) {
        byteBuf = byteBuf.writeBytes(src.byteBuf, length);
        return this;
    }

    /**
     * Moves the writer index directly; it must stay between the reader index and the capacity.
     */
    public ByteBufWrapper writerIndex(int writerIndex) {
        byteBuf = byteBuf.writerIndex(writerIndex);
        return this;
    }

    public int bytesBefore(int index, int length, byte value) {
        return byteBuf.bytesBefore(index, length, value);
    }

    public ByteBufWrapper getBytes(int index, ByteBufWrapper dst, int dstIndex, int length) {
        byteBuf = byteBuf.getBytes(index, dst.byteBuf, dstIndex, length);
        return this;
    }

    public ByteBufWrapper readBytes(ByteBufWrapper dst, int length) {
        byteBuf = byteBuf.readBytes(dst.byteBuf, length);
        return this;
    }

    public ByteBufWrapper setBytes(int index, ByteBufWrapper src, int srcIndex, int length) {
        byteBuf = byteBuf.setBytes(index, src.byteBuf, srcIndex, length);
        return this;
    }

    public ByteBufWrapper writeBytes(ByteBufWrapper src, int srcIndex, int length) {
        byteBuf = byteBuf.writeBytes(src.byteBuf, srcIndex, length);
        return this;
    }

    /**
     * Copies length bytes into dst starting at dstIndex and advances this reader index; dst's
     * indices do not change.
     */
    public ByteBufWrapper readBytes(ByteBufWrapper dst, int dstIndex, int length) {
        byteBuf = byteBuf.readBytes(dst.byteBuf, dstIndex, length);
        return this;
    }

    public ByteBufWrapper getBytes(int index, byte[] dst) {
        byteBuf = byteBuf.getBytes(index, dst);
        return this;
    }

    public ByteBufWrapper readBytes(byte[] dst) {
        byteBuf = byteBuf.readBytes(dst);
        return this;
    }

    public ByteBufWrapper setBytes(int index, byte[] src) {
        byteBuf = byteBuf.setBytes(index, src);
        return this;
    }

    /**
     * Appends the whole array, growing the buffer when needed, and advances the writer index by
     * its length.
     */
    public ByteBufWrapper writeBytes(byte[] src) {
        byteBuf = byteBuf.writeBytes(src);
        return this;
    }

    public ByteBufWrapper getBytes(int index, byte[] dst, int dstIndex, int length) {
        byteBuf = byteBuf.getBytes(index, dst, dstIndex, length);
        return this;
    }

    public ByteBufWrapper readBytes(byte[] dst, int dstIndex, int length) {
        byteBuf = byteBuf.readBytes(dst, dstIndex, length);
        return this;
    }

    public ByteBufWrapper setBytes(int index, byte[] src, int srcIndex, int length) {
        byteBuf = byteBuf.setBytes(index, src, srcIndex, length);
        return this;
    }

    public ByteBufWrapper writeBytes(byte[] src, int srcIndex, int length) {
        byteBuf = byteBuf.writeBytes(src, srcIndex, length);
        return this;
    }

    public ByteBufWrapper getBytes(int index, ByteBuffer dst) {
        byteBuf = byteBuf.getBytes(index, dst);
        return this;
    }

    public ByteBufWrapper readBytes(ByteBuffer dst) {
        byteBuf = byteBuf.readBytes(dst);
        return this;
    }

    public ByteBufWrapper setBytes(int index, ByteBuffer src) {
        byteBuf = byteBuf.setBytes(index, src);
        return this;
    }

    public ByteBufWrapper writeBytes(ByteBuffer src) {
        byteBuf = byteBuf.writeBytes(src);
        return this;
    }

    public ByteBufWrapper getBytes(int index, OutputStream out, int length) throws IOException {
        byteBuf = byteBuf.getBytes(index, out, length);
        return this;
    }

    /**
     * Streams length bytes to out and advances the reader index; the IOException from out is
     * passed on.
     */
    public ByteBufWrapper readBytes(OutputStream out, int length) throws IOException {
        byteBuf = byteBuf.readBytes(out, length);
        return this;
    }

    /**
     * Returns how many bytes were actually taken from the stream, which can be fewer than length.
     */
    public int setBytes(int index, InputStream in, int length) throws IOException {
        return byteBuf.setBytes(index, in, length);
    }

    /**
     * Returns how many bytes were actually read from the stream and advances the writer index by
     * that count.
     */
    public int writeBytes(InputStream in, int length) throws IOException {
        return byteBuf.writeBytes(in, length);
    }

    public int getBytes(int index, GatheringByteChannel out, int length) throws IOException {
        return byteBuf.getBytes(index, out, length);
    }

    /**
     * Returns the number of bytes the channel accepted; the reader index advances by that count
     * only.
     */
    public int readBytes(GatheringByteChannel out, int length) throws IOException {
        return byteBuf.readBytes(out, length);
    }

    public int setBytes(int index, ScatteringByteChannel in, int length) throws IOException {
        return byteBuf.setBytes(index, in, length);
    }

    public int writeBytes(ScatteringByteChannel in, int length) throws IOException {
        return byteBuf.writeBytes(in, length);
    }

    /**
     * Netty's description of the buffer and its indices, not its content; use toString(Charset)
     * for the text.
     */
    public String toString() {
        return byteBuf.toString();
    }

    /**
     * Reads the layout written by writeString: a 4-byte count of UTF-8 bytes, not characters, then
     * the bytes. "é" arrives as 00 00 00 02 C3 A9.
     */
    public String readString() {
        int length = readInt();
        if (length == -1) {
            return null;
        } else if (length == 0) {
            return "";
        } else {
            checkReadableLength(length);
            byte containerBytes[] = new byte[length];
            readBytes(containerBytes, 0, length);
            // Every Java platform supports UTF-8, so this catch is not expected to run.
            try {
                return new String(containerBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * The prefix counts UTF-8 bytes, so "ab" writes 00 00 00 02 61 62 while the one-character "é"
     * writes a length of 2; null writes -1 and an empty string writes only 0.
     */
    public void writeString(String s) {
        if (s == null) {
            writeInt(-1);
        } else if (s.length() == 0) {
            writeInt(0);
        } else {
            byte bytes[] = new byte[0];
            try {
                bytes = s.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            writeInt(bytes.length);
            writeBytes(bytes);
        }
    }

    /**
     * Reads 8 bytes as milliseconds since the epoch; there is no null marker, so a date field is
     * always present.
     */
    public Date readDate() {
        long t = readLong();
        return new Date(t);
    }

    /**
     * Writes the date as 8 bytes of epoch milliseconds, the form readDate expects.
     */
    public void writeDate(@NonNull Date d) {
        writeLong(d.getTime());
    }

    /**
     * Hands this wrapper to t.deserialize and returns the same t, so the caller supplies the
     * instance to fill and reads continue from wherever deserialize stopped.
     */
    public <T extends ISerialize> T readSerialize(T t) throws Exception {
        t.deserialize(this);
        return t;
    }

    /**
     * Lets t write itself through this wrapper at the current writer index; any exception from
     * serialize is passed on.
     */
    public void writeSerialize(ISerialize t) throws Exception {
        t.serialize(this);
    }

}
