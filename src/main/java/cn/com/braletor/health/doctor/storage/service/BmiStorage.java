/*
 * Stores BMI readings in the local database through one lazily created instance. Inputs are
 * converted to Bmi rows with duplicate(), and writes route each input by its cache key: a null key
 * inserts, isCacheable() returning true deletes the row with that key, and any other input is
 * copied onto the stored row. loadEntityBatch groups a whole list this way and applies all writes
 * in one runInTransaction call.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Bmi;
import cn.com.braletor.health.doctor.storage.dao.BmiDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBmiCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BmiStorage extends AbstractHMRStorage<Long, Bmi, BmiDao, IBmiCacheable> {

    private BmiStorage() {
    }

    private static BmiStorage instance;

    /**
     * The synchronized check lets only the first call construct the instance; later calls return
     * it.
     */
    public synchronized static BmiStorage getInstance() {
        if (null == instance) {
            instance = new BmiStorage();
        }
        return instance;
    }

    /**
     * Returns the record's rows with start <= testTime < end, oldest first; passing the same date
     * as start and end returns no rows.
     */
    @Override
    public Observable<List<Bmi>> listHmrBetween(String healthRecordId, Date start, Date end) {
        return queryBuilder()
                .where(BmiDao.healthRecordIdProperty.eq(healthRecordId))
                .where(BmiDao.testTimeProperty.ge(start))
                .where(BmiDao.testTimeProperty.lt(end))
                .orderAsc(BmiDao.testTimeProperty)
                .rx().list();
    }

    /**
     * Latest reading only, found by descending testTime with limit(1).
     */
    @Override
    public Observable<Bmi> findHmr(String healthRecordId) {
        return queryBuilder()
                .where(BmiDao.healthRecordIdProperty.eq(healthRecordId))
                .orderDesc(BmiDao.testTimeProperty)
                .limit(1)
                .rx().unique();
    }

    @Override
    protected BmiDao createDao(DaoSession daoSession) {
        return daoSession.getBmiDao();
    }

    @Override
    public Observable<Bmi> save(IBmiCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }
        final Long key = cacheable.getBmiCacheKey();
        if (null == key) {
            return insert(cacheable.duplicate());
        }

        // Here isCacheable() returning true is what triggers deletion; the caller then receives a
        // new Bmi built by duplicate().
        if (cacheable.isCacheable()) {
            return deleteByKey(key)
                    .map(cur -> cacheable.duplicate());
        }

        return runInTransaction(() -> {
            // When loadByKey emits nothing, blockingGet returns null, so the input is inserted as
            // a new row instead of updated.
            Bmi entity = loadByKey(key).singleElement().blockingGet();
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
    protected Observable<List<Bmi>> loadEntityBatch(List<? extends IBmiCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        final List<Bmi> newData = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IBmiCacheable> updateData = new ArrayList<>();
        final List<Long> deleteData = new ArrayList<>();

        for (IBmiCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getBmiCacheKey();
            if (null == key) {
                newData.add(cacheable.duplicate());
            } else if (cacheable.isCacheable()) {
                deleteData.add(key);
            } else {
                keys.add(key);
                updateData.add(cacheable);
            }
        }
        return runInTransaction(() -> {
            List<Bmi> list = new ArrayList<>();

            // blockingGet waits for all stored rows of the collected keys before merging starts.
            List<Bmi> oldData = loadByKeys(keys).singleElement().blockingGet();
            // Merge each update into its stored row, else into a pending new row, else add it as new
            updateAAA:
            for (IBmiCacheable c : updateData) {
                // Each matched stored row is updated and added to the result; a row matched by two
                // inputs is added twice and keeps the later input's values.
                if (!oldData.isEmpty()) {
                    for (Bmi loaded : oldData) {
                        if (c.getBmiCacheKey().equals(loaded.getBmiCacheKey())) {
                            c.cloneTo(loaded);
                            list.add(loaded);
                            continue updateAAA;
                        }
                    }
                }
                for (Bmi loaded : newData) {
                    if (c.getBmiCacheKey().equals(loaded.getBmiCacheKey())) {
                        c.cloneTo(loaded);
                        continue updateAAA;
                    }
                }
                newData.add(c.duplicate());
            }

            if (!newData.isEmpty()) {
                insertAll(newData).subscribe();
                list.addAll(newData);
            }

            // oldData was loaded only for keys that have an update, so every row in it has been
            // merged before updateAll.
            if (!oldData.isEmpty()) {
                updateAll(oldData).subscribe();
            }

            if (!deleteData.isEmpty()){
                deleteKeys(deleteData).subscribe();
            }

            return list;
        });
    }


}
