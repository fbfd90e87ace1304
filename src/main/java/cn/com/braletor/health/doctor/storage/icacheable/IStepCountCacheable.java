/*
 * Cacheable view of a StepCount keyed by Long; StepCountCacheUtil relies on its cloneTo.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.StepCount;

public interface IStepCountCacheable extends IBaseCacheable {

    StepCount asStepCount();

    Long getStepCountCacheKey();

    boolean isToDeleteStepCount();

    void cloneTo(StepCount t);
}
