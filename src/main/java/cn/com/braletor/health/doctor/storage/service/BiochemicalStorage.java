/*
 * Stores Biochemical rows from incoming IBiochemicalCacheable objects and answers time-based
 * queries on them per health record, all through one shared instance. listHmrBetween returns a
 * record's rows inside a testTime window in ascending order, and findHmr returns the record's
 * latest one. save and loadEntityBatch share one set of write rules: a keyless input is inserted
 * as a copy, a keyed input with isCacheable() true is deleted, and any other keyed input updates
 * the stored row with its key or is inserted when there is none. The batch path looks up all keys
 * in one query and then issues at most one insertAll, one updateAll and one deleteKeys call.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Biochemical;
import cn.com.braletor.health.doctor.storage.dao.BiochemicalDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBiochemicalCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 描述：生化功能
 * <p>
 */
public class BiochemicalStorage extends AbstractHMRStorage<Long, Biochemical, BiochemicalDao, IBiochemicalCacheable> {

    /**
     * Built lazily by getInstance and reused for every later call.
     */
    private static BiochemicalStorage instance;

    private BiochemicalStorage() {

    }

    /**
     * synchronized so concurrent first calls cannot each create an instance.
     */
    public static synchronized BiochemicalStorage getInstance() {
        if (instance == null) {
            instance = new BiochemicalStorage();
        }
        return instance;
    }

    /**
     * Filters by record id and keeps testTime in the half-open range [start, end), oldest first;
     * with start at midnight of one day and end at midnight of the next, the whole day is covered
     * and a test stamped exactly at end is left out.
     */
    @Override
    public Observable<List<Biochemical>> listHmrBetween(String healthManagerRecordId, Date start, Date end) {
        return queryBuilder()
                .where(BiochemicalDao.healthRecordIdProperty.eq(healthManagerRecordId))
                .where(BiochemicalDao.testTimeProperty.ge(start))
                .where(BiochemicalDao.testTimeProperty.lt(end))
                .orderAsc(BiochemicalDao.testTimeProperty)
                .rx()
                .list();
    }

    /**
     * Sorting by testTime descending and limit(1) leave at most the single newest row for the
     * record, which unique() then emits.
     */
    @Override
    public Observable<Biochemical> findHmr(String healthManagerRecordId) {
        return queryBuilder()
                .where(BiochemicalDao.healthRecordIdProperty.eq(healthManagerRecordId))
                .orderDesc(BiochemicalDao.testTimeProperty)
                .limit(1)
                .rx()
                .unique();
    }

    @Override
    protected BiochemicalDao createDao(DaoSession daoSession) {
        // Picks the Biochemical DAO out of the session that is passed in.
        return daoSession.getBiochemicalDao();
    }

    @Override
    public Observable<Biochemical> save(IBiochemicalCacheable cacheable) {
        if (cacheable == null) {
            // A null input returns null, not an empty Observable.
            return null;
        }

        final Long cacheKey = cacheable.getBiochemicalCacheKey();
        if (cacheKey == null) {
            // A keyless input cannot match a stored row, so its copy is inserted directly.
            return insert(cacheable.copy());
        }

        if (cacheable.isCacheable()) {
            // When isCacheable() is true the stored row is removed, and the stream emits a copy of
            // the input once the delete emits.
            return deleteByKey(cacheKey).map(aBoolean -> cacheable.copy());
        }

        return runInTransaction(() -> {
            // blockingGet() waits for the load and yields null when no row has the key; that null
            // selects the insert branch.
            Biochemical biochemical = loadByKey(cacheKey).singleElement().blockingGet();
            if (biochemical == null) {
                biochemical = cacheable.copy();
                insert(biochemical)
                        .subscribe();
            } else {
                // The input's values are copied onto the loaded object, which update then writes
                // and the callback returns.
                cacheable.cloneTo(biochemical);
                update(biochemical)
                        .subscribe();
            }
            return biochemical;
        });

    }

    @Override
    protected Observable<List<Biochemical>> loadEntityBatch(List<? extends IBiochemicalCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        List<Biochemical> biochemicals = new ArrayList<>();
        Set<Long> keys = new HashSet<>();
        List<IBiochemicalCacheable> list = new ArrayList<>();
        List<Long> keysToDelete = new ArrayList<>();

        // Sorting pass: nulls are skipped, keyless inputs go straight into biochemicals,
        // isCacheable() inputs into keysToDelete, and the rest into keys and list for the lookup.
        for (IBiochemicalCacheable cacheable : cacheables) {

            if (cacheable == null) {
                continue;
            }

            Long key = cacheable.getBiochemicalCacheKey();
            if (key == null) {
                biochemicals.add(cacheable.copy());
                continue;
            }

            if (cacheable.isCacheable()) {
                keysToDelete.add(key);
                continue;
            }

            keys.add(key);
            list.add(cacheable);
        }

        return runInTransaction(() -> {
            List<Biochemical> result = new ArrayList<>();
            // One query loads every stored row whose key is in the set, so inputs are matched in
            // memory rather than one query each.
            List<Biochemical> biochemicalList = loadByKeys(keys).singleElement().blockingGet();
            for (IBiochemicalCacheable cacheable : list) {

                if (!biochemicalList.isEmpty()) {
                    boolean find = false;
                    for (Biochemical biochemical : biochemicalList) {
                        // The first loaded row with an equal key receives the input's values and
                        // is added to result; later rows are not checked.
                        if (cacheable.getBiochemicalCacheKey().equals(biochemical.getBiochemicalCacheKey())) {
                            cacheable.cloneTo(biochemical);
                            result.add(biochemical);
                            find = true;
                            break;
                        }
                    }

                    if (find) {
                        continue;
                    }
                }

                boolean find = false;
                // An input with no stored row merges into an earlier insert copy that reports the
                // same key, so e.g. two inputs with the unstored key 9 yield one inserted entity
                // holding the second input's values.
                for (Biochemical biochemical : biochemicals) {
                    if (cacheable.getBiochemicalCacheKey().equals(biochemical.getBiochemicalCacheKey())) {
                        cacheable.cloneTo(biochemical);
                        find = true;
                        break;
                    }
                }

                if (find) {
                    continue;
                }

                biochemicals.add(cacheable.copy());
            }

            // Inserts come after the loop so copies added for unstored keys are included; they
            // join result after the updated rows.
            if (!biochemicals.isEmpty()) {
                insertAll(biochemicals)
                        .subscribe();

                result.addAll(biochemicals);
            }
            if (!biochemicalList.isEmpty()) {
                updateAll(biochemicalList)
                        .subscribe();
            }
            // Deletes are issued last, inside the same callback as the inserts and updates.
            if (!keysToDelete.isEmpty()) {
                deleteKeys(keysToDelete)
                        .subscribe();
            }

            return result;
        });
    }

}
