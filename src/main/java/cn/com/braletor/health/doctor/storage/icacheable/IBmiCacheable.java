package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Bmi;

/** What a Bmi cache entry offers its storage. */
public interface IBmiCacheable extends IBaseCacheable {

    void cloneTo(Bmi dest);

    Bmi duplicate();

    Long getBmiCacheKey();

    boolean isCacheable();
}
