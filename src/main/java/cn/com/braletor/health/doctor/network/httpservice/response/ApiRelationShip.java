/*
 * Relationship row from the server that can be cached: it copies itself into a RelationShip bean
 * and builds or splits cache keys through helper utilities. Its key is the other party's user id,
 * chosen by comparing against the stored latest user id.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.RelationShip;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IRelationShipCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.RelationShipCacheUtil;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;

import java.util.Date;

public class ApiRelationShip implements IRelationShipCacheable {
    public long relatedUserId;
    public long userId;
    public Short groupId;
    public String remarkname;
    public Boolean isStar;
    public Date startTime;
    public Date updated;
    public byte ship;

    @Override
    public void cloneTo(RelationShip relationShip) {
        relationShip.setGroupId(groupId);
        relationShip.setRemarkName(remarkname);
        relationShip.setShip(ship);
        relationShip.setStar(isStar);
        relationShip.setStartTime(startTime);
        relationShip.setUpdated(updated);
        // Stores the other party's id from getRelationShipCacheKey, not the raw userId field.
        relationShip.setUserId(this.getRelationShipCacheKey());
    }

    @Override
    public Long getRelationShipCacheKey() {
        // Picks whichever side is not the current user: latest id 5, userId 5 and relatedUserId 9
        // give 9, while userId 7 gives 7.
        long myId = PreferenceUtil.getLatestUserId();
        if (myId == userId) return relatedUserId;
        return userId;
    }

    @Override
    public RelationShip copy() {
        return RelationShipCacheUtil.toRelationShip(this);
    }

    @Override
    public String buildCacheKey(Object... extraKey) {
        return CacheKeyUtil.joinKey(this, extraKey);
    }

    @Override
    public String[] splitCacheKey(String formattedKey) {
        return CacheKeyUtil.splitKey(this, formattedKey);
    }

    @Override
    public boolean isValid() {
        return RelationShipCacheUtil.isStale(this);
    }
}
