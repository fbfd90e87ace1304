/*
 * Keeps body temperature readings in the local database through a single lazily created instance.
 * Two queries read one health record's rows by test time: a range oldest first, and the newest
 * alone. save and loadEntityBatch write cacheable inputs: a null cache key inserts a duplicate(),
 * isCacheable() true deletes by key, and other inputs are merged onto the row stored under their
 * key. The batch path does its loads and writes in one runInTransaction call.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.BodyTemp;
import cn.com.braletor.health.doctor.storage.dao.BodyTempDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBodyTempCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BodyTempStorage extends AbstractHMRStorage<Long, BodyTemp, BodyTempDao, IBodyTempCacheable> {

    private BodyTempStorage() {
    }

    /**
     * Shared instance, read and written only inside the synchronized getInstance.
     */
    private static BodyTempStorage instance;

    public synchronized static BodyTempStorage getInstance() {
        if (null == instance) {
            instance = new BodyTempStorage();
        }
        return instance;
    }

    /**
     * An end at or before start matches no row, since testTime must be at least start and below
     * end.
     */
    @Override
    public Observable<List<BodyTemp>> listHmrBetween(String healthRecordId, Date start, Date end) {
        return queryBuilder()
                .where(BodyTempDao.healthRecordId.eq(healthRecordId))
                .where(BodyTempDao.testTime.ge(start))
                .where(BodyTempDao.testTime.lt(end))
                .orderAsc(BodyTempDao.testTime)
                .rx().list();
    }

    /**
     * Sorting testTime descending and taking one row returns the latest reading.
     */
    @Override
    public Observable<BodyTemp> findHmr(String healthRecordId) {
        return queryBuilder()
                .where(BodyTempDao.healthRecordId.eq(healthRecordId))
                .orderDesc(BodyTempDao.testTime)
                .limit(1)
                .rx().unique();
    }

    @Override
    protected BodyTempDao createDao(DaoSession daoSession) {
        return daoSession.getBodyTempDao();
    }

    @Override
    public Observable<BodyTemp> save(IBodyTempCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }
        final Long key = cacheable.getBodyTempCacheKey();
        // With no cache key there is nothing to look up, so the input is inserted directly.
        if (null == key) {
            return insert(cacheable.duplicate());
        }

        if (cacheable.isCacheable()) {
            // Here isCacheable() returning true removes the stored row; each emission of the
            // delete is then mapped to a fresh duplicate() of the input.
            return deleteByKey(key)
                    .map(cur -> cacheable.duplicate());
        }

        return runInTransaction(() -> {
            // Waits for the lookup; an empty load gives null and leads to insert, while a found
            // row is overwritten by cloneTo and updated.
            BodyTemp entity = loadByKey(key).singleElement().blockingGet();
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
    protected Observable<List<BodyTemp>> loadEntityBatch(List<? extends IBodyTempCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        final List<BodyTemp> newData = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IBodyTempCacheable> updateData = new ArrayList<>();
        final List<Long> deleteData = new ArrayList<>();

        for (IBodyTempCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getBodyTempCacheKey();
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
            List<BodyTemp> list = new ArrayList<>();

            // Stored rows for all merge candidates are fetched in one load before the loop.
            List<BodyTemp> oldData = loadByKeys(keys).singleElement().blockingGet();
            // Merge each update into its stored row, else into a pending new row, else add it as new
            updateAAA:
            for (IBodyTempCacheable c : updateData) {
                // A matched stored row is returned and written later by updateAll; unmatched
                // inputs fall through to the pending new rows.
                if (!oldData.isEmpty()) {
                    for (BodyTemp loaded : oldData) {
                        if (c.getBodyTempCacheKey().equals(loaded.getBodyTempCacheKey())) {
                            c.cloneTo(loaded);
                            list.add(loaded);
                            continue updateAAA;
                        }
                    }
                }
                for (BodyTemp loaded : newData) {
                    if (c.getBodyTempCacheKey().equals(loaded.getBodyTempCacheKey())) {
                        c.cloneTo(loaded);
                        continue updateAAA;
                    }
                }
                // An update with no matching row becomes a new row and is returned along with the
                // inserts.
                newData.add(c.duplicate());
            }

            if (!newData.isEmpty()) {
                insertAll(newData).subscribe();
                list.addAll(newData);
            }

            if (!oldData.isEmpty()) {
                updateAll(oldData).subscribe();
            }

            // Deletes come after inserts and updates, and their outcome is not observed.
            if (!deleteData.isEmpty()){
                deleteKeys(deleteData).subscribe();
            }

            return list;
        });
    }


}
