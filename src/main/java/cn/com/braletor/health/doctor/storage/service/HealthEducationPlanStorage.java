/*
 * Keeps HealthEducationPlan rows, keyed by Long, in step with cacheable objects and returns each
 * operation as an RxJava Observable from AbstractObservableStorage. getInstance returns one lazily
 * created instance. save handles one cacheable and loadEntityBatch a list. Each is sorted by its
 * cache key and isValid() into insert, delete or load-and-merge, and the merge runs inside
 * runInTransaction. New entities come from copy() and go through the base class's insert methods
 * without id assignment here.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.HealthEducationPlanDao;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthEducationPlanCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class HealthEducationPlanStorage extends AbstractObservableStorage<Long, HealthEducationPlan, HealthEducationPlanDao, IHealthEducationPlanCacheable> {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static HealthEducationPlanStorage instance;

    /**
     * synchronized so that a concurrent first use still yields a single instance.
     */
    public static synchronized HealthEducationPlanStorage getInstance() {
        if (instance == null) {
            instance = new HealthEducationPlanStorage();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain this storage.
     */
    private HealthEducationPlanStorage() {
    }

    /**
     * Supplies the DAO for HealthEducationPlan from the session the base class passes in.
     */
    @Override
    protected HealthEducationPlanDao createDao(DaoSession session) {
        return session.getHealthEducationPlanDao();
    }

    /**
     * A null cacheable returns null rather than an Observable. With no key, a copy is inserted.
     * When isValid() is true, the row with that key is deleted. Otherwise the stored row is loaded
     * and updated, or a copy is inserted if none exists, in one transaction.
     */
    @Override
    public Observable<HealthEducationPlan> save(IHealthEducationPlanCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }

        final Long cacheKey = cacheable.getHealthEducationPlanCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }

        if (cacheable.isValid()) {
            // map replaces the emitted key with a copy of the cacheable, so this branch emits a
            // HealthEducationPlan like the others.
            return deleteByKey(cacheKey).map(new Function<Long, HealthEducationPlan>() {
                @Override
                public HealthEducationPlan apply(Long aLong) throws Exception {
                    return cacheable.copy();
                }
            });
        }

        return runInTransaction(new Callable<HealthEducationPlan>() {
            @Override
            public HealthEducationPlan call() throws Exception {
                // blockingGet gives null when no row has the key, and that null selects the insert
                // branch.
                HealthEducationPlan entity = loadByKey(cacheKey).singleElement().blockingGet();

                if (entity == null) {
                    entity = cacheable.copy();
                    insert(entity).subscribe();
                } else {
                    // Copies the cacheable onto the loaded entity, so the stored object itself is
                    // updated.
                    cacheable.cloneTo(entity);
                    update(entity).subscribe();
                }

                return entity;
            }
        });
    }

    /**
     * Batch form of save. A null list gives an empty Observable and null items are skipped.
     * Example: items with keys 4, 4 and 9 and no delete flag, where only row 4 exists. Row 4 is
     * merged twice and appears twice in the result, while key 9 becomes one new insert.
     */
    @Override
    protected Observable<List<HealthEducationPlan>> loadEntityBatch(List<? extends IHealthEducationPlanCacheable> cacheableList) {
        if (cacheableList == null) {
            return Observable.empty();
        }

        final List<HealthEducationPlan> toInsertList = new ArrayList<>();
        // A set, so each key is loaded once even when several items share it.
        final Set<Long> toQueryKeySet = new HashSet<>();
        final List<IHealthEducationPlanCacheable> toQueryCacheList = new ArrayList<>();
        final List<Long> toDeleteKeyList = new ArrayList<>();
        for (IHealthEducationPlanCacheable itemCache : cacheableList) {
            if (itemCache == null) {
                continue;
            }
            Long cacheKey = itemCache.getHealthEducationPlanCacheKey();
            if (cacheKey == null) {
                toInsertList.add(itemCache.copy());
            } else {
                if (itemCache.isValid()) {
                    toDeleteKeyList.add(cacheKey);
                } else {
                    toQueryKeySet.add(cacheKey);
                    toQueryCacheList.add(itemCache);
                }
            }
        }

        return runInTransaction(new Callable<List<HealthEducationPlan>>() {
            @Override
            public List<HealthEducationPlan> call() throws Exception {
                final List<HealthEducationPlan> resultList = new ArrayList<>();

                // One load for every key to be merged.
                final List<HealthEducationPlan> toMergeList = loadByKeys(toQueryKeySet).singleElement().blockingGet();
                // The label lets a matched item skip the remaining searches.
                m:
                for (IHealthEducationPlanCacheable itemCache : toQueryCacheList) {
                    if (!toMergeList.isEmpty()) {
                        for (HealthEducationPlan entity : toMergeList) {
                            if (itemCache.getHealthEducationPlanCacheKey().equals(entity.getHealthEducationPlanCacheKey())) {
                                itemCache.cloneTo(entity);
                                resultList.add(entity);
                                continue m;
                            }
                        }
                    }

                    // A keyed item without a stored row merges into an earlier pending copy with
                    // the same key instead of being inserted twice.
                    for (HealthEducationPlan entity : toInsertList) {
                        if (itemCache.getHealthEducationPlanCacheKey().equals(entity.getHealthEducationPlanCacheKey())) {
                            itemCache.cloneTo(entity);
                            continue m;
                        }
                    }

                    HealthEducationPlan entity = itemCache.copy();
                    toInsertList.add(entity);
                }

                // Inserts, then updates, then deletes. The result lists merged entities, then
                // inserted ones, and leaves out deleted items.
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
