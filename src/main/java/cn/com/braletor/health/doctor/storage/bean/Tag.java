/*
 * Holds a tag (id, name, creator, type, group and creation date) and joins the tag cache keyed by
 * id, handing staleness, conversion and key handling to TagCacheUtil and CacheKeyUtil. The nested
 * TagsConverter turns a map of tag id to name into the text "id:name,id:name" and back. greenDAO
 * uses it as a PropertyConverter, univocity as a Conversion, and Jackson through TagsSerializer
 * and TagsDeserializer, so all four routes share one format.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.icacheable.ITagCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.TagCacheUtil;
import cn.com.braletor.health.doctor.util.Timber;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.univocity.parsers.conversions.Conversion;

import de.greenrobot.dao.converter.PropertyConverter;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SupportAnnotationUsage")
public class Tag implements ITagCacheable {

    private Long id;
    private String name;
    /**
     * The primitive fields creator, type and group are 0 until they are set.
     */
    private long creator;
    private byte type;
    private byte group;
    private Date created;

    public Tag() {
    }

    /**
     * Copies all six fields onto target. The created Date object is shared, not duplicated.
     */
    @Override
    public void cloneTo(Tag target) {
        target.setCreated(getCreated());
        target.setCreator(getCreator());
        target.setGroup(getGroup());
        target.setId(getId());
        target.setName(getName());
        target.setType(getType());
    }

    public Date getCreated() {
        return this.created;
    }

    public long getCreator() {
        return this.creator;
    }

    public byte getGroup() {
        return this.group;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public Long getTagCacheKey() {
        return this.getId();
    }

    public byte getType() {
        return this.type;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public void setGroup(byte group) {
        this.group = group;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(byte type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // created is printed with the locale-dependent Date.toLocaleString, so the output varies
        // with the device locale.
        return "Tag{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", creator=" + creator +
                ", type=" + type +
                ", group=" + group +
                ", created=" + (created == null ? null : created.toLocaleString()) +
                '}';
    }

    public Tag(Long id, String name, long creator, byte type, byte group, Date created) {
        this.id = id;
        this.name = name;
        this.creator = creator;
        this.type = type;
        this.group = group;
        this.created = created;
    }

    /**
     * These are byte codes 1 to 5 for the kinds of tag. Def is a source-only marker, so nothing
     * checks these values at run time.
     */
    public interface Type {
        // 专科包
        byte SPKG = 1;

        // 住院发表
        byte RESIDENT = 2;

        // 医生发表
        byte DOCTOR = 3;

        // 专科包评论
        byte SPKG_COMMENT = 4;

        // 投诉 吐槽 意见反馈
        byte SPKG_COMPLAINT = 5;

        @Retention(RetentionPolicy.SOURCE)
        @interface Def {
        }
    }

    @Override
    public Tag asTag() {
        // Conversion back to a Tag is handed to TagCacheUtil.
        return TagCacheUtil.toTag(this);
    }

    @Override
    public String buildCacheKey(Object... additions) {
        return CacheKeyUtil.joinKey(this, additions);
    }

    @Override
    public boolean isToDeleteTag() {
        return TagCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String oriKey) {
        return CacheKeyUtil.splitKey(this, oriKey);
    }

    public static class TagsDeserializer extends JsonDeserializer<Map<Long, String>> {
        @Override
        public Map<Long, String> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            // Reads the current JSON value as text and parses it with the same converter. Empty or
            // null text yields an empty map rather than null.
            return new TagsConverter().convertToEntityProperty(jp.getValueAsString());
        }
    }

    public static class TagsConverter implements PropertyConverter<Map<Long, String>, String>,
            Conversion<String, Map<Long, String>> {

        @Override
        public String convertToDatabaseValue(Map<Long, String> entityProperty) {
            // A null or empty map is stored as "", which convertToEntityProperty reads back as an
            // empty map.
            if (entityProperty != null && !entityProperty.isEmpty()) {
                StringBuilder databaseValue = new StringBuilder();

                for (Long tagId : entityProperty.keySet()) {
                    // Each entry is written as id:name plus a trailing comma, in the map's key
                    // order. For {5="a", 7="b"} this gives "5:a,7:b,", and the last comma is
                    // removed below.
                    databaseValue.append(tagId).append(':').append(entityProperty.get(tagId)).append(',');
                }
                // The map is non-empty here, so the builder always ends in a comma to remove.
                databaseValue.deleteCharAt(databaseValue.length() - 1);

                return databaseValue.toString();
            }
            return "";
        }

        @Override
        public Map<Long, String> convertToEntityProperty(String databaseValue) {
            // A new map is built on each call, and it is returned empty instead of null for null
            // or empty input.
            Map<Long, String> tags = new HashMap<>();
            if (!TextUtils.isEmpty(databaseValue)) {
                // Splits on either separator, so "5:a,7:b" becomes ["5","a","7","b"] and is read
                // in pairs. Names therefore must not contain ':' or ',', or the later pairs shift.
                String[] tagIdAndSubTagId = databaseValue.split("[:,]");
                if (tagIdAndSubTagId.length > 0) {
                    // Stopping at length - 1 drops an unpaired last element, so "5:a,7" yields
                    // only 5→a.
                    for (int i = 0; i < tagIdAndSubTagId.length - 1; i = i + 2) {
                        try {
                            // A repeated id keeps the later name. A non-numeric id throws
                            // NumberFormatException, which is logged, and only that pair is
                            // skipped.
                            tags.put(Long.valueOf(tagIdAndSubTagId[i]), tagIdAndSubTagId[i + 1]);
                        } catch (NumberFormatException e) {
                            Timber.e(e, null);
                        }
                    }
                }
            }
            return tags;
        }

        @Override
        public Map<Long, String> execute(String ori) {
            // The univocity Conversion methods forward to the greenDAO converter methods, so both
            // libraries read and write the same text.
            return convertToEntityProperty(ori);
        }

        @Override
        public String revert(Map<Long, String> s) {
            return convertToDatabaseValue(s);
        }
    }

    /**
     * Writes the same "id:name,..." string. When the converter returns "", an empty string is written.
     */
    public static class TagsSerializer extends JsonSerializer<Map<Long, String>> {

        @Override
        public void serialize(Map<Long, String> value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
            String tags = new TagsConverter().convertToDatabaseValue(value);
            // A null map also ends up as "", because the converter returns "" for null.
            if (!TextUtils.isEmpty(tags)) {
                gen.writeString(tags);
            } else {
                gen.writeString("");
            }
        }
    }
}
