/*
 * Ranks health states from healthy to highly dangerous and maps each state, by its ordinal, to a
 * color, an icon and a message held in resource arrays. The same ordinal is the JSON number, so
 * reordering the constants changes both the looked-up resources and the stored values.
 */
package cn.com.braletor.health.doctor.constant.device;

import android.content.Context;
import android.content.res.TypedArray;

import cn.com.braletor.health.doctor.R;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public enum HealthState {

    HEALTHY,//健康
    SUBHEALTHY,//亚健康
    BAD,//不好
    DANGEROUS,//危险
    HIGH_DANGEROUS,//极度危险

    ;

    private static final int iconsArrayRes = R.array.health_state_icons;
    private static final int messagesArrayRes = R.array.health_state_messages;
    private static final int colorsArrayRes = R.array.health_state_colors;

    /**
     * Indexes the color array by ordinal; if the array is shorter, the last color is used, and an
     * empty array gives 0.
     */
    public int getColor(Context context) {

        int[] colors = context.getResources().getIntArray(R.array.health_state_colors);
        return ordinal() < colors.length ? colors[ordinal()] : (colors.length > 0 ? colors[colors.length - 1] : 0);
    }

    public int getIcon(Context context) {

        // A missing entry yields resource ID 0.
        TypedArray icons = context.getResources().obtainTypedArray(R.array.health_state_icons);
        int icon = icons.getResourceId(ordinal(), 0);
        // The TypedArray is released once the single ID has been read.
        icons.recycle();
        return icon;
    }

    public String getMessage(Context context) {

        String[] messages = context.getResources().getStringArray(R.array.health_state_messages);
        // Uses the same fallback as getColor: the last message when the array is short, or an
        // empty string when it is empty.
        return ordinal() < messages.length ? messages[ordinal()] : (messages.length > 0 ? messages[messages.length - 1] : "");
    }

    public static class HealthStateJsonSerializer extends JsonSerializer<HealthState> {
        @Override
        public void serialize(HealthState healthState, JsonGenerator gen, SerializerProvider provider) throws IOException, JsonProcessingException {

            if (healthState != null) {
                // Writes the ordinal, for example 2 for BAD.
                gen.writeNumber(healthState.ordinal());
            }
        }
    }

    public static class HealthStateJsonDeserializer extends JsonDeserializer<HealthState> {
        @Override
        public HealthState deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {

            // Indexes values() directly, so a number outside 0 to 4 throws
            // ArrayIndexOutOfBoundsException.
            return HealthState.values()[p.getByteValue()];
        }
    }
}
