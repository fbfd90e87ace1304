package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.RelationShipApplication;

/** What a RelationShipApplication cache entry offers its storage. */
public interface IRelationShipApplicationCacheable extends IBaseCacheable {

    void cloneTo(RelationShipApplication relationShipApplication);

    String getRelationShipApplicationCacheKey();

    RelationShipApplication copy();

    boolean isValid();
}
