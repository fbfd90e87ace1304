package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;

/** What a RemoteEcgRecord cache entry offers its storage. */
public interface IRemoteEcgRecordCacheable extends IBaseCacheable {

    void cloneTo(RemoteEcgRecord in_object);

    RemoteEcgRecord copy();

    boolean isCacheValid();

    String getRemoteEcgRecordCacheKey();
}
