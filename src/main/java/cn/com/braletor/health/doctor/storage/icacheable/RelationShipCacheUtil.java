package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.RelationShip;

public final class RelationShipCacheUtil {

    public static boolean isStale(IRelationShipCacheable t) {
        return false;
    }

    public static RelationShip toRelationShip(IRelationShipCacheable t) {
        // A RelationShip is returned itself; other implementations are copied through cloneTo.
        if (t instanceof RelationShip) {
            return (RelationShip) t;
        }
        RelationShip r = new RelationShip();
        t.cloneTo(r);
        return r;
    }
}
