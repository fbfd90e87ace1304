/*
 * Writes ApiChildBaseArchive.GENDER as a text label, as the reverse of GenderDeserializer: 0, 1
 * and 2 each get exactly one label.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phis;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class GenderSerializer extends JsonSerializer<Byte> {
    @Override
    public void serialize(Byte value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // Null or any other number writes an empty string, not JSON null; read back, that string
        // matches no case and becomes null again.
        String genderStr = "";
        if(value != null) {
            switch (value) {
                case 0:
                    genderStr = "未知";
                    break;
                case 1:
                    genderStr = "男";
                    break;
                case 2:
                    genderStr = "女";
                    break;
            }
        }
        gen.writeString(genderStr);
    }
}
