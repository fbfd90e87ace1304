/*
 * Keeps HMRBScan rows, keyed by Long, in step with cacheable objects and returns each operation as
 * an RxJava Observable from AbstractObservableStorage. getInstance returns one lazily created
 * instance. save and loadEntityBatch sort each cacheable by its cache key and isCacheable() into
 * insert, delete or load-and-merge, and the merge runs in runInTransaction. New entities are built
 * with cloneForCache, and insertion uses the base class's methods unchanged.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.HMRBScanDao;
import cn.com.braletor.health.doctor.storage.icacheable.IHMRBScanCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class HMRBScanStorage extends AbstractObservableStorage<Long, HMRBScan, HMRBScanDao, IHMRBScanCacheable> {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static HMRBScanStorage instance;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized HMRBScanStorage getInstance() {
        if (instance == null) {
            instance = new HMRBScanStorage();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain this storage.
     */
    private HMRBScanStorage() {
    }

    /**
     * Supplies the DAO for HMRBScan from the session the base class passes in.
     */
    @Override
    protected HMRBScanDao createDao(DaoSession session) {
        return session.getHMRBScanDao();
    }

    /**
     * Returns null, not an Observable, for a null cacheable. With no cache key, a clone is
     * inserted. When isCacheable() is true, the row with that key is deleted. Otherwise the row is
     * loaded and either updated or inserted inside a transaction.
     */
    @Override
    public Observable<HMRBScan> save(IHMRBScanCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }

        final Long cacheKey = cacheable.getHMRBScanCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.cloneForCache());
        }

        if (cacheable.isCacheable()) {
            // map replaces the deleted key with a fresh clone, so every branch emits an HMRBScan.
            return deleteByKey(cacheKey).map(new Function<Long, HMRBScan>() {
                @Override
                public HMRBScan apply(Long aLong) throws Exception {
                    return cacheable.cloneForCache();
                }
            });
        }

        return runInTransaction(new Callable<HMRBScan>() {
            @Override
            public HMRBScan call() throws Exception {
                // blockingGet gives null when the key has no row, and that null selects the insert
                // branch.
                HMRBScan entity = loadByKey(cacheKey).singleElement().blockingGet();

                if (entity == null) {
                    entity = cacheable.cloneForCache();
                    insert(entity).subscribe();
                } else {
                    // The cacheable's fields are copied onto the loaded entity, so the stored
                    // object itself is updated.
                    cacheable.cloneTo(entity);
                    update(entity).subscribe();
                }

                return entity;
            }
        });
    }

    /**
     * Batch form of save. A null list gives an empty Observable and null items are skipped. Items
     * without a key are inserted, keys whose item reports isCacheable() true are deleted, and the
     * rest are loaded together and merged.
     */
    @Override
    protected Observable<List<HMRBScan>> loadEntityBatch(List<? extends IHMRBScanCacheable> cacheableList) {
        if (cacheableList == null) {
            return Observable.empty();
        }

        final List<HMRBScan> toInsertList = new ArrayList<>();
        // A set, so each key is loaded once even if several items share it.
        final Set<Long> toQueryKeySet = new HashSet<>();
        final List<IHMRBScanCacheable> toQueryCacheList = new ArrayList<>();
        final List<Long> toDeleteKeyList = new ArrayList<>();
        for (IHMRBScanCacheable itemCache : cacheableList) {
            if (itemCache == null) {
                continue;
            }
            Long cacheKey = itemCache.getHMRBScanCacheKey();
            if (cacheKey == null) {
                toInsertList.add(itemCache.cloneForCache());
            } else {
                if (itemCache.isCacheable()) {
                    toDeleteKeyList.add(cacheKey);
                } else {
                    toQueryKeySet.add(cacheKey);
                    toQueryCacheList.add(itemCache);
                }
            }
        }

        return runInTransaction(new Callable<List<HMRBScan>>() {
            @Override
            public List<HMRBScan> call() throws Exception {
                final List<HMRBScan> resultList = new ArrayList<>();

                // One load for every key that is to be merged.
                final List<HMRBScan> toMergeList = loadByKeys(toQueryKeySet).singleElement().blockingGet();
                // The label lets a matched item skip the remaining searches.
                m:
                for (IHMRBScanCacheable itemCache : toQueryCacheList) {
                    if (!toMergeList.isEmpty()) {
                        for (HMRBScan entity : toMergeList) {
                            if (itemCache.getHMRBScanCacheKey().equals(entity.getHMRBScanCacheKey())) {
                                itemCache.cloneTo(entity);
                                resultList.add(entity);
                                continue m;
                            }
                        }
                    }

                    // A keyed item with no stored row reuses an earlier pending clone with the
                    // same key instead of adding a second insert.
                    for (HMRBScan entity : toInsertList) {
                        if (itemCache.getHMRBScanCacheKey().equals(entity.getHMRBScanCacheKey())) {
                            itemCache.cloneTo(entity);
                            continue m;
                        }
                    }

                    HMRBScan entity = itemCache.cloneForCache();
                    toInsertList.add(entity);
                }

                // Inserts, then updates, then deletes. The result lists merged entities first,
                // then the inserted ones, and leaves out deleted items.
                if (!toInsertList.isEmpty()) {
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
}
