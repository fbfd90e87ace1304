/*
 * Holds one relation record made of userId, remark name, relation type, group, star flag and two
 * timestamps, with userId as its cache key. cloneTo copies every field onto another instance and
 * shares the same Date objects with it. copy, key building and validity checks are passed to
 * CacheKeyUtil and RelationShipCacheUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IRelationShipCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.RelationShipCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class RelationShip implements IRelationShipCacheable {

    public static final byte SHIP_FRIEND = 3;

    private Long userId;
    /**
     * Jackson reads and writes this field under the JSON name "remarkname".
     */
    @JsonProperty(value = "remarkname")
    private String remarkName;
    private Byte ship;
    private Short groupId;
    private Date startTime;
    private Boolean isStar;
    private Date updated;

    /**
     * Assigns every field, nulls included, so the target ends up with the same values; the Date
     * objects are shared by reference rather than duplicated.
     */
    @Override
    public void cloneTo(RelationShip relationShip) {
        relationShip.setGroupId(groupId);
        relationShip.setRemarkName(remarkName);
        relationShip.setShip(ship);
        relationShip.setStar(isStar);
        relationShip.setStartTime(startTime);
        relationShip.setUpdated(updated);
        relationShip.setUserId(userId);
    }

    public Short getGroupId() {
        return groupId;
    }

    /**
     * The key is userId alone, so any two records with the same userId share one key.
     */
    @Override
    public Long getRelationShipCacheKey() {
        return userId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public Byte getShip() {
        return ship;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getUpdated() {
        return updated;
    }

    public Long getUserId() {
        return userId;
    }

    /**
     * Boxed, so it returns null when the star flag was never set.
     */
    public Boolean isStar() {
        return isStar;
    }

    public void setGroupId(Short groupId) {
        this.groupId = groupId;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setShip(Byte ship) {
        this.ship = ship;
    }

    public void setStar(Boolean star) {
        isStar = star;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Null dates print as null; other dates are printed in local time through
        // Date.toLocaleString.
        return "RelationShip{" +
                "userId=" + userId +
                ", remarkName='" + remarkName + '\'' +
                ", ship=" + ship +
                ", groupId=" + groupId +
                ", startTime=" + (startTime == null ? null : startTime.toLocaleString()) +
                ", isStar=" + isStar +
                ", updated=" + (updated != null ? updated.toLocaleString() : null) +
                '}';
    }

    public RelationShip(Long userId, String remarkName, Byte ship, Short groupId,
                        Date startTime, Boolean isStar, Date updated) {
        this.userId = userId;
        this.remarkName = remarkName;
        this.ship = ship;
        this.groupId = groupId;
        this.startTime = startTime;
        this.isStar = isStar;
        this.updated = updated;
    }

    public RelationShip() {
    }


    /**
     * Building the copy is left to RelationShipCacheUtil.
     */
    @Override
    public RelationShip copy() {
        return RelationShipCacheUtil.toRelationShip(this);
    }

    @Override
    public String buildCacheKey(Object... objects) {
        return CacheKeyUtil.joinKey(this, objects);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    /**
     * Returns whatever RelationShipCacheUtil.isStale reports for this instance.
     */
    @Override
    public boolean isValid() {
        return RelationShipCacheUtil.isStale(this);
    }
}
