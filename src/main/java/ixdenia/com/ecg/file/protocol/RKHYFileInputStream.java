package ixdenia.com.ecg.file.protocol;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Adds little-endian int and short reads on top of a buffered stream, as used for the tag and
 * length headers.
 */
public class RKHYFileInputStream extends BufferedInputStream {
    public RKHYFileInputStream(InputStream in) {
        super(in);
    }

    public RKHYFileInputStream(InputStream in, int size) {
        super(in, size);
    }

    public byte[] readBytes(int length) throws IOException {
        byte[] bytes = new byte[length];
        read(bytes);
        return bytes;
    }

    /**
     * For example, the bytes 0A 00 00 00 read as 10.
     */
    public int readInt() throws IOException {
        byte[] bytes = new byte[4];
        read(bytes);
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.order(ByteOrder.LITTLE_ENDIAN);//设置字节顺序为小端。
        buff.put(bytes);
        ((Buffer) buff).flip();//需要翻转一下
        return buff.asIntBuffer().get();
    }

    public short readShort() throws IOException {
        byte[] bytes = new byte[2];
        read(bytes);
        ByteBuffer buff = ByteBuffer.allocate(2);
        buff.order(ByteOrder.LITTLE_ENDIAN);//设置字节顺序为小端。
        buff.put(bytes);
        ((Buffer) buff).flip();//需要翻转一下
        return buff.asShortBuffer().get();

    }
}
