/*
 * Service header response: a resident entry inherited from ApiGetMyPhServiceResidents.User, plus
 * tags, this year's service count, and an operator id and name.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Tag;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Map;

public class ApiGetServiceHeaderInfo extends ApiGetMyPhServiceResidents.User {
    /**
     * Tag's custom deserializer and serializer handle this Long-keyed map, as in
     * ApiGetMyPhServiceResidents2.
     */
    @JsonDeserialize(using = Tag.TagsDeserializer.class)
    @JsonSerialize(using = Tag.TagsSerializer.class)
    public Map<Long, String> tags;
    public int thisYearCount;// 本年服务数量
    public Long operatorId;
    public String operatorName;

    /**
     * Prints the added fields first, then the inherited User text after an arrow separator.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("ApiGetServiceHeaderInfo{")
                .append("\"tags\":")
                .append(tags)
                .append(", \"thisYearCount\":")
                .append(thisYearCount)
                .append(", \"operatorId\":")
                .append(operatorId)
                .append(", \"operatorName\":")
                .append(operatorName == null ? null : ("\"" + operatorName + '\"'))
                .append("} \t——>\t")
                .append(super.toString())
                .toString();
    }
}
