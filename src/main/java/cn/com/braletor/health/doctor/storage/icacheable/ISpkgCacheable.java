/*
 * Cacheable view of a Spkg with a Long key; SpkgCacheUtil copies through cloneTo.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Spkg;

public interface ISpkgCacheable extends IBaseCacheable {

    Spkg asSpkg();

    Long getSpkgCacheKey();

    boolean isToDeleteSpkg();

    void cloneTo(Spkg t);
}
