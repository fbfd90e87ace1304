package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;

/** What a Hemoglobin cache entry offers its storage. */
public interface IHemoglobinCacheable extends IBaseCacheable {

    void cloneTo(Hemoglobin hemoglobin);

    Long getHemoglobinCacheKey();

    boolean isValid();

    Hemoglobin copy();
}
