/*
 * Keeps hemoglobin records for patients through one lazily created instance. It answers
 * time-window and latest-record queries and turns cacheable objects into inserts, updates or
 * deletes. A cacheable with no key is inserted as a copy, one whose isValid() is true has its row
 * deleted, and any other is merged into the stored row with its key. The batch path sorts a list
 * into those groups first, so the loads and writes run inside one transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.HemoglobinDao;
import cn.com.braletor.health.doctor.storage.icacheable.IHemoglobinCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HemoglobinStorage extends AbstractHMRStorage<Long, Hemoglobin, HemoglobinDao, IHemoglobinCacheable> {

    @Override
    public Observable<List<Hemoglobin>> listHmrBetween(String patientId, Date start, Date end) {
        return queryBuilder()
                .where(HemoglobinDao.PATIENT_ID.eq(patientId))
                .where(HemoglobinDao.RECORD_TIME.ge(start))
                .where(HemoglobinDao.RECORD_TIME.lt(end))
                .orderAsc(HemoglobinDao.RECORD_TIME)
                .rx()
                .list();
    }

    @Override
    public Observable<Hemoglobin> findHmr(String patientId) {
        // Ordering newest first and keeping one row gives the patient's latest record.
        return queryBuilder()
                .where(HemoglobinDao.PATIENT_ID.eq(patientId))
                .orderDesc(HemoglobinDao.RECORD_TIME)
                .limit(1)
                .rx()
                .unique();
    }

    private static HemoglobinStorage instance;

    private HemoglobinStorage() {
    }

    public static synchronized HemoglobinStorage getInstance() {
        if (instance == null) {
            instance = new HemoglobinStorage();
        }
        return instance;
    }

    @Override
    protected HemoglobinDao createDao(DaoSession session) {
        return session.getHemoglobinDao();
    }

    @Override
    public Observable<Hemoglobin> save(IHemoglobinCacheable cacheable) {
        // A null argument yields null rather than an Observable, so callers must check before
        // subscribing.
        if (cacheable == null) return null;
        Long cacheKey = cacheable.getHemoglobinCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isValid()) {
            // The emitted value is a fresh copy of the argument, not the deleted row.
            return deleteByKey(cacheKey).map(b -> cacheable.copy());
        }
        return runInTransaction(() -> {
            // The read and the choice between insert and update both happen inside the transaction
            // callback; an empty load comes back as null from blockingGet.
            Hemoglobin entity = loadByKey(cacheKey).singleElement().blockingGet();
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
    protected Observable<List<Hemoglobin>> loadEntityBatch(List<? extends IHemoglobinCacheable> list) {
        // A null list gives an Observable that emits nothing, not an empty list.
        if (list == null) return Observable.empty();

        List<Hemoglobin> emptyKeyEntityList = new ArrayList<>();
        Set<Long> cacheKeys = new HashSet<>();
        List<IHemoglobinCacheable> cacheableList = new ArrayList<>();
        List<Long> deleteKeys = new ArrayList<>();
        // 分类：key为空，key不为空，isValid
        for (IHemoglobinCacheable item : list) {
            if (item == null) continue;
            Long cacheKey = item.getHemoglobinCacheKey();
            if (cacheKey == null) {
                emptyKeyEntityList.add(item.copy());
            } else if (item.isValid()) {
                deleteKeys.add(cacheKey);
            } else {
                cacheKeys.add(cacheKey);
                cacheableList.add(item);
            }
        }

        return runInTransaction(() -> {
            List<Hemoglobin> entities = new ArrayList<>();
            // Example: keys null, 5 (valid), 7, 9, 9 with only 7 stored: 7 is merged into its
            // loaded row, the first 9 is queued as a copy, and the second 9 is cloned onto that
            // copy, so one row is inserted for key 9.
            List<Hemoglobin> queryResult = loadByKeys(cacheKeys).singleElement().blockingGet();
            label_for:
            for (IHemoglobinCacheable cacheable : cacheableList) {
                if (!queryResult.isEmpty()) {
                    for (Hemoglobin item : queryResult) {
                        if (cacheable.getHemoglobinCacheKey().equals(item.getHemoglobinCacheKey())) {
                            cacheable.cloneTo(item);
                            entities.add(item);
                            continue label_for;
                        }
                    }
                }
                for (Hemoglobin item : emptyKeyEntityList) {
                    if (cacheable.getHemoglobinCacheKey().equals(item.getHemoglobinCacheKey())) {
                        cacheable.cloneTo(item);
                        continue label_for;
                    }
                }
                emptyKeyEntityList.add(cacheable.copy());
            }

            // For the example, the result holds row 7, then the no-key copy, then the copy for 9.
            if (!emptyKeyEntityList.isEmpty()) {
                insertAll(emptyKeyEntityList).subscribe();
                entities.addAll(emptyKeyEntityList);
            }
            if (!queryResult.isEmpty()) {
                updateAll(queryResult).subscribe();
            }
            // Deletes run last, so a key given both as valid and not valid ends up removed even
            // though it was also written and returned.
            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return entities;
        });
    }
}
