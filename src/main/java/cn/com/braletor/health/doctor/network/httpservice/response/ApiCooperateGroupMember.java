/*
 * Server record of one staff member in a signing team, cached twice: as a CooperateGroupMember
 * membership and as a User profile. Key building and splitting are handed to CacheKeyUtil. The
 * membership is keyed by group and staff id and is dropped when deleted equals 1. The profile is
 * keyed by staffId and copied from the nested ApiUser.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.CooperateGroupMember;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CooperateGroupMemberCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.ICooperateGroupMemberCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.UserCacheUtil;

import java.util.Date;

/**
 * destination:签约团队群成员
 */
public class ApiCooperateGroupMember implements
        ICooperateGroupMemberCacheable,IUserCacheable
{
    public long groupId;
    public long staffId;
    public byte type;
    public Date joinTime;
    public  Integer deleted;
    public ApiUser user;

    @Override
    public CooperateGroupMember copy()
    {
        return CooperateGroupMemberCacheUtil.toCooperateGroupMember(this);
    }

    @Override
    public String getCooperateGroupMemberCacheKey()
    {
        // The key is built from groupId then staffId, so the same staff member in two groups gives
        // two separate membership entries.
        return buildCacheKey(groupId,staffId);
    }

    @Override
    public String buildCacheKey(Object... args)
    {
        return CacheKeyUtil.joinKey(this,args);
    }

    @Override
    public String[] splitCacheKey(String cacheKey)
    {
        return CacheKeyUtil.splitKey(this,cacheKey);
    }

    @Override
    public boolean isToDeleteCooperateGroupMember()
    {
        // Only the value 1 marks removal; null, 0 or any other value keeps the membership.
        return deleted != null && deleted == 1;
    }

    /**
     * Copies only the membership fields; profile data goes through the User overload of cloneTo.
     */
    @Override
    public void cloneTo(final CooperateGroupMember t)
    {
        t.setGroupId(groupId);
        t.setStaffId(staffId);
        t.setType(type);
        t.setJoinTime(joinTime);
    }

    @Override
    public Long getUserCacheKey()
    {
        // The profile is keyed by staffId, the same id cloneTo(User) writes as userId.
        return staffId;
    }

    @Override
    public User asUser()
    {
        return UserCacheUtil.toUser(this);
    }

    @Override
    public boolean isToDeleteUser(){
        return UserCacheUtil.isStale(this);
    }

    @Override
    public void cloneTo(final User t)
    {
        // userId is always set; when user is null, every other field of t is left as it was.
        t.setUserId(staffId);
        if (user != null){
            t.setAreaCode(user.areaCode);
            t.setBirthDay(user.birthDay);
            t.setEmail(user.email);
            t.setEmailAuthenticated(user.isEmailAuthenticated);
            t.setGender(user.gender);
            // The server's archiveId becomes the user's health record id.
            t.setHealthRecordId(user.archiveId);
            t.setIconUrl(user.iconUrl);
            t.setIsAuthenticated(user.isAuthenticated);
            t.setName(user.name);
            t.setNickname(user.nickname);
            t.setPhoneNumber(user.phoneNumber);
            t.setRole(user.role);
        }
    }

    @Override
    public String toString()
    {
        return "ApiCooperateGroupMember{" + "\"groupId\":" + groupId + ", \"staffId\":" + staffId + ", \"type\":" + type + ", \"joinTime\":" + (joinTime == null ? null:
                "\"" + joinTime.toLocaleString() + "\"") + ", \"user\":" + user + '}';
    }
}
