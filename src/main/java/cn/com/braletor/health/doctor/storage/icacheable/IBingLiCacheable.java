package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BingLi;

/** What a BingLi cache entry offers its storage. */
public interface IBingLiCacheable extends IBaseCacheable {

    void cloneTo(BingLi cloned);

    Long getBingLiCacheKey();

    boolean isValid();

    BingLi copy();
}
