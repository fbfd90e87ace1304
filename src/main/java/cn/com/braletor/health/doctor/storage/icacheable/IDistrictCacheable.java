package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.District;

/** What a District cache entry offers its storage. */
public interface IDistrictCacheable extends IBaseCacheable {

    void cloneTo(District dst);

    Long getDistrictCacheKey();

    boolean isToDeleteDistrict();

    District copy();
}
