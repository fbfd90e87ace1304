package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BodyTemp;

/** What a BodyTemp cache entry offers its storage. */
public interface IBodyTempCacheable extends IBaseCacheable {

    void cloneTo(BodyTemp dest);

    BodyTemp duplicate();

    Long getBodyTempCacheKey();

    boolean isCacheable();
}
