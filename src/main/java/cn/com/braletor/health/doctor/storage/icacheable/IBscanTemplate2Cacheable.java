package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2;

/** What a BscanTemplate2 cache entry offers its storage. */
public interface IBscanTemplate2Cacheable extends IBaseCacheable {

    void cloneTo(BscanTemplate2 target);

    Long getBscanTemplate2CacheKey();

    boolean isToDeleteBscanTemplate2();

    BscanTemplate2 duplicate();
}
