/*
 * Holds one comment left on a service record, as a Jackson-mapped bean with an optional attitude
 * level, a map of tags and free text. No constructor is declared, so only the implicit no-arg one
 * exists and every value is filled through setters. The primitive ids read 0 until set, while the
 * object fields stay null.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.Map;

public class ServiceComment {

    private long id;

    private long userId;

    private long recordId;

    /**
     * Boxed Byte, so a missing level stays null instead of turning into 0, and toString prints it
     * as null.
     */
    @Nullable
    private Byte attitudeLevel;

    /**
     * Custom serializer and deserializer classes nested in Tag convert this Long-to-String map to
     * and from JSON in place of Jackson's default map handling.
     */
    @JsonDeserialize(using = Tag.TagsDeserializer.class)
    @JsonSerialize(using = Tag.TagsSerializer.class)
    private Map<Long, String> tagsId;

    private String describe;

    private Date created;

    @Nullable
    public Byte getAttitudeLevel() {
        return attitudeLevel;
    }

    public Date getCreated() {
        return created;
    }

    public String getDescribe() {
        return describe;
    }

    public long getId() {
        return id;
    }

    public long getRecordId() {
        return recordId;
    }

    public Map<Long, String> getTagsId() {
        return tagsId;
    }

    public long getUserId() {
        return userId;
    }

    public void setAttitudeLevel(@Nullable Byte attitudeLevel) {
        this.attitudeLevel = attitudeLevel;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setTagsId(Map<Long, String> tagsId) {
        this.tagsId = tagsId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Wraps describe in quotes and formats created with toLocaleString, printing null for either
     * when unset. tagsId is printed through the map's own toString.
     */
    @Override
    public String toString() {
        return "ServiceComment{" +
                "\"id\":" + id +
                ", \"userId\":" + userId +
                ", \"recordId\":" + recordId +
                ", \"attitudeLevel\":" + attitudeLevel +
                ", \"tagsId\":" + tagsId +
                ", \"describe\":" + (describe == null ? null : ("\"" + describe + '\"')) +
                ", \"created\":" + (created == null ? null : created.toLocaleString()) +
                '}';
    }
}
