/*
 * Short user header (id, names, icon, birthday, gender, authentication) nested in other responses,
 * such as a Spkg's staff or a comment's author. cloneTo writes only these seven fields to a User
 * and leaves its other fields untouched. The cache key is the user id, and getShowName picks the
 * display name. Conversion and staleness go through UserCacheUtil, and key joining and splitting
 * go through CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.UserCacheUtil;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Date;

public class ApiUserHeader implements IUserCacheable {

    private long                  userId;

    private String                nickname;

    private String                iconUrl;

    private String                name;

    /**
     * Parsed and written as yyyy-MM-dd in the GMT+8 zone, as in ApiUser.
     */
    @JsonFormat(timezone = "GMT+8", pattern = "yyyy-MM-dd")
    private Date                  birthDay;

    /**
     * Defaults to 0 when the JSON omits gender; an explicit null overrides that default.
     */
    private Byte                  gender = (byte) 0;

    private Byte                  isAuthenticated;

    /**
     * Always returns null, because the header holds no health record id.
     */
    public String getHealthRecordId() {
        return null;
    }

    @Override
    public void cloneTo(User user) {
        user.setBirthDay(birthDay);
        user.setGender(gender);
        user.setIconUrl(iconUrl);
        user.setIsAuthenticated(isAuthenticated);
        user.setName(name);
        user.setNickname(nickname);
        user.setUserId(userId);
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public Byte getGender() {
        return gender;
    }

    public String getIconUrl() {
        return iconUrl;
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

    public String getShowName(){
        // Uses the real name when it is non-empty and the nickname otherwise; for example, name ""
        // with nickname "Leo" gives "Leo", and if both are empty or null the nickname is returned
        // as is.
        return TextUtils.isEmpty(name) ? nickname: name;
    }

    @Override
    public Long getUserCacheKey() {
        return getUserId();
    }

    public long getUserId() {
        return userId;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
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

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "ApiUserHeader{" +
                "\"userId\":" + userId +
                ", \"nickname\":" + (nickname == null ? "null" : "\"" + nickname + "\"") +
                ", \"iconUrl\":" + (iconUrl == null ? "null" : "\"" + iconUrl + "\"") +
                ", \"name\":" + (name == null ? "null" : "\"" + name + "\"") +
                ", \"birthDay\":" + (birthDay != null ? "\"" + birthDay.toLocaleString() + "\"" : null) +
                ", \"gender\":" + gender +
                ", \"isAuthenticated\":" + isAuthenticated +
                '}';
    }

    public ApiUserHeader() {
    }

    /**
     * Sets all seven fields directly, so passing a null gender here replaces the default 0.
     */
    public ApiUserHeader(long userId, String nickname, String iconUrl, String name, Date birthDay, Byte gender, Byte isAuthenticated) {
        this.userId = userId;
        this.nickname = nickname;
        this.iconUrl = iconUrl;
        this.name = name;
        this.birthDay = birthDay;
        this.gender = gender;
        this.isAuthenticated = isAuthenticated;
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
}
