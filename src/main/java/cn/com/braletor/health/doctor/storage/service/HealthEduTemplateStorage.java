/*
 * Keeps HealthEduTemplate rows, keyed by String, in step with cacheable objects and returns each
 * operation as an RxJava Observable from AbstractObservableStorage. getInstance returns one lazily
 * created instance. save handles one cacheable and loadEntityBatch a list. Each is sorted by its
 * cache key and isValid() into insert, delete or load-and-merge, and the merge runs inside
 * runInTransaction. New entities are made with copy() and inserted through the base class's
 * methods.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.HealthEduTemplateDao;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthEduTemplateCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class HealthEduTemplateStorage extends AbstractObservableStorage<String, HealthEduTemplate, HealthEduTemplateDao, IHealthEduTemplateCacheable> {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static HealthEduTemplateStorage instance;

    /**
     * synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized HealthEduTemplateStorage getInstance() {
        if (instance == null) {
            instance = new HealthEduTemplateStorage();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain this storage.
     */
    private HealthEduTemplateStorage() {
    }

    /**
     * Supplies the DAO for HealthEduTemplate from the session the base class passes in.
     */
    @Override
    protected HealthEduTemplateDao createDao(DaoSession session) {
        return session.getHealthEduTemplateDao();
    }

    /**
     * A null cacheable returns null rather than an Observable. With no key, a copy is inserted.
     * When isValid() is true, the row with that key is deleted. Otherwise the row is loaded and
     * updated, or inserted if absent, in one transaction.
     */
    @Override
    public Observable<HealthEduTemplate> save(IHealthEduTemplateCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }

        final String cacheKey = cacheable.getHealthEduTemplateCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }

        if (cacheable.isValid()) {
            // deleteByKey emits the String key; map turns it into a copy of the cacheable so the
            // return type matches.
            return deleteByKey(cacheKey).map(new Function<String, HealthEduTemplate>() {
                @Override
                public HealthEduTemplate apply(String s) throws Exception {
                    return cacheable.copy();
                }
            });
        }

        return runInTransaction(new Callable<HealthEduTemplate>() {
            @Override
            public HealthEduTemplate call() throws Exception {
                // blockingGet returns null when nothing is stored under the key, which sends
                // control to the insert branch.
                HealthEduTemplate entity = loadByKey(cacheKey).singleElement().blockingGet();

                if (entity == null) {
                    entity = cacheable.copy();
                    insert(entity).subscribe();
                } else {
                    // The cacheable's fields are written onto the loaded entity, so the existing
                    // row is the one updated.
                    cacheable.cloneTo(entity);
                    update(entity).subscribe();
                }

                return entity;
            }
        });
    }

    /**
     * Batch form of save. A null list gives an empty Observable and null items are skipped.
     * Example: X has no key, Y has key "a" and isValid() true, and Z has key "b" with a stored
     * row. X is inserted, row "a" is deleted, and Z is merged into row "b" and updated.
     */
    @Override
    protected Observable<List<HealthEduTemplate>> loadEntityBatch(List<? extends IHealthEduTemplateCacheable> cacheableList) {
        if (cacheableList == null) {
            return Observable.empty();
        }

        final List<HealthEduTemplate> toInsertList = new ArrayList<>();
        // A set, so a key shared by several items is loaded once, while toQueryCacheList keeps
        // each item.
        final Set<String> toQueryKeySet = new HashSet<>();
        final List<IHealthEduTemplateCacheable> toQueryCacheList = new ArrayList<>();
        final List<String> toDeleteKeyList = new ArrayList<>();
        for (IHealthEduTemplateCacheable itemCache : cacheableList) {
            if (itemCache == null) {
                continue;
            }
            String cacheKey = itemCache.getHealthEduTemplateCacheKey();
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

        return runInTransaction(new Callable<List<HealthEduTemplate>>() {
            @Override
            public List<HealthEduTemplate> call() throws Exception {
                final List<HealthEduTemplate> resultList = new ArrayList<>();

                // One load for all keys to be merged.
                final List<HealthEduTemplate> toMergeList = loadByKeys(toQueryKeySet).singleElement().blockingGet();
                // The label lets a matched item move straight on to the next one.
                m:
                for (IHealthEduTemplateCacheable itemCache : toQueryCacheList) {
                    if (!toMergeList.isEmpty()) {
                        for (HealthEduTemplate entity : toMergeList) {
                            if (itemCache.getHealthEduTemplateCacheKey().equals(entity.getHealthEduTemplateCacheKey())) {
                                itemCache.cloneTo(entity);
                                resultList.add(entity);
                                continue m;
                            }
                        }
                    }

                    // A keyed item with no stored row merges into an earlier pending copy with the
                    // same key, so each new key is inserted once.
                    for (HealthEduTemplate entity : toInsertList) {
                        if (itemCache.getHealthEduTemplateCacheKey().equals(entity.getHealthEduTemplateCacheKey())) {
                            itemCache.cloneTo(entity);
                            continue m;
                        }
                    }

                    HealthEduTemplate entity = itemCache.copy();
                    toInsertList.add(entity);
                }

                // Order is inserts, updates, deletes. The result holds merged entities, then the
                // inserted ones, without the deleted items.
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
