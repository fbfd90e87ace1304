package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;

/** What a CooperateGroup cache entry offers its storage. */
public interface ICooperateGroupCacheable extends IBaseCacheable {

    void cloneTo(CooperateGroup dst);

    Long getCooperateGroupCacheKey();

    boolean isToDeleteCooperateGroup();

    CooperateGroup copy();
}
