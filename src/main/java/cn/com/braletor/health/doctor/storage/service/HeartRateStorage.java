package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.HeartRate;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.HeartRateDao;
import cn.com.braletor.health.doctor.storage.icacheable.IHeartRateCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton store for HeartRate records keyed by Long; get it through getInstance.
 */
public class HeartRateStorage extends AbstractHMRStorage<Long, HeartRate, HeartRateDao, IHeartRateCacheable> {

    @Override
    public Observable<List<HeartRate>> listHmrBetween(String patientId, Date start, Date end) {
        return queryBuilder()
                .where(HeartRateDao.healthRecordIdProperty.eq(patientId))
                .where(HeartRateDao.testTimeProperty.ge(start))
                .where(HeartRateDao.testTimeProperty.lt(end))
                .orderAsc(HeartRateDao.testTimeProperty)
                .rx()
                .list();
    }

    @Override
    public Observable<HeartRate> findHmr(String patientId) {
        return queryBuilder()
                .where(HeartRateDao.healthRecordIdProperty.eq(patientId))
                .orderDesc(HeartRateDao.testTimeProperty)
                .limit(1)
                .rx()
                .unique();
    }

    private static HeartRateStorage instance;

    private HeartRateStorage() {
    }

    /**
     * Synchronized so threads racing on the first call share one instance. The private constructor
     * makes this the only way to obtain one.
     */
    public static synchronized HeartRateStorage getInstance() {
        if (instance == null) {
            instance = new HeartRateStorage();
        }
        return instance;
    }

    @Override
    protected HeartRateDao createDao(DaoSession session) {
        return session.getHeartRateDao();
    }

    @Override
    public Observable<HeartRate> save(IHeartRateCacheable cacheable) {
        // A null argument returns null, not an empty Observable, so callers must check before
        // subscribing.
        if (cacheable == null) return null;
        Long cacheKey = cacheable.getHeartRateCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isToDeleteHeartRate()) {
            return deleteByKey(cacheKey).map(b -> cacheable.copy());
        }
        return runInTransaction(() -> {
            // Blocks on the lookup inside the transaction so the branch below sees the stored row,
            // or null if there is none.
            HeartRate entity = loadByKey(cacheKey).singleElement().blockingGet();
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
    protected Observable<List<HeartRate>> loadEntityBatch(List<? extends IHeartRateCacheable> list) {
        // A null list gives an empty Observable that emits no list at all. Null items are skipped
        // below.
        if (list == null) return Observable.empty();

        List<HeartRate> emptyKeyEntityList = new ArrayList<>();
        // A set, so a repeated key is queried once; cacheableList still keeps every repeat.
        Set<Long> cacheKeys = new HashSet<>();
        List<IHeartRateCacheable> cacheableList = new ArrayList<>();
        List<Long> deleteKeys = new ArrayList<>();
        // 分类：key为空，key不为空，isValid
        for (IHeartRateCacheable item : list) {
            if (item == null) continue;
            Long cacheKey = item.getHeartRateCacheKey();
            if (cacheKey == null) {
                emptyKeyEntityList.add(item.copy());
            } else if (item.isToDeleteHeartRate()) {
                deleteKeys.add(cacheKey);
            } else {
                cacheKeys.add(cacheKey);
                cacheableList.add(item);
            }
        }

        return runInTransaction(() -> {
            List<HeartRate> entities = new ArrayList<>();
            List<HeartRate> queryResult = loadByKeys(cacheKeys).singleElement().blockingGet();
            label_for:
            for (IHeartRateCacheable cacheable : cacheableList) {
                if (!queryResult.isEmpty()) {
                    for (HeartRate item : queryResult) {
                        // A repeated input key finds the same loaded entity each time, so the last
                        // repeat's data wins. The entity is added once per repeat: two items with
                        // key 5 put it in entities twice.
                        if (cacheable.getHeartRateCacheKey().equals(item.getHeartRateCacheKey())) {
                            cacheable.cloneTo(item);
                            entities.add(item);
                            continue label_for;
                        }
                    }
                }
                // A key missing from the store may already have a copy from an earlier repeat. Its
                // data is merged into that copy rather than adding a second one.
                for (HeartRate item : emptyKeyEntityList) {
                    if (cacheable.getHeartRateCacheKey().equals(item.getHeartRateCacheKey())) {
                        cacheable.cloneTo(item);
                        continue label_for;
                    }
                }
                emptyKeyEntityList.add(cacheable.copy());
            }

            if (!emptyKeyEntityList.isEmpty()) {
                insertAll(emptyKeyEntityList).subscribe();
                // The emitted list has the matched entities in input order, followed by the
                // copies. Keys sent to deleteKeys are not in it.
                entities.addAll(emptyKeyEntityList);
            }
            if (!queryResult.isEmpty()) {
                updateAll(queryResult).subscribe();
            }
            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return entities;
        });
    }
}
