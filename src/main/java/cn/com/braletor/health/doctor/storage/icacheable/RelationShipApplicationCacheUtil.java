package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.RelationShipApplication;

public final class RelationShipApplicationCacheUtil {

    public static boolean isStale(IRelationShipApplicationCacheable t) {
        return false;
    }

    public static RelationShipApplication toRelationShipApplication(IRelationShipApplicationCacheable t) {
        // A RelationShipApplication is returned itself; other implementations are copied through cloneTo.
        if (t instanceof RelationShipApplication) {
            return (RelationShipApplication) t;
        }
        RelationShipApplication r = new RelationShipApplication();
        t.cloneTo(r);
        return r;
    }
}
