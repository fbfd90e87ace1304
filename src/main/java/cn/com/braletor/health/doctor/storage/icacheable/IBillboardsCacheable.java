package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Billboards;

/** What a Billboards cache entry offers its storage. */
public interface IBillboardsCacheable extends IBaseCacheable {

    void cloneTo(Billboards billboard);

    Long getBillboardsCacheKey();

    boolean isCacheable();

    Billboards copy();
}
