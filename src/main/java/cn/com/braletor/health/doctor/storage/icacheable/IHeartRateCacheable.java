package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HeartRate;

/** What a HeartRate cache entry offers its storage. */
public interface IHeartRateCacheable extends IBaseCacheable {

    void cloneTo(HeartRate target);

    Long getHeartRateCacheKey();

    boolean isToDeleteHeartRate();

    HeartRate copy();
}
