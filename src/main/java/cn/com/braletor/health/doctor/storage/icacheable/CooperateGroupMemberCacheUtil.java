package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.CooperateGroupMember;

public final class CooperateGroupMemberCacheUtil {

    public static boolean isStale(ICooperateGroupMemberCacheable t) {
        return false;
    }

    public static CooperateGroupMember toCooperateGroupMember(ICooperateGroupMemberCacheable t) {
        // A CooperateGroupMember is returned itself; other implementations are copied through cloneTo.
        if (t instanceof CooperateGroupMember) {
            return (CooperateGroupMember) t;
        }
        CooperateGroupMember c = new CooperateGroupMember();
        t.cloneTo(c);
        return c;
    }
}
