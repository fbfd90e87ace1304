/*
 * Describes an attachment bound to JSON with Jackson and cached through IAttachmentCacheable
 * methods that delegate to AttachmentCacheUtil and CacheKeyUtil. Its ExtraData holds media length
 * and image size. On the wire and in the greenDAO database, ExtraData is kept as a JSON text
 * string, with ExtraDataConverter converting for both the Jackson serializer pair and the database
 * column. isHeard and localPath live only on the device and are skipped by Jackson. cloneTo copies
 * every field into another instance, cloning ExtraData so the two never share it.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.icacheable.AttachmentCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IAttachmentCacheable;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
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

import de.greenrobot.dao.converter.PropertyConverter;

import java.io.IOException;
import java.util.Date;

public class Attachment implements IAttachmentCacheable {
    private String id;
    private Byte type;
    private String name;
    @JsonProperty("path")
    @NonNull
    private String remotePath;
    private String thumbnail;
    @NonNull
    private String extensionName;
    private long size;
    /**
     * Read and written as year-month-day in GMT+8, so any time of day is dropped and the date does
     * not shift with the device zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date effectiveTime;
    private Long userId;
    private Byte module;
    private Date created;
    /**
     * Mapped to the JSON field "extensible", whose value is a string holding ExtraData's own JSON,
     * such as "{\"width\":640,\"height\":480}" as escaped text, not a nested object.
     */
    @JsonProperty("extensible")
    @JsonDeserialize(using = ExtraDataDeserializer.class)
    @JsonSerialize(using = ExtraDataSerializer.class)
    private ExtraData extraData;

    // 以下字段不用于通信
    @JsonIgnore
    private boolean isHeard;
    @JsonIgnore
    private String localPath;

    /**
     * Codes for the module field.
     */
    public static final byte MODULE_CHAT = 1;
    public static final byte MODULE_CONSULT = 2;
    public static final byte MODULE_BUSINESS = 3;
    public static final byte MODULE_COMMON = 4;

    /**
     * Codes for the type field; type and module are boxed Byte, so null means unset.
     */
    public static final byte TYPE_PICTURE = 1;
    public static final byte TYPE_VOICE = 2;
    public static final byte TYPE_VIDEO = 3;
    public static final byte TYPE_FILE = 4;
    public static final byte TYPE_HEALTH_DATA = 5;
    public static final byte TYPE_SHARE = 6;


    public Attachment() {
    }

    public Attachment(String id, Byte type, String name, @NonNull String remotePath, String thumbnail,
            @NonNull String extensionName, long size, Date effectiveTime, Long userId, Byte module, Date created,
            ExtraData extraData, boolean isHeard, String localPath) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.remotePath = remotePath;
        this.thumbnail = thumbnail;
        this.extensionName = extensionName;
        this.size = size;
        this.effectiveTime = effectiveTime;
        this.userId = userId;
        this.module = module;
        this.created = created;
        this.extraData = extraData;
        this.isHeard = isHeard;
        this.localPath = localPath;
    }

    /**
     * Overwrites every field of the target, nulls included; ExtraData is cloned so later edits to
     * one instance's ExtraData never reach the other, and a null ExtraData is copied as null.
     */
    @Override
    public void cloneTo(Attachment attachment) {
        attachment.setCreated(created);
        attachment.setEffectiveTime(effectiveTime);
        attachment.setExtensionName(extensionName);
        attachment.setId(id);
        attachment.setModule(module);
        attachment.setName(name);
        attachment.setRemotePath(remotePath);
        attachment.setSize(size);
        attachment.setThumbnail(thumbnail);
        attachment.setType(type);
        attachment.setUserId(userId);
        attachment.setHeard(isHeard);
        attachment.setLocalPath(localPath);
        if (extraData != null) {
            attachment.setExtraData(extraData.clone());
        } else {
            attachment.setExtraData(null);
        }
    }

    /**
     * The answer comes from AttachmentCacheUtil.isToDelete called with this attachment.
     */
    @Override
    public boolean isCacheable() {
        boolean isCacheable = AttachmentCacheUtil.isToDelete(this);
        return isCacheable;
    }

    /**
     * Both key methods pass this attachment to CacheKeyUtil, which does the joining and splitting.
     */
    @Override
    public String buildCacheKey(Object... extraFields) {
        return CacheKeyUtil.joinKey(this, extraFields);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    /**
     * The id alone is the key, so a null id gives a null key and attachments with the same id
     * share one key.
     */
    @Override
    public String getAttachmentCacheKey() {
        return id;
    }

    /**
     * The copy is built by AttachmentCacheUtil.toAttachment, not by cloneTo.
     */
    @Override
    public Attachment copy() {
        Attachment attachment = AttachmentCacheUtil.toAttachment(this);
        return attachment;
    }

    public Date getCreated() {
        return created;
    }

    public Date getEffectiveTime() {
        return effectiveTime;
    }

    @NonNull
    public String getExtensionName() {
        return extensionName;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public Byte getModule() {
        return module;
    }

    public String getName() {
        return name;
    }

    @NonNull
    public String getRemotePath() {
        return remotePath;
    }

    public long getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Byte getType() {
        return type;
    }

    public Long getUserId() {
        return userId;
    }

    public boolean isHeard() {
        return isHeard;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setEffectiveTime(Date effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setExtensionName(@NonNull String extensionName) {
        this.extensionName = extensionName;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public void setHeard(boolean heard) {
        isHeard = heard;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setModule(Byte module) {
        this.module = module;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemotePath(@NonNull String remotePath) {
        this.remotePath = remotePath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Prints a JSON-like form with quoted strings inside an "Attachment{" prefix, with no escaping
     * of the values.
     */
    @Override
    public String toString() {
        return "Attachment{" +
                "\"id\":" + (id == null ? null : "\"" + id + "\"") +
                ", \"type\":" + type +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"remotePath\":" + (remotePath == null ? null : "\"" + remotePath + "\"") +
                ", \"thumbnail\":" + (thumbnail == null ? null : "\"" + thumbnail + "\"") +
                ", \"extensionName\":" + (extensionName == null ? null : "\"" + extensionName + "\"") +
                ", \"size\":" + size +
                ", \"effectiveTime\":" + (effectiveTime == null ? null : effectiveTime.toLocaleString()) +
                ", \"userId\":" + userId +
                ", \"module\":" + module +
                ", \"created\":" + (created == null ? null : created.toLocaleString()) +
                ", \"extraData\":" + extraData +
                ", \"isHeard\":" + isHeard +
                ", \"localPath\":" + (localPath == null ? null : "\"" + localPath + "\"") +
                '}';
    }

    /**
     * Holds only int fields, so unset fields read as 0 and a shallow copy is already a full copy.
     */
    public static class ExtraData implements Cloneable {
        private int mediaLength; // 视频、音频内容长度
        private int width;// 图片宽度
        private int height;// 图片高度

        public ExtraData() {
        }

        public int getHeight() {
            return height;
        }

        public int getMediaLength() {
            return mediaLength;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setMediaLength(int mediaLength) {
            this.mediaLength = mediaLength;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return "ExtraData{" +
                    "\"mediaLength\":" + mediaLength +
                    ", \"width\":" + width +
                    ", \"height\":" + height +
                    '}';
        }

        /**
         * Cloneable is implemented, so super.clone succeeds and the catch branch returning null is
         * not reached.
         */
        @Override
        public ExtraData clone() {
            try {
                return (ExtraData) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reads the field's text with getValueAsString and parses it through ExtraDataConverter, so
     * empty or unparsable text yields null instead of an error.
     */
    public static class ExtraDataDeserializer extends JsonDeserializer<ExtraData> {
        @Override
        public ExtraData deserialize(JsonParser p, DeserializationContext ctx) throws IOException, JsonProcessingException {
            ExtraDataConverter extraDataConverter = new ExtraDataConverter();
            String valueAsString = p.getValueAsString();
            ExtraData extraData = extraDataConverter.convertToEntityProperty(valueAsString);
            return extraData;
        }
    }

    /**
     * Writes the converter's JSON text as one string value, the form ExtraDataDeserializer reads
     * back.
     */
    public static class ExtraDataSerializer extends JsonSerializer<ExtraData> {
        @Override
        public void serialize(ExtraData value, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
            ExtraDataConverter extraDataConverter = new ExtraDataConverter();
            String rawStr = extraDataConverter.convertToDatabaseValue(value);
            if (!TextUtils.isEmpty(rawStr)) {
                gen.writeString(rawStr);
            }
        }
    }

    /**
     * As a greenDAO PropertyConverter, it makes the same JSON text serve as the database column
     * value. A null ExtraData is written as empty text, and empty text reads back as null, so null
     * survives a round trip.
     */
    public static class ExtraDataConverter implements PropertyConverter<ExtraData, String> {

        /**
         * Null or empty input returns null without calling the mapper; a parse failure prints its
         * stack trace and also returns null.
         */
        @Override
        public ExtraData convertToEntityProperty(String databaseValue) {
            if (!TextUtils.isEmpty(databaseValue)) {
                try {
                    ExtraData extraData = JsonCodec.nonNullMapper.readValue(databaseValue, ExtraData.class);
                    return extraData;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * A write failure returns empty text, which later reads back as null.
         */
        @Override
        public String convertToDatabaseValue(ExtraData entityProperty) {
            if (null != entityProperty) {
                try {
                    String rawStr = JsonCodec.nonNullMapper.writeValueAsString(entityProperty);
                    return rawStr;
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                    return "";
                }
            }
            return "";
        }
    }
}
