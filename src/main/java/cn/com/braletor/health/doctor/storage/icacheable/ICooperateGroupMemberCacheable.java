package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.CooperateGroupMember;

/** What a CooperateGroupMember cache entry offers its storage. */
public interface ICooperateGroupMemberCacheable extends IBaseCacheable {

    void cloneTo(CooperateGroupMember dst);

    String getCooperateGroupMemberCacheKey();

    CooperateGroupMember copy();

    boolean isToDeleteCooperateGroupMember();
}
