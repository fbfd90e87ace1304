/*
 * Keeps PhisDoctor rows in step with IPhisDoctorCacheable sources through one shared storage
 * object, using the DAO, transaction and Rx CRUD helpers of AbstractObservableStorage. save and
 * loadEntityBatch sort each source the same way. A null cache key inserts a copy, and isValid()
 * returning true deletes the stored row with that key. Any other source loads the row by key and
 * either updates it in place or inserts a copy. The batch path sorts outside the transaction and
 * does all database work inside one runInTransaction call.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.PhisDoctorDao;
import cn.com.braletor.health.doctor.storage.icacheable.IPhisDoctorCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 用于管理医师基本数据
 */

public class PhisDoctorStorage extends AbstractObservableStorage<String, PhisDoctor,PhisDoctorDao,IPhisDoctorCacheable> {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static PhisDoctorStorage instance;

    private PhisDoctorStorage() {

    }

    /**
     * synchronized makes the null check and the creation one step, so two threads calling this at
     * the same time cannot build two instances.
     */
    public synchronized static PhisDoctorStorage getInstance() {
        if(instance == null) {
            instance = new PhisDoctorStorage();
        }
        return instance;
    }

    @Override
    protected PhisDoctorDao createDao(DaoSession session) {
        return session.getPhisDoctorDao();
    }

    @Override
    public Observable<PhisDoctor> save(final IPhisDoctorCacheable cacheable) {
        // A null source gives null instead of an Observable, so callers must check before
        // subscribing.
        if(cacheable == null) {
            return null;
        }

        final String key = cacheable.getPhisDoctorCacheKey();

        if(key == null) {
            // Without a key there is no row to look up, so the source is always inserted.
            return insert(cacheable.copy());
        }

        if(cacheable.isValid()) {
            // A source whose isValid() is true removes the stored row; the emitted value is a copy
            // of the source, not the deleted row.
            return deleteByKey(key)
                    .map(new Function<Object, PhisDoctor>() {
                        @Override
                        public PhisDoctor apply(Object deletedKey) {
                            return cacheable.copy();
                        }
                    });
        }

        return runInTransaction(new Callable<PhisDoctor>() {
            @Override
            public PhisDoctor call() throws Exception {
                // singleElement().blockingGet() waits inside the transaction and gives null when
                // the load emits nothing, which selects the insert branch.
                PhisDoctor phisDoctor = loadByKey(key).singleElement().blockingGet();
                if(phisDoctor == null) {
                    phisDoctor = cacheable.copy();
                    // subscribe() starts the insert here, inside the running transaction.
                    insert(phisDoctor).subscribe();
                } else {
                    // cloneTo writes the source's fields onto the loaded entity, so the update
                    // targets the existing row.
                    cacheable.cloneTo(phisDoctor);
                    update(phisDoctor).subscribe();
                }

                return phisDoctor;
            }
        });
    }

    @Override
    protected Observable<List<PhisDoctor>> loadEntityBatch(List<? extends IPhisDoctorCacheable> cacheables) {
        // A null list gives an Observable that emits nothing, not one that emits an empty list.
        if(cacheables == null) {
            return Observable.empty();
        }

        List<PhisDoctor> entities = new ArrayList<>();
        // A set, so several sources with the same key load that row only once.
        Set<String> keys = new HashSet<>();
        List<IPhisDoctorCacheable> destroy = new ArrayList<>();
        List<String> delete = new ArrayList<>();

        String key;

        // Example: A (key null), B (key "x", valid) and C (key "y", not valid) give entities=[copy
        // of A], delete=["x"], keys={"y"} and destroy=[C].
        for(IPhisDoctorCacheable cacheable : cacheables) {
            if(cacheable == null) {
                continue;
            }

            key = cacheable.getPhisDoctorCacheKey();

            if(key == null) {
                entities.add(cacheable.copy());
                continue;
            }

            if(cacheable.isValid()) {
                delete.add(key);
                continue;
            }

            keys.add(key);
            destroy.add(cacheable);
        }

        return runInTransaction(new Callable<List<PhisDoctor>>() {
            @Override
            public List<PhisDoctor> call() throws Exception {
                String key;
                List<PhisDoctor> result = new ArrayList<>();

                List<PhisDoctor> exists = loadByKeys(keys).singleElement().blockingGet();

                for(IPhisDoctorCacheable cacheable : destroy) {
                    boolean flag = false;

                    key = cacheable.getPhisDoctorCacheKey();

                    // A stored match is changed in place and added to the result; the loop stops
                    // at the first match.
                    if(!exists.isEmpty()) {
                        for(PhisDoctor phisDoctor : exists) {
                            key = cacheable.getPhisDoctorCacheKey();
                            if(key.equals(phisDoctor.getPhisDoctorCacheKey())) {
                                cacheable.cloneTo(phisDoctor);
                                result.add(phisDoctor);
                                flag = true;
                                break;
                            }
                        }
                    }

                    if(!flag) {
                        // With no stored match, a source whose key equals a copy already queued
                        // for insert is merged into that copy, so only one row is inserted.
                        for(PhisDoctor phisDoctor : entities) {
                            key = cacheable.getPhisDoctorCacheKey();
                            if(key.equals(phisDoctor.getPhisDoctorCacheKey())) {
                                cacheable.cloneTo(phisDoctor);
                                flag = true;
                                break;
                            }
                        }

                        if(!flag) {
                            entities.add(cacheable.copy());
                        }
                    }
                }

                // Inserts run first, then updates, then deletes, all inside the same transaction.
                if(!entities.isEmpty()) {
                    insertAll(entities).subscribe();
                    // The result holds the updated stored rows first, then every inserted copy,
                    // including those from null-key sources; deleted keys do not appear.
                    result.addAll(entities);
                }

                if(!exists.isEmpty()) {
                    updateAll(exists).subscribe();
                }

                if(!delete.isEmpty()) {
                    deleteKeys(delete).subscribe();
                }

                return result;
            }
        });
    }
}
