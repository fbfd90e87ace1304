/*
 * Turns a JSON gender label into the Byte stored in ApiChildBaseArchive.GENDER, as the reverse of
 * GenderSerializer.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phis;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class GenderDeserializer extends JsonDeserializer<Byte> {
    @Override
    public Byte deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        String value = jp.getValueAsString();
        if(value != null) {
            switch (value) {
                case "男": return 1;
                case "女": return 2;
                // Two different labels both map to 0, so reading either one and writing it back
                // gives the shorter label.
                case "未知": return 0;
                case "未知的性别": return 0;
            }
        }
        // Unmatched text, or a token with no string value, yields null instead of an error.
        return null;
    }
}
