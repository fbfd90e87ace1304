/*
 * Holds the latest reading for each health index as a map, converted to and from a JSON object by
 * the two nested Jackson classes that the class annotations register. The deserializer walks the
 * object's fields, turns each key into a HealthIndex through fromCode and reads the value as that
 * index's bean class. The serializer writes each entry back under getCode, so keys use the same
 * form in both directions.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@JsonDeserialize(using = ApiLatestHealthData.LatestHealthDataJsonDeserializer.class)
@JsonSerialize(using = ApiLatestHealthData.LatestHealthDataJsonSerializer.class)
public class ApiLatestHealthData {

    private Map<HealthIndex, HMRBase> dataMap;

    public Map<HealthIndex, HMRBase> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<HealthIndex, HMRBase> dataMap) {
        this.dataMap = dataMap;
    }

    @Override
    public String toString() {
        return "ApiLatestHealthData{" +
                "dataMap=" + dataMap +
                '}';
    }

    public static class LatestHealthDataJsonDeserializer extends JsonDeserializer<ApiLatestHealthData> {

        @Override
        public ApiLatestHealthData deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            String name;
            Map<HealthIndex, HMRBase> map = new HashMap<>();
            // The loop ends when nextFieldName returns null at the end of the object, or on an
            // empty name; an object with no fields yields an empty map, not null.
            while (!TextUtils.isEmpty((name = jp.nextFieldName()))) {
                HealthIndex index = HealthIndex.fromCode(name);
                if (index == null) {
                    // Steps over the value of an unknown key so the next field name is read.
                    jp.nextToken();
                    // For an object or array value this passes over the whole subtree; for a
                    // scalar value it does nothing.
                    jp.skipChildren();
                    continue;
                }
                // Moves the parser onto the value's first token, which readValue needs as its
                // starting point.
                jp.nextToken();
                // The target type comes from the index, so each key decides which HMRBase subclass
                // its value becomes; the cast on the next line relies on that.
                Object data = JsonCodec.nonNullMapper.readValue(jp, index.getBeanClass());
                // A key that appears twice overwrites the earlier entry, so the last value read
                // wins.
                map.put(index, (HMRBase) data);
            }

            ApiLatestHealthData latestHealthData = new ApiLatestHealthData();
            latestHealthData.setDataMap(map);
            return latestHealthData;
        }
    }

    public static class LatestHealthDataJsonSerializer extends JsonSerializer<ApiLatestHealthData> {
        @Override
        public void serialize(ApiLatestHealthData value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
            gen.writeStartObject();
            // A null map is written as an empty object {}.
            if (value.getDataMap() == null) {
                gen.writeEndObject();
                return;
            }
            Set<HealthIndex> healthIndices = value.getDataMap().keySet();
            // Entries come out in the map's iteration order, and a null value is written as JSON
            // null.
            for (HealthIndex healthIndex : healthIndices) {
                gen.writeObjectField(healthIndex.getCode(), value.getDataMap().get(healthIndex));
            }
            gen.writeEndObject();
        }
    }
}
