/*
 * Full user profile from the API, written to the User bean through cloneTo and cached under
 * userId. Key joining and splitting go to CacheKeyUtil. Conversion and the staleness check go to
 * UserCacheUtil, which receives this object. The fields certified and updated are read from JSON
 * and shown by toString but are not copied to User.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.UserCacheUtil;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

/**
 * 对应API数据结构
 */
public class ApiUser implements IUserCacheable {

    public long userId;
    public String nickname;
    public String iconUrl;
    public String name;
    /**
     * Parsed and written as yyyy-MM-dd in the GMT+8 zone; for example, 1990-05-01 becomes midnight
     * of that day at UTC+8.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd") public Date birthDay;
    /**
     * Gender starts at 0 and stays 0 when the JSON omits it; an explicit null replaces it.
     */
    public Byte gender = (byte) 0;
    public Byte isAuthenticated;
    /**
     * A primitive, so role reads 0 when absent.
     */
    public byte role;
    public String phoneNumber;
    public String email;
    public Boolean isEmailAuthenticated;
    public String certified;
    public String archiveId;
    public String areaCode;
    public Date updated;

    @Override
    public void cloneTo(User user) {
        user.setBirthDay(birthDay);
        user.setGender(gender);
        user.setIconUrl(iconUrl);
        user.setIsAuthenticated(isAuthenticated);
        user.setName(name);
        user.setNickname(nickname);
        user.setUserId(userId);
        user.setAreaCode(areaCode);
        user.setEmail(email);
        user.setHealthRecordId(archiveId);
        user.setEmailAuthenticated(isEmailAuthenticated);
        user.setPhoneNumber(phoneNumber);
        user.setRole(role);
    }


    @Override
    public String toString() {
        return "ApiUser{" +
                "\"userId\":" + userId +
                ", \"nickname\":" + (nickname == null ? "null" : "\"" + nickname + "\"") +
                ", \"iconUrl\":" + (iconUrl == null ? "null" : "\"" + iconUrl + "\"") +
                ", \"name\":" + (name == null ? "null" : "\"" + name + "\"") +
                ", \"birthDay\":" + (birthDay == null ? "null" : "\"" + birthDay.toLocaleString() + "\"") +
                ", \"gender\":" + gender +
                ", \"isAuthenticated\":" + isAuthenticated +
                ", \"role\":" + role +
                ", \"phoneNumber\":" + (phoneNumber == null ? "null" : "\"" + phoneNumber + "\"") +
                ", \"email\":" + (email == null ? "null" : "\"" + email + "\"") +
                ", \"isEmailAuthenticated\":" + isEmailAuthenticated +
                ", \"certified\":" + (certified == null ? "null" : "\"" + certified + "\"") +
                ", \"archiveId\":" + (archiveId == null ? "null" : "\"" + archiveId + "\"") +
                ", \"areaCode\":" + (areaCode == null ? "null" : "\"" + areaCode + "\"") +
                ", \"updated\":" + (updated != null ? "\"" + updated.toLocaleString() + "\"" : null) +
                '}';
    }

    @Override
    public User asUser() {
        return UserCacheUtil.toUser(this);
    }

    @Override
    public String buildCacheKey(Object... params) {
        return CacheKeyUtil.joinKey(this, params);
    }

    @Override
    public boolean isToDeleteUser() {
        return UserCacheUtil.isStale(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    @Override
    public Long getUserCacheKey() {
        return userId;
    }
}
