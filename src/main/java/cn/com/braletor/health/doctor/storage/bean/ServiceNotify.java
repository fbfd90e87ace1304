/*
 * Represents one notification that points, through type and dataId, at either a service record or
 * a remote service, and returns id as its cache key. Cache copying, validity and key handling are
 * delegated to ServiceNotifyCacheUtils and CacheKeyUtil, each given this instance. cloneTo copies
 * all eight fields into another instance through its setters. Every field is a boxed wrapper, so
 * any of them can be null.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IServiceNotifyCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.ServiceNotifyCacheUtils;

import java.util.Date;

public class ServiceNotify implements IServiceNotifyCacheable {
    /**
     * Values for the type field. getType returns a Byte that may be null, so compare it against
     * these constants with that in mind.
     */
    public static final byte SERVICE_RECORD = 0;
    public static final byte REMOTE_SERVICE = 1;
    private Long id;
    private Byte type; // 1、远程会诊 0、服务记录
    private Long dataId;
    private Long contractId;
    private Long staffId;
    private String content;
    private Date time;
    private Boolean isReaded;

    /**
     * Writes all eight fields into clone_one, overwriting its values. The Date reference is
     * shared, so a later change to that Date shows in both objects.
     */
    @Override
    public void cloneTo(ServiceNotify clone_one) {
        clone_one.setId(id);
        clone_one.setType(type);
        clone_one.setDataId(dataId);
        clone_one.setContractId(contractId);
        clone_one.setStaffId(staffId);
        clone_one.setContent(content);
        clone_one.setTime(time);
        clone_one.setReaded(isReaded);
    }

    public String getContent() {
        return content;
    }

    public Long getContractId() {
        return contractId;
    }

    public Long getDataId() {
        return dataId;
    }

    public Long getId() {
        return id;
    }

    /**
     * Uses id as the cache key. This class does not override equals, so two instances with the
     * same id are still distinct objects to hash collections.
     */
    @Override
    public Long getServiceNotifyCacheKey() {
        return id;
    }

    public Long getStaffId() {
        return staffId;
    }

    public Date getTime() {
        return time;
    }

    /**
     * 该消息的种类：
     * 0   服务记录
     * 1   远程会诊
     */
    public Byte getType() {
        return type;
    }

    /**
     * Returns the boxed Boolean, which is null until set, so unboxing it directly in a condition
     * throws NullPointerException.
     */
    public Boolean isReaded() {
        return isReaded;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContractId(Long contractId) {
        this.contractId = contractId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setReaded(Boolean readed) {
        isReaded = readed;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public ServiceNotify() {
    }

    public ServiceNotify(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument unchanged, nulls included, so only a caller-supplied value decides
     * whether isReaded or type is set.
     */
    public ServiceNotify(Long id, Byte type, Long dataId, Long contractId, Long staffId, String content, Date time, Boolean isReaded) {
        this.id = id;
        this.type = type;
        this.dataId = dataId;
        this.contractId = contractId;
        this.staffId = staffId;
        this.content = content;
        this.time = time;
        this.isReaded = isReaded;
    }

    @Override
    public boolean isCacheValid() {
        return ServiceNotifyCacheUtils.isStale(this);
    }

    @Override
    public ServiceNotify copy() {
        return ServiceNotifyCacheUtils.toServiceNotify(this);
    }

    /**
     * Passes this instance and the varargs parts to CacheKeyUtil.joinKey, the same helper
     * RemoteEcgRecord uses, and splitCacheKey below hands a filename to CacheKeyUtil.splitKey.
     */
    @Override
    public String buildCacheKey(Object... obj) {
        return CacheKeyUtil.joinKey(this, obj);
    }

    @Override
    public String[] splitCacheKey(String filename) {
        return CacheKeyUtil.splitKey(this, filename);
    }
}
