package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate;

/** What a ServiceTemplate cache entry offers its storage. */
public interface IServiceTemplateCacheable extends IBaseCacheable {

    void cloneTo(ServiceTemplate target);

    Long getServiceTemplateCacheKey();

    boolean isToDeleteServiceTemplate();

    ServiceTemplate copyForCache();
}
