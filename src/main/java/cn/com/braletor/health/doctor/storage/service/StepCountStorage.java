/*
 * Stores step-count records keyed by a Long through one shared instance, turning cacheable objects
 * into StepCount entities. Two queries read the records of one hmr value: either those inside a
 * time window or only the latest. save handles one cacheable and loadEntityBatch handles a list.
 * Both use each input's cache key and delete flag to pick insert, delete or load-and-merge, and
 * both do their loading and writing inside runInTransaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.StepCount;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.StepCountDao;
import cn.com.braletor.health.doctor.storage.icacheable.IStepCountCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述：用于存储步数数据
 */
public class StepCountStorage extends AbstractHMRStorage<Long, StepCount, StepCountDao, IStepCountCacheable> {

    private static StepCountStorage instance;

    private StepCountStorage() {
    }

    /**
     * Creates the single instance on first use; synchronized, so two threads calling at the same
     * time cannot build two.
     */
    public synchronized static StepCountStorage getInstance() {
        if (instance == null) {
            instance = new StepCountStorage();
        }
        return instance;
    }

    @Override
    public Observable<List<StepCount>> listHmrBetween(String hmr, Date startTime, Date endTime) {
        // The window is half-open: a record dated exactly startTime is included, one dated endTime
        // is not, and rows come oldest first.
        return queryBuilder().where(StepCountDao.HMR.eq(hmr)).where(StepCountDao.DATE.ge(startTime))
            .where(StepCountDao.DATE.lt(endTime)).orderAsc(StepCountDao.DATE).rx().list();
    }

    @Override
    public Observable<StepCount> findHmr(String hmr) {
        // Sorting by DATE descending and keeping one row returns the most recent record for this
        // hmr.
        return queryBuilder().where(StepCountDao.HMR.eq(hmr)).orderDesc(StepCountDao.DATE).limit(1).rx().unique();
    }

    @Override
    protected StepCountDao createDao(DaoSession daoSession) {
        return daoSession.getStepCountDao();
    }

    @Override
    public Observable<StepCount> save(IStepCountCacheable iStepCountCacheable) {
        // A null argument returns null rather than an Observable, so callers must check before
        // subscribing.
        if (iStepCountCacheable == null) {
            return null;
        }

        final Long stepCountCacheKey = iStepCountCacheable.getStepCountCacheKey();
        if (stepCountCacheKey == null) {
            return insert(iStepCountCacheable.asStepCount());
        }

        if (iStepCountCacheable.isToDeleteStepCount()) {
            // The delete result is mapped to an entity built from the cacheable, so the caller
            // still receives a StepCount.
            return deleteByKey(stepCountCacheKey).map(aLong -> iStepCountCacheable.asStepCount());
        }

        return runInTransaction(() -> {
            // blockingGet returns null when loadByKey emits nothing, which selects the insert
            // branch; otherwise the stored entity is overwritten in place by cloneTo and then
            // updated.
            StepCount stepCount = loadByKey(stepCountCacheKey).singleElement().blockingGet();
            if (stepCount == null) {
                stepCount = iStepCountCacheable.asStepCount();
                insert(stepCount).subscribe();
            } else {
                iStepCountCacheable.cloneTo(stepCount);
                update(stepCount).subscribe();
            }
            return stepCount;
        });
    }

    @Override
    protected Observable<List<StepCount>> loadEntityBatch(List<? extends IStepCountCacheable> iStepCountCacheables) {
        if (iStepCountCacheables == null) {
            return Observable.empty();
        }

        final List<StepCount> doneList = new ArrayList<>(); // 需要新增的实体
        final List<IStepCountCacheable> iStepCountCacheableToLoadList = new ArrayList<>();
        final Set<Long> idsToLoad = new HashSet<>();
        final List<Long> idsToDelete = new ArrayList<>();

        // This first pass touches no database: keyless inputs go to doneList, flagged ones to
        // idsToDelete, and the rest are queued for loading. Example: A (no key), B (key 5,
        // delete), C (key 7, stored) and D (key 9, not stored) give doneList [A], idsToDelete [5]
        // and idsToLoad {7, 9}.
        for (IStepCountCacheable stepCountCacheable : iStepCountCacheables) {
            if (stepCountCacheable == null) {
                continue;
            }

            Long stepCountCacheKey = stepCountCacheable.getStepCountCacheKey();
            if (stepCountCacheKey == null) {
                doneList.add(stepCountCacheable.asStepCount());
                continue;
            }

            if (stepCountCacheable.isToDeleteStepCount()) {
                idsToDelete.add(stepCountCacheKey);
                continue;
            }

            idsToLoad.add(stepCountCacheKey);
            iStepCountCacheableToLoadList.add(stepCountCacheable);
        }

        return runInTransaction(() -> {
            final List<StepCount> result = new ArrayList<>();

            // One query covers all the keys, and the set has already dropped duplicates; in the
            // example it returns only C's stored row.
            final List<StepCount> stepCountFromRemoteList = loadByKeys(idsToLoad).singleElement().blockingGet(); // 已存储的 StepCount实体

            stepCountCacheableToLoadList:
            for (IStepCountCacheable stepCountCacheable : iStepCountCacheableToLoadList) {

                // A cacheable whose key matches a stored entity is merged into that entity, which
                // goes into result and is written later by updateAll; C takes this path.
                if (!stepCountFromRemoteList.isEmpty()) {
                    for (StepCount stepCountFromRemote : stepCountFromRemoteList) {
                        if (stepCountCacheable.getStepCountCacheKey().equals(stepCountFromRemote.getStepCountCacheKey())) {
                            stepCountCacheable.cloneTo(stepCountFromRemote);
                            result.add(stepCountFromRemote);
                            continue stepCountCacheableToLoadList;
                        }
                    }
                }

                // > 此处无已存储的StepCount匹配

                for (StepCount stepCountFromDone : doneList) {
                    // An unstored key that matches an entity already queued in doneList merges
                    // into that entity instead of queuing a second insert.
                    if (stepCountCacheable.getStepCountCacheKey().equals(stepCountFromDone.getStepCountCacheKey())) {
                        stepCountCacheable.cloneTo(stepCountFromDone);
                        continue stepCountCacheableToLoadList;
                    }
                }

                // > 此处stepCountCacheable对应的StepCount确实未被缓存, doneList中应该记录他的实体类

                doneList.add(stepCountCacheable.asStepCount());
            }

            // Inserts run after all merging so that doneList is complete. Result lists the merged
            // stored entities first and then the new ones, for example [C, A, D]; deleted keys
            // never appear in it.
            if (!doneList.isEmpty()) {
                insertAll(doneList).subscribe();
                result.addAll(doneList);
            }

            if (!stepCountFromRemoteList.isEmpty()) {
                updateAll(stepCountFromRemoteList).subscribe();
            }

            if (!idsToDelete.isEmpty()) {
                deleteKeys(idsToDelete).subscribe();
            }

            return result;
        });
    }
}
