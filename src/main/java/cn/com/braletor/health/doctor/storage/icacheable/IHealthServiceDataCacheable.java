package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;

/** What a HealthServiceData cache entry offers its storage. */
public interface IHealthServiceDataCacheable extends IBaseCacheable {

    void cloneTo(HealthServiceData target);

    Long getHealthServiceDataCacheKey();

    HealthServiceData copy();

    boolean isToDelete();
}
