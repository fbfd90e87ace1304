package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.RegionCode;

/** What a RegionCode cache entry offers its storage. */
public interface IRegionCodeCacheable extends IBaseCacheable {

    void cloneTo(RegionCode regionCode);

    RegionCode copy();

    Void getRegionCodeCacheKey();

    boolean isValid();
}
