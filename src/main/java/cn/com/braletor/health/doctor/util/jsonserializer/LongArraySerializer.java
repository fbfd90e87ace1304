package cn.com.braletor.health.doctor.util.jsonserializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/** Writes ids as the API keeps them: one comma-separated text, e.g. "1,2,3". */
public class LongArraySerializer extends JsonSerializer<Long[]> {
    @Override
    public void serialize(Long[] values, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Long v : values) {
            if (v != null) {
                sb.append(sb.length() == 0 ? "" : ",").append(v);
            }
        }
        gen.writeString(sb.toString());
    }
}
