/*
 * Stores uric-acid readings through the DAO that createDao takes from the shared DaoSession and
 * returns them as RxJava Observables, with one lazily built instance per process. Reads filter by
 * hmrId and time. Writes arrive as cacheable objects whose key and delete flag choose between
 * insert, delete by key, and a load-then-merge inside a transaction. save handles one object and
 * loadEntityBatch handles a list, where inserts run first, then updates, then deletes.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.UricAcid;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.UricAcidDao;
import cn.com.braletor.health.doctor.storage.icacheable.IUricAcidCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UricAcidStorage extends
        AbstractHMRStorage<Long, UricAcid, UricAcidDao, IUricAcidCacheable> {

    /**
     * Built on the first getInstance call; the synchronized accessor stops two threads from each
     * creating an instance.
     */
    private static UricAcidStorage instance;

    public synchronized static UricAcidStorage getInstance(){
        if(instance == null){
            instance = new UricAcidStorage();
        }
        return instance;
    }

    private UricAcidStorage(){}

    @Override
    public Observable<List<UricAcid>> listHmrBetween(String hmrId, Date startTime, Date endTime) {
        // Half-open window: a reading at exactly startTime is kept and one at endTime is not, so
        // windows [08:00,09:00) and [09:00,10:00) never share a reading; results come oldest
        // first.
        return this.queryBuilder()
                .where(UricAcidDao.HmrId.eq(hmrId))
                .where(UricAcidDao.Time.ge(startTime))
                .where(UricAcidDao.Time.lt(endTime))
                .orderAsc(UricAcidDao.Time)
                .rx()
                .list();
    }

    @Override
    public Observable<UricAcid> findHmr(String hmrId) {
        // Latest reading for the hmrId, found by sorting on time descending and keeping one row.
        return this.queryBuilder()
                .where(UricAcidDao.HmrId.eq(hmrId))
                .orderDesc(UricAcidDao.Time)
                .limit(1)
                .rx()
                .unique();
    }

    @Override
    protected UricAcidDao createDao(DaoSession session) {
        return session.getUricAcidDao();
    }

    @Override
    public Observable<UricAcid> save(IUricAcidCacheable cacheable) {
        // A null cacheable gives a null Observable, not an empty one, so callers must check before
        // subscribing.
        if(cacheable == null){
            return null;
        }
        Long key = cacheable.getUricAcidCacheKey();
        if(key == null){
            return this.insert(cacheable.asUricAcid());
        }else if(cacheable.isToDeleteUricAcid()){
            return this.deleteByKey(key).map(a->cacheable.asUricAcid());
        }else{
            return this.runInTransaction(()-> {
                // blockingGet on the Maybe returns null when no row has this key, which picks the
                // insert branch, so a keyed cacheable with no stored row is inserted rather than
                // dropped.
                UricAcid uricAcid = this.loadByKey(key).singleElement().blockingGet();
                if (uricAcid == null) {
                    uricAcid = cacheable.asUricAcid();
                    this.insert(uricAcid).subscribe();
                } else {
                    cacheable.cloneTo(uricAcid);
                    this.update(uricAcid).subscribe();
                }
                return uricAcid;
            });
        }
    }

    @Override
    protected Observable<List<UricAcid>> loadEntityBatch(List<? extends IUricAcidCacheable> cacheables) {
        if(cacheables == null){
            return Observable.empty();
        }
        final List<UricAcid> uricAcidToInsert = new ArrayList<>();
        final Set<Long> batchKey = new HashSet<>();
        final List<IUricAcidCacheable> uricAcidToUpdate = new ArrayList<>();
        final List<Long> listToDelete = new ArrayList<>();
        // split into new entities, keys to delete and entries to merge with stored rows
        for(IUricAcidCacheable warnCache : cacheables){
            if(warnCache == null){
                continue;
            }
            Long key = warnCache.getUricAcidCacheKey();
            if(key == null){
                uricAcidToInsert.add(warnCache.asUricAcid());
            }else if(warnCache.isToDeleteUricAcid()){
                listToDelete.add(key);
            }else {
                batchKey.add(key);
                uricAcidToUpdate.add(warnCache);
            }
        }
        return this.runInTransaction(()-> {
            final List<UricAcid> result = new ArrayList<>();
            // One query loads all stored rows whose key is in batchKey; the set removes repeated
            // keys.
            final List<UricAcid> uricAcidToUpdate_ = this.loadByKeys(batchKey).singleElement().blockingGet();
            outer:
            for (IUricAcidCacheable cache : uricAcidToUpdate) {
                if(!uricAcidToUpdate_.isEmpty()) {
                    for (UricAcid dbUricAcid :  uricAcidToUpdate_) {
                        if (cache.getUricAcidCacheKey().equals(dbUricAcid.getUricAcidCacheKey())) {
                            cache.cloneTo(dbUricAcid);
                            result.add(dbUricAcid);
                            continue outer;
                        }
                    }
                }
                // A keyed entry with no stored row is matched against entities already queued for
                // insert, so two entries with key 7 and no row give one insert: the first is
                // appended below and the second clones its fields onto it.
                for (UricAcid unknownUricAcid : uricAcidToInsert) {
                    if (cache.getUricAcidCacheKey().equals(unknownUricAcid.getUricAcidCacheKey())) {
                        cache.cloneTo(unknownUricAcid);
                        continue outer;
                    }
                }
                uricAcidToInsert.add(cache.asUricAcid());
            }
            // The result lists merged rows first, then inserted ones; deleted keys are not
            // included.
            if (!uricAcidToInsert.isEmpty()) {
                this.insertAll(uricAcidToInsert).subscribe();
                result.addAll(uricAcidToInsert);
            }
            if (!uricAcidToUpdate_.isEmpty()) {
                this.updateAll(uricAcidToUpdate_).subscribe();
            }
            if (!listToDelete.isEmpty()) {
                this.deleteKeys(listToDelete).subscribe();
            }
            return result;
        });
    }
}
