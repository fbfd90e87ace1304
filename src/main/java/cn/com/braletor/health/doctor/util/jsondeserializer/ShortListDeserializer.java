package cn.com.braletor.health.doctor.util.jsondeserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads small numbers written as one comma-separated text or as a JSON array. */
public class ShortListDeserializer extends JsonDeserializer<List<Short>> {
    @Override
    public List<Short> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        List<Short> values = new ArrayList<>();
        if (p.getCurrentToken() == JsonToken.START_ARRAY) {
            while (p.nextToken() != JsonToken.END_ARRAY) {
                values.add((short) p.getValueAsInt());
            }
        } else {
            for (String part : p.getValueAsString("").split(",")) {
                if (!part.trim().isEmpty()) {
                    values.add(Short.parseShort(part.trim()));
                }
            }
        }
        return values;
    }
}
