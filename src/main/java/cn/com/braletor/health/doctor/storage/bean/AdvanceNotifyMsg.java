package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.AdvanceNotifyMsgCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IAdvanceNotifyMsgCacheable;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A notification from the server (system, sign-up, abnormal login, service reminders), kept per
 * target; isRead is 1 once read.
 */
public class AdvanceNotifyMsg implements IAdvanceNotifyMsgCacheable {

    private Long id;
    private Long target;
    private Integer type;
    private String title;
    private String viewLink;
    private String describe;
    private String content;
    private Date created;
    private Date updated;
    private Integer isRead;
    private String parames;
    private Long founder;
    private Integer unReadNum;
    /** 1 once the sign application this message tells of was handled; kept on the shown message only. */
    private Integer processed;

    public AdvanceNotifyMsg() {
    }

    /** Sorts the list in place, newest first by creation time; entries without one go last. */
    public static void sorting2(List<AdvanceNotifyMsg> msgs) {
        if (msgs == null) {
            return;
        }
        Collections.sort(msgs, (a, b) -> {
            if (a.created == null) return b.created == null ? 0 : 1;
            if (b.created == null) return -1;
            return b.created.compareTo(a.created);
        });
    }

    /** The id the message is listed under in the latest messages: its target. */
    public Long getMsgUserId() {
        return target;
    }

    public Byte getMsgType() {
        return type == null ? null : type.byteValue();
    }

    @Override
    public void cloneTo(AdvanceNotifyMsg other) {
        other.setId(id);
        other.setTarget(target);
        other.setType(type);
        other.setTitle(title);
        other.setViewLink(viewLink);
        other.setDescribe(describe);
        other.setContent(content);
        other.setCreated(created);
        other.setUpdated(updated);
        other.setIsRead(isRead);
        other.setParames(parames);
        other.setFounder(founder);
        other.setUnReadNum(unReadNum);
    }

    @Override
    public Long getAdvanceNotifyMsgCacheKey() {
        return id;
    }

    @Override
    public AdvanceNotifyMsg toAdvanceNotifyMsg() {
        return AdvanceNotifyMsgCacheUtil.toAdvanceNotifyMsg(this);
    }

    @Override
    public boolean isToDeleteAdvanceNotifyMsg() {
        return AdvanceNotifyMsgCacheUtil.isToDelete(this);
    }

    @Override
    public String buildCacheKey(Object... parts) {
        return CacheKeyUtil.joinKey(this, parts);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTarget() {
        return target;
    }

    public void setTarget(Long target) {
        this.target = target;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViewLink() {
        return viewLink;
    }

    public void setViewLink(String viewLink) {
        this.viewLink = viewLink;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public String getParames() {
        return parames;
    }

    public void setParames(String parames) {
        this.parames = parames;
    }

    public Long getFounder() {
        return founder;
    }

    public void setFounder(Long founder) {
        this.founder = founder;
    }

    public Integer getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(Integer unReadNum) {
        this.unReadNum = unReadNum;
    }

    public Integer getProcessed() {
        return processed;
    }

    public void setProcessed(Integer processed) {
        this.processed = processed;
    }

    /** The message's parameters (parames, a JSON object) as texts by name, or null without any. */
    public Map<String, String> getParameMap() {
        if (parames == null || parames.isEmpty()) {
            return null;
        }
        try {
            return JsonCodec.nonNullMapper.readValue(parames, new TypeReference<Map<String, String>>() {
            });
        } catch (IOException e) {
            return null;
        }
    }

    public String getString(String name) {
        Map<String, String> map = getParameMap();
        return map == null ? null : map.get(name);
    }

    /** The parameter as a number, or null when it is missing or not a number. */
    public Long getLong(String name) {
        String value = getString(name);
        try {
            return value == null ? null : Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
