package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthRecord;

/** What a HealthRecord cache entry offers its storage. */
public interface IHealthRecordCacheable extends IBaseCacheable {

    void cloneTo(HealthRecord target);

    String getHealthRecordCacheKey();

    HealthRecord toHealthRecord();

    boolean isToDeleteHealthRecord();
}
