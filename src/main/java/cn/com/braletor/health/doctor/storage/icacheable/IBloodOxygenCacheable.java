package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;

/** What a BloodOxygen cache entry offers its storage. */
public interface IBloodOxygenCacheable extends IBaseCacheable {

    void cloneTo(BloodOxygen bloodOxygen);

    Long getBloodOxygenCacheKey();

    BloodOxygen toBloodOxygen();

    boolean isStale();
}
