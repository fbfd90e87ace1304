package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.EcgRecord;

/** What a EcgRecord cache entry offers its storage. */
public interface IEcgRecordCacheable extends IBaseCacheable {

    void cloneTo(EcgRecord any);

    Long getEcgRecordCacheKey();

    EcgRecord copy();

    boolean isValid();
}
