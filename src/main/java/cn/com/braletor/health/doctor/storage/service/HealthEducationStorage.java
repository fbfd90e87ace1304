/*
 * Keeps HealthEducation rows in the local database in step with cacheable objects, returning each
 * operation as an RxJava Observable built on AbstractObservableStorage. getInstance returns one
 * lazily created instance. save handles one cacheable and loadEntityBatch a list. Each is sorted
 * by its cache key and delete flag into insert, delete or load-and-merge, and the merge runs
 * inside runInTransaction. The insert, insertArray and insertAll overrides take ids from nextId()
 * for entities lacking one, and findById feeds a flagged entity through save and then calls
 * notifyEntity.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.HealthEducationDao;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthEducationCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class HealthEducationStorage extends AbstractObservableStorage<Long, HealthEducation, HealthEducationDao, IHealthEducationCacheable> {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static HealthEducationStorage instance;

    /**
     * synchronized so that two threads calling together cannot create two instances.
     */
    public static synchronized HealthEducationStorage getInstance() {
        if (instance == null) {
            instance = new HealthEducationStorage();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain this storage.
     */
    private HealthEducationStorage() {
    }

    /**
     * Supplies the DAO for HealthEducation from the session the base class passes in.
     */
    @Override
    protected HealthEducationDao createDao(DaoSession session) {
        return session.getHealthEducationDao();
    }

    /**
     * An entity with a null or 0 id first gets the value emitted by nextId(). concatMap runs the
     * base insert only once that id has been assigned. A null entity, or one with an id, goes
     * straight to the base insert.
     */
    @Override
    public Observable<HealthEducation> insert(HealthEducation entity) {
        if (entity != null && (entity.getId() == null || entity.getId() == 0)) {
            return nextId().concatMap(new Function<Long, ObservableSource<HealthEducation>>() {
                @Override
                public ObservableSource<HealthEducation> apply(Long aLong) throws Exception {
                    entity.setId(aLong);
                    return HealthEducationStorage.super.insert(entity);
                }
            });
        }
        return super.insert(entity);
    }

    /**
     * A single nextId() value numbers the whole array. If it emits 30 and the ids are 0, 12, null,
     * they become 30, 12, 31, since entities that already have an id do not use up a number. A
     * null or empty array is still passed to the base insertArray.
     */
    @Override
    public Observable<HealthEducation[]> insertArray(final HealthEducation[] entityArray) {
        return nextId().concatMap(new Function<Long, ObservableSource<HealthEducation[]>>() {
            @Override
            public ObservableSource<HealthEducation[]> apply(Long aLong) throws Exception {
                Long id = aLong;
                if (entityArray != null && entityArray.length > 0) {
                    for (HealthEducation entity : entityArray) {
                        if (entity.getId() == null || entity.getId() == 0) {
                            // Post-increment: this entity takes the current value and the next
                            // entity without an id gets one more.
                            entity.setId(id++);
                        }
                    }
                }
                return HealthEducationStorage.super.insertArray(entityArray);
            }
        });
    }

    /**
     * Loads the row with the given id and sets its server-delete flag and a sync status of 0. The
     * entity itself is then saved as the cacheable, and the saved entity is passed to notifyEntity
     * before being emitted.
     */
    public Observable<HealthEducation> findById(long id) {
        return queryBuilder().where(HealthEducationDao.ID.eq(id))
                .rx().unique().map(new Function<HealthEducation, HealthEducation>() {
                    @Override
                    public HealthEducation apply(HealthEducation healthEducation) throws Exception {
                        // flag for deletion on the server and reset the sync state
                        healthEducation.setToDeleteOnServer(true);
                        healthEducation.setOurSyncStatus(0);
                        return healthEducation;
                    }
                })
                .concatMap(new Function<IHealthEducationCacheable, ObservableSource<HealthEducation>>() {
                    @Override
                    public ObservableSource<HealthEducation> apply(IHealthEducationCacheable iHealthEducationCacheable) throws Exception {
                        return save(iHealthEducationCacheable);
                    }
                }).map(new Function<HealthEducation, HealthEducation>() {
                    @Override
                    public HealthEducation apply(HealthEducation healthEducation) throws Exception {
                        notifyEntity(2, healthEducation);
                        return healthEducation;
                    }
                });
    }

    /**
     * Returns null, not an Observable, for a null cacheable. With no cache key, a copy goes
     * through this class's insert and so gets an id. With the delete flag set, the row is deleted
     * by key. Otherwise the row is loaded and either updated or inserted in a transaction.
     */
    @Override
    public Observable<HealthEducation> save(IHealthEducationCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }

        final Long cacheKey = cacheable.getHealthEducationCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }

        if (cacheable.isToDeleteHealthEducation()) {
            // map turns the key emitted by deleteByKey into a copy of the cacheable, so every
            // branch emits a HealthEducation.
            return deleteByKey(cacheKey).map(new Function<Long, HealthEducation>() {
                @Override
                public HealthEducation apply(Long aLong) throws Exception {
                    return cacheable.copy();
                }
            });
        }

        return runInTransaction(new Callable<HealthEducation>() {
            @Override
            public HealthEducation call() throws Exception {
                // blockingGet returns null when no row matches, which leads to the insert branch.
                // It waits inside the transaction for the load.
                HealthEducation entity = loadByKey(cacheKey).singleElement().blockingGet();

                if (entity == null) {
                    entity = cacheable.copy();
                    insert(entity).subscribe();
                } else {
                    // Copies the cacheable onto the loaded entity, so the existing row is the one
                    // updated.
                    cacheable.cloneTo(entity);
                    update(entity).subscribe();
                }

                return entity;
            }
        });
    }

    /**
     * Batch form of save. A null list gives an empty Observable and null items are skipped. Items
     * without a key are inserted, flagged items are deleted by key, and the rest are loaded
     * together and merged. A key shared by several items is cloned onto the same entity each time,
     * and that entity is added to the result once per item.
     */
    @Override
    protected Observable<List<HealthEducation>> loadEntityBatch(List<? extends IHealthEducationCacheable> cacheableList) {
        if (cacheableList == null) {
            return Observable.empty();
        }

        final List<HealthEducation> toInsertList = new ArrayList<>();
        // A set, so each key is loaded once; toQueryCacheList keeps every item in input order.
        final Set<Long> toQueryKeySet = new HashSet<>();
        final List<IHealthEducationCacheable> toQueryCacheList = new ArrayList<>();
        final List<Long> toDeleteKeyList = new ArrayList<>();
        for (IHealthEducationCacheable itemCache : cacheableList) {
            if (itemCache == null) {
                continue;
            }
            Long cacheKey = itemCache.getHealthEducationCacheKey();
            if (cacheKey == null) {
                toInsertList.add(itemCache.copy());
            } else {
                if (itemCache.isToDeleteHealthEducation()) {
                    toDeleteKeyList.add(cacheKey);
                } else {
                    toQueryKeySet.add(cacheKey);
                    toQueryCacheList.add(itemCache);
                }
            }
        }

        return runInTransaction(new Callable<List<HealthEducation>>() {
            @Override
            public List<HealthEducation> call() throws Exception {
                final List<HealthEducation> resultList = new ArrayList<>();

                // One load for all keys to be merged, which become the pool searched below.
                final List<HealthEducation> toMergeList = loadByKeys(toQueryKeySet).singleElement().blockingGet();
                // The label lets the inner loops skip to the next cacheable once it has been
                // merged.
                m:
                for (IHealthEducationCacheable itemCache : toQueryCacheList) {
                    if (!toMergeList.isEmpty()) {
                        for (HealthEducation entity : toMergeList) {
                            if (itemCache.getHealthEducationCacheKey().equals(entity.getHealthEducationCacheKey())) {
                                itemCache.cloneTo(entity);
                                resultList.add(entity);
                                continue m;
                            }
                        }
                    }

                    // A keyed item with no stored row merges into an earlier pending copy with the
                    // same key, so a new key is inserted only once.
                    for (HealthEducation entity : toInsertList) {
                        if (itemCache.getHealthEducationCacheKey().equals(entity.getHealthEducationCacheKey())) {
                            itemCache.cloneTo(entity);
                            continue m;
                        }
                    }

                    HealthEducation entity = itemCache.copy();
                    toInsertList.add(entity);
                }

                // Inserts run first, then updates, then deletes. The result holds merged entities,
                // then inserted ones; deleted items are left out.
                if (!toInsertList.isEmpty()) {
                    // This resolves to this class's insertAll, so pending entities without an id
                    // are numbered from one nextId() value.
                    insertAll(toInsertList).subscribe();
                    resultList.addAll(toInsertList);
                }
                if (!toMergeList.isEmpty()) {
                    updateAll(toMergeList).subscribe();
                }
                if (!toDeleteKeyList.isEmpty()) {
                    deleteKeys(toDeleteKeyList).subscribe();
                }

                return resultList;
            }
        });
    }

    /**
     * Numbers entities without an id from one nextId() value, as insertArray does. For example, 40
     * gives ids null, 0 the values 40, 41. A null or empty list still reaches the base insertAll.
     */
    @Override
    public Observable<List<HealthEducation>> insertAll(List<HealthEducation> list) {
        return nextId().concatMap(new Function<Long, ObservableSource<List<HealthEducation>>>() {
            @Override
            public ObservableSource<List<HealthEducation>> apply(Long aLong) throws Exception {
                Long id = aLong;
                if (list != null && !list.isEmpty()) {
                    for (HealthEducation entity : list) {
                        if (entity.getId() == null || entity.getId() == 0) {
                            entity.setId(id++);
                        }
                    }
                }
                return HealthEducationStorage.super.insertAll(list);
            }
        });
    }
}
