/*
 * Keeps informed-book records through one lazily created instance and maps cacheable objects onto
 * stored rows. A missing key means insert a deep copy, isCacheValid() true means delete by key,
 * and anything else is merged into the row with that key, inserting it if none exists. The batch
 * method groups a list that way, then loads, inserts, updates and deletes inside one transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.InformedBook;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.InformedBookDao;
import cn.com.braletor.health.doctor.storage.icacheable.IInformedBookCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InformedBookStorage extends AbstractObservableStorage<Long, InformedBook, InformedBookDao, IInformedBookCacheable> {
    private static InformedBookStorage instance;

    private InformedBookStorage() {
    }

    /**
     * synchronized stops two first callers from each building an instance.
     */
    public static synchronized InformedBookStorage getInstance() {
        if (instance == null) {
            instance = new InformedBookStorage();
        }
        return instance;
    }

    @Override
    protected InformedBookDao createDao(DaoSession session) {
        return session.getInformedBookDao();
    }

    @Override
    public Observable<InformedBook> save(IInformedBookCacheable cacheable) {
        // A null argument returns null, not an empty Observable.
        if (cacheable == null) return null;
        Long cacheKey = cacheable.getInformedBookCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.deepCopy());
        }
        if (cacheable.isCacheValid()) {
            // What is emitted is a new deep copy of the argument; the removed row is not read
            // back.
            return deleteByKey(cacheKey).map(b -> cacheable.deepCopy());
        }
        return runInTransaction(() -> {
            // blockingGet turns an empty load into null, which selects the insert branch.
            InformedBook entity = loadByKey(cacheKey).singleElement().blockingGet();
            if (entity == null) {
                entity = cacheable.deepCopy();
                insert(entity).subscribe();
            } else {
                cacheable.cloneTo(entity);
                update(entity).subscribe();
            }
            return entity;
        });
    }

    @Override
    protected Observable<List<InformedBook>> loadEntityBatch(List<? extends IInformedBookCacheable> list) {
        // A null list emits no value at all.
        if (list == null) return Observable.empty();

        List<InformedBook> emptyKeyEntityList = new ArrayList<>();
        Set<Long> cacheKeys = new HashSet<>();
        List<IInformedBookCacheable> cacheableList = new ArrayList<>();
        List<Long> deleteKeys = new ArrayList<>();
        // 分类：key为空，key不为空，isValid
        for (IInformedBookCacheable item : list) {
            if (item == null) continue;
            Long cacheKey = item.getInformedBookCacheKey();
            if (cacheKey == null) {
                emptyKeyEntityList.add(item.deepCopy());
            } else if (item.isCacheValid()) {
                deleteKeys.add(cacheKey);
            } else {
                cacheKeys.add(cacheKey);
                cacheableList.add(item);
            }
        }

        return runInTransaction(() -> {
            List<InformedBook> entities = new ArrayList<>();
            // Only keys that are neither null nor valid are looked up, all in one load; a loaded
            // row that matches is changed in place and later saved by updateAll.
            List<InformedBook> queryResult = loadByKeys(cacheKeys).singleElement().blockingGet();
            label_for:
            for (IInformedBookCacheable cacheable : cacheableList) {
                if (!queryResult.isEmpty()) {
                    for (InformedBook item : queryResult) {
                        if (cacheable.getInformedBookCacheKey().equals(item.getInformedBookCacheKey())) {
                            cacheable.cloneTo(item);
                            entities.add(item);
                            continue label_for;
                        }
                    }
                }
                // A repeated key not found in the store is caught here, so the later input
                // overwrites the queued copy instead of queuing a second insert.
                for (InformedBook item : emptyKeyEntityList) {
                    if (cacheable.getInformedBookCacheKey().equals(item.getInformedBookCacheKey())) {
                        cacheable.cloneTo(item);
                        continue label_for;
                    }
                }
                emptyKeyEntityList.add(cacheable.deepCopy());
            }

            if (!emptyKeyEntityList.isEmpty()) {
                insertAll(emptyKeyEntityList).subscribe();
                entities.addAll(emptyKeyEntityList);
            }
            if (!queryResult.isEmpty()) {
                updateAll(queryResult).subscribe();
            }
            // Deleting after the writes means a key listed both for deletion and for merge ends up
            // absent from the store while still present in the returned list.
            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return entities;
        });
    }
}
