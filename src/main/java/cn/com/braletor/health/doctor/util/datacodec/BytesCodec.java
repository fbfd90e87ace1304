/*
 * Pass-through codec: encode hands back a byte array as is, and every decode returns the input
 * array whatever type is requested.
 */
package cn.com.braletor.health.doctor.util.datacodec;

import java.lang.reflect.Type;

public class BytesCodec implements IDataCodec {


    @Override
    public byte[] encode(Object obj) {
        try{
            return (byte[]) obj;
        }catch (ClassCastException e){
            // A null object casts without error and comes back as null; any other object that is
            // not a byte array gives an empty array.
            return new byte[0];
        }
    }

    @Override
    public <T> T decodeGeneric(byte[] data, GenericType typeReference) throws DataParseException {
        return decodeType(data, typeReference.getType());
    }

    @Override
    public <T> T decodeType(byte[] data, Type type) throws DataParseException {
        return (T) data;
    }

    @Override
    public <T> T decodeClass(byte[] data, Class<T> clazz) throws DataParseException {
        return (T) data;
    }

}
