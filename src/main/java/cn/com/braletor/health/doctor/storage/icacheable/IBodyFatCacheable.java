package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BodyFat;

/** What a BodyFat cache entry offers its storage. */
public interface IBodyFatCacheable extends IBaseCacheable {

    void cloneTo(BodyFat dest);

    Long getBodyFatCacheKey();

    BodyFat duplicate();

    boolean isCacheable();
}
