/*
 * Persists urine readings through the UrineDao from the shared DaoSession, exposing queries and
 * writes as RxJava Observables from a single lazily created instance. Queries select by hmrId and
 * time range. Each cacheable's key and delete flag decide whether it is inserted, deleted, or
 * loaded and merged in a transaction, singly in save or as a batch in loadEntityBatch.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.UrineDao;
import cn.com.braletor.health.doctor.storage.icacheable.IUrineCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UrineStorage extends
        AbstractHMRStorage<Long,Urine,UrineDao, IUrineCacheable> {

    /**
     * Set once by getInstance; the private constructor leaves that accessor as the only way to get
     * an instance.
     */
    private static UrineStorage instance;

    public synchronized static UrineStorage getInstance(){
        if(instance == null){
            instance = new UrineStorage();
        }
        return instance;
    }

    private UrineStorage(){}

    @Override
    public Observable<List<Urine>> listHmrBetween(String hmrId, Date startTime, Date endTime) {
        // Start is inclusive and end exclusive, so a reading taken exactly at endTime belongs to
        // the next window; ordered oldest to newest.
        return this.queryBuilder()
                .where(UrineDao.HmrId.eq(hmrId))
                .where(UrineDao.Time.ge(startTime))
                .where(UrineDao.Time.lt(endTime))
                .orderAsc(UrineDao.Time)
                .rx()
                .list();
    }

    @Override
    public Observable<Urine> findHmr(String hmrId) {
        // Descending time order with a limit of one yields only the most recent reading for the
        // hmrId.
        return this.queryBuilder()
                .where(UrineDao.HmrId.eq(hmrId))
                .orderDesc(UrineDao.Time)
                .limit(1)
                .rx()
                .unique();
    }

    @Override
    protected UrineDao createDao(DaoSession session) {
        return session.getUrineDao();
    }

    @Override
    public Observable<Urine> save(IUrineCacheable cacheable) {
        if(cacheable == null){
            return null;
        }
        Long key = cacheable.getUrineCacheKey();
        // Keyed cacheables are either deleted or merged; keyless ones fall through to a plain
        // insert in the else branch.
        if(key != null){
            if(cacheable.isToDeleteUrine()){
                // Maps the deleted key back to an entity built from the cacheable, so the caller
                // gets a Urine like the other branches.
                return this.deleteByKey(key).map(a->cacheable.asUrine());
            }
            return this.runInTransaction(()->{
                // Null here means the key has no stored row, so the cacheable is inserted as a new
                // row instead of updating.
                Urine urine = loadByKey(key).singleElement().blockingGet();
                if (urine == null) {
                    urine = cacheable.asUrine();
                    insert(urine).subscribe();
                } else {
                    // Copies the cacheable's values onto the loaded row so update writes over the
                    // existing record.
                    cacheable.cloneTo(urine);
                    update(urine).subscribe();
                }
                return urine;
            });
        }else{
            return this.insert(cacheable.asUrine());
        }
    }

    @Override
    protected Observable<List<Urine>> loadEntityBatch(List<? extends IUrineCacheable> cacheables) {
        if(cacheables == null){
            // A null list gives an empty Observable, while a null single cacheable in save gives
            // null.
            return Observable.empty();
        }
        final List<Urine> urineToInsert = new ArrayList<>();
        final Set<Long> batchKey = new HashSet<>();
        final List<IUrineCacheable> urineToUpdate = new ArrayList<>();
        final List<Long> listToDelete = new ArrayList<>();
        // split into new entities, keys to delete and entries to merge with stored rows
        for(IUrineCacheable warnCache : cacheables){
            if(warnCache == null){
                continue;
            }
            Long key = warnCache.getUrineCacheKey();
            if(key == null){
                urineToInsert.add(warnCache.asUrine());
            }else if(warnCache.isToDeleteUrine()){
                listToDelete.add(key);
            }else {
                batchKey.add(key);
                urineToUpdate.add(warnCache);
            }
        }
        return this.runInTransaction(()->{
            final List<Urine> result = new ArrayList<>();
            // Loads every stored row whose key was collected above, in one query.
            final List<Urine> urineToUpdate_ = this.loadByKeys(batchKey).singleElement().blockingGet();
            outer:
            for (IUrineCacheable cache : urineToUpdate) {
                if (!urineToUpdate_.isEmpty()) {
                    for (Urine dbUrine : urineToUpdate_) {
                        if (cache.getUrineCacheKey().equals(dbUrine.getUrineCacheKey())) {
                            cache.cloneTo(dbUrine);
                            result.add(dbUrine);
                            continue outer;
                        }
                    }
                }
                // A keyed entry with no stored row is looked up among entities already queued for
                // insert, so repeated keys merge into one new row, with later entries overwriting
                // earlier ones.
                for (Urine unknownUrine : urineToInsert) {
                    if (cache.getUrineCacheKey().equals(unknownUrine.getUrineCacheKey())) {
                        cache.cloneTo(unknownUrine);
                        continue outer;
                    }
                }
                urineToInsert.add(cache.asUrine());
            }
            // Within the transaction, inserts run before updates and deletions run last; the
            // result holds merged rows followed by inserted ones.
            if (!urineToInsert.isEmpty()) {
                this.insertAll(urineToInsert).subscribe();
                result.addAll(urineToInsert);
            }
            if (!urineToUpdate_.isEmpty()) {
                this.updateAll(urineToUpdate_).subscribe();
            }
            if (!listToDelete.isEmpty()) {
                this.deleteKeys(listToDelete).subscribe();
            }
            return result;
        });
    }
}
