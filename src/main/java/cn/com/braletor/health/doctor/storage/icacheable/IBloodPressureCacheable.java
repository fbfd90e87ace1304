package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BloodPressure;

/** What a BloodPressure cache entry offers its storage. */
public interface IBloodPressureCacheable extends IBaseCacheable {

    void cloneTo(BloodPressure bloodPressure);

    Long getBloodPressureCacheKey();

    BloodPressure toBloodPressure();

    boolean isStale();
}
