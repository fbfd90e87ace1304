package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Plan;

public final class PlanCacheUtil {

    public static boolean isStale(IPlanCacheable t) {
        return false;
    }

    public static Plan toPlan(IPlanCacheable t) {
        // A Plan is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Plan) {
            return (Plan) t;
        }
        Plan p = new Plan();
        t.cloneTo(p);
        return p;
    }
}
