/*
 * Holds one relationship request between an applying user and a responding user, plus profile
 * fields (nickname, icon, name, birthday, gender, role) shown with it. The id is never stored:
 * getId builds it from the two user ids through buildCacheKey, and setId splits it back with
 * splitCacheKey, so the pair of ids is both the identity and the cache key. A new instance starts
 * with status STATUS_PENDING and gender 0. cloneTo copies all fields, while copy and the validity
 * check are passed to RelationShipApplicationCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IRelationShipApplicationCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.RelationShipApplicationCacheUtil;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class RelationShipApplication implements IRelationShipApplicationCacheable {

    /**
     * STATUS_PENDING is the default value of status.
     */
    public static final byte STATUS_REFUSED = 0;
    public static final byte STATUS_PENDING = 1;

    private long applyUserId;
    private long respondUserId;
    private byte applyShip;
    private Date applyTime;
    private String validationMsg;
    private byte status = STATUS_PENDING;
    private Date updated;
    private Date created;
    private String nickname;
    private String iconUrl;
    private String name;
    /**
     * Starts at 0, but being boxed it can still be set to null.
     */
    private Byte gender = 0;
    /**
     * Jackson writes and reads birthDay as a date-only string in GMT+8, so any time of day is lost
     * when it is written.
     */
    @JsonFormat(
            pattern = "yyyy-MM-dd",
            timezone = "GMT+8"
    )
    private Date birthDay;
    private Byte role;
    private Byte isAuthenticated;

    public RelationShipApplication(String id, long applyUserId,
                                   long respondUserId, byte applyShip, Date applyTime, String validationMsg,
                                   byte status, Date updated, Date created, String nickname, String iconUrl,
                                   String name, Date birthDay, Byte gender, Byte role, Byte isAuthenticated) {
        // setId runs first and must succeed, although the two user ids it sets are then
        // overwritten by the explicit arguments; an id that does not split into two numbers throws
        // here and the object is never built.
        setId(id);
        this.applyUserId = applyUserId;
        this.respondUserId = respondUserId;
        this.applyShip = applyShip;
        this.applyTime = applyTime;
        this.validationMsg = validationMsg;
        this.status = status;
        this.updated = updated;
        this.created = created;
        this.nickname = nickname;
        this.iconUrl = iconUrl;
        this.name = name;
        this.birthDay = birthDay;
        this.gender = gender;
        this.role = role;
        this.isAuthenticated = isAuthenticated;
    }

    public RelationShipApplication() {
    }

    /**
     * Copies every stored field; the id needs no copy because it comes from the two user ids.
     */
    @Override
    public void cloneTo(RelationShipApplication relationShipApplication) {
        relationShipApplication.setApplyShip(applyShip);
        relationShipApplication.setApplyTime(applyTime);
        relationShipApplication.setApplyUserId(applyUserId);
        relationShipApplication.setBirthDay(birthDay);
        relationShipApplication.setCreated(created);
        relationShipApplication.setGender(gender);
        relationShipApplication.setIconUrl(iconUrl);
        relationShipApplication.setName(name);
        relationShipApplication.setNickname(nickname);
        relationShipApplication.setRespondUserId(respondUserId);
        relationShipApplication.setRole(role);
        relationShipApplication.setStatus(status);
        relationShipApplication.setUpdated(updated);
        relationShipApplication.setValidationMsg(validationMsg);
        relationShipApplication.setIsAuthenticated(isAuthenticated);
    }

    public byte getApplyShip() {
        return applyShip;
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public long getApplyUserId() {
        return applyUserId;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public Date getCreated() {
        return created;
    }

    public Byte getGender() {
        return gender;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    // The id is derived from the applying and responding user ids
    public String getId() {
        // Recomputed on every call, so changing either user id also changes the id and the cache
        // key.
        return buildCacheKey(applyUserId, respondUserId);
    }

    public Byte getIsAuthenticated() {
        return isAuthenticated;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The cache key is this same composite id.
     */
    @Override
    public String getRelationShipApplicationCacheKey() {
        return this.getId();
    }

    public long getRespondUserId() {
        return respondUserId;
    }

    public Byte getRole() {
        return role;
    }

    /**
     * Falls back to nickname when name is null or empty, as TextUtils.isEmpty tests it.
     */
    public String getShowName() {
        return TextUtils.isEmpty(this.name) ? this.nickname : this.name;
    }

    public byte getStatus() {
        return status;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getValidationMsg() {
        return validationMsg;
    }

    public void setApplyShip(byte applyShip) {
        this.applyShip = applyShip;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public void setApplyUserId(long applyUserId) {
        this.applyUserId = applyUserId;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        // Expects at least two numeric parts, the applicant first and the responder second;
        // otherwise indexing throws ArrayIndexOutOfBoundsException or Long.valueOf throws
        // NumberFormatException.
        String[] split = splitCacheKey(id);
        this.applyUserId = Long.valueOf(split[0]);
        this.respondUserId = Long.valueOf(split[1]);
    }

    public void setIsAuthenticated(Byte isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRespondUserId(long respondUserId) {
        this.respondUserId = respondUserId;
    }

    public void setRole(Byte role) {
        this.role = role;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setValidationMsg(String validationMsg) {
        this.validationMsg = validationMsg;
    }

    @Override
    public String toString() {
        // Null dates print as null; other dates are printed in local time through
        // Date.toLocaleString.
        return "RelationShipApplication{" +
                "applyUserId=" + applyUserId +
                ", respondUserId=" + respondUserId +
                ", applyShip=" + applyShip +
                ", applyTime=" + (applyTime == null ? null : applyTime.toLocaleString()) +
                ", validationMsg='" + validationMsg + '\'' +
                ", status=" + status +
                ", updated=" + (updated == null ? null : updated.toLocaleString()) +
                ", created=" + (created == null ? null : created.toLocaleString()) +
                ", nickname='" + nickname + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", name='" + name + '\'' +
                ", birthDay=" + (birthDay != null ? birthDay.toLocaleString() : null) +
                ", gender=" + gender +
                ", role=" + role +
                '}';
    }


    /**
     * getId passes the applicant id and then the responder id here, and setId relies on that order
     * when it splits the key.
     */
    @Override
    public String buildCacheKey(Object... objects) {
        return CacheKeyUtil.joinKey(this, objects);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    /**
     * Building the copy is left to RelationShipApplicationCacheUtil.
     */
    @Override
    public RelationShipApplication copy() {
        return RelationShipApplicationCacheUtil.toRelationShipApplication(this);
    }

    /**
     * Returns whatever RelationShipApplicationCacheUtil.isStale reports for this instance.
     */
    @Override
    public boolean isValid() {
        return RelationShipApplicationCacheUtil.isStale(this);
    }
}
