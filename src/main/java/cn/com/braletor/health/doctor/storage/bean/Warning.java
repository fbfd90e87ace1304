/*
 * Health warning raised on a health record, holding its level, type, health index, timestamps and
 * handling details, with Jackson annotations that map several fields to differently named JSON
 * properties. The level drives both a color and a label looked up in resource arrays, where level
 * 1 is the first element. The object also acts as its own cache entry: id is the cache key,
 * conversion and staleness are delegated to WarningCacheUtil, and composite keys are joined and
 * split by CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.content.Context;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IWarningCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.WarningCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Date;

public class Warning implements IWarningCacheable {

    public static final byte MODE_PHONE = 1;
    public static final byte MODE_REMOTE = 2;
    public static final byte MODE_FTF = 3;
    public static final byte MODE_LOST = 4;
    public static final byte MODE_OTHER = 5;

    private long id;

    /**
     * The JSON name is rhrId while the Java name stays healthRecordId.
     */
    @JsonProperty("rhrId")
    private String healthRecordId;

    /**
     * One-based level; 0, or a value larger than the resource arrays, makes getLevelColor and
     * getLevelString throw.
     */
    private byte level;

    private byte type;

    /** @see HealthIndex */
    @JsonProperty("module")
    @JsonDeserialize(using = HealthIndex.HealthIndexJsonDeserializer.class)
    @JsonSerialize(using = HealthIndex.HealthIndexJsonSerializer.class)
    private HealthIndex healthIndex;

    private Date warningTime;

    private String message;

    /**
     * Read and written in JSON as isDone, while the Java side calls it isHandled.
     */
    @JsonProperty("isDone")
    private boolean isHandled;

    /**
     * Read and written in JSON as processTime.
     */
    @JsonProperty("processTime")
    private Date handleTime;

    /**
     * Boxed so it can stay null, unlike the primitive level and type, which default to 0.
     */
    private Byte processMode;

    private String remarks;

    private boolean isRead;

    public Warning() {
    }

    /**
     * Copies every field through setters; the Date fields are assigned by reference, so both
     * objects share them.
     */
    @Override
    public void cloneTo(Warning to) {
        to.setId(id);
        to.setHealthRecordId(healthRecordId);
        to.setLevel(level);
        to.setType(type);
        to.setHealthIndex(healthIndex);
        to.setWarningTime(warningTime);
        to.setMessage(message);
        to.setHandled(isHandled);
        to.setHandleTime(handleTime);
        to.setProcessMode(processMode);
        to.setRemarks(remarks);
        to.setRead(isRead);
    }

    public Date getHandleTime() {
        return handleTime;
    }

    public HealthIndex getHealthIndex() {
        return healthIndex;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public long getId() {
        return id;
    }

    public byte getLevel() {
        return level;
    }

    public int getLevelColor(Context context) {
        return getLevelColor(context, level);
    }

    public String getLevelString(Context context) {
        return getLevelString(context, level);
    }

    public String getMessage() {
        return message;
    }

    public Byte getProcessMode() {
        return processMode;
    }

    public String getRemarks() {
        return remarks;
    }

    public byte getType() {
        return type;
    }

    /**
     * The primitive id is autoboxed, so the key is never null; a Warning whose id was never set
     * has key 0.
     */
    @Override
    public Long getWarningCacheKey() {
        return id;
    }

    public Date getWarningTime() {
        return warningTime;
    }

    public boolean isHandled() {
        return isHandled;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }

    public void setHandled(boolean handled) {
        isHandled = handled;
    }

    public void setHealthIndex(HealthIndex healthIndex) {
        this.healthIndex = healthIndex;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setProcessMode(Byte processMode) {
        this.processMode = processMode;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setWarningTime(Date warningTime) {
        this.warningTime = warningTime;
    }

    @Override
    public String toString() {
        // Text and date fields are quoted only when non-null, and dates are formatted with
        // toLocaleString, so output follows the device locale.
        return "Warning{" +
                "\"id\":" + id +
                ", \"healthRecordId\":" + (healthRecordId == null ? null : '"' + healthRecordId + '"') +
                ", \"level\":" + level +
                ", \"type\":" + type +
                ", \"healthIndex\":" + healthIndex +
                ", \"warningTime\":" + (warningTime == null ? null : '"' + warningTime.toLocaleString() + '"') +
                ", \"message\":" + (message == null ? null : '"' + message + '"') +
                ", \"isHandled\":" + isHandled +
                ", \"handleTime\":" + (handleTime == null ? null : '"' + handleTime.toLocaleString() + '"') +
                ", \"processMode\":" + processMode +
                ", \"remarks\":" + (remarks == null ? null : '"' + remarks + '"') +
                ", \"isRead\":" + isRead +
                '}';
    }

    public Warning(long id, String healthRecordId, byte level, byte type, HealthIndex healthIndex, Date warningTime, String message, boolean isHandled, Date handleTime, Byte processMode, String remarks, boolean isRead) {
        this.id = id;
        this.healthRecordId = healthRecordId;
        this.level = level;
        this.type = type;
        this.healthIndex = healthIndex;
        this.warningTime = warningTime;
        this.message = message;
        this.isHandled = isHandled;
        this.handleTime = handleTime;
        this.processMode = processMode;
        this.remarks = remarks;
        this.isRead = isRead;
    }

    public static int getLevelColor(Context context, byte level) {
        // Subtracts 1 because levels start at 1: level 1 reads element 0 and level 3 reads element
        // 2, while level 0 gives index -1 and throws ArrayIndexOutOfBoundsException.
        return context.getResources().getIntArray(R.array.colors_health_warning_level)[level - 1];
    }

    public static String getLevelString(Context context, byte level) {
        // Same one-based indexing into the label array, so the color and label arrays must list
        // levels in the same order.
        return context.getResources().getStringArray(R.array.strings_health_warning_level)[level - 1];
    }

    @Override
    public Warning asWarning() {
        // Conversion to a cached Warning is delegated to WarningCacheUtil.toWarning.
        return WarningCacheUtil.toWarning(this);
    }

    @Override
    public boolean isToDeleteWarning() {
        return WarningCacheUtil.isStale(this);
    }

    @Override
    public String buildCacheKey(Object... keyItems) {
        // Joins the key parts through CacheKeyUtil, passing this so the utility receives the
        // instance along with the parts; splitCacheKey below goes through the same utility.
        return CacheKeyUtil.joinKey(this, keyItems);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

}
