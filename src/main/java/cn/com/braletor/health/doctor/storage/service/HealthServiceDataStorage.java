package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceDataDao;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthServiceDataCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton storage for HealthServiceData rows keyed by Long. Entries without a key are inserted, entries marked
 * for deletion are removed by key, and the rest update their stored row or are inserted.
 */
public class HealthServiceDataStorage extends AbstractObservableStorage<Long, HealthServiceData, HealthServiceDataDao, IHealthServiceDataCacheable> {

    private static HealthServiceDataStorage instance;

    private HealthServiceDataStorage() {
    }

    public static synchronized HealthServiceDataStorage getInstance() {
        if (instance == null) {
            instance = new HealthServiceDataStorage();
        }
        return instance;
    }

    @Override
    protected HealthServiceDataDao createDao(DaoSession session) {
        return session.getHealthServiceDataDao();
    }

    /** The data of one service record. */
    public Observable<List<HealthServiceData>> queryByRecordId(Long serviceRecordId) {
        return queryBuilder().where(HealthServiceDataDao.ServiceRecordId.eq(serviceRecordId)).rx().list();
    }

    public Observable<Boolean> deleteByRecordId(Long serviceRecordId) {
        return Rx2Utils.wrap(() -> {
            getDao().getDatabase().execSQL("DELETE FROM \"" + HealthServiceDataDao.TABLE_NAME + "\" WHERE \""
                    + HealthServiceDataDao.ServiceRecordId.columnName + "\"=?", new Object[]{serviceRecordId});
            return true;
        });
    }

    /** The data filled in at one service node (work node). */
    public Observable<List<HealthServiceData>> queryByServiceNodeId(Long serviceNodeId) {
        return queryBuilder().where(HealthServiceDataDao.ServiceNodeId.eq(serviceNodeId)).rx().list();
    }

    /** The data of one service node for the given form items. */
    public Observable<List<HealthServiceData>> queryByServiceNodeIdAndItemIds(Long serviceNodeId, List<Long> spkgFileItemIds) {
        return queryBuilder()
                .where(HealthServiceDataDao.ServiceNodeId.eq(serviceNodeId), HealthServiceDataDao.SpkgFileItemId.in(spkgFileItemIds))
                .rx().list();
    }

    @Override
    public Observable<HealthServiceData> save(IHealthServiceDataCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }
        final Long key = cacheable.getHealthServiceDataCacheKey();
        if (key == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isToDelete()) {
            return deleteByKey(key).map(k -> cacheable.copy());
        }
        return runInTransaction(() -> {
            HealthServiceData entity = loadByKey(key).singleElement().blockingGet();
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
    protected Observable<List<HealthServiceData>> loadEntityBatch(List<? extends IHealthServiceDataCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }
        final List<HealthServiceData> newEntities = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IHealthServiceDataCacheable> toUpdate = new ArrayList<>();
        final List<Long> deleteKeys = new ArrayList<>();
        for (IHealthServiceDataCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getHealthServiceDataCacheKey();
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
            final List<HealthServiceData> result = new ArrayList<>();
            final List<HealthServiceData> stored = loadByKeys(keys).singleElement().blockingGet();
            next:
            for (IHealthServiceDataCacheable cacheable : toUpdate) {
                for (HealthServiceData entity : stored) {
                    if (cacheable.getHealthServiceDataCacheKey().equals(entity.getHealthServiceDataCacheKey())) {
                        cacheable.cloneTo(entity);
                        result.add(entity);
                        continue next;
                    }
                }
                for (HealthServiceData entity : newEntities) {
                    if (cacheable.getHealthServiceDataCacheKey().equals(entity.getHealthServiceDataCacheKey())) {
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
