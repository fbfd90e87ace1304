package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.UricAcid;

public final class UricAcidCacheUtil {

    public static boolean isStale(IUricAcidCacheable t) {
        return false;
    }

    public static UricAcid toUricAcid(IUricAcidCacheable t) {
        // A UricAcid is returned itself; other implementations are copied through cloneTo.
        if (t instanceof UricAcid) {
            return (UricAcid) t;
        }
        UricAcid u = new UricAcid();
        t.cloneTo(u);
        return u;
    }
}
