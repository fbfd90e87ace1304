/*
 * Keeps body fat readings in the local database through one lazily created instance and the
 * session's BodyFatDao. Reads filter by health record and order by test time. Each written input
 * is routed by its cache key: a null key inserts a duplicate() of it, isCacheable() true deletes
 * that key, and otherwise it is copied onto the stored row. The batch path does all loads and
 * writes for a list inside one runInTransaction call.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.BodyFat;
import cn.com.braletor.health.doctor.storage.dao.BodyFatDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBodyFatCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BodyFatStorage extends AbstractHMRStorage<Long, BodyFat, BodyFatDao, IBodyFatCacheable> {

    private BodyFatStorage() {
    }

    /**
     * Created on the first getInstance call and reused by every later one.
     */
    private static BodyFatStorage instance;

    public synchronized static BodyFatStorage getInstance() {
        if (null == instance) {
            instance = new BodyFatStorage();
        }
        return instance;
    }

    /**
     * Lists readings from start inclusive to end exclusive, ascending, so a 10:00 reading appears
     * in a 10:00-11:00 query and not in 09:00-10:00.
     */
    @Override
    public Observable<List<BodyFat>> listHmrBetween(String healthRecordId, Date start, Date end) {
        return queryBuilder()
                .where(BodyFatDao.healthRecordId.eq(healthRecordId))
                .where(BodyFatDao.testTime.ge(start))
                .where(BodyFatDao.testTime.lt(end))
                .orderAsc(BodyFatDao.testTime)
                .rx().list();
    }

    /**
     * The single newest row by testTime, found by descending order and limit(1).
     */
    @Override
    public Observable<BodyFat> findHmr(String healthRecordId) {
        return queryBuilder()
                .where(BodyFatDao.healthRecordId.eq(healthRecordId))
                .orderDesc(BodyFatDao.testTime)
                .limit(1)
                .rx().unique();
    }

    @Override
    protected BodyFatDao createDao(DaoSession daoSession) {
        return daoSession.getBodyFatDao();
    }

    @Override
    public Observable<BodyFat> save(IBodyFatCacheable cacheable) {
        // Returns null, not an Observable, when the input is null.
        if (cacheable == null) {
            return null;
        }
        final Long key = cacheable.getBodyFatCacheKey();
        if (null == key) {
            return insert(cacheable.duplicate());
        }

        if (cacheable.isCacheable()) {
            // The delete's emission is swapped for a fresh duplicate() of the input.
            return deleteByKey(key)
                    .map(cur -> cacheable.duplicate());
        }

        // The row is looked up by key inside the transaction; if absent the input is inserted,
        // otherwise cloneTo overwrites the loaded row and it is updated.
        return runInTransaction(() -> {
            BodyFat entity = loadByKey(key).singleElement().blockingGet();
            if (null == entity) {
                entity = cacheable.duplicate();
                insert(entity).subscribe();
            } else {
                cacheable.cloneTo(entity);
                update(entity).subscribe();
            }
            return entity;
        });
    }

    @Override
    protected Observable<List<BodyFat>> loadEntityBatch(List<? extends IBodyFatCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        final List<BodyFat> newData = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IBodyFatCacheable> updateData = new ArrayList<>();
        final List<Long> deleteData = new ArrayList<>();

        for (IBodyFatCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getBodyFatCacheKey();
            if (null == key) {
                // Each input lands in one of three groups: rows to insert, keys to delete, or
                // inputs to merge with their key collected.
                newData.add(cacheable.duplicate());
            } else if (cacheable.isCacheable()) {
                deleteData.add(key);
            } else {
                keys.add(key);
                updateData.add(cacheable);
            }
        }
        return runInTransaction(() -> {
            List<BodyFat> list = new ArrayList<>();

            List<BodyFat> oldData = loadByKeys(keys).singleElement().blockingGet();
            // Merge each update into its stored row, else into a pending new row, else add it as new
            updateAAA:
            for (IBodyFatCacheable c : updateData) {
                // Checking stored rows first means a key that already exists in the database is
                // merged there rather than inserted again.
                if (!oldData.isEmpty()) {
                    for (BodyFat loaded : oldData) {
                        if (c.getBodyFatCacheKey().equals(loaded.getBodyFatCacheKey())) {
                            c.cloneTo(loaded);
                            list.add(loaded);
                            continue updateAAA;
                        }
                    }
                }
                for (BodyFat loaded : newData) {
                    if (c.getBodyFatCacheKey().equals(loaded.getBodyFatCacheKey())) {
                        c.cloneTo(loaded);
                        continue updateAAA;
                    }
                }
                newData.add(c.duplicate());
            }

            // newData holds keyless inputs and unmatched updates; after insertAll they are
            // appended to the result.
            if (!newData.isEmpty()) {
                insertAll(newData).subscribe();
                list.addAll(newData);
            }

            if (!oldData.isEmpty()) {
                updateAll(oldData).subscribe();
            }

            // deleteKeys receives every key whose input had isCacheable() true, whether or not a
            // row is stored under it.
            if (!deleteData.isEmpty()){
                deleteKeys(deleteData).subscribe();
            }

            return list;
        });
    }

}
