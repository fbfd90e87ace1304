package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.DataUpdateInfo;

/** What a DataUpdateInfo cache entry offers its storage. */
public interface IDataUpdateInfoCacheable extends IBaseCacheable {

    void cloneTo(DataUpdateInfo dst);

    String getDataUpdateInfoCacheKey();

    boolean isToDeleteDataUpdateInfo();

    DataUpdateInfo copy();
}
