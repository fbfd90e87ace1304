package cn.com.braletor.health.doctor.util.jsonserializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.List;

/** Writes a list of small numbers (e.g. heart rates) as one comma-separated text. */
public class ShortListSerializer extends JsonSerializer<List<Short>> {
    @Override
    public void serialize(List<Short> values, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Short v : values) {
            if (v != null) {
                sb.append(sb.length() == 0 ? "" : ",").append(v);
            }
        }
        gen.writeString(sb.toString());
    }
}
