package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.PlanWork;

/** What a PlanWork cache entry offers its storage. */
public interface IPlanWorkCacheable extends IBaseCacheable {

    boolean isValid();

    PlanWork copy();

    void cloneTo(PlanWork obj);

    String getPlanWorkCacheKey();
}
