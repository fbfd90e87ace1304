package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.DataUpdateInfo;

public final class DataUpdateInfoCacheUtil {

    public static boolean isStale(IDataUpdateInfoCacheable t) {
        return false;
    }

    public static DataUpdateInfo toDataUpdateInfo(IDataUpdateInfoCacheable t) {
        // A DataUpdateInfo is returned itself; other implementations are copied through cloneTo.
        if (t instanceof DataUpdateInfo) {
            return (DataUpdateInfo) t;
        }
        DataUpdateInfo d = new DataUpdateInfo();
        t.cloneTo(d);
        return d;
    }
}
