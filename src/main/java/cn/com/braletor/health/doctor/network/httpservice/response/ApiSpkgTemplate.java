/*
 * Plain public-field model for a Spkg or template entry from the API, with no conversion logic of
 * its own. Tags travel as a Map from id to text through Tag's own serializer and deserializer.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Tag;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Map;

/**
 * 服务包及模板API对应数据结构
 */
public class ApiSpkgTemplate {

    /**
     * The primitives id, type and hotCount default to 0 when absent, while the boxed founderType,
     * founderId and cycle stay null.
     */
    public long id;

    public byte type;

    public String title;

    public String icon;

    public String description;

    /**
     * Tag.TagsDeserializer builds the id-to-text map from JSON, and TagsSerializer writes it back.
     */
    @JsonDeserialize(using =  Tag.TagsDeserializer.class)
    @JsonSerialize(using = Tag.TagsSerializer.class)
    public Map<Long, String> tags;

    public int hotCount;

    public Byte founderType;
    public Long founderId;

    public Short cycle;

    public String areaCodes;

    @Override
    public String toString() {
        return "ApiSpkgTemplate{" +
                "\"id\":" + id +
                ", \"type\":" + type +
                ", \"title\":" + (title == null ? "null" : "\"" + title + "\"") +
                ", \"icon\":" + (icon == null ? "null" : "\"" + icon + "\"") +
                ", \"description\":" + (description == null ? "null" : "\"" + description + "\"") +
                ", \"tags\":" + tags +
                ", \"hotCount\":" + hotCount +
                ", \"founderType\":" + founderType +
                ", \"founderId\":" + founderId +
                ", \"cycle\":" + cycle +
                ", \"areaCodes\":" + (areaCodes != null ? "\"" + areaCodes + "\"" : null) +
                '}';
    }
}
