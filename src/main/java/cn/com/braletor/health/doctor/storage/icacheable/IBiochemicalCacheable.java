package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Biochemical;

/** What a Biochemical cache entry offers its storage. */
public interface IBiochemicalCacheable extends IBaseCacheable {

    Biochemical copy();

    boolean isCacheable();

    Long getBiochemicalCacheKey();

    void cloneTo(Biochemical dest);
}
