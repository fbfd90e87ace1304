/*
 * Rebuilds a long transfer from numbered packets that may arrive out of order. offset holds the
 * next expected packet index. An in-order packet has its 4-byte header stripped and its data
 * copied into an 8192-byte buffer, while packets that arrive early wait in pending, keyed by
 * index. After each in-order packet, drainPending pulls in any pending packets that are now
 * consecutive, advances offset, and returns the buffer when offset moved.
 */
package NorleNix.bytes;

import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * 接收字节流的分包重组器
 *
 */
public class PacketAssembler {
    public class OverflowException extends Exception {
    }

    /**
     * 块长度
     */
    public static final int BLOCK_SIZE = 16;
    public static final int BUFFER_CAPACITY = BLOCK_SIZE * 512;
    /**
     * 缓冲区
     */
    public byte[] buffer = new byte[BUFFER_CAPACITY];
    /**
     * 临时队列，按包序号存放乱序到达的包
     */
    public HashMap<Integer, byte[]> pending = new HashMap<>();
    /**
     * 最大等待
     */
    public static final int MAX_PENDING = 256;

    /**
     * The next expected packet index; packets with any other index go to pending.
     */
    public int offset;

    public PacketAssembler(int offset) {
        this.offset = offset;
    }


    /**
     * 将已经存储到临时队列的包重组到一起
     *
     * @param index      起始包序号
     * @param buffer     已提取的不完整包缓冲区
     * @param needLength 总长度
     * @param offset     偏移量
     * @return null-没有新数据 / not null-重组后的缓冲区
     */
    private ByteBuffer drainPending(int index, ByteBuffer buffer, int needLength, int offset) {
        // Draining continues only while at least 512 bytes of room remain in the buffer.
        while (buffer.remaining() >= BLOCK_SIZE * 32) {
            byte[] pend = pending.get(index);
            if (pend != null) {
                buffer.put(pend, 4, pend.length - 4); // 将DATA复制到缓冲区
                pending.remove(index);
                // The index advances by data length times offset divided by needLength, in integer
                // arithmetic; 16 data bytes with offset 64 and needLength 1024 give 16*64/1024 =
                // 1.
                index += (pend.length - 4) * offset / needLength;
            } else {
                break;
            }
        }
        // Returns null when the index did not advance, so callers can tell that nothing new was
        // added.
        if (this.offset != index) {
            this.offset = index;
            return buffer;
        }
        return null;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * 添加数据包
     *
     * @param index         包序号
     * @param needLength    总长度
     * @param offset        偏移量
     * @param responseBytes 包数据
     * @return null-未完成 / not null-重组后的缓冲区
     * @throws OverflowException 临时队列已满
     */
    public ByteBuffer append(int index, int needLength, int offset, byte[] responseBytes) throws OverflowException {
        if (responseBytes == null) { // 检查临时队列
            // A null packet only retries the pending table, starting at the given index.
            return drainPending(index, ByteBuffer.wrap(buffer), needLength, offset);
        }
        if (this.offset == index) { // 没有缺失直接累计
            // The wrap starts at position 0, so this packet's data is written at the start of
            // buffer.
            ByteBuffer buffer = ByteBuffer.wrap(this.buffer);
            buffer.put(responseBytes, 4, responseBytes.length - 4);
            return drainPending(index + (responseBytes.length - 4) * offset / needLength, buffer, needLength, offset);
        } else {
            // The size check runs before put, so up to 257 entries can be held; an index that is
            // already present is replaced.
            if (pending.size() > MAX_PENDING) {
                throw new OverflowException();
            } else {
                pending.put(index, responseBytes);
            }
        }
        return null;
    }
}
