/*
 * Keeps PACS records per patient through one lazily created instance, answering a time-window
 * query and a latest-record query. Cacheable objects become writes: no key inserts a copy,
 * isValid() true deletes by key, otherwise the stored row is updated or a copy inserted when none
 * exists. The batch method groups a whole list first so one key lookup and the insert, update and
 * delete steps all run in one transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Pacs;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.PacsDao;
import cn.com.braletor.health.doctor.storage.icacheable.IPacsCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PacsStorage extends AbstractHMRStorage<Long, Pacs, PacsDao, IPacsCacheable> {

    @Override
    public Observable<List<Pacs>> listHmrBetween(String patientId, Date start, Date end) {
        return queryBuilder()
                .where(PacsDao.PATIENT_ID.eq(patientId))
                .where(PacsDao.RECORD_TIME.ge(start))
                .where(PacsDao.RECORD_TIME.lt(end))
                .orderAsc(PacsDao.RECORD_TIME)
                .rx()
                .list();
    }

    @Override
    public Observable<Pacs> findHmr(String patientId) {
        // Sorting descending and limiting to one row gives the newest record for the patient.
        return queryBuilder()
                .where(PacsDao.PATIENT_ID.eq(patientId))
                .orderDesc(PacsDao.RECORD_TIME)
                .limit(1)
                .rx()
                .unique();
    }

    private static PacsStorage instance;

    private PacsStorage() {
    }

    /**
     * synchronized ensures concurrent first calls share one instance.
     */
    public static synchronized PacsStorage getInstance() {
        if (instance == null) {
            instance = new PacsStorage();
        }
        return instance;
    }

    @Override
    protected PacsDao createDao(DaoSession session) {
        return session.getPacsDao();
    }

    @Override
    public Observable<Pacs> save(IPacsCacheable cacheable) {
        // Returns null, not an empty Observable, when given null.
        if (cacheable == null) return null;
        Long cacheKey = cacheable.getPacsCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isValid()) {
            // Emits a new copy of the argument after deleting its row.
            return deleteByKey(cacheKey).map(b -> cacheable.copy());
        }
        return runInTransaction(() -> {
            // blockingGet yields null when no row has the key, choosing an insert of a copy over
            // an update.
            Pacs entity = loadByKey(cacheKey).singleElement().blockingGet();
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
    protected Observable<List<Pacs>> loadEntityBatch(List<? extends IPacsCacheable> list) {
        // A null list returns an Observable that emits nothing.
        if (list == null) return Observable.empty();

        List<Pacs> emptyKeyEntityList = new ArrayList<>();
        Set<Long> cacheKeys = new HashSet<>();
        List<IPacsCacheable> cacheableList = new ArrayList<>();
        List<Long> deleteKeys = new ArrayList<>();
        for (IPacsCacheable item : list) {
            if (item == null) continue;
            Long cacheKey = item.getPacsCacheKey();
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
            List<Pacs> entities = new ArrayList<>();
            // Example: keys null, 5 (valid), 7, 9, 9 with only 7 stored: row 7 is merged, 9 is
            // queued once with the second 9's data cloned onto it, and the result lists row 7, the
            // no-key copy and the copy for 9.
            List<Pacs> queryResult = loadByKeys(cacheKeys).singleElement().blockingGet();
            label_for:
            for (IPacsCacheable cacheable : cacheableList) {
                if (!queryResult.isEmpty()) {
                    for (Pacs item : queryResult) {
                        if (cacheable.getPacsCacheKey().equals(item.getPacsCacheKey())) {
                            cacheable.cloneTo(item);
                            entities.add(item);
                            continue label_for;
                        }
                    }
                }
                // A missing key seen again in the input overwrites the copy queued for it rather
                // than queuing another insert.
                for (Pacs item : emptyKeyEntityList) {
                    if (cacheable.getPacsCacheKey().equals(item.getPacsCacheKey())) {
                        cacheable.cloneTo(item);
                        continue label_for;
                    }
                }
                emptyKeyEntityList.add(cacheable.copy());
            }

            // Insert, then update, then delete, each only when its group is not empty.
            if (!emptyKeyEntityList.isEmpty()) {
                insertAll(emptyKeyEntityList).subscribe();
                entities.addAll(emptyKeyEntityList);
            }
            if (!queryResult.isEmpty()) {
                updateAll(queryResult).subscribe();
            }
            // Running deletes last means a key also given for merge ends up absent from the store
            // though present in the result.
            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return entities;
        });
    }
}
