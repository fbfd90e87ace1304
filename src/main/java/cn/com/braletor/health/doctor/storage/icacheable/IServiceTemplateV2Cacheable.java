/*
 * Contract for ServiceTemplateV2-cacheable objects: Long key, delete flag, bean view, and the
 * cloneTo copy ServiceTemplateV2CacheUtil relies on.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplateV2;

public interface IServiceTemplateV2Cacheable extends IBaseCacheable {

    ServiceTemplateV2 asServiceTemplateV2();

    Long getServiceTemplateV2CacheKey();

    boolean isToDeleteServiceTemplateV2();

    void cloneTo(ServiceTemplateV2 t);
}
