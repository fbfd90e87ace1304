/*
 * Models a plan with a creator id and an executor id, a title, start, end and optional notice
 * times, a status byte, a type byte, voice bytes and text content, and created and updated times.
 * Jackson maps the JSON keys maker, executor and completed onto creatorId, executorId and status.
 * The class is a Parcelable, and writeToParcel and the Parcel constructor must keep the same field
 * order. For caching, the id is the key, PlanCacheUtil supplies copies and the validity check, and
 * CacheKeyUtil joins and splits keys.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IPlanCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.PlanCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.Date;

public class Plan implements Parcelable, IPlanCacheable {

    /**
     * These are the values stored in status. isFinished compares only against STATUS_FINISHED, so
     * any other byte counts as unfinished.
     */
    public static final byte STATUS_FINISHED = 1;
    public static final byte STATUS_UNFINISHED = 0;
    /**
     * These are the values stored in type; a new plan starts as TYPE_GENERAL.
     */
    public static final byte TYPE_GENERAL = 1;
    public static final byte TYPE_WORK = 2;

    private Long id;
    private byte type = TYPE_GENERAL;
    @JsonProperty("maker")
    private long creatorId;
    @JsonProperty("executor")
    private long executorId;
    @NonNull
    private String title;
    @NonNull
    private Date startTime;
    private Date endTime;
    @Nullable
    private Date noticeTime;
    /**
     * Serialized under the JSON key completed; it holds STATUS_FINISHED or STATUS_UNFINISHED.
     */
    @JsonProperty("completed")
    private byte status = STATUS_UNFINISHED;
    /**
     * Raw bytes. toString prints every byte through Arrays.toString, so large content produces
     * very long output.
     */
    private byte[] voiceContent;
    private String textContent;
    private Date created;
    private Date updated;

    public Plan() {
    }

    /**
     * Stores every argument as given, with no check on time order or on the status and type
     * values.
     */
    public Plan(Long id, byte type, long creatorId, long executorId, @NonNull String title, @NonNull Date startTime, @NonNull Date endTime, Date noticeTime, byte status, byte[] voiceContent, String textContent, Date created, Date updated) {
        this.id = id;
        this.type = type;
        this.creatorId = creatorId;
        this.executorId = executorId;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.noticeTime = noticeTime;
        this.status = status;
        this.voiceContent = voiceContent;
        this.textContent = textContent;
        this.created = created;
        this.updated = updated;
    }

    @Override
    public boolean isValid() {
        return PlanCacheUtil.isStale(this);
    }

    @Override
    public Plan copy() {
        // The copy is built by PlanCacheUtil.toPlan, whereas cloneTo fills an instance that
        // already exists.
        return PlanCacheUtil.toPlan(this);
    }

    @Override
    public void cloneTo(Plan obj) {
        // Copies all thirteen fields onto obj. The setters store references, so both plans share
        // the same mutable Date objects and voiceContent array, and a change made through one is
        // visible through the other.
        obj.setCreated(this.getCreated());
        obj.setCreatorId(this.getCreatorId());
        obj.setEndTime(this.getEndTime());
        obj.setExecutorId(this.getExecutorId());
        obj.setId(this.getId());
        obj.setNoticeTime(this.getNoticeTime());
        obj.setStartTime(this.getStartTime());
        obj.setStatus(this.getStatus());
        obj.setTextContent(this.getTextContent());
        obj.setTitle(this.getTitle());
        obj.setType(this.getType());
        obj.setUpdated(this.getUpdated());
        obj.setVoiceContent(this.getVoiceContent());
    }

    @Override
    public String buildCacheKey(Object... ids) {
        return CacheKeyUtil.joinKey(this, ids);
    }

    public Date getCreated() {
        return created;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public Date getEndTime() {
        return endTime;
    }

    public long getExecutorId() {
        return executorId;
    }

    public Long getId() {
        return id;
    }

    @Nullable
    public Date getNoticeTime() {
        return noticeTime;
    }

    @Override
    public Long getPlanCacheKey() {
        // The cache key is the plan id itself, which is null for a plan not yet given an id.
        return this.getId();
    }

    @NonNull
    public Date getStartTime() {
        return startTime;
    }

    public byte getStatus() {
        return status;
    }

    public String getTextContent() {
        return textContent;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public byte getType() {
        return type;
    }

    public Date getUpdated() {
        return updated;
    }

    public byte[] getVoiceContent() {
        return voiceContent;
    }

    public boolean isFinished() {
        // True only when status equals STATUS_FINISHED (1); 0 or any other byte gives false.
        return this.status == STATUS_FINISHED;
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public void setEndTime(@NonNull Date endTime) {
        this.endTime = endTime;
    }

    public void setExecutorId(long executorId) {
        this.executorId = executorId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNoticeTime(@Nullable Date noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setStartTime(@NonNull Date startTime) {
        this.startTime = startTime;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setVoiceContent(byte[] voiceContent) {
        this.voiceContent = voiceContent;
    }

    @Override
    public String toString() {
        // Dates are formatted with Date.toLocaleString, which uses the device's default locale and
        // time zone; null dates print as null.
        return "Plan{" +
                "id=" + id +
                ", type=" + type +
                ", creatorId=" + creatorId +
                ", executorId=" + executorId +
                ", title='" + title + '\'' +
                ", startTime=" + (startTime==null?null:startTime.toLocaleString()) +
                ", endTime=" + (endTime== null?null:endTime.toLocaleString()) +
                ", noticeTime=" + (noticeTime== null?null:noticeTime.toLocaleString()) +
                ", status=" + status +
                ", voiceContent=" + Arrays.toString(voiceContent) +
                ", textContent='" + textContent + '\'' +
                ", created=" + (created == null?null:created.toLocaleString()) +
                ", updated=" + (updated == null?null:updated.toLocaleString()) +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout, and the Parcel constructor must read it step for
        // step. Dates travel as Serializable objects and voiceContent as a length-prefixed byte
        // array.
        dest.writeLong(this.id);
        dest.writeByte(this.type);
        dest.writeLong(this.creatorId);
        dest.writeLong(this.executorId);
        dest.writeString(this.title);
        dest.writeSerializable(this.startTime);
        dest.writeSerializable(this.endTime);
        dest.writeSerializable(this.noticeTime);
        dest.writeByte(this.status);
        dest.writeByteArray(this.voiceContent);
        dest.writeString(this.textContent);
        dest.writeSerializable(this.created);
        dest.writeSerializable(this.updated);
    }

    protected Plan(Parcel in) {
        // Reads the fields back in exactly the writeToParcel order; the long read here is boxed
        // into the Long id.
        this.id = in.readLong();
        this.type = in.readByte();
        this.creatorId = in.readLong();
        this.executorId = in.readLong();
        this.title = in.readString();
        this.startTime = (Date) in.readSerializable();
        this.endTime = (Date) in.readSerializable();
        this.noticeTime = (Date) in.readSerializable();
        this.status = in.readByte();
        this.voiceContent = in.createByteArray();
        this.textContent = in.readString();
        this.created = (Date) in.readSerializable();
        this.updated = (Date) in.readSerializable();
    }

    /**
     * Android uses this factory to rebuild Plan instances and Plan arrays from a Parcel.
     */
    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            return new Plan(source);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
