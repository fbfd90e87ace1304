/*
 * Keeps blood oxygen readings in the local database through one lazily created instance. Reads
 * select a health record's rows by test time. save and loadEntityBatch route each cacheable input
 * by its cache key: a null key means insert, isStale() true means delete by key, and any other
 * input is copied onto the stored row. Batch writes first sort the inputs into groups, then load,
 * merge and write inside one runInTransaction call.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;
import cn.com.braletor.health.doctor.storage.dao.BloodOxygenDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBloodOxygenCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BloodOxygenStorage extends AbstractHMRStorage<Long, BloodOxygen, BloodOxygenDao, IBloodOxygenCacheable> {

    private BloodOxygenStorage() {
    }

    private static BloodOxygenStorage instance;

    public synchronized static BloodOxygenStorage getInstance() {
        if (null == instance) {
            instance = new BloodOxygenStorage();
        }
        return instance;
    }

    /**
     * The range is half-open: a start and end at consecutive midnights cover exactly one day, and
     * a reading stamped at end belongs to the next range. Rows come oldest first.
     */
    @Override
    public Observable<List<BloodOxygen>> listHmrBetween(String healthRecordId, Date start, Date end) {
        return queryBuilder()
                .where(BloodOxygenDao.healthRecordIdProperty.eq(healthRecordId))
                .where(BloodOxygenDao.testTimeProperty.ge(start))
                .where(BloodOxygenDao.testTimeProperty.lt(end))
                .orderAsc(BloodOxygenDao.testTimeProperty)
                .rx().list();
    }

    @Override
    public Observable<BloodOxygen> findHmr(String healthRecordId) {
        return queryBuilder()
                .where(BloodOxygenDao.healthRecordIdProperty.eq(healthRecordId))
                .orderDesc(BloodOxygenDao.testTimeProperty)
                .limit(1)
                .rx().unique();
    }

    @Override
    protected BloodOxygenDao createDao(DaoSession daoSession) {
        return daoSession.getBloodOxygenDao();
    }

    @Override
    public Observable<BloodOxygen> save(IBloodOxygenCacheable cacheable) {
        // Null input returns null itself rather than an empty Observable, so callers must check
        // before subscribing.
        if (cacheable == null) {
            return null;
        }
        final Long key = cacheable.getBloodOxygenCacheKey();
        if (null == key) {
            return insert(cacheable.toBloodOxygen());
        }

        // The delete's emission is mapped to an entity built from the input, so the caller gets
        // data that is no longer stored.
        if (cacheable.isStale()) {
            return deleteByKey(key)
                    .map(cur -> cacheable.toBloodOxygen());
        }

        return runInTransaction(() -> {
            // singleElement().blockingGet() waits for the load and yields null when nothing is
            // emitted, which sends the input down the insert branch.
            BloodOxygen entity = loadByKey(key).singleElement().blockingGet();
            if (null == entity) {
                entity = cacheable.toBloodOxygen();
                // subscribe() takes no handlers, so the write's result and any error are not
                // observed here.
                insert(entity).subscribe();
            } else {
                cacheable.cloneTo(entity);
                update(entity).subscribe();
            }
            return entity;
        });
    }

    @Override
    protected Observable<List<BloodOxygen>> loadEntityBatch(List<? extends IBloodOxygenCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        final List<BloodOxygen> newData = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IBloodOxygenCacheable> updateData = new ArrayList<>();
        final List<Long> deleteData = new ArrayList<>();

        for (IBloodOxygenCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getBloodOxygenCacheKey();
            if (null == key) {
                newData.add(cacheable.toBloodOxygen());
            } else if (cacheable.isStale()) {
                deleteData.add(key);
            } else {
                // Because this is a set, a key repeated in the batch loads its stored row only
                // once.
                keys.add(key);
                updateData.add(cacheable);
            }
        }
        return runInTransaction(() -> {
            List<BloodOxygen> list = new ArrayList<>();

            List<BloodOxygen> oldData = loadByKeys(keys).singleElement().blockingGet();
            // Merge each update into its stored row, else into a pending new row, else add it as new
            updateAAA:
            for (IBloodOxygenCacheable c : updateData) {
                // With two updates for key 7, both copy onto the same stored row, the later one
                // winning, and that row enters the result once per update.
                if (!oldData.isEmpty()) {
                    for (BloodOxygen loaded : oldData) {
                        if (c.getBloodOxygenCacheKey().equals(loaded.getBloodOxygenCacheKey())) {
                            c.cloneTo(loaded);
                            list.add(loaded);
                            continue updateAAA;
                        }
                    }
                }
                for (BloodOxygen loaded : newData) {
                    if (c.getBloodOxygenCacheKey().equals(loaded.getBloodOxygenCacheKey())) {
                        c.cloneTo(loaded);
                        continue updateAAA;
                    }
                }
                // A later update with this key merges into the new row only if the built row
                // reports the same cache key.
                newData.add(c.toBloodOxygen());
            }

            if (!newData.isEmpty()) {
                insertAll(newData).subscribe();
                list.addAll(newData);
            }

            if (!oldData.isEmpty()) {
                updateAll(oldData).subscribe();
            }

            if (!deleteData.isEmpty()){
                deleteKeys(deleteData).subscribe();
            }

            // Merged stored rows come first, then every inserted row; deleted keys leave nothing
            // in the result.
            return list;
        });
    }




}
