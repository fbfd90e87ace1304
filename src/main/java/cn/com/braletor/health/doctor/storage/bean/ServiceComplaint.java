/*
 * Carries a complaint's ids, tag map, description, creation time and a handling time that stays
 * null until set, with only getters, setters and a logging string. It has the same shape as
 * ServiceComment without the attitude level. The only constructor is the implicit no-arg one, so
 * Jackson or callers fill it through setters.
 */
package cn.com.braletor.health.doctor.storage.bean;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;
import java.util.Map;

/**
 * 服务投诉 Bean
 */
public class ServiceComplaint {

    /**
     * The ids are primitive and read 0 when never set, so an id of 0 cannot be told apart from a
     * missing one.
     */
    private long id;

    private long userId;

    private long recordId;

    /**
     * Converted by the same Tag serializer pair as ServiceComment.tagsId, so both beans share one
     * JSON form for tags.
     */
    @JsonDeserialize(using = Tag.TagsDeserializer.class)
    @JsonSerialize(using = Tag.TagsSerializer.class)
    private Map<Long, String> tagsId;

    private String describe;

    private Date created;

    /**
     * Null until set; toString checks for that and prints null instead of calling toLocaleString.
     */
    private Date handleTime;

    public Date getCreated() {
        return created;
    }

    public String getDescribe() {
        return describe;
    }

    public Date getHandleTime() {
        return handleTime;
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

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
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
     * The describe text is wrapped in quotes when present. Both dates go through toLocaleString,
     * so their format follows the device locale.
     */
    @Override
    public String toString() {
        return "ServiceComplaint{" +
                "\"id\":" + id +
                ", \"userId\":" + userId +
                ", \"recordId\":" + recordId +
                ", \"tagsId\":" + tagsId +
                ", \"describe\":" + (describe == null ? null : ("\"" + describe + '\"')) +
                ", \"created\":" + (created == null ? null : created.toLocaleString()) +
                ", \"handleTime\":" + (handleTime == null ? null : handleTime.toLocaleString()) +
                '}';
    }
}
