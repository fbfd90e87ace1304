package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.BScanTemplet;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.BScanTempletDao;
import cn.com.braletor.health.doctor.storage.icacheable.IBScanTempletCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton storage for BScanTemplet rows keyed by Long. Entries without a key are inserted, entries marked
 * for deletion are removed by key, and the rest update their stored row or are inserted.
 */
public class BScanTempletStorage extends AbstractObservableStorage<Long, BScanTemplet, BScanTempletDao, IBScanTempletCacheable> {

    private static BScanTempletStorage instance;

    private BScanTempletStorage() {
    }

    public static synchronized BScanTempletStorage getInstance() {
        if (instance == null) {
            instance = new BScanTempletStorage();
        }
        return instance;
    }

    @Override
    protected BScanTempletDao createDao(DaoSession session) {
        return session.getBScanTempletDao();
    }

    @Override
    public Observable<BScanTemplet> save(IBScanTempletCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }
        final Long key = cacheable.getBScanTempletCacheKey();
        if (key == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isValid()) {
            return deleteByKey(key).map(k -> cacheable.copy());
        }
        return runInTransaction(() -> {
            BScanTemplet entity = loadByKey(key).singleElement().blockingGet();
            if (entity == null) {
                entity = cacheable.copy();
                insert(entity).subscribe();
            } else {
                cacheable.cloneTo(entity);
                update(entity).subscribe();
            }
            return entity;
        });
    }

    @Override
    protected Observable<List<BScanTemplet>> loadEntityBatch(List<? extends IBScanTempletCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }
        final List<BScanTemplet> newEntities = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IBScanTempletCacheable> toUpdate = new ArrayList<>();
        final List<Long> deleteKeys = new ArrayList<>();
        for (IBScanTempletCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getBScanTempletCacheKey();
            if (key == null) {
                newEntities.add(cacheable.copy());
            } else if (cacheable.isValid()) {
                deleteKeys.add(key);
            } else {
                keys.add(key);
                toUpdate.add(cacheable);
            }
        }
        return runInTransaction(() -> {
            final List<BScanTemplet> result = new ArrayList<>();
            final List<BScanTemplet> stored = loadByKeys(keys).singleElement().blockingGet();
            next:
            for (IBScanTempletCacheable cacheable : toUpdate) {
                for (BScanTemplet entity : stored) {
                    if (cacheable.getBScanTempletCacheKey().equals(entity.getBScanTempletCacheKey())) {
                        cacheable.cloneTo(entity);
                        result.add(entity);
                        continue next;
                    }
                }
                for (BScanTemplet entity : newEntities) {
                    if (cacheable.getBScanTempletCacheKey().equals(entity.getBScanTempletCacheKey())) {
                        cacheable.cloneTo(entity);
                        continue next;
                    }
                }
                newEntities.add(cacheable.copy());
            }
            if (!newEntities.isEmpty()) {
                insertAll(newEntities).subscribe();
                result.addAll(newEntities);
            }
            if (!stored.isEmpty()) {
                updateAll(stored).subscribe();
            }
            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return result;
        });
    }
}
