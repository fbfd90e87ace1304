package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.HealthRecordDao;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthRecordCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton storage for HealthRecord rows keyed by String. Entries without a key are inserted, entries marked
 * for deletion are removed by key, and the rest update their stored row or are inserted.
 */
public class HealthRecordStorage extends AbstractObservableStorage<String, HealthRecord, HealthRecordDao, IHealthRecordCacheable> {

    private static HealthRecordStorage instance;

    private HealthRecordStorage() {
    }

    public static synchronized HealthRecordStorage getInstance() {
        if (instance == null) {
            instance = new HealthRecordStorage();
        }
        return instance;
    }

    @Override
    protected HealthRecordDao createDao(DaoSession session) {
        return session.getHealthRecordDao();
    }

    /** The record of a signed-up user; none if the user has no local record. */
    public Observable<HealthRecord> getByUserId(Long userId) {
        return queryBuilder().where(HealthRecordDao.userIdProperty.eq(userId)).limit(1).rx().unique();
    }

    /** The record with this ID card number; none if there is no local record. */
    public Observable<HealthRecord> getByIdCard(String idCard) {
        return queryBuilder().where(HealthRecordDao.idCardProperty.eq(idCard)).limit(1).rx().unique();
    }

    /** Writes the record whether or not it is stored already. */
    public Observable<HealthRecord> insertOrReplace(HealthRecord healthRecord) {
        return Rx2Utils.wrap(() -> {
            getDao().insertOrReplace(healthRecord);
            return healthRecord;
        }).observeOn(AndroidSchedulers.mainThread()).map(record -> {
            notifyEntity(DataObserver.TYPE_UPDATE, record);
            return record;
        });
    }

    @Override
    public Observable<HealthRecord> save(IHealthRecordCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }
        final String key = cacheable.getHealthRecordCacheKey();
        if (key == null) {
            return insert(cacheable.toHealthRecord());
        }
        if (cacheable.isToDeleteHealthRecord()) {
            return deleteByKey(key).map(k -> cacheable.toHealthRecord());
        }
        return runInTransaction(() -> {
            HealthRecord entity = loadByKey(key).singleElement().blockingGet();
            if (entity == null) {
                entity = cacheable.toHealthRecord();
                insert(entity).subscribe();
            } else {
                cacheable.cloneTo(entity);
                update(entity).subscribe();
            }
            return entity;
        });
    }

    @Override
    protected Observable<List<HealthRecord>> loadEntityBatch(List<? extends IHealthRecordCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }
        final List<HealthRecord> newEntities = new ArrayList<>();
        final Set<String> keys = new HashSet<>();
        final List<IHealthRecordCacheable> toUpdate = new ArrayList<>();
        final List<String> deleteKeys = new ArrayList<>();
        for (IHealthRecordCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final String key = cacheable.getHealthRecordCacheKey();
            if (key == null) {
                newEntities.add(cacheable.toHealthRecord());
            } else if (cacheable.isToDeleteHealthRecord()) {
                deleteKeys.add(key);
            } else {
                keys.add(key);
                toUpdate.add(cacheable);
            }
        }
        return runInTransaction(() -> {
            final List<HealthRecord> result = new ArrayList<>();
            final List<HealthRecord> stored = loadByKeys(keys).singleElement().blockingGet();
            next:
            for (IHealthRecordCacheable cacheable : toUpdate) {
                for (HealthRecord entity : stored) {
                    if (cacheable.getHealthRecordCacheKey().equals(entity.getHealthRecordCacheKey())) {
                        cacheable.cloneTo(entity);
                        result.add(entity);
                        continue next;
                    }
                }
                for (HealthRecord entity : newEntities) {
                    if (cacheable.getHealthRecordCacheKey().equals(entity.getHealthRecordCacheKey())) {
                        cacheable.cloneTo(entity);
                        continue next;
                    }
                }
                newEntities.add(cacheable.toHealthRecord());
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
