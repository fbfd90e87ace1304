/*
 * Holds one system notification as a mutable bean: its target, title, picture, description,
 * content, creator, release and update times, and its read and deleted flags. cloneTo copies every
 * field onto another instance. The notification cache uses id as its key and hands staleness,
 * conversion and key handling to SysNotifyCacheUtil and CacheKeyUtil.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.ISysNotifyCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.SysNotifyCacheUtil;

import java.util.Date;

public class SysNotify implements ISysNotifyCacheable {


    /**
     * Also serves as the cache key returned by getSysNotifyCacheKey, so a null id gives a null
     * key.
     */
    private Long id;
    private Long targetId;
    private String title;
    private String titlePic;
    /**
     * Exposed through getDescription and setDescription. It is unrelated to buildCacheKey(Object...),
     * which builds cache keys.
     */
    private String describe;
    private String content;
    /**
     * This Boolean may be null. isDelete() returns it boxed, so a caller that unboxes it must
     * handle null.
     */
    private Boolean isDelete;
    private Long founder;
    private Date releaseTime;
    private Date updateTime;
    /**
     * Starts false for the no-arg constructor. The full constructor assigns its argument, which
     * may be null.
     */
    private Boolean isRead = false;

    public SysNotify() {
    }

    /**
     * Copies all eleven fields. The setters store what they are given, so both objects then share
     * the same Date instances for releaseTime and updateTime.
     */
    @Override
    public void cloneTo(SysNotify other) {
        other.setContent(content);
        other.setDescription(describe);
        other.setFounder(founder);
        other.setId(id);
        other.setDelete(isDelete);
        other.setReleaseTime(releaseTime);
        other.setTargetId(targetId);
        other.setTitle(title);
        other.setTitlePic(titlePic);
        other.setUpdateTime(updateTime);
        other.setRead(isRead);
    }

    public String getContent() {
        return this.content;
    }

    public String getDescription() {
        return describe;
    }

    public Long getFounder() {
        return founder;
    }

    public Long getId() {
        return id;
    }

    public Date getReleaseTime() {
        return releaseTime;
    }

    @Override
    public Long getSysNotifyCacheKey() {
        return this.id;
    }

    public Long getTargetId() {
        return targetId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * This is the getter for isDelete under a boolean-style name, and it pairs with setDelete.
     */
    public Boolean isDelete() {
        return isDelete;
    }

    public Boolean isRead() {
        return isRead;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    public void setDescription(String describe) {
        this.describe = describe;
    }

    public void setFounder(Long founder) {
        this.founder = founder;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public void setReleaseTime(Date releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Field initializers run first, then every argument replaces its field as given, so a null
     * isRead passed here overrides the false default.
     */
    public SysNotify(Long id, Long targetId, String title, String titlePic, String describe, String content, Boolean isDelete,
                     Long founder, Date releaseTime, Date updateTime, Boolean isRead) {
        this.id = id;
        this.targetId = targetId;
        this.title = title;
        this.titlePic = titlePic;
        this.describe = describe;
        this.content = content;
        this.isDelete = isDelete;
        this.founder = founder;
        this.releaseTime = releaseTime;
        this.updateTime = updateTime;
        this.isRead = isRead;
    }

    @Override
    public boolean isToDeleteSysNotify() {
        // SysNotifyCacheUtil.isStale decides whether the cached notification should be removed.
        return SysNotifyCacheUtil.isStale(this);
    }

    @Override
    public String buildCacheKey(Object... additions) {
        // Keys are joined here and split in splitCacheKey, both by CacheKeyUtil with this object
        // as the first argument.
        return CacheKeyUtil.joinKey(this, additions);
    }

    @Override
    public SysNotify asSysNotify() {
        // Conversion back to a SysNotify is handed to SysNotifyCacheUtil.
        return SysNotifyCacheUtil.toSysNotify(this);
    }

    @Override
    public String[] splitCacheKey(String oriKey) {
        return CacheKeyUtil.splitKey(this, oriKey);
    }
}
