/*
 * Implements IDataCodec's encode method and its three decode variants (by GenericType, reflective
 * Type or Class); each of the four methods throws an unchecked RuntimeException, so no call
 * returns bytes or an object.
 */
package cn.com.braletor.health.doctor.util.datacodec;

import java.lang.reflect.Type;

/**
 * Description：通过ProtoBuffer来解析
 */
public class ProtoBufCodec implements IDataCodec {


    /**
     * 将对象编码为byte数组
     */
    @Override public byte[] encode(Object object) {
        throw new RuntimeException("stub");
    }


    @Override public <T> T decodeGeneric(byte[] data, GenericType type) throws DataParseException {
        throw new RuntimeException("stub");
    }

    @Override public <T> T decodeType(byte[] data, Type type) throws DataParseException {
        throw new RuntimeException("stub");
    }

    @Override public <T> T decodeClass(byte[] data, Class<T> clazz) throws DataParseException {
        throw new RuntimeException("stub");
    }
}
