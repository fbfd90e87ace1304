package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;

/** What a HealthEduTemplate cache entry offers its storage. */
public interface IHealthEduTemplateCacheable extends IBaseCacheable {

    void cloneTo(HealthEduTemplate other);

    String getHealthEduTemplateCacheKey();

    HealthEduTemplate copy();

    boolean isValid();
}
