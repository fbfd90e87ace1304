package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;

/** What a HealthEducation cache entry offers its storage. */
public interface IHealthEducationCacheable extends IBaseCacheable {

    void cloneTo(HealthEducation other);

    Long getHealthEducationCacheKey();

    boolean isToDeleteHealthEducation();

    HealthEducation copy();
}
