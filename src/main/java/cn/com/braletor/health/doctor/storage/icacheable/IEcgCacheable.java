package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Ecg;

/** What a Ecg cache entry offers its storage. */
public interface IEcgCacheable extends IBaseCacheable {

    void cloneTo(Ecg target);

    boolean isToDelete();

    Long getEcgCacheKey();

    Ecg copy();
}
