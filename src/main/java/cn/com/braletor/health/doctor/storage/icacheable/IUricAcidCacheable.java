/*
 * Cacheable UricAcid contract: Long cache key, delete flag, bean view and copying into a UricAcid.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.UricAcid;

public interface IUricAcidCacheable extends IBaseCacheable {

    UricAcid asUricAcid();

    Long getUricAcidCacheKey();

    boolean isToDeleteUricAcid();

    void cloneTo(UricAcid t);
}
