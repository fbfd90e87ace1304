/*
 * Persists blood pressure readings through a single instance and the session's BloodPressureDao.
 * Queries pick one health record's rows ordered by test time. Writes take cacheable inputs and
 * decide for each one by its cache key and isStale(): insert when the key is null, delete when
 * stale, otherwise merge onto the stored row. The batch path loads all needed rows at once and
 * performs inserts, updates and deletes within one runInTransaction call.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.storage.dao.BloodPressureDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBloodPressureCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BloodPressureStorage extends AbstractHMRStorage<Long, BloodPressure, BloodPressureDao, IBloodPressureCacheable> {

    private BloodPressureStorage() {
    }

    /**
     * Set once by getInstance under the class lock and shared by every caller.
     */
    private static BloodPressureStorage instance;

    public synchronized static BloodPressureStorage getInstance() {
        if (null == instance) {
            instance = new BloodPressureStorage();
        }
        return instance;
    }

    /**
     * ge(start) with lt(end) includes a reading at start and excludes one at end, so the ranges
     * 08:00-09:00 and 09:00-10:00 never both return a 09:00 reading.
     */
    @Override
    public Observable<List<BloodPressure>> listHmrBetween(String healthRecordId, Date start, Date end) {
        return queryBuilder()
                .where(BloodPressureDao.healthRecordIdProperty.eq(healthRecordId))
                .where(BloodPressureDao.testTimeProperty.ge(start))
                .where(BloodPressureDao.testTimeProperty.lt(end))
                .orderAsc(BloodPressureDao.testTimeProperty)
                .rx().list();
    }

    /**
     * Descending testTime with limit(1) returns only the record's most recent reading.
     */
    @Override
    public Observable<BloodPressure> findHmr(String healthRecordId) {
        return queryBuilder()
                .where(BloodPressureDao.healthRecordIdProperty.eq(healthRecordId))
                .orderDesc(BloodPressureDao.testTimeProperty)
                .limit(1)
                .rx().unique();
    }

    @Override
    protected BloodPressureDao createDao(DaoSession daoSession) {
        return daoSession.getBloodPressureDao();
    }

    @Override
    public Observable<BloodPressure> save(IBloodPressureCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }
        final Long key = cacheable.getBloodPressureCacheKey();
        if (null == key) {
            return insert(cacheable.toBloodPressure());
        }

        if (cacheable.isStale()) {
            return deleteByKey(key)
                    .map(cur -> cacheable.toBloodPressure());
        }

        // The lookup and the write run through runInTransaction together; the entity returned is
        // the one just inserted or updated in place.
        return runInTransaction(() -> {
            BloodPressure entity = loadByKey(key).singleElement().blockingGet();
            if (null == entity) {
                entity = cacheable.toBloodPressure();
                insert(entity).subscribe();
            } else {
                // cloneTo copies the input's values onto the loaded entity, which update then
                // writes back.
                cacheable.cloneTo(entity);
                update(entity).subscribe();
            }
            return entity;
        });
    }

    @Override
    protected Observable<List<BloodPressure>> loadEntityBatch(List<? extends IBloodPressureCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        final List<BloodPressure> newData = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IBloodPressureCacheable> updateData = new ArrayList<>();
        final List<Long> deleteData = new ArrayList<>();

        for (IBloodPressureCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getBloodPressureCacheKey();
            if (null == key) {
                newData.add(cacheable.toBloodPressure());
            } else if (cacheable.isStale()) {
                deleteData.add(key);
            } else {
                keys.add(key);
                updateData.add(cacheable);
            }
        }
        return runInTransaction(() -> {
            List<BloodPressure> list = new ArrayList<>();

            // Only keys of keyed, non-stale inputs are loaded; stale keys are deleted later
            // without being read.
            List<BloodPressure> oldData = loadByKeys(keys).singleElement().blockingGet();
            // Merge each update into its stored row, else into a pending new row, else add it as new
            updateAAA:
            for (IBloodPressureCacheable c : updateData) {
                // A matching stored row is both updated and returned, and the loop then moves on
                // to the next input.
                if (!oldData.isEmpty()) {
                    for (BloodPressure loaded : oldData) {
                        if (c.getBloodPressureCacheKey().equals(loaded.getBloodPressureCacheKey())) {
                            c.cloneTo(loaded);
                            list.add(loaded);
                            continue updateAAA;
                        }
                    }
                }
                // This search covers every pending row, including ones added by earlier unmatched
                // updates in this loop.
                for (BloodPressure loaded : newData) {
                    if (c.getBloodPressureCacheKey().equals(loaded.getBloodPressureCacheKey())) {
                        c.cloneTo(loaded);
                        continue updateAAA;
                    }
                }
                newData.add(c.toBloodPressure());
            }

            // Inserted rows, including unmatched updates, are appended after the merged stored
            // rows.
            if (!newData.isEmpty()) {
                insertAll(newData).subscribe();
                list.addAll(newData);
            }

            if (!oldData.isEmpty()) {
                updateAll(oldData).subscribe();
            }

            // Deletes run last, after inserts and updates; subscribe() without handlers leaves
            // their outcome unobserved.
            if (!deleteData.isEmpty()){
                deleteKeys(deleteData).subscribe();
            }

            return list;
        });
    }


}
