/*
 * JSON codec built on two shared Jackson mappers that are configured in static blocks. It extends
 * MessagePackCodec, but every inherited method is overridden to use nonNullMapper instead of the
 * parent's own mapper, so null fields are dropped when writing. The byte decoders throw
 * DataParseException on empty input or any parse error. The string and map conversions return null
 * in those cases instead. The map conversions round-trip: the map is written to bytes and then
 * read back as the target type.
 */
package cn.com.braletor.health.doctor.util.datacodec;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MappingJsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public class JsonCodec extends MessagePackCodec {

    /**
     * Static and shared by every instance; Jackson's ObjectMapper is thread-safe for reads and
     * writes once it is configured, and the static block configures it before first use.
     */
    public static final ObjectMapper nonNullMapper = new ObjectMapper(new MappingJsonFactory());

    static {
        // NON_NULL leaves null-valued properties out of the output, e.g. an object with a null
        // name and an age of 3 writes as just the age.
        nonNullMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Fields of any visibility and any constructor are used, while getters, setters and
        // is-getters are ignored, so the JSON keys follow the field names.
        nonNullMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        nonNullMapper.setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY);
        nonNullMapper.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE);
        nonNullMapper.setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.NONE);
        nonNullMapper.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);
        // Unknown JSON properties are skipped instead of failing the read.
        nonNullMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Dates are written and read with this pattern in the device's default locale.
        nonNullMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
    }

    /**
     * Configured like nonNullMapper, except that null properties are still written.
     */
    public static final ObjectMapper defaultMapper = new ObjectMapper(new MappingJsonFactory());

    static {
        defaultMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        defaultMapper.setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY);
        defaultMapper.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE);
        defaultMapper.setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.NONE);
        defaultMapper.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE);
        defaultMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        defaultMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
    }


    @Override
    public byte[] encode(Object obj) {
        try {
            // A serialisation failure is printed and yields an empty array rather than an
            // exception.
            return nonNullMapper.writeValueAsBytes(obj);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    @Override
    public <T> T decodeGeneric(byte[] data, GenericType typeReference) throws DataParseException {
        return decodeType(data, typeReference.getType());
    }

    @Override
    public <T> T decodeType(byte[] data, Type type) throws DataParseException {
        // Null or empty input, and any parse failure, end in a DataParseException with no message;
        // the original IOException is only printed.
        if (data != null && data.length > 0) {
            try {
                // constructType turns a reflective Type, such as a ParameterizedType from
                // GenericType, into a JavaType so Jackson can bind generic element types.
                return nonNullMapper.readValue(data, TypeFactory.defaultInstance().constructType(type));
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
                return nonNullMapper.readValue(data, clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        throw new DataParseException();
    }

    @Override
    public <T> T parseGeneric(String data, GenericType typeReference) throws DataParseException {
        // A GenericType without a type argument throws a RuntimeException from getType before any
        // parsing.
        return parseType(data, typeReference.getType());
    }

    @Override
    public <T> T parseReference(String data, TypeReference<T> typeReference) {
        // Null or empty text, or a null reference, returns null without parsing; a parse failure
        // also returns null.
        if (!TextUtils.isEmpty(data) && typeReference != null) {
            try {
                return nonNullMapper.readValue(data, typeReference);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <T> T parseClass(String data, Class<T> clazz) {
        if (!TextUtils.isEmpty(data) && clazz != null) {
            try {
                return nonNullMapper.readValue(data, clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <T> T parseType(String data, Type type) {
        if (!TextUtils.isEmpty(data) && type != null) {
            try {
                return nonNullMapper.readValue(data, TypeFactory.defaultInstance().constructType(type));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <T> T mapToGeneric(Map map, GenericType typeReference) throws DataParseException {
        return mapToType(map, typeReference.getType());
    }

    @Override
    public <T> T mapToReference(Map map, TypeReference<T> typeReference) {
        if (map != null && typeReference != null && !map.isEmpty()) {
            try {
                // Converts by writing the map to JSON bytes and reading them back as the target
                // type, so map keys must match field names; a null or empty map returns null.
                return nonNullMapper.readValue(nonNullMapper.writeValueAsBytes(map), typeReference);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <T> T mapToClass(Map map, Class<T> clazz) {
        if (map != null && clazz != null && !map.isEmpty()) {
            try {
                return nonNullMapper.readValue(nonNullMapper.writeValueAsBytes(map), clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <T> T mapToType(Map map, Type type) {
        if (map != null && type != null && !map.isEmpty()) {
            try {
                return nonNullMapper.readValue(nonNullMapper.writeValueAsBytes(map), TypeFactory.defaultInstance().constructType(type));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Byte version of parseReference; unlike it, empty input or a failure throws instead of
     * returning null.
     */
    @Override
    public <T> T decodeReference(byte[] data, TypeReference<T> typeReference) throws IDataCodec.DataParseException {
        if (data != null && data.length > 0) {
            try {
                return nonNullMapper.readValue(data, typeReference);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        throw new IDataCodec.DataParseException();
    }
}
