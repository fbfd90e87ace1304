package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Plan;

/** What a Plan cache entry offers its storage. */
public interface IPlanCacheable extends IBaseCacheable {

    boolean isValid();

    Plan copy();

    void cloneTo(Plan obj);

    Long getPlanCacheKey();
}
