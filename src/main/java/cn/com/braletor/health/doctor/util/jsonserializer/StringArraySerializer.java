package cn.com.braletor.health.doctor.util.jsonserializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/** Writes texts as the API keeps them: one comma-separated text. */
public class StringArraySerializer extends JsonSerializer<String[]> {
    @Override
    public void serialize(String[] values, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        if (values == null) {
            gen.writeNull();
            return;
        }
        gen.writeString(String.join(",", values));
    }
}
