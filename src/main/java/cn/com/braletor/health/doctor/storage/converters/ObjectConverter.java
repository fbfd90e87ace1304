package cn.com.braletor.health.doctor.storage.converters;

import com.fasterxml.jackson.core.type.TypeReference;

/** Stores any value (text, number, list, map) as JSON and reads it back as plain Java values. */
public class ObjectConverter extends JsonConverter<Object> {
    @Override
    protected TypeReference<Object> getTypeReference() {
        return new TypeReference<Object>() {
        };
    }
}
