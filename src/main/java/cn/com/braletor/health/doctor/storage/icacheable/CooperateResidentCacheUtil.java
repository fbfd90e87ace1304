package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.CooperateResident;

public final class CooperateResidentCacheUtil {

    public static boolean isStale(ICooperateResidentCacheable t) {
        return false;
    }

    public static CooperateResident toCooperateResident(ICooperateResidentCacheable t) {
        // A CooperateResident is returned itself; other implementations are copied through cloneTo.
        if (t instanceof CooperateResident) {
            return (CooperateResident) t;
        }
        CooperateResident c = new CooperateResident();
        t.cloneTo(c);
        return c;
    }
}
