/*
 * Holds one signed-service record as exchanged with the server through Jackson, together with a
 * local id that never enters JSON. Several fields are renamed on the wire (id, staffId, remoteId,
 * startTime, endTime, confirm, comment, complain). Dates travel as yyyy-MM-dd in GMT+8, and the
 * to-do and done id arrays go through their own serializer and deserializer classes. Callers read
 * and write the record through plain getters and setters. The only derived values are the mode
 * label from getModeString and the zero fallback in getRemoteServiceId.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.util.jsondeserializer.LongArrayDeserializer;
import cn.com.braletor.health.doctor.util.jsonserializer.LongArraySerializer;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Arrays;
import java.util.Date;

/**
 * The id field is JsonIgnore and stays local, while idOnServer takes the JSON id. The yyyy-MM-dd
 * format means only the calendar day of serviceStartTime and serviceEndTime survives a round trip,
 * read in GMT+8. Fields missing from incoming JSON keep their defaults: null for the boxed ones, 0
 * for serviceStaffId, false for the two flags, and WAITING_TO_CONFIRM for confirmStatus.
 */
public class ApiServiceRecord2 {

    /**
     * Confirmation states kept in confirmStatus and sent as the JSON confirm field.
     */
    public static final byte DENIED = 0;
    public static final byte CONFIRMED = 1;
    public static final byte WAITING_TO_CONFIRM = 2;

    /**
     * Each mode is a separate bit (1, 2, 4, 8), so one mode byte can carry several of them, e.g.
     * 0x03 for face to face plus remote.
     */
    public interface Mode {
        /**
         * 面对面服务
         */
        byte FACE_TO_FACE = 0x01;
        /**
         * 远程服务
         */
        byte REMOTE = 0x02;
        /**
         * 团队服务
         */
        byte TEAM_COOPERATION = 0x04;
        /**
         * 其他
         */
        byte OTHER_COOPERATION = 0x08;
    }

    /**
     * 主要-签约服务协同表id
     */
    @JsonIgnore
    private Long id;
    /**
     * 签约服务记录表主键id
     */
    @JsonProperty("id")
    private Long idOnServer;
    /**
     * 履约表主键
     */
    private Long contractId;
    /**
     * 服务人员id
     */
    @JsonProperty("staffId")
    private long serviceStaffId;
    /**
     * 服务包组成项id
     */
    private Long serviceNodeId;
    /**
     * 签约服务协同项id
     */
    @Nullable
    @JsonProperty("remoteId")
    private Long remoteServiceId;

    /**
     * 服务方式
     */
    @Nullable
    private Byte mode;
    /**
     * 服务待办
     */
    @Nullable
    @JsonDeserialize(using = LongArrayDeserializer.class)
    @JsonSerialize(using = LongArraySerializer.class)
    private Long[] todo;
    /**
     * 服务已办
     */
    @Nullable
    @JsonDeserialize(using = LongArrayDeserializer.class)
    @JsonSerialize(using = LongArraySerializer.class)
    private Long[] done;
    /**
     * 服务开始时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    @JsonProperty("startTime")
    private Date serviceStartTime;
    /**
     * 服务结束时间
     */
    @Nullable
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    @JsonProperty("endTime")
    private Date serviceEndTime;
    /**
     * 服务地址经度
     */
    @Nullable
    private Double locationLongitude;
    /**
     * 服务地址纬度
     */
    @Nullable
    private Double locationLatitude;
    /**
     * 照片集
     */
    @Nullable
    private String pictures;
    /**
     * 语音信息
     */
    @Nullable
    private byte[] voice;
    /**
     * 视频信息
     */
    @Nullable
    private byte[] video;
    /**
     * 服务备注
     */
    @Nullable
    private String remarks;
    /**
     * 服务确认
     */
    @JsonProperty("confirm")
    private byte confirmStatus = WAITING_TO_CONFIRM;
    /**
     * 服务确认时间
     */
    private Date confirmTime;
    /**
     * 服务评价
     */
    @JsonProperty("comment")
    private boolean isCommented;
    /**
     * 服务投诉
     */
    @JsonProperty("complain")
    private boolean isComplained;

    /**
     * Maps a mode to a display label. Only the exact values FACE_TO_FACE and REMOTE get one, so
     * TEAM_COOPERATION, OTHER_COOPERATION, combined bits such as 0x03, and null all yield null.
     */
    public static String getModeString(Byte mode) {
        // The switch unboxes the Byte and would throw on null, so null is answered here first.
        if (mode == null) {
            return null;
        }
        switch (mode) {
            // Placing default first does not change matching; it is still taken only when no case
            // matches.
            default:
                return null;
            case Mode.FACE_TO_FACE:
                return "面对面签约";
            case Mode.REMOTE:
                return "在线签约";
        }
    }

    public byte getConfirmStatus() {
        return confirmStatus;
    }

    public Date getConfirmTime() {
        return confirmTime;
    }

    public Long getContractId() {
        return contractId;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this record;
     * getTodo, getVoice and getVideo behave the same.
     */
    public Long[] getDone() {
        return done;
    }

    public Long getId() {
        return id;
    }

    public Long getIdOnServer() {
        return idOnServer;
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

    /**
     * Gives 0 when no remote id was received or set, so a stored 0 and an absent id look the same
     * to callers.
     */
    public long getRemoteServiceId() {
        return remoteServiceId == null ? 0L : remoteServiceId;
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

    public boolean isCommented() {
        return isCommented;
    }

    public boolean isComplained() {
        return isComplained;
    }

    public void setCommented(boolean commented) {
        isCommented = commented;
    }

    public void setComplained(boolean complained) {
        isComplained = complained;
    }

    public void setConfirmStatus(byte confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public void setConfirmTime(Date confirmTime) {
        this.confirmTime = confirmTime;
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

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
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

    /**
     * Boxes the primitive into the nullable field. A null literal argument resolves to the Long
     * overload below instead.
     */
    public void setRemoteServiceId(long remoteServiceId) {
        this.remoteServiceId = remoteServiceId;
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

    /**
     * Builds JSON-looking text for logs. Strings are wrapped in quotes as they are, and null
     * values print bare.
     */
    @Override
    public String toString() {
        // Dates go through the deprecated toLocaleString, so they print in the device locale and
        // default time zone, not in the wire format.
        return "ApiServiceRecord2{" +
                "\"id\":" + id +
                ", \"idOnServer\":" + idOnServer +
                ", \"contractId\":" + contractId +
                ", \"serviceStaffId\":" + serviceStaffId +
                ", \"serviceNodeId\":" + serviceNodeId +
                ", \"remoteServiceId\":" + remoteServiceId +
                ", \"mode\":" + mode +
                ", \"todo\":" + Arrays.toString(todo) +
                ", \"done\":" + Arrays.toString(done) +
                ", \"serviceStartTime\":" + (serviceStartTime == null ? null : "\"" + serviceStartTime.toLocaleString() + "\"") +
                ", \"serviceEndTime\":" + (serviceEndTime == null ? null : "\"" + serviceEndTime.toLocaleString() + "\"") +
                ", \"locationLongitude\":" + locationLongitude +
                ", \"locationLatitude\":" + locationLatitude +
                ", \"pictures\":" + (pictures == null ? null : "\"" + pictures + "\"") +
                ", \"voice\":" + Arrays.toString(voice) +
                ", \"video\":" + Arrays.toString(video) +
                ", \"remarks\":" + (remarks == null ? null : "\"" + remarks + "\"") +
                ", \"confirmStatus\":" + confirmStatus +
                ", \"confirmTime\":" + (confirmTime != null ? "\"" + confirmTime.toLocaleString() + "\"" : null) +
                ", \"isCommented\":" + isCommented +
                ", \"isComplained\":" + isComplained +
                '}';
    }

    /**
     * Accepts null to clear the remote id, after which getRemoteServiceId reports 0.
     */
    public void setRemoteServiceId(@Nullable Long remoteServiceId) {
        this.remoteServiceId = remoteServiceId;
    }
}
