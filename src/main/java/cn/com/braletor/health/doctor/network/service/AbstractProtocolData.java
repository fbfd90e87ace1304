/*
 * Protocol data kept as raw bytes in a buffer. deserialize reads a size prefix and then copies
 * that many bytes, while serialize writes the buffer with no size written first.
 */
package cn.com.braletor.health.doctor.network.service;

import io.netty.buffer.Unpooled;

/***
 *  抽象协议数据类
 */
public abstract class AbstractProtocolData implements ISerialize {
    /***
     * 协议数据存储的缓冲区
     */
    public final ByteBufWrapper buffer = new ByteBufWrapper(Unpooled.buffer());

    @Override
    public void deserialize(ByteBufWrapper packet) throws Exception {
        int size = packet.readInt();
        buffer.ensureWritable(size, true);
        packet.readBytes(buffer, size);
    }

    @Override
    public void serialize(ByteBufWrapper packet) throws Exception {
        packet.writeBytes(buffer);
    }
}
