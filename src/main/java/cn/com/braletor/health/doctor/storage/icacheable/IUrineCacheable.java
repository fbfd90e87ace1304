/*
 * Cacheable Urine contract: Long cache key, delete flag, bean view and cloneTo copy.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Urine;

public interface IUrineCacheable extends IBaseCacheable {

    Urine asUrine();

    Long getUrineCacheKey();

    boolean isToDeleteUrine();

    void cloneTo(Urine t);
}
