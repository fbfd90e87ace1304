package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.HMRBScan;

/** What a HMRBScan cache entry offers its storage. */
public interface IHMRBScanCacheable extends IBaseCacheable {

    void cloneTo(HMRBScan object);

    Long getHMRBScanCacheKey();

    HMRBScan cloneForCache();

    boolean isCacheable();
}
