package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BScanTemplet;

/** What a BScanTemplet cache entry offers its storage. */
public interface IBScanTempletCacheable extends IBaseCacheable {

    void cloneTo(BScanTemplet ret);

    Long getBScanTempletCacheKey();

    boolean isValid();

    BScanTemplet copy();
}
