package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.HealthServiceRecord;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceRecordDao;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthServiceRecordCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton storage for HealthServiceRecord rows keyed by Long. Entries without a key are inserted, entries marked
 * for deletion are removed by key, and the rest update their stored row or are inserted.
 */
public class HealthServiceRecordStorage extends AbstractObservableStorage<Long, HealthServiceRecord, HealthServiceRecordDao, IHealthServiceRecordCacheable> {

    private static HealthServiceRecordStorage instance;

    private HealthServiceRecordStorage() {
    }

    public static synchronized HealthServiceRecordStorage getInstance() {
        if (instance == null) {
            instance = new HealthServiceRecordStorage();
        }
        return instance;
    }

    @Override
    protected HealthServiceRecordDao createDao(DaoSession session) {
        return session.getHealthServiceRecordDao();
    }

    @Override
    public Observable<HealthServiceRecord> save(IHealthServiceRecordCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }
        final Long key = cacheable.getHealthServiceRecordCacheKey();
        if (key == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isToDelete()) {
            return deleteByKey(key).map(k -> cacheable.copy());
        }
        return runInTransaction(() -> {
            HealthServiceRecord entity = loadByKey(key).singleElement().blockingGet();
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
    protected Observable<List<HealthServiceRecord>> loadEntityBatch(List<? extends IHealthServiceRecordCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }
        final List<HealthServiceRecord> newEntities = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IHealthServiceRecordCacheable> toUpdate = new ArrayList<>();
        final List<Long> deleteKeys = new ArrayList<>();
        for (IHealthServiceRecordCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getHealthServiceRecordCacheKey();
            if (key == null) {
                newEntities.add(cacheable.copy());
            } else if (cacheable.isToDelete()) {
                deleteKeys.add(key);
            } else {
                keys.add(key);
                toUpdate.add(cacheable);
            }
        }
        return runInTransaction(() -> {
            final List<HealthServiceRecord> result = new ArrayList<>();
            final List<HealthServiceRecord> stored = loadByKeys(keys).singleElement().blockingGet();
            next:
            for (IHealthServiceRecordCacheable cacheable : toUpdate) {
                for (HealthServiceRecord entity : stored) {
                    if (cacheable.getHealthServiceRecordCacheKey().equals(entity.getHealthServiceRecordCacheKey())) {
                        cacheable.cloneTo(entity);
                        result.add(entity);
                        continue next;
                    }
                }
                for (HealthServiceRecord entity : newEntities) {
                    if (cacheable.getHealthServiceRecordCacheKey().equals(entity.getHealthServiceRecordCacheKey())) {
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
