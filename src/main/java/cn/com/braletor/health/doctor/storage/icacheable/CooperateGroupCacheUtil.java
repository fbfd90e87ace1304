package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;

public final class CooperateGroupCacheUtil {

    public static CooperateGroup toCooperateGroup(ICooperateGroupCacheable t) {
        // A CooperateGroup is returned itself; other implementations are copied through cloneTo.
        if (t instanceof CooperateGroup) {
            return (CooperateGroup) t;
        }
        CooperateGroup c = new CooperateGroup();
        t.cloneTo(c);
        return c;
    }
}
