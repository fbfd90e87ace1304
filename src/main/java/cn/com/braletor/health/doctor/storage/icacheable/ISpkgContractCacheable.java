/*
 * Cacheable view of a SpkgContract keyed by Long; SpkgContractCacheUtil builds new beans through
 * cloneTo.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SpkgContract;

public interface ISpkgContractCacheable extends IBaseCacheable {

    SpkgContract asSpkgContract();

    Long getSpkgContractCacheKey();

    boolean isToDeleteSpkgContract();

    void cloneTo(SpkgContract t);
}
