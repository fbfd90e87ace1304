package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;

public final class RemoteEcgRecordCacheUtil {

    public static boolean isStale(IRemoteEcgRecordCacheable t) {
        return false;
    }

    public static RemoteEcgRecord toRemoteEcgRecord(IRemoteEcgRecordCacheable t) {
        // A RemoteEcgRecord is returned itself; other implementations are copied through cloneTo.
        if (t instanceof RemoteEcgRecord) {
            return (RemoteEcgRecord) t;
        }
        RemoteEcgRecord r = new RemoteEcgRecord();
        t.cloneTo(r);
        return r;
    }
}
