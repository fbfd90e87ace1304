package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BloodFat;

/** What a BloodFat cache entry offers its storage. */
public interface IBloodFatCacheable extends IBaseCacheable {

    void cloneTo(BloodFat bloodFat);

    Long getBloodFatCacheKey();

    BloodFat toBloodFat();

    boolean isToDelete();
}
