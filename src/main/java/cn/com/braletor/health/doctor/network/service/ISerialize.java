package cn.com.braletor.health.doctor.network.service;

/** Data that writes itself to, and reads itself from, a byte buffer (push messages, records). */
public interface ISerialize {
    void deserialize(ByteBufWrapper buff) throws Exception;

    void serialize(ByteBufWrapper buff) throws Exception;
}
