/*
 * Describes a signed contract in full: the inherited contract fields, the resident, the package,
 * and its work items. The work items travel in JSON contractsItem as one Base64 string wrapping a
 * JSON array. UnicodeJsonSerializer builds that string with Gson, UnicodeJsonDeserializer reverses
 * it, and ApiSignApplication reuses both. The user field has the nested HealthRecordHeader type
 * declared here, not the storage bean of the same name.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.text.TextUtils;
import android.util.Base64;

import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.util.ArrayUtil;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ApiSignContractDetail extends ApiSpkgContract {

    /**
     * 居民信息对象
     */
    public HealthRecordHeader user;

    /**
     * 签约服务包详细内容
     */
    public ApiSpkg spkg;

    /**
     * 服务包项目
     */
    @JsonDeserialize(using = UnicodeJsonDeserializer.class)
    @JsonSerialize(using = UnicodeJsonSerializer.class)
    @JsonProperty("contractsItem")
    public List<SpkgWork> spkgWorkList;

    @Override
    public String toString() {
        return "ApiSignContractDetail{" +
                "\"user\":" + user +
                ", \"spkg\":" + spkg +
                "} \t——>\t" + super.toString();
    }

    /**
     * Writes a SpkgWork list as the Base64 text of a Gson-built JSON array. Any exception is
     * caught, and nothing more is written for the field.
     */
    public static class UnicodeJsonSerializer extends JsonSerializer<List<SpkgWork>> {
        @Override
        public void serialize(List<SpkgWork> spkgWorks, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            try {
                JsonArray jsonArray = new JsonArray();
                // An empty list ends here as JSON null rather than as an encoded empty array.
                if (ArrayUtil.isEmpty(spkgWorks)) {
                    jsonGenerator.writeNull();
                    return;
                }
                int size = spkgWorks.size();
                for (int i = 0; i < size; i++) {
                    SpkgWork spkgWork = spkgWorks.get(i);
                    JsonObject ele = new JsonObject();
                    // Each work becomes an object with keys times, price, csvId, name, free and
                    // frequency, where csvId carries getSpkgWorkItemId. Renaming a key here
                    // changes the wire text that the decoding side receives.
                    ele.addProperty("times", spkgWork.getTimes());
                    ele.addProperty("price", spkgWork.getPrice());
                    ele.addProperty("csvId", spkgWork.getSpkgWorkItemId());
                    ele.addProperty("name", spkgWork.getName());
                    ele.addProperty("free", spkgWork.getFree());
                    ele.addProperty("frequency", spkgWork.getFrequency());
                    jsonArray.add(ele);
                }
                if (jsonArray.size() <= 0) {
                    return;
                }
                String jsonArrayStr = jsonArray.toString();
                // getBytes uses the platform default charset. Base64.DEFAULT wraps long output
                // into lines and ends with a newline; Android's Base64.decode on the reading side
                // skips those line breaks.
                jsonArrayStr = Base64.encodeToString(jsonArrayStr.getBytes(), Base64.DEFAULT);
                jsonGenerator.writeString(jsonArrayStr);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Turns the current token's text back into a list. It Base64-decodes the text, builds a string
     * in the default charset, and hands it to SpkgWork.SpkgWorkListConverter for parsing. Empty
     * text, or any exception along the way, yields null.
     */
    public static class UnicodeJsonDeserializer extends JsonDeserializer<List<SpkgWork>> {
        @Override
        public List<SpkgWork> deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
            try {
                // getText is called twice rather than stored; both calls read the same current
                // token.
                if (!TextUtils.isEmpty(jsonParser.getText())) {
                    String jsonArrayStr = new String(Base64.decode(jsonParser.getText().getBytes(), Base64.DEFAULT));
                    return new SpkgWork.SpkgWorkListConverter().convertToEntityProperty(jsonArrayStr);
                }
            } catch (Exception e) {

            }
            return null;
        }
    }

    /**
     * Non-static, so each instance belongs to an enclosing ApiSignContractDetail. birthDay is read
     * and written as yyyy-MM-dd in GMT+8, and tags go through the Tag serializer pair.
     */
    public class HealthRecordHeader {
        public String residentHealthRecordId;
        public String profilePhoto;
        public String name;
        public byte gender;
        @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
        public Date birthDay;
        public String address;
        @JsonSerialize(using = Tag.TagsSerializer.class)
        @JsonDeserialize(using = Tag.TagsDeserializer.class)
        public Map<Long, String> tags;
        public String idCard;
        public Integer status;
        public String phoneNumber;
        public String areaCode;

        /**
         * Log text that leaves out status and areaCode.
         */
        @Override
        public String toString() {
            return "HealthRecordHeader{" +
                    "residentHealthRecordId='" + residentHealthRecordId + '\'' +
                    ", profilePhoto='" + profilePhoto + '\'' +
                    ", name='" + name + '\'' +
                    ", gender=" + gender +
                    ", birthDay=" + birthDay +
                    ", address='" + address + '\'' +
                    ", tags=" + tags +
                    ", idCard='" + idCard + '\'' +
                    ", phoneNumber='" + phoneNumber + '\'' +
                    '}';
        }
    }

}
