package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.RelationShip;

/** What a RelationShip cache entry offers its storage. */
public interface IRelationShipCacheable extends IBaseCacheable {

    void cloneTo(RelationShip relationShip);

    Long getRelationShipCacheKey();

    RelationShip copy();

    boolean isValid();
}
