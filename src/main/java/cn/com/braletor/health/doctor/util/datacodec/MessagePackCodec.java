/*
 * Jackson-based codec with one mapper per instance, set up in the constructor. The mapper reads
 * and writes fields of any visibility and skips unknown properties. It is a default ObjectMapper,
 * so encode produces JSON bytes. The byte decoders throw DataParseException on empty input or
 * parse errors, while the string and map helpers return null.
 */
package cn.com.braletor.health.doctor.util.datacodec;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

public class MessagePackCodec implements IDataCodec {

    /**
     * Per-instance mapper, configured once in the constructor and only used after that.
     */
    private final ObjectMapper mapper;

    public MessagePackCodec() {
        this.mapper = new ObjectMapper();
        // Fields of any visibility are added to Jackson's default detection, which still includes
        // public getters and setters; null values are written.
        this.mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        // Unknown properties in the input are ignored instead of failing the read.
        this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    @Override
    public byte[] encode(Object obj) {
        try {
            // A failure is printed, and callers get an empty array instead of an exception.
            return mapper.writeValueAsBytes(obj);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public <T> T decodeGeneric(byte[] data, GenericType reference) throws DataParseException {
        return decodeType(data, reference.getType());
    }

    @Override
    public <T> T decodeType(byte[] data, Type type) throws DataParseException {
        // Null or zero-length data skips parsing and throws DataParseException; any IOException is
        // printed and ends in the same exception.
        if (data != null && data.length > 0) {
            try {
                // The reflective Type is wrapped into a JavaType so generic targets such as
                // List<Foo> bind their element types.
                return mapper.readValue(data, TypeFactory.defaultInstance().constructType(type));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        throw new DataParseException();
    }

    @Override
    public <T> T decodeClass(byte[] data, Class<T> clazz) throws DataParseException {
        if (data != null && data.length > 0) {
            try {
                return mapper.readValue(data, clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        throw new DataParseException();
    }

    /**
     * Throws only when getType rejects a GenericType with no type argument; otherwise it behaves
     * like parseType and returns null on failure.
     */
    public <T> T parseGeneric(String content, GenericType reference) throws DataParseException {
        return parseType(content, reference.getType());
    }

    public <T> T parseReference(String content, TypeReference<T> reference) {
        // TextUtils.isEmpty is true for both null and zero-length text, so both return null
        // without parsing.
        if (!TextUtils.isEmpty(content) && reference != null) {
            try {
                return mapper.readValue(content, reference);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public <T> T parseClass(String content, Class<T> clazz) {
        if (!TextUtils.isEmpty(content) && clazz != null) {
            try {
                return mapper.readValue(content, clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public <T> T parseType(String content, Type type) {
        if (!TextUtils.isEmpty(content) && type != null) {
            try {
                return mapper.readValue(content, TypeFactory.defaultInstance().constructType(type));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public <T> T mapToGeneric(Map map, GenericType reference) throws DataParseException {
        return mapToType(map, reference.getType());
    }

    public <T> T mapToReference(Map map, TypeReference<T> reference) {
        // The map is written out as bytes and read back as the target type; a null or empty map,
        // or a null reference, gives null.
        if (map != null && reference != null && !map.isEmpty()) {
            try {
                return mapper.readValue(mapper.writeValueAsBytes(map), reference);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public <T> T mapToClass(Map map, Class<T> clazz) {
        if (map != null && clazz != null && !map.isEmpty()) {
            try {
                return mapper.readValue(mapper.writeValueAsBytes(map), clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public <T> T mapToType(Map map, Type type) {
        if (map != null && type != null && !map.isEmpty()) {
            try {
                return mapper.readValue(mapper.writeValueAsBytes(map), TypeFactory.defaultInstance().constructType(type));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Like decodeType, but bound through a TypeReference, which carries the full generic type
     * itself.
     */
    public <T> T decodeReference(byte[] data, TypeReference<T> reference) throws DataParseException {
        if (data != null && data.length > 0) {
            try {
                return mapper.readValue(data, reference);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        throw new DataParseException();
    }
}
