package cn.com.braletor.health.doctor.storage.bean;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthServiceRecordCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthServiceRecordCacheable;
import cn.com.braletor.health.doctor.util.jsondeserializer.LongArrayDeserializer;
import cn.com.braletor.health.doctor.util.jsonserializer.LongArraySerializer;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Arrays;
import java.util.Date;

public class HealthServiceRecord implements IHealthServiceRecordCacheable {
    private Long id;
    private Long contractId;

    /**
     * Travels as staffId in JSON; being a primitive long, it reads 0 until something sets it.
     */
    @JsonProperty("staffId")
    private long serviceStaffId;
    private Long serviceNodeId;
    @JsonProperty("remoteId")
    @Nullable
    private Long remoteServiceId;
    @Nullable
    private Byte mode;
    @JsonSerialize(using = LongArraySerializer.class)
    @JsonDeserialize(using = LongArrayDeserializer.class)
    @Nullable
    private Long[] todo;
    @JsonSerialize(using = LongArraySerializer.class)
    @JsonDeserialize(using = LongArrayDeserializer.class)
    @Nullable
    private Long[] done;

    /**
     * Only year, month and day in GMT+8 are written to and read from JSON, so any time of day set
     * here is lost on a round trip through that format.
     */
    @JsonProperty("startTime")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date serviceStartTime;
    @JsonProperty("endTime")
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    @Nullable
    private Date serviceEndTime;
    @Nullable
    private Double locationLongitude;
    @Nullable
    private Double locationLatitude;
    @Nullable
    private String pictures;
    @Nullable
    private byte[] voice;
    @Nullable
    private byte[] video;
    @Nullable
    private String remarks;

    /**
     * Starts as WAITING_TO_CONFIRM for objects made with the no-argument constructor until a
     * setter or the JSON confirm property changes it. The expected values are DENIED, CONFIRMED
     * and WAITING_TO_CONFIRM, declared below.
     */
    @JsonProperty("confirm")
    private byte confirmStatus = WAITING_TO_CONFIRM;
    private Date confirmTime;

    @JsonProperty("comment")
    private boolean isCommented;
    @JsonProperty("complain")
    private boolean isComplained;
    /**
     * rootSpkgItemId travels as csvId and healthRecordId as residentHealthRecordId in JSON.
     */
    @JsonProperty("csvId")
    private long rootSpkgItemId;
    @JsonProperty("residentHealthRecordId")
    private String healthRecordId;

    private String name;
    private String idCard;
    private long spkgId;

    /**
     * A nullable byte read as a flag: isCooperation() treats only 1 as true, and
     * setIsCooperation(boolean) stores 1 or 0.
     */
    private Byte isCooperation;

    private Request_PostExamData measureDatas;

    public HealthServiceRecord() {
    }

    /**
     * Byte codes for the mode field, with the values 1, 2, 4 and 8. getModeString matches them one
     * at a time, so a value such as 3 gets no label.
     */
    public interface Mode {
        byte FACE_TO_FACE = 1;
        byte REMOTE = 2;
        byte TEAM_COOPERATION = 4;
        byte OTHER_COOPERATION = 8;

    }

    /**
     * Maps a mode code to its display label, and only FACE_TO_FACE and REMOTE have one. Null,
     * TEAM_COOPERATION, OTHER_COOPERATION and any other value return null, so callers must handle
     * a missing label.
     */
    public static String getModeString(Byte mode) {
        if (mode == null) {
            return null;
        }
        switch (mode) {
            case Mode.FACE_TO_FACE:
                return "面对面签约";
            case Mode.REMOTE:
                return "在线签约";
        }
        return null;
    }

    /**
     * Values for confirmStatus; WAITING_TO_CONFIRM is the field's starting value.
     */
    public static final byte DENIED = 0;
    public static final byte CONFIRMED = 1;
    public static final byte WAITING_TO_CONFIRM = 2;

    /**
     * Overwrites every field of target with this record's values. The Long arrays are cloned, so
     * replacing an element in one record leaves the other alone. The Date objects are handed over
     * as the same instances, so mutating a date is seen through both records.
     */
    @Override
    public void cloneTo(HealthServiceRecord target) {
        target.setCommented(isCommented);
        target.setComplained(isComplained);
        target.setConfirmStatus(confirmStatus);
        target.setConfirmTime(confirmTime);
        target.setContractId(contractId);
        if (done == null) {
            target.setDone(null);
        } else {
            target.setDone(done.clone());
        }
        target.setHealthRecordId(healthRecordId);
        target.setId(id);
        target.setLocationLatitude(locationLatitude);
        target.setLocationLongitude(locationLongitude);
        target.setMode(mode);
        target.setPictures(pictures);
        target.setRemarks(remarks);
        target.setRemoteServiceId(remoteServiceId);
        target.setRootSpkgItemId(rootSpkgItemId);
        target.setServiceEndTime(serviceEndTime);
        target.setServiceNodeId(serviceNodeId);
        target.setServiceStaffId(serviceStaffId);
        target.setServiceStartTime(serviceStartTime);
        target.setName(name);
        target.setIdCard(idCard);
        target.setSpkgId(spkgId);
        if (todo == null) {
            target.setTodo(null);
        } else {
            target.setTodo(todo.clone());
        }
        if (video == null) {
            target.setVideo(null);
        } else {
            target.setVideo(video);
        }
        if (voice == null) {
            target.setVoice(null);
        } else {
            target.setVoice(voice);
        }
        target.setIsCooperation(isCooperation);
        // A non-null measureDatas is replaced in target by a new Request_PostExamData built from
        // this one, so the two records do not hold the same instance.
        if (measureDatas == null) {
            target.setMeasureDatas(null);
        } else {
            target.setMeasureDatas(new Request_PostExamData(measureDatas));
        }
    }

    /**
     * The cache keys records by their id, so a record without an id yields a null key.
     */
    @Override
    public Long getHealthServiceRecordCacheKey() {
        return id;
    }

    public Byte getIsCooperation() {
        return isCooperation;
    }

    /**
     * True only for a stored 1; null, 0 or any other byte gives false.
     */
    public boolean isCooperation() {
        return isCooperation != null && isCooperation == 1;
    }

    /**
     * Stores 1 for true and 0 for false, so after this call the field is never null.
     */
    public void setIsCooperation(boolean isCooperation) {
        this.isCooperation = (byte) (isCooperation ? 1 : 0);
    }

    /**
     * Stores the value as given, including null or bytes other than 0 and 1, all of which
     * isCooperation() reads as false.
     */
    public void setIsCooperation(Byte isCooperation) {
        this.isCooperation = isCooperation;
    }

    public Request_PostExamData getMeasureDatas() {
        return measureDatas;
    }

    public void setMeasureDatas(Request_PostExamData measureDatas) {
        this.measureDatas = measureDatas;
    }

    /**
     * Both splitting and joining cache keys are handed to CacheKeyUtil together with this record.
     */
    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public long getSpkgId() {
        return spkgId;
    }

    public void setSpkgId(long spkgId) {
        this.spkgId = spkgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Delegates to HealthServiceRecordCacheUtil, which decides how the copy is made.
     */
    @Override
    public HealthServiceRecord copy() {
        return HealthServiceRecordCacheUtil.copy(this);
    }

    @Override
    public String buildCacheKey(Object... filters) {
        return CacheKeyUtil.joinKey(this, filters);
    }

    /**
     * The cache's delete decision for this record is made by HealthServiceRecordCacheUtil.
     */
    @Override
    public boolean isToDelete() {
        return HealthServiceRecordCacheUtil.isToDelete(this);
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    public void setDone(Long[] done) {
        this.done = done;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLocationLatitude(Double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public void setLocationLongitude(Double locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public void setMode(Byte mode) {
        this.mode = mode;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setServiceEndTime(Date serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    public void setServiceNodeId(Long serviceNodeId) {
        this.serviceNodeId = serviceNodeId;
    }

    public void setServiceStaffId(long serviceStaffId) {
        this.serviceStaffId = serviceStaffId;
    }

    public void setServiceStartTime(Date serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public void setTodo(Long[] todo) {
        this.todo = todo;
    }

    public void setVideo(byte[] video) {
        this.video = video;
    }

    public void setVoice(byte[] voice) {
        this.voice = voice;
    }

    public Long getContractId() {
        return contractId;
    }

    public Long[] getDone() {
        return done;
    }

    public Long getId() {
        return id;
    }

    public Double getLocationLatitude() {
        return locationLatitude;
    }

    public Double getLocationLongitude() {
        return locationLongitude;
    }

    public Byte getMode() {
        return mode;
    }

    public String getPictures() {
        return pictures;
    }

    public String getRemarks() {
        return remarks;
    }

    public Date getServiceEndTime() {
        return serviceEndTime;
    }

    public Long getServiceNodeId() {
        return serviceNodeId;
    }

    public long getServiceStaffId() {
        return serviceStaffId;
    }

    public Date getServiceStartTime() {
        return serviceStartTime;
    }

    public Long[] getTodo() {
        return todo;
    }

    public byte[] getVideo() {
        return video;
    }

    public byte[] getVoice() {
        return voice;
    }

    public Long getRemoteServiceId() {
        return remoteServiceId;
    }

    public void setRemoteServiceId(@Nullable Long remoteServiceId) {
        this.remoteServiceId = remoteServiceId;
    }

    public byte getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(byte confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public Date getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public boolean isCommented() {
        return isCommented;
    }

    public void setCommented(boolean commented) {
        isCommented = commented;
    }

    public boolean isComplained() {
        return isComplained;
    }

    public void setComplained(boolean complained) {
        isComplained = complained;
    }

    public long getRootSpkgItemId() {
        return rootSpkgItemId;
    }

    public void setRootSpkgItemId(long rootSpkgItemId) {
        this.rootSpkgItemId = rootSpkgItemId;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    /**
     * Builds JSON-like text after the class-name prefix. Strings and dates are quoted, nulls print
     * as null and arrays go through Arrays.toString. Dates use the default locale's format via
     * toLocaleString, so the output differs between devices. Voice and video print every byte, so
     * the text grows with the size of the media.
     */
    @Override
    public String toString() {
        return "HealthServiceRecord{" +
                "\"id\":" + id +
                ", \"contractId\":" + contractId +
                ", \"serviceStaffId\":" + serviceStaffId +
                ", \"serviceNodeId\":" + serviceNodeId +
                ", \"remoteServiceId\":" + remoteServiceId +
                ", \"mode\":" + mode +
                ", \"todo\":" + Arrays.toString(todo) +
                ", \"done\":" + Arrays.toString(done) +
                ", \"serviceStartTime\":" + (serviceStartTime == null ? null : ("\"" + serviceStartTime.toLocaleString() + "\"")) +
                ", \"serviceEndTime\":" + (serviceEndTime == null ? null : ("\"" + serviceEndTime.toLocaleString() + "\"")) +
                ", \"locationLongitude\":" + locationLongitude +
                ", \"locationLatitude\":" + locationLatitude +
                ", \"pictures\":" + (pictures == null ? null : ("\"" + pictures + "\"")) +
                ", \"voice\":" + Arrays.toString(voice) +
                ", \"video\":" + Arrays.toString(video) +
                ", \"remarks\":" + (remarks == null ? null : ("\"" + remarks + "\"")) +
                ", \"confirmStatus\":" + confirmStatus +
                ", \"confirmTime\":" + (confirmTime == null ? null : ("\"" + confirmTime.toLocaleString() + "\"")) +
                ", \"isCommented\":" + isCommented +
                ", \"isComplained\":" + isComplained +
                ", \"rootSpkgItemId\":" + rootSpkgItemId +
                ", \"healthRecordId\":" + (healthRecordId == null ? null : ("\"" + healthRecordId + "\"")) +
                ", \"name\":" + (name == null ? null : ("\"" + name + "\"")) +
                ", \"idCard\":" + (idCard == null ? null : ("\"" + idCard + "\"")) +
                ", \"spkgId\":" + spkgId +
                ", \"isCooperation\":" + isCooperation +
                ", \"measureDatas\":" + measureDatas +
                '}';
    }

    /**
     * Assigns every field as passed, without copying arrays, dates or measureDatas, so the
     * caller's objects stay shared with the new record. The confirmStatus passed here replaces the
     * WAITING_TO_CONFIRM default.
     */
    public HealthServiceRecord(Long id, Long contractId, long serviceStaffId, Long serviceNodeId, Long remoteServiceId, Byte mode, Long[] todo, Long[] done, Date serviceStartTime, Date serviceEndTime, Double locationLongitude, Double locationLatitude, String pictures, byte[] voice, byte[] video, String remarks, byte confirmStatus, Date confirmTime, boolean isCommented, boolean isComplained, long rootSpkgItemId, String healthRecordId, String name, String idCard, long spkgId, Byte isCooperation, Request_PostExamData measureDatas) {
        this.id = id;
        this.contractId = contractId;
        this.serviceStaffId = serviceStaffId;
        this.serviceNodeId = serviceNodeId;
        this.remoteServiceId = remoteServiceId;
        this.mode = mode;
        this.todo = todo;
        this.done = done;
        this.serviceStartTime = serviceStartTime;
        this.serviceEndTime = serviceEndTime;
        this.locationLongitude = locationLongitude;
        this.locationLatitude = locationLatitude;
        this.pictures = pictures;
        this.voice = voice;
        this.video = video;
        this.remarks = remarks;
        this.confirmStatus = confirmStatus;
        this.confirmTime = confirmTime;
        this.isCommented = isCommented;
        this.isComplained = isComplained;
        this.rootSpkgItemId = rootSpkgItemId;
        this.healthRecordId = healthRecordId;
        this.name = name;
        this.idCard = idCard;
        this.spkgId = spkgId;
        this.isCooperation = isCooperation;
        this.measureDatas = measureDatas;
    }
}
