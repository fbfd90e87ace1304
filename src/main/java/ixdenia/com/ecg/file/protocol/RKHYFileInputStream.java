/*
 * Buffered input stream that reads exact-length byte blocks and little-endian ints and shorts,
 * used by the protocol reader to parse record headers and contents.
 */
package ixdenia.com.ecg.file.protocol;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RKHYFileInputStream extends BufferedInputStream {
    public RKHYFileInputStream(InputStream in) {
        super(in);
    }

    public RKHYFileInputStream(InputStream in, int size) {
        super(in, size);
    }

    public byte[] readBytes(int length) throws IOException {
        // A negative length throws NegativeArraySizeException; the handler checks lengths before
        // calling.
        byte[] bytes = new byte[length];
        readFully(bytes);
        return bytes;
    }

    /**
     * read may return fewer bytes than asked, so this loops; end of stream before the buffer is
     * full throws EOFException.
     */
    private void readFully(byte[] bytes) throws IOException {
        int off = 0;
        while (off < bytes.length) {
            int n = read(bytes, off, bytes.length - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
    }

    public int readInt() throws IOException {
        byte[] bytes = new byte[4];
        readFully(bytes);
        // In little-endian order, bytes 01 00 00 00 give 1. The flip resets the position to 0
        // after put, since otherwise nothing remains to read.
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.order(ByteOrder.LITTLE_ENDIAN);//设置字节顺序为小端。
        buff.put(bytes);
        ((Buffer) buff).flip();//需要翻转一下
        return buff.asIntBuffer().get();
    }

    public short readShort() throws IOException {
        byte[] bytes = new byte[2];
        readFully(bytes);
        ByteBuffer buff = ByteBuffer.allocate(2);
        buff.order(ByteOrder.LITTLE_ENDIAN);//设置字节顺序为小端。
        buff.put(bytes);
        ((Buffer) buff).flip();//需要翻转一下
        return buff.asShortBuffer().get();

    }
}
