/*
 * Saves BloodGlucose rows built from incoming IBloodGlucoseCacheable objects and reads them back
 * per health record, through one shared instance. listHmrBetween returns a record's rows whose
 * testTime falls in a window, oldest first, and findHmr returns the record's newest row. save and
 * loadEntityBatch share the write rules: an input with no key becomes an insert via
 * toBloodGlucose(), an input whose isToDelete() is true is deleted by key, and any other keyed
 * input updates the stored row with that key or is inserted when there is none. The batch method
 * does one key lookup, merges inputs in memory, then issues at most one insertAll, one updateAll
 * and one deleteKeys call.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.dao.BloodGlucoseDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBloodGlucoseCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 描述：血糖
 * <p>
 */
public class BloodGlucoseStorage extends AbstractHMRStorage<Long, BloodGlucose, BloodGlucoseDao, IBloodGlucoseCacheable> {

    /**
     * Assigned on the first getInstance call and reused from then on.
     */
    private static BloodGlucoseStorage instance;

    private BloodGlucoseStorage() {

    }

    /**
     * synchronized so concurrent first callers share one instance rather than each making their
     * own.
     */
    public static synchronized BloodGlucoseStorage getInstance() {
        if (instance == null) {
            instance = new BloodGlucoseStorage();
        }
        return instance;
    }

    /**
     * Range is [start, end): testTime must be at or after start and before end, with results
     * sorted ascending; consecutive windows split at the same instant never both return a row.
     */
    @Override
    public Observable<List<BloodGlucose>> listHmrBetween(String healthManagerRecordId, Date start, Date end) {
        return queryBuilder()
                .where(BloodGlucoseDao.healthRecordIdProperty.eq(healthManagerRecordId))
                .where(BloodGlucoseDao.testTimeProperty.ge(start))
                .where(BloodGlucoseDao.testTimeProperty.lt(end))
                .orderAsc(BloodGlucoseDao.testTimeProperty)
                .rx()
                .list();
    }

    /**
     * Ordering by testTime descending and limiting to 1 leaves only the newest row for the record
     * for unique() to emit.
     */
    @Override
    public Observable<BloodGlucose> findHmr(String healthManagerRecordId) {
        return queryBuilder()
                .where(BloodGlucoseDao.healthRecordIdProperty.eq(healthManagerRecordId))
                .orderDesc(BloodGlucoseDao.testTimeProperty)
                .limit(1)
                .rx()
                .unique();
    }

    @Override
    protected BloodGlucoseDao createDao(DaoSession daoSession) {
        // Returns the BloodGlucose DAO held by the given session.
        return daoSession.getBloodGlucoseDao();
    }

    @Override
    public Observable<BloodGlucose> save(IBloodGlucoseCacheable cacheable) {
        if (cacheable == null) {
            // Null input yields null, so subscribing to the result needs a null check first.
            return null;
        }

        final Long cacheKey = cacheable.getBloodGlucoseCacheKey();
        if (cacheKey == null) {
            // No key means no row to look up, so a new entity is inserted at once.
            return insert(cacheable.toBloodGlucose());
        }

        if (cacheable.isToDelete()) {
            // When isToDelete() is true the key is deleted and, once that emits, a new entity
            // built from the input is emitted.
            return deleteByKey(cacheKey).map(aBoolean -> cacheable.toBloodGlucose());
        }

        return runInTransaction(() -> {
            // singleElement().blockingGet() waits on the load and returns null for a missing key,
            // choosing insert over update.
            BloodGlucose bloodGlucose = loadByKey(cacheKey).singleElement().blockingGet();
            if (bloodGlucose == null) {
                bloodGlucose = cacheable.toBloodGlucose();
                insert(bloodGlucose)
                        .subscribe();
            } else {
                // cloneTo moves the input's values onto the loaded object, which update then
                // writes back and the callback returns.
                cacheable.cloneTo(bloodGlucose);
                update(bloodGlucose)
                        .subscribe();
            }
            return bloodGlucose;
        });

    }

    @Override
    protected Observable<List<BloodGlucose>> loadEntityBatch(List<? extends IBloodGlucoseCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        List<BloodGlucose> bloodGlucoses = new ArrayList<>();
        Set<Long> keys = new HashSet<>();
        List<IBloodGlucoseCacheable> list = new ArrayList<>();
        List<Long> keysToDelete = new ArrayList<>();

        // First pass sorts inputs without storage access: null entries skipped, keyless ones
        // converted into bloodGlucoses, isToDelete() keys collected for deletion, remaining inputs
        // kept in list with their keys in the Set.
        for (IBloodGlucoseCacheable cacheable : cacheables) {

            if (cacheable == null) {
                continue;
            }

            Long key = cacheable.getBloodGlucoseCacheKey();
            if (key == null) {
                bloodGlucoses.add(cacheable.toBloodGlucose());
                continue;
            }

            if (cacheable.isToDelete()) {
                keysToDelete.add(key);
                continue;
            }

            keys.add(key);
            list.add(cacheable);
        }

        return runInTransaction(() -> {
            List<BloodGlucose> result = new ArrayList<>();
            // All stored rows for the wanted keys come back from one query, so matching below is
            // done in memory.
            List<BloodGlucose> bloodGlucoseList = loadByKeys(keys).singleElement().blockingGet();
            for (IBloodGlucoseCacheable cacheable : list) {

                if (!bloodGlucoseList.isEmpty()) {
                    boolean find = false;
                    for (BloodGlucose bloodGlucose : bloodGlucoseList) {
                        // Only the first loaded row with an equal key is updated per input; the
                        // loop breaks after it.
                        if (cacheable.getBloodGlucoseCacheKey().equals(bloodGlucose.getBloodGlucoseCacheKey())) {
                            cacheable.cloneTo(bloodGlucose);
                            result.add(bloodGlucose);
                            find = true;
                            break;
                        }
                    }

                    if (find) {
                        continue;
                    }
                }

                boolean find = false;
                for (BloodGlucose bloodGlucose : bloodGlucoses) {
                    // Worked example: inputs with unstored keys 4, 4, 6 give one queued entity for
                    // 6 and one for 4 whose values come from the second key-4 input, provided
                    // toBloodGlucose() keeps the key on the entity.
                    if (cacheable.getBloodGlucoseCacheKey().equals(bloodGlucose.getBloodGlucoseCacheKey())) {
                        cacheable.cloneTo(bloodGlucose);
                        find = true;
                        break;
                    }
                }

                if (find) {
                    continue;
                }

                bloodGlucoses.add(cacheable.toBloodGlucose());
            }

            // Inserts follow the loop so they include copies queued in it, and they join result
            // after the updated rows.
            if (!bloodGlucoses.isEmpty()) {
                insertAll(bloodGlucoses)
                        .subscribe();

                result.addAll(bloodGlucoses);
            }
            if (!bloodGlucoseList.isEmpty()) {
                updateAll(bloodGlucoseList)
                        .subscribe();
            }
            // Deletes come last inside the same callback and contribute nothing to the emitted
            // list.
            if (!keysToDelete.isEmpty()) {
                deleteKeys(keysToDelete)
                        .subscribe();
            }

            return result;
        });
    }

}
