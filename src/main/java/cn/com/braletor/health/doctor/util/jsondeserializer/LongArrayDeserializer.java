package cn.com.braletor.health.doctor.util.jsondeserializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads ids written as one comma-separated text ("1,2,3") or as a JSON array. */
public class LongArrayDeserializer extends JsonDeserializer<Long[]> {
    @Override
    public Long[] deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        List<Long> ids = new ArrayList<>();
        if (p.getCurrentToken() == JsonToken.START_ARRAY) {
            while (p.nextToken() != JsonToken.END_ARRAY) {
                ids.add(p.getValueAsLong());
            }
        } else {
            for (String part : p.getValueAsString("").split(",")) {
                if (!part.trim().isEmpty()) {
                    ids.add(Long.parseLong(part.trim()));
                }
            }
        }
        return ids.toArray(new Long[0]);
    }
}
