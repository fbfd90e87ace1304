/*
 * Persists vital-signs records through the VitalSignsDao from the shared DaoSession, as RxJava
 * Observables, using a single lazily created instance. Every write comes as a cacheable: no key
 * means insert, a delete flag means delete by key, and otherwise the stored row is loaded in a
 * transaction and merged or inserted. save applies this to one object and loadEntityBatch to a
 * list in one transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.VitalSigns;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.VitalSignsDao;
import cn.com.braletor.health.doctor.storage.icacheable.IVitalSignsCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VitalSignsStorage
        extends AbstractObservableStorage<Long, VitalSigns, VitalSignsDao, IVitalSignsCacheable> {

    /**
     * Assigned on the first getInstance call and reused afterwards; synchronized creation prevents
     * a second instance.
     */
    private static VitalSignsStorage instance;

    public synchronized static VitalSignsStorage getInstance(){
        if(instance == null){
            instance = new VitalSignsStorage();
        }
        return instance;
    }

    private VitalSignsStorage() {
    }

    @Override
    protected VitalSignsDao createDao(DaoSession session) {
        return session.getVitalSignsDao();
    }

    @Override
    public Observable<VitalSigns> save(IVitalSignsCacheable cacheable) {
        if(cacheable == null){
            // A null cacheable returns null itself, so subscribing without a check fails.
            return null;
        }
        Long key = cacheable.getVitalSignsCacheKey();
        if(key == null){
            return this.insert(cacheable.asVitalSigns());
        }else if(cacheable.isToDeleteVitalSigns()){
            // The emitted value is an entity built from the cacheable, not the deleted key.
            return this.deleteByKey(key).map(a->cacheable.asVitalSigns());
        }else{
            return this.runInTransaction(()->{
               // A missing row makes blockingGet return null, sending a keyed but unknown record
               // to insert.
               VitalSigns vitalSigns = this.loadByKey(key).singleElement().blockingGet();
               if(vitalSigns == null){
                   vitalSigns = cacheable.asVitalSigns();
                   this.insert(vitalSigns).subscribe();
               }else{
                   // The cacheable's fields overwrite the loaded row, which is then written back
                   // by update.
                   cacheable.cloneTo(vitalSigns);
                   this.update(vitalSigns).subscribe();
               }
               return vitalSigns;
            });
        }
    }

    @Override
    protected Observable<List<VitalSigns>> loadEntityBatch(List<? extends IVitalSignsCacheable> cacheables) {
        if(cacheables == null){
            // Null input completes empty, unlike save, which returns null.
            return Observable.empty();
        }
        final List<VitalSigns> vitalSignsToInsert = new ArrayList<>();
        final Set<Long> batchKey = new HashSet<>();
        final List<IVitalSignsCacheable> vitalSignsToUpdate = new ArrayList<>();
        final List<Long> listToDelete = new ArrayList<>();
        // split into new entities, keys to delete and entries to merge with stored rows
        for(IVitalSignsCacheable warnCache : cacheables){
            if(warnCache == null){
                continue;
            }
            Long key = warnCache.getVitalSignsCacheKey();
            if(key == null){
                vitalSignsToInsert.add(warnCache.asVitalSigns());
            }else if(warnCache.isToDeleteVitalSigns()){
                listToDelete.add(key);
            }else {
                batchKey.add(key);
                vitalSignsToUpdate.add(warnCache);
            }
        }
        return this.runInTransaction(()-> {
            final List<VitalSigns> result = new ArrayList<>();
            // A single query loads the stored rows for all collected keys.
            final List<VitalSigns> vitalSignsToUpdate_ = this.loadByKeys(batchKey).singleElement().blockingGet();
            outer:
            for (IVitalSignsCacheable cache : vitalSignsToUpdate) {
                if(!vitalSignsToUpdate_.isEmpty()) {
                    for (VitalSigns dbVitalSigns : vitalSignsToUpdate_) {
                        if (cache.getVitalSignsCacheKey().equals(dbVitalSigns.getVitalSignsCacheKey())) {
                            cache.cloneTo(dbVitalSigns);
                            result.add(dbVitalSigns);
                            continue outer;
                        }
                    }
                }
                // Keys with no stored row are matched against entities queued for insert, so
                // repeated unknown keys collapse into one new row whose fields come from the last
                // entry.
                for (VitalSigns unknownVS : vitalSignsToInsert) {
                    if (cache.getVitalSignsCacheKey().equals(unknownVS.getVitalSignsCacheKey())) {
                        cache.cloneTo(unknownVS);
                        continue outer;
                    }
                }
                vitalSignsToInsert.add(cache.asVitalSigns());
            }
            // Order inside the transaction: insert, update merged rows, then delete keys; the
            // result holds merged rows then inserted ones.
            if (!vitalSignsToInsert.isEmpty()) {
                this.insertAll(vitalSignsToInsert).subscribe();
                result.addAll(vitalSignsToInsert);
            }
            if (!vitalSignsToUpdate_.isEmpty()) {
                this.updateAll(vitalSignsToUpdate_).subscribe();
            }
            if (!listToDelete.isEmpty()) {
                this.deleteKeys(listToDelete).subscribe();
            }
            return result;
        });
    }
}
