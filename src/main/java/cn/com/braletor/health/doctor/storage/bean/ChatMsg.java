package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ChatMsgCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IChatMsgCacheable;

import java.util.Date;

/**
 * One chat message, sent or received, with the chat partner in targetId. Voice, image and video
 * messages keep their file in an Attachment, joined by attachmentId.
 */
public class ChatMsg implements IChatMsgCacheable {
    public static final byte CONTENT_TYPE_TEXT = 1;
    public static final byte CONTENT_TYPE_VOICE = 3;
    public static final byte CONTENT_TYPE_IMAGE = 2;

    private Long id;
    private Long idOnServer;
    private Date time;
    private Long targetId;
    private Byte targetType;
    private Byte contentType;
    private String text;
    private String attachmentId;
    private Byte sendStatus;
    private Boolean fromMe;
    private Boolean readed;
    /** Not stored in CHAT_MSG; loaded from ATTACHMENT by attachmentId, which setting it sets. */
    private transient Attachment attachment;

    public ChatMsg() {
    }

    /** The text shown for this message in a notification or a message list. */
    public String getNotificationString() {
        if (contentType != null && contentType == CONTENT_TYPE_VOICE) {
            return "[语音]";
        } else if (contentType != null && contentType == CONTENT_TYPE_IMAGE) {
            return "[图片]";
        }
        return text;
    }

    @Override
    public void cloneTo(ChatMsg target) {
        target.setId(id);
        target.setIdOnServer(idOnServer);
        target.setTime(time);
        target.setTargetId(targetId);
        target.setTargetType(targetType);
        target.setContentType(contentType);
        target.setText(text);
        target.setAttachmentId(attachmentId);
        target.setSendStatus(sendStatus);
        target.setFromMe(fromMe);
        target.setReaded(readed);
        target.setAttachment(attachment);
    }

    @Override
    public Long getChatMsgCacheKey() {
        return id;
    }

    @Override
    public ChatMsg toChatMsg() {
        return ChatMsgCacheUtil.toChatMsg(this);
    }

    @Override
    public boolean isChatMsgDeleted() {
        return ChatMsgCacheUtil.isStale(this);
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

    public Long getIdOnServer() {
        return idOnServer;
    }

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Byte getTargetType() {
        return targetType;
    }

    public void setTargetType(Byte targetType) {
        this.targetType = targetType;
    }

    public Byte getContentType() {
        return contentType;
    }

    public void setContentType(Byte contentType) {
        this.contentType = contentType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public Byte getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Byte sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Boolean isFromMe() {
        return fromMe;
    }

    public void setFromMe(Boolean fromMe) {
        this.fromMe = fromMe;
    }

    public Boolean isReaded() {
        return readed;
    }

    public void setReaded(Boolean readed) {
        this.readed = readed;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
        if (attachment != null) {
            attachmentId = attachment.getId();
        }
    }

    /** Of a video message (its text {"roomId":..,"type":..}): 3 invited, 4 accepted, 1 refused, 2 cancelled; else null. */
    public Integer getVideoType() {
        try {
            return text == null ? null : new org.json.JSONObject(text).getInt("type");
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** The room of a video message, from its text; else null. */
    public String getVideoRoomId() {
        try {
            return text == null ? null : new org.json.JSONObject(text).optString("roomId", null);
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
