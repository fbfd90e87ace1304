/*
 * Stores one staff member's place in a cooperate group, with a role byte and a join time. The
 * cache key is the composite id that buildCacheKey makes from groupId and staffId. setId takes
 * that id apart again through splitCacheKey, so both directions go through CacheKeyUtil and must
 * agree.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.ICooperateGroupMemberCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CooperateGroupMemberCacheUtil;

import java.util.Date;

public class CooperateGroupMember implements ICooperateGroupMemberCacheable {
    public static final byte TYPE_LEADER = 1;
    public static final byte TYPE_MEMBER = 2;

    private Long groupId;
    private Long staffId;
    private Byte type;
    private Date joinTime;

    public CooperateGroupMember() {
    }

    @Override
    public void cloneTo(CooperateGroupMember dst) {
        dst.setGroupId(groupId);
        dst.setJoinTime(joinTime);
        dst.setStaffId(staffId);
        dst.setType(type);
    }

    @Override
    public String getCooperateGroupMemberCacheKey() {
        return getId();
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getId() {
        // The id is derived on each call and never stored, so changing groupId or staffId changes
        // the cache key.
        return buildCacheKey(groupId, staffId);
    }

    public void setId(String aId) {
        // Expects at least two parts, both numeric text. Long.valueOf throws NumberFormatException
        // otherwise, and fewer parts cause an index error.
        String[] spillScattered = splitCacheKey(aId);
        groupId = Long.valueOf(spillScattered[0]);
        staffId = Long.valueOf(spillScattered[1]);
    }

    public Date getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(Date joinTime) {
        this.joinTime = joinTime;
    }

    public Long getStaffId() {
        return staffId;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // A null joinTime prints as bare null; otherwise the local-format date is quoted.
        return "CooperateGroupMember{" + "\"groupId\":" + groupId + ", \"staffId\":" + staffId + ", \"type\":"
                + type + ", \"joinTime\":"
                + (joinTime == null ? null : "\"" + joinTime.toLocaleString() + "\"") + '}';
    }

    public CooperateGroupMember(String aId, Long aGroupId, Long aStaffId, Byte aType, Date aJoinTime) {
        // aId is parsed first and must be well formed, but the groupId and staffId arguments then
        // replace what it held.
        setId(aId);
        groupId = aGroupId;
        staffId = aStaffId;
        type = aType;
        joinTime = aJoinTime;
    }

    @Override
    public String buildCacheKey(Object... sub) {
        return CacheKeyUtil.joinKey(this, sub);
    }

    @Override
    public CooperateGroupMember copy() {
        return CooperateGroupMemberCacheUtil.toCooperateGroupMember(this);
    }

    @Override
    public boolean isToDeleteCooperateGroupMember() {
        // Staleness is decided by CooperateGroupMemberCacheUtil, unlike CooperateGroup, which
        // reads its own deleted flag.
        return CooperateGroupMemberCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String key) {
        return CacheKeyUtil.splitKey(this, key);
    }
}
