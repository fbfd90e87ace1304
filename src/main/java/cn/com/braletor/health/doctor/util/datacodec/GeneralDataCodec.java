/*
 * Sends every encode and decode to a codec chosen by a format code. setFormat replaces that codec,
 * so later calls use the new format. The format constants are bytes, while the constructor and
 * setFormat take a short, and the switch matches them by value.
 */
package cn.com.braletor.health.doctor.util.datacodec;

import cn.com.braletor.health.doctor.util.Timber;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

public class GeneralDataCodec implements IDataCodec {

    private IDataCodec codec;

    /**
     * Source-only marker for parameters meant to hold one of the FORMAT_ values; the compiler does
     * not enforce it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataFormat {}

    public final static byte FORMAT_BYTES = 0;
    public final static byte FORMAT_MESSAGE_PACK = 1;
    public final static byte FORMAT_MESSAGE_PACK_ALT = 2;
    public final static byte FORMAT_PROTOBUF = 3;
    public final static byte FORMAT_JSON = 4;
    public final static byte FORMAT_XML = 5;

    public GeneralDataCodec(@DataFormat short format) {
        setFormat(format);
    }

    private IDataCodec createCodec(@DataFormat short format) {
        IDataCodec codec = null;
        switch (format) {
            case FORMAT_BYTES:
            // Any unlisted code, e.g. 9, falls through to the byte pass-through codec.
            default:
                codec = new BytesCodec();
                break;
            case FORMAT_JSON:
                codec = new JsonCodec();
                break;
            case FORMAT_XML:
                codec = new XmlCodec();
                break;
            case FORMAT_MESSAGE_PACK:
            // Codes 1 and 2 both build the same codec.
            case FORMAT_MESSAGE_PACK_ALT:
                codec = new MessagePackCodec();
                break;
            case FORMAT_PROTOBUF:
                codec = new ProtoBufCodec();
                break;
        }

        return codec;
    }

    @Override
    public byte[] encode(Object obj) {
        // Logs the object's toString on every encode, before handing it to the chosen codec.
        Timber.log("encode object: " + obj);
        return codec.encode(obj);
    }

    @Override
    public <T> T decodeGeneric(byte[] data, GenericType typeReference) throws DataParseException {
        return codec.decodeGeneric(data, typeReference);
    }

    @Override
    public <T> T decodeType(byte[] data, Type type) throws DataParseException {
        return codec.decodeType(data, type);
    }

    @Override
    public <T> T decodeClass(byte[] data, Class<T> clazz) throws DataParseException {
        return codec.decodeClass(data, clazz);
    }

    public void setFormat(@DataFormat short format) {
        codec = createCodec(format);
    }
}
