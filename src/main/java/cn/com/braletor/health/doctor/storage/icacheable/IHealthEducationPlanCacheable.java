package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan;

/** What a HealthEducationPlan cache entry offers its storage. */
public interface IHealthEducationPlanCacheable extends IBaseCacheable {

    void cloneTo(HealthEducationPlan other);

    Long getHealthEducationPlanCacheKey();

    HealthEducationPlan copy();

    boolean isValid();
}
