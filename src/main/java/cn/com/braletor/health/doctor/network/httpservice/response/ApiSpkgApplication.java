/*
 * Maps an API application record onto the SpkgApplication bean, with the JSON applId becoming
 * serverId. cloneTo copies all eight fields, nulls included. The cache key is the byte 1 followed
 * by serverId, joined by CacheKeyUtil. Conversion and the deletion check are handed to
 * SpkgApplicationCacheUtil.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.SpkgApplication;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgApplicationCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.SpkgApplicationCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * 对应API数据结构
 */
public class ApiSpkgApplication implements ISpkgApplicationCacheable {

    /**
     * Filled from the JSON key applId; it is the second part of the cache key.
     */
    @JsonProperty("applId")
    private Long serverId;

    private Long        userId;

    private Long        spkgId;

    private Long        staffId;

    private Date        applyTime;

    private Byte        status;

    private Date        handleTime;

    public Long teamId;

    @Override
    public void cloneTo(SpkgApplication application) {
        application.setServerId(serverId);
        application.setUserId(userId);
        application.setSpkgId(spkgId);
        application.setStaffId(staffId);
        application.setApplyTime(applyTime);
        application.setStatus(status);
        application.setHandleTime(handleTime);
        application.setTeamId(teamId);
    }

    @Override
    public String getSpkgApplicationCacheKey() {
        // The byte 1 is the first key part, ahead of serverId; a null serverId is passed to
        // joinKey unchanged.
        return buildCacheKey((byte)1, serverId);
    }

    @Override
    public String buildCacheKey(Object... params) {
        return CacheKeyUtil.joinKey(this, params);
    }

    @Override
    public boolean isToDeleteSpkgApplication() {
        return SpkgApplicationCacheUtil.isToDelete(this);
    }

    @Override
    public SpkgApplication asSpkgApplication() {
        return SpkgApplicationCacheUtil.toSpkgApplication(this);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }
}
