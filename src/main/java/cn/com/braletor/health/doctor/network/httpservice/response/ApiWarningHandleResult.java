/*
 * Result of handling a warning, from the API. cloneTo writes the id, handle time, process mode and
 * remarks onto a Warning. The cache key is the warning id, and conversion and staleness go through
 * WarningCacheUtil.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.storage.icacheable.IWarningCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.WarningCacheUtil;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * 对应API数据结构
 */
public class ApiWarningHandleResult implements IWarningCacheable {

    public long   id;
    public String remarks;
    public Byte   processMode;
    /**
     * The operator is read from JSON but cloneTo does not copy it.
     */
    public long   operator;

    /**
     * Filled from the JSON key processTime.
     */
    @JsonProperty("processTime")
    private Date handleTime;

    @Override
    public void cloneTo(Warning warning) {
        warning.setId(id);
        warning.setHandleTime(handleTime);
        warning.setProcessMode(processMode);
        warning.setRemarks(remarks);
    }

    @Override
    public Long getWarningCacheKey() {
        return id;
    }

    @Override
    public Warning asWarning() {
        return WarningCacheUtil.toWarning(this);
    }

    @Override
    public boolean isToDeleteWarning() {
        return WarningCacheUtil.isStale(this);
    }

    @Override
    public String buildCacheKey(Object... params) {
        return CacheKeyUtil.joinKey(this, params);
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }
}
