/*
 * Holds a user's real-name verification record as read from JSON, with isPass and
 * certificationTime mapped onto status and applyTime. cloneTo copies its fields onto the matching
 * auth fields of a User, and the record is cached under the user id. Key building and splitting go
 * to CacheKeyUtil, while conversion to a User and the stale check go to UserCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.UserCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * 实名认证记录
 *
 *  isPass   byte    认证状态
 *  certificationTime   Datetime    提交申请时间
 */
public class RealNameAuthRecord implements IUserCacheable {
    private long id;
    private long userId;
    private String name;
    private String idCard;
    private String photoFace;
    private String photoBack;
    /**
     * Filled from the JSON field "isPass".
     */
    @JsonProperty(value = "isPass")
    private byte status;
    /**
     * Filled from the JSON field "certificationTime".
     */
    @JsonProperty(value = "certificationTime")
    private Date applyTime;

    public RealNameAuthRecord() {
    }

    /**
     * The record id goes to authRecordId and the photos and status to the User's auth fields,
     * overwriting whatever the User held for them.
     */
    @Override
    public void cloneTo(User user) {
        user.setAuthApplyTime(getApplyTime());
        user.setAuthRecordId(getId());
        user.setIdCard(getIdCard());
        user.setName(getName());
        user.setAuthPhotoBack(getPhotoBack());
        user.setAuthPhotoFace(getPhotoFace());
        user.setAuthStatus(getStatus());
        user.setUserId(getUserId());
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public long getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public String getPhotoBack() {
        return photoBack;
    }

    public String getPhotoFace() {
        return photoFace;
    }

    public byte getStatus() {
        return status;
    }

    /**
     * Keyed by userId, not the record id, so records for the same user share one cache slot.
     */
    @Override
    public Long getUserCacheKey() {
        return userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoBack(String photoBack) {
        this.photoBack = photoBack;
    }

    public void setPhotoFace(String photoFace) {
        this.photoFace = photoFace;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "RealNameAuthRecord{" +
                "id=" + id +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", idCard='" + idCard + '\'' +
                ", photoFace='" + photoFace + '\'' +
                ", photoBack='" + photoBack + '\'' +
                ", applyTime=" + (applyTime == null ? null : applyTime.toLocaleString()) +
                ", status=" + status +
                '}';
    }

    /**
     * Sets every field directly, with no checks.
     */
    public RealNameAuthRecord(long id, long userId, String name, String idCard, String photoFace, String photoBack,
                              byte status, Date applyTime) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.idCard = idCard;
        this.photoFace = photoFace;
        this.photoBack = photoBack;
        this.status = status;
        this.applyTime = applyTime;
    }

    /**
     * UserCacheUtil builds the User from this record.
     */
    @Override
    public User asUser() {
        return UserCacheUtil.toUser(this);
    }

    @Override
    public String buildCacheKey(Object... objects) {
        return CacheKeyUtil.joinKey(this, objects);
    }

    /**
     * UserCacheUtil.isStale decides whether the cached user should be deleted.
     */
    @Override
    public boolean isToDeleteUser() {
        return UserCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }
}
