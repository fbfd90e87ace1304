package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.ServiceNotify;

/** What a ServiceNotify cache entry offers its storage. */
public interface IServiceNotifyCacheable extends IBaseCacheable {

    void cloneTo(ServiceNotify clone_one);

    Long getServiceNotifyCacheKey();

    boolean isCacheValid();

    ServiceNotify copy();
}
