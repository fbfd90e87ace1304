package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthServiceRecord;

/** What a HealthServiceRecord cache entry offers its storage. */
public interface IHealthServiceRecordCacheable extends IBaseCacheable {

    void cloneTo(HealthServiceRecord target);

    Long getHealthServiceRecordCacheKey();

    HealthServiceRecord copy();

    boolean isToDelete();
}
