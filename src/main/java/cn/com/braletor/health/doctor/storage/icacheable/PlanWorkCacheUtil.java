package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.PlanWork;

public final class PlanWorkCacheUtil {

    public static boolean isStale(IPlanWorkCacheable t) {
        return false;
    }

    public static PlanWork toPlanWork(IPlanWorkCacheable t) {
        // A PlanWork is returned itself; other implementations are copied through cloneTo.
        if (t instanceof PlanWork) {
            return (PlanWork) t;
        }
        PlanWork p = new PlanWork();
        t.cloneTo(p);
        return p;
    }
}
