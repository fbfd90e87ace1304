/*
 * Holds a user's work-point balance (total, usable, status, update time) and feeds it into the
 * user cache. cloneTo copies these values onto an existing User keyed by userId. asUser,
 * isToDeleteUser and the cache-key methods pass this object to UserCacheUtil and CacheKeyUtil. The
 * user id also serves as the cache key.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.UserCacheUtil;

import java.util.Date;

public class WorkPoint implements IUserCacheable {

    public static byte STATUS_NORMAL;
    /**
     * Never assigned, so it keeps the byte default of 0, while STATUS_NORMAL is 1.
     */
    public static byte STATUS_FROZEN;

    static {
        STATUS_NORMAL = 1;
    }

    private Long userId;
    private int total;
    private int usable;
    /**
     * Static initialization finishes before any instance is built, so a new WorkPoint starts with
     * status 1 unless the full constructor passes another value.
     */
    private byte status = STATUS_NORMAL;
    private Date updated;

    public WorkPoint() {
    }

    @Override
    public void cloneTo(User user) {
        user.setUserId(getUserId());
        user.setWorkPointStatus(getStatus());
        user.setTotalWorkPoint(getTotal());
        user.setWorkPointUpdatedTime(getUpdated());
        user.setUsableWorkPoint(getUsable());
    }

    public byte getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public Date getUpdated() {
        return updated;
    }

    public int getUsable() {
        return usable;
    }

    @Override
    public Long getUserCacheKey() {
        // The id is boxed, so this returns null until setUserId or the full constructor supplies
        // one.
        return getUserId();
    }

    public Long getUserId() {
        return userId;
    }

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setUsable(int usable) {
        this.usable = usable;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // A null update time prints as null instead of throwing.
        return "WorkPoint{" +
                "userId=" + userId +
                ", total=" + total +
                ", usable=" + usable +
                ", status=" + status +
                ", updated=" + (updated == null ? null : updated.toLocaleString()) +
                '}';
    }

    public WorkPoint(Long userId, int total, int usable, byte status, Date updated) {
        this.userId = userId;
        this.total = total;
        this.usable = usable;
        this.status = status;
        this.updated = updated;
    }

    @Override
    public User asUser() {
        return UserCacheUtil.toUser(this);
    }

    @Override
    public String buildCacheKey(Object... objs) {
        return CacheKeyUtil.joinKey(this, objs);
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
