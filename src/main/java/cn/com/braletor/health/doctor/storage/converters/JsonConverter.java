package cn.com.braletor.health.doctor.storage.converters;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.dao.converter.PropertyConverter;

import java.io.IOException;

/**
 * Stores a property as JSON text; subclasses name the type to read back. Null stays null, and text
 * that cannot be read gives null.
 */
public abstract class JsonConverter<T> implements PropertyConverter<T, String> {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    protected abstract TypeReference<T> getTypeReference();

    @Override
    public T convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        try {
            return MAPPER.readValue(databaseValue, getTypeReference());
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(T entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        try {
            return MAPPER.writeValueAsString(entityProperty);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
