/*
 * Stores one message-list entry: a user id, a message id, a type, avatar, display name, content
 * text, time and unread count. Its constructors convert system notices, service notices, warnings,
 * chat messages and advance notices into this one shape. System, service and warning entries get a
 * fixed type and a reserved user id near Long.MAX_VALUE, while chat and advance-notice entries
 * take their user id from the source message. The cache layer keys an entry by userId rather than
 * by msgId, and it delegates validity checks and copying to MsgCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IMsgCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.MsgCacheUtil;

import java.util.Date;
import java.util.Locale;

public class Msg implements IMsgCacheable {

    /**
     * Still assigned by the ServiceNotify constructor.
     */
    @Deprecated
    public static final byte TYPE_SERVICE_NOTIFY = 1;
    public static final byte TYPE_SYS_NOTIFY = 0;
    public static final byte TYPE_WARNING = 2;
    public static final byte TYPE_CHAT = 3;
    public static final byte TYPE_ADVANCE_NOTIFY = 4;

    /**
     * Reserved ids count down from Long.MAX_VALUE: system notices use MAX_VALUE, service notices
     * MAX_VALUE - 1, warnings MAX_VALUE - 2 and advance notices MAX_VALUE - 3.
     */
    public static final long USER_ID_SYS_NOTIFY = Long.MAX_VALUE;
    public static final long USER_ID_SERVICE_NOTIFY = Long.MAX_VALUE - 1;
    public static final long USER_ID_WARNING = Long.MAX_VALUE - 2;
    public static final long USER_ID_ADVANCE_NOTIFY = Long.MAX_VALUE - 3;

    private Long userId;
    private String msgId;
    private Byte type;
    private String avatar;
    private String name;
    private String content;
    private Date time;
    private Integer unReadCount;

    public Msg() {
    }

    public Msg(Long userId, String msgId, Byte type, String avatar, String name, String content, Date time, Integer unReadCount) {
        this.userId = userId;
        this.msgId = msgId;
        this.type = type;
        this.avatar = avatar;
        this.name = name;
        this.content = content;
        this.time = time;
        this.unReadCount = unReadCount;
    }

    public Msg(SysNotify notify) {
        // Long.MAX_VALUE equals USER_ID_SYS_NOTIFY. In this constructor and the ServiceNotify,
        // Warning and ChatMsg ones, unReadCount is never set and so stays null.
        this.userId = Long.MAX_VALUE;
        msgId = String.valueOf(notify.getId());
        this.type = TYPE_SYS_NOTIFY;
        this.avatar = null;
        this.name = null;
        this.content = notify.getTitle();
        this.time = notify.getReleaseTime();
    }

    public Msg(ServiceNotify notify) {
        this.userId = USER_ID_SERVICE_NOTIFY;
        msgId = String.valueOf(notify.getId());
        this.type = TYPE_SERVICE_NOTIFY;
        this.avatar = null;
        this.name = null;
        this.content = notify.getContent();
        this.time = notify.getTime();
    }

    public Msg(Warning warning) {
        this.userId = USER_ID_WARNING;
        msgId = String.valueOf(warning.getId());
        this.type = TYPE_WARNING;
        this.avatar = null;
        this.name = null;
        // The text is the warning's health-index title followed directly by the application's
        // alert string. The alert string is joined into the format pattern itself, so %s is
        // replaced only by the title. This needs PiPiApplicationProxy to already hold an
        // application.
        this.content = String.format(Locale.getDefault(), "%s" + PiPiApplicationProxy.getInstance().getApplication().getString(R.string.alert), warning.getHealthIndex().getTitle(PiPiApplicationProxy.getInstance().getApplication()));
        this.time = warning.getWarningTime();
    }

    public Msg(ChatMsg msg) {
        // userId comes from the chat message's target id, so entries for the same target share a
        // cache key.
        this.userId = msg.getTargetId();
        this.msgId = String.valueOf(msg.getId());
        this.type = TYPE_CHAT;
        this.avatar = null;
        this.name = null;
        this.content = msg.getNotificationString();
        this.time = msg.getTime();
    }

    public Msg(AdvanceNotifyMsg msg, int unReadCount) {
        this.userId = msg.getMsgUserId();
        this.msgId = String.valueOf(msg.getId());
        // Unlike the fixed-type constructors, the type is copied from the message. A missing
        // creation time falls back to the current time, so time is never null here.
        this.type = msg.getMsgType();
        this.avatar = null;
        this.name = null;
        this.content = msg.getContent();
        this.time = msg.getCreated() == null ? new Date() : msg.getCreated();
        this.unReadCount = unReadCount;
    }

    @Override
    public void cloneTo(Msg msg) {
        // Copies all eight fields. The Date is shared by reference, so mutating it through one Msg
        // also changes the other.
        msg.setUserId(this.getUserId());
        msg.setMsgId(this.getMsgId());
        msg.setType(this.getType());
        msg.setAvatar(this.getAvatar());
        msg.setName(this.getName());
        msg.setContent(this.getContent());
        msg.setTime(this.getTime());
        msg.setUnReadCount(this.getUnReadCount());
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Integer getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(Integer unReadCount) {
        this.unReadCount = unReadCount;
    }

    @Override
    public String toString() {
        // Produces JSON-like text with userId, type and unReadCount unquoted. The time uses
        // Date.toLocaleString, so its format follows the device locale.
        return "Msg{" +
                "\"userId\":" + userId +
                ", \"msgId\":" + (msgId == null ? null : "\"" + msgId + '"') +
                ", \"type\":" + type +
                ", \"avatar\":" + (avatar == null ? null : "\"" + avatar + '"') +
                ", \"name\":" + (name == null ? null : "\"" + name + '"') +
                ", \"content\":" + (content == null ? null : "\"" + content + '"') +
                ", \"time\":" + (time == null ? null : "\"" + time.toLocaleString() + '"') +
                ", \"unReadCount\":" + unReadCount +
                '}';
    }

    @Override
    public Long getMsgCacheKey() {
        // The key is userId, not msgId, so two Msg objects with the same user id give the same
        // key. For example, every system notice maps to Long.MAX_VALUE.
        return getUserId();
    }

    /* Cacheable */
    @Override
    public boolean isValid() {
        // The result is exactly what MsgCacheUtil.isStale reports for this entry.
        return MsgCacheUtil.isStale(this);
    }

    @Override
    public Msg copy() {
        // The copy comes from MsgCacheUtil.toMsg, not from cloneTo.
        return MsgCacheUtil.toMsg(this);
    }

    @Override
    public String buildCacheKey(Object... args) {
        // Key building here and key splitting in splitCacheKey both go through CacheKeyUtil,
        // passing this entry.
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
    /* Cacheable End */
}
