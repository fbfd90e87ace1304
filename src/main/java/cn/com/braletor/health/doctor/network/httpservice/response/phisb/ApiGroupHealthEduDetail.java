/*
 * Holds the detailed content of a group health education activity and encodes it as a JSON string
 * nested inside another JSON document. Serializer turns the object into text with
 * JsonCodec.nonNullMapper and writes that text as a single string value. Deserializer takes such a
 * string and parses it back with the same mapper, so both sides must agree on this string-wrapped
 * form.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phisb;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Date;

/**
 * 集体健康教育详细内容
 */

public class ApiGroupHealthEduDetail {
    /**
     * The pattern and the GMT+8 zone apply whenever the mapper reads or writes this object. A time
     * late in the UTC day is therefore written as the following calendar date, and the time part
     * is lost.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    public Date activityTime;         //活动时间
    public String themeDayID;         //活动主题
    public String activityLocation;   //活动地点
    public String activitiesType;     //活动形式
    public String activityTitle;      //活动题目
    public String organizer;          //主办单位
    public String peopleType;         //人员类别
    public String personAmount;       //活动人数
    public String filesType;          //档案类别
    public String filesAmount;        //档案数量
    public String activityContent;    //教育内容
    public String activitySummary;    //活动总结
    public String cognitiveEvaluation;//效果评价
    public String responsible;        //该内容的负责人
    public String doctorID;           //负责人医生id

    /**
     * archiveData is an Integer, so a non-numeric JSON value here makes parsing fail, and the
     * Deserializer then returns null for the whole detail.
     */
    public Integer archiveData;       //健康档案资料
    public String archiveDataOther;   //其他档案数据
    public String speaker;            //主讲人

    @Override
    public String toString() {
        return "ApiGroupHealthEduDetail{" +
                "activityTime=" + activityTime +
                ", themeDayID='" + themeDayID + '\'' +
                ", activityLocation='" + activityLocation + '\'' +
                ", activitiesType='" + activitiesType + '\'' +
                ", activityTitle='" + activityTitle + '\'' +
                ", organizer='" + organizer + '\'' +
                ", peopleType='" + peopleType + '\'' +
                ", personAmount='" + personAmount + '\'' +
                ", filesType='" + filesType + '\'' +
                ", filesAmount='" + filesAmount + '\'' +
                ", activityContent='" + activityContent + '\'' +
                ", activitySummary='" + activitySummary + '\'' +
                ", cognitiveEvaluation='" + cognitiveEvaluation + '\'' +
                ", responsible='" + responsible + '\'' +
                ", doctorID='" + doctorID + '\'' +
                ", archiveData=" + archiveData +
                ", archiveDataOther='" + archiveDataOther + '\'' +
                ", speaker='" + speaker + '\'' +
                '}';
    }

    public static class Serializer extends JsonSerializer<ApiGroupHealthEduDetail> {

        @Override
        public void serialize(ApiGroupHealthEduDetail value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            // A null detail is skipped. A JsonProcessingException is printed rather than passed on
            // to the caller.
            if(value != null){
                try {
                    final String content = JsonCodec.nonNullMapper.writeValueAsString(value);
                    if(!TextUtils.isEmpty(content)){
                        // The inner JSON is written as one string token, so {"speaker":"abc"}
                        // appears in the outer document as "{\"speaker\":\"abc\"}".
                        gen.writeString(content);
                    }
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class Deserializer extends JsonDeserializer<ApiGroupHealthEduDetail> {

        @Override
        public ApiGroupHealthEduDetail deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // The current value is read as text, so the detail must arrive as a JSON-encoded
            // string of the kind Serializer writes.
            final String content = jp.getValueAsString();
            // Null or empty text yields null. A parse failure is printed and also yields null, so
            // callers see a missing detail rather than an exception.
            if(!TextUtils.isEmpty(content)){
                try {
                    return JsonCodec.nonNullMapper.readValue(content, new TypeReference<ApiGroupHealthEduDetail>(){});
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }
}
