/*
 * Holds one sign-up application for a service package: the applicant's personal details, photos,
 * voice recording and the list of services requested. Jackson annotations map it to and from JSON.
 * Its cache identity is not a stored field: getId joins type and serverId into a key through
 * CacheKeyUtil, and setId splits such a key back into those two fields, so the key changes
 * whenever either field is set. cloneTo copies state into another instance, and the cache methods
 * hand their work to CacheKeyUtil and SpkgApplicationCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgApplicationCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.SpkgApplicationCacheUtil;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The type constants overlap in value: TYPE_PERSONAL and TYPE_ONLINE are both 1, and TYPE_TEAM and
 * TYPE_FACE_TO_FACE are both 2, so a stored type of 1 or 2 matches two constants. New instances
 * start with type TYPE_PERSONAL and status STATUS_ING (2), and the status values run 0 for
 * refused, 1 for agreed and 2 for pending.
 */
public class SpkgApplication implements ISpkgApplicationCacheable {

    /**
     * 申请单类型：个性化申请单
     */
    public static final byte TYPE_PERSONAL = 1;

    /**
     * 申请单类型：团队申请单
     */
    public static final byte TYPE_TEAM = 2;

    /**
     * 线上申请单
     */
    public static final byte TYPE_ONLINE = 1;

    /**
     * 面对面申请单
     */
    public static final byte TYPE_FACE_TO_FACE = 2;

    /**
     * 电话签约
     */
    public static final byte TYPE_PHONE = 3;

    /**
     * 家庭成员面对面签约
     */
    public static final byte TYPE_FAMILY_FTF = 4;

    /**
     * 申请单待处理状态
     */
    public static final byte STATUS_ING = 2;

    /**
     * 申请单已处理状态-已同意
     */
    public static final byte STATUS_AGREE = 1;

    /**
     * 申请单已处理状态-已拒绝
     */
    public static final byte STATUS_DISAGREE = 0;

    /**
     * Read and written under the JSON name applId, and used as the second part of the cache key
     * that getId builds.
     */
    @JsonProperty("applId")
    private Long serverId;

    private Long spkgId;
    private Long staffId;
    private Long userId;

    private String healthRecordId;
    /**
     * 申请单类型
     */
    private Byte type = TYPE_PERSONAL;

    /**
     * 状态：已同意、已拒绝、待处理
     */
    private Byte status = STATUS_ING;

    private Date applyTime;
    private Date handleTime;

    private String nickname;
    private String name;
    private String profilePhoto;
    private Byte gender;
    /**
     * Jackson writes and reads this as a date-only string in the GMT+8 zone, so the time of day is
     * lost when it is serialized.
     */
    @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
    private Date birthDay;

    private String address;
    private String phoneNum;
    private String idCard;

    private String photoFace;
    private String photoBack;
    /**
     * Raw audio bytes. toString prints every byte through Arrays.toString, so the log text grows
     * with the length of the recording.
     */
    private byte[] soundRecording;
    private String contactName;
    private String contactPhone;

    /**
     * 家医userId
     */
    private Long aidantUserId;

    /**
     * 团队ID
     */
    private Long teamId;

    /**
     * 申请单中的服务清单
     */
    @JsonProperty("workContent")
    @JsonDeserialize(using = ApiSignContractDetail.UnicodeJsonDeserializer.class)
    @JsonSerialize(using = ApiSignContractDetail.UnicodeJsonSerializer.class)
    private List<SpkgWork> spkgWorkList;

    public SpkgApplication() {
    }

    /**
     * Overwrites every field of the target with this instance's values. The id is passed as a
     * cache key and split again by setId, after which setServerId and setType assign the same two
     * values directly. soundRecording and spkgWorkList are handed over as references, so
     * afterwards both objects share one array and one list, and a change made through either shows
     * in the other.
     */
    @Override
    public void cloneTo(SpkgApplication spkgApplication) {
        spkgApplication.setAidantUserId(getAidantUserId());
        spkgApplication.setApplyTime(getApplyTime());
        spkgApplication.setBirthDay(getBirthDay());
        spkgApplication.setContactName(getContactName());
        spkgApplication.setContactPhone(getContactPhone());
        spkgApplication.setGender(getGender());
        spkgApplication.setHandleTime(getHandleTime());
        spkgApplication.setHealthRecordId(getHealthRecordId());
        spkgApplication.setIdCard(getIdCard());
        spkgApplication.setId(getId());
        spkgApplication.setName(getName());
        spkgApplication.setNickname(getNickname());
        spkgApplication.setPhoneNum(getPhoneNum());
        spkgApplication.setPhotoBack(getPhotoBack());
        spkgApplication.setPhotoFace(getPhotoFace());
        spkgApplication.setProfilePhoto(getProfilePhoto());
        spkgApplication.setServerId(getServerId());
        spkgApplication.setSoundRecording(getSoundRecording());
        spkgApplication.setSpkgId(getSpkgId());
        spkgApplication.setStaffId(getStaffId());
        spkgApplication.setStatus(getStatus());
        spkgApplication.setUserId(getUserId());
        spkgApplication.setType(getType());
        spkgApplication.setAddress(getAddress());
        spkgApplication.setTeamId(teamId);
        spkgApplication.setSpkgWorkList(spkgWorkList);
    }

    public String getAddress() {
        return address;
    }

    public Long getAidantUserId() {
        return aidantUserId;
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public Byte getGender() {
        return gender;
    }

    public Date getHandleTime() {
        return handleTime;
    }

    public String getHealthRecordId() {
        return healthRecordId;
    }

    /**
     * Computed on every call, not stored. type and serverId go through buildCacheKey to
     * CacheKeyUtil.joinKey, so the result changes whenever setType, setServerId or setId runs.
     */
    public String getId() {
        return buildCacheKey(type, serverId);
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPhotoBack() {
        return photoBack;
    }

    public String getPhotoFace() {
        return photoFace;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public Long getServerId() {
        return serverId;
    }

    public byte[] getSoundRecording() {
        return soundRecording;
    }

    /**
     * The cache key is exactly getId, that is, the joined type and serverId.
     */
    @Override
    public String getSpkgApplicationCacheKey() {
        return getId();
    }

    public Long getSpkgId() {
        return spkgId;
    }

    public List<SpkgWork> getSpkgWorkList() {
        return spkgWorkList;
    }

    public Long getStaffId() {
        return staffId;
    }

    public Byte getStatus() {
        return status;
    }

    public Long getTeamId() {
        return teamId;
    }

    public Byte getType() {
        return type;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAidantUserId(Long aidantUserId) {
        this.aidantUserId = aidantUserId;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    /**
     * Reverses getId. The key is split by CacheKeyUtil.splitKey; the first part is parsed as the
     * Byte type and the second as the Long serverId, so key parts "2" and "35" give type 2 and
     * serverId 35. A part that is not a decimal number, or a type outside -128..127, makes valueOf
     * throw NumberFormatException, and fewer than two parts throws ArrayIndexOutOfBoundsException.
     */
    public void setId(String id) {
        String[] fields = splitCacheKey(id);
        this.type = Byte.valueOf(fields[0]);
        this.serverId = Long.valueOf(fields[1]);
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPhotoBack(String photoBack) {
        this.photoBack = photoBack;
    }

    public void setPhotoFace(String photoFace) {
        this.photoFace = photoFace;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public void setSoundRecording(byte[] soundRecording) {
        this.soundRecording = soundRecording;
    }

    public void setSpkgId(Long spkgId) {
        this.spkgId = spkgId;
    }

    public void setSpkgWorkList(List<SpkgWork> spkgWorkList) {
        this.spkgWorkList = spkgWorkList;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Builds a JSON-like string. Non-null strings and dates are wrapped in double quotes and null
     * values print as a bare null. Dates use Date.toLocaleString, so the text depends on the JVM
     * default locale and zone.
     */
    @Override
    public String toString() {
        return "SpkgApplication{" +
                "\"serverId\":" + serverId +
                ", \"spkgId\":" + spkgId +
                ", \"staffId\":" + staffId +
                ", \"userId\":" + userId +
                ", \"healthRecordId\":" + (healthRecordId == null ? null : "\"" + healthRecordId + "\"") +
                ", \"type\":" + type +
                ", \"status\":" + status +
                ", \"applyTime\":" + (applyTime == null ? null : "\"" + applyTime.toLocaleString() + "\"") +
                ", \"handleTime\":" + (handleTime == null ? null : "\"" + handleTime.toLocaleString() + "\"") +
                ", \"nickname\":" + (nickname == null ? null : "\"" + nickname + "\"") +
                ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                ", \"profilePhoto\":" + (profilePhoto == null ? null : "\"" + profilePhoto + "\"") +
                ", \"gender\":" + gender +
                ", \"birthDay\":" + (birthDay == null ? null : "\"" + birthDay.toLocaleString() + "\"") +
                ", \"address\":" + (address == null ? null : "\"" + address + "\"") +
                ", \"phoneNum\":" + (phoneNum == null ? null : "\"" + phoneNum + "\"") +
                ", \"idCard\":" + (idCard == null ? null : "\"" + idCard + "\"") +
                ", \"photoFace\":" + (photoFace == null ? null : "\"" + photoFace + "\"") +
                ", \"photoBack\":" + (photoBack == null ? null : "\"" + photoBack + "\"") +
                ", \"soundRecording\":" + Arrays.toString(soundRecording) +
                ", \"contactName\":" + (contactName == null ? null : "\"" + contactName + "\"") +
                ", \"contactPhone\":" + (contactPhone == null ? null : "\"" + contactPhone + "\"") +
                ", \"aidantUserId\":" + aidantUserId +
                ", \"teamId\":" + teamId +
                ", \"spkgWorkList\":" + spkgWorkList +
                '}';
    }

    /**
     * Parses id through setId first, so id must be a well-formed cache key. The assignments to
     * serverId and type that follow then replace the two values it produced.
     */
    public SpkgApplication(String id, Long serverId, Long spkgId, Long staffId, Long userId, String healthRecordId, Byte type, Byte status, Date applyTime, Date handleTime, String nickname, String name, String profilePhoto, Byte gender, Date birthDay, String address, String phoneNum, String idCard, String photoFace, String photoBack, byte[] soundRecording, String contactName, String contactPhone, Long aidantUserId, Long teamId, List<SpkgWork> spkgWorkList) {
        setId(id);
        // Replaces the serverId that setId parsed from id; the type assignment below does the same
        // for type.
        this.serverId = serverId;
        this.spkgId = spkgId;
        this.staffId = staffId;
        this.userId = userId;
        this.healthRecordId = healthRecordId;
        this.type = type;
        this.status = status;
        this.applyTime = applyTime;
        this.handleTime = handleTime;
        this.nickname = nickname;
        this.name = name;
        this.profilePhoto = profilePhoto;
        this.gender = gender;
        this.birthDay = birthDay;
        this.address = address;
        this.phoneNum = phoneNum;
        this.idCard = idCard;
        this.photoFace = photoFace;
        this.photoBack = photoBack;
        this.soundRecording = soundRecording;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.aidantUserId = aidantUserId;
        this.teamId = teamId;
        this.spkgWorkList = spkgWorkList;
    }

    /**
     * Passes this instance and the fields to CacheKeyUtil.joinKey. getId calls it with type first
     * and serverId second, the order that setId expects when it reads the key back.
     */
    @Override
    public String buildCacheKey(Object... fields) {
        return CacheKeyUtil.joinKey(this, fields);
    }

    /**
     * The decision is left entirely to SpkgApplicationCacheUtil.isToDelete, which receives this
     * instance.
     */
    @Override
    public boolean isToDeleteSpkgApplication() {
        return SpkgApplicationCacheUtil.isToDelete(this);
    }

    /**
     * The conversion is left entirely to SpkgApplicationCacheUtil.toSpkgApplication.
     */
    @Override
    public SpkgApplication asSpkgApplication() {
        return SpkgApplicationCacheUtil.toSpkgApplication(this);
    }

    /**
     * Called by setId, so it must split the format that joinKey produces, with type first and
     * serverId second.
     */
    @Override
    public String[] splitCacheKey(String id) {
        return CacheKeyUtil.splitKey(this, id);
    }
}
