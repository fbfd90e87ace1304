package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Device;

/** What a Device cache entry offers its storage. */
public interface IDeviceCacheable extends IBaseCacheable {

    void cloneTo(Device target);

    String getDeviceCacheKey();

    Device copyForCache();

    boolean isCacheValid();
}
