package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.InformedBook;

/** What a InformedBook cache entry offers its storage. */
public interface IInformedBookCacheable extends IBaseCacheable {

    Long getInformedBookCacheKey();

    void cloneTo(InformedBook informedBook);

    InformedBook deepCopy();

    boolean isCacheValid();
}
