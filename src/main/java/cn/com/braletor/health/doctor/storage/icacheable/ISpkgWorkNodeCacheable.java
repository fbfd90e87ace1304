/*
 * Cacheable view of a SpkgWorkNode keyed by Long; SpkgWorkNodeCacheUtil fills new beans via
 * cloneTo.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;

public interface ISpkgWorkNodeCacheable extends IBaseCacheable {

    SpkgWorkNode asSpkgWorkNode();

    Long getSpkgWorkNodeCacheKey();

    boolean isToDeleteSpkgWorkNode();

    void cloneTo(SpkgWorkNode t);
}
