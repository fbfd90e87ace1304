/*
 * Writes BloodFat rows from incoming IBloodFatCacheable objects and queries them by health record
 * and testTime, through one shared instance. listHmrBetween gives a record's rows within a
 * testTime window in ascending order, and findHmr gives its most recent row. Writes follow one
 * rule set in save and loadEntityBatch: no key means insert via toBloodFat(), isToDelete() true
 * means delete by key, and any other keyed input updates the stored row with that key or is
 * inserted when none exists. The batch path sorts inputs, loads all needed keys in one query,
 * merges in memory, then writes inserts, updates and deletes inside one runInTransaction callback.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.BloodFat;
import cn.com.braletor.health.doctor.storage.dao.BloodFatDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBloodFatCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 描述：血脂
 * <p>
 */
public class BloodFatStorage extends AbstractHMRStorage<Long, BloodFat, BloodFatDao, IBloodFatCacheable> {

    /**
     * Filled on the first getInstance call and returned unchanged afterwards.
     */
    private static BloodFatStorage instance;

    private BloodFatStorage() {

    }

    /**
     * synchronized makes the null check and creation atomic, so a single instance is built.
     */
    public static synchronized BloodFatStorage getInstance() {
        if (instance == null) {
            instance = new BloodFatStorage();
        }
        return instance;
    }

    /**
     * Keeps rows whose testTime is at or after start and strictly before end, sorted oldest first;
     * a row stamped exactly at end belongs to the next window, so back-to-back windows never
     * return it twice.
     */
    @Override
    public Observable<List<BloodFat>> listHmrBetween(String healthManagerRecordId, Date start, Date end) {
        return queryBuilder()
                .where(BloodFatDao.healthRecordIdProperty.eq(healthManagerRecordId))
                .where(BloodFatDao.testTimeProperty.ge(start))
                .where(BloodFatDao.testTimeProperty.lt(end))
                .orderAsc(BloodFatDao.testTimeProperty)
                .rx()
                .list();
    }

    /**
     * Descending testTime with limit(1) reduces the query to the record's newest row before
     * unique() emits it.
     */
    @Override
    public Observable<BloodFat> findHmr(String healthManagerRecordId) {
        return queryBuilder()
                .where(BloodFatDao.healthRecordIdProperty.eq(healthManagerRecordId))
                .orderDesc(BloodFatDao.testTimeProperty)
                .limit(1)
                .rx()
                .unique();
    }

    @Override
    protected BloodFatDao createDao(DaoSession daoSession) {
        // Takes the BloodFat DAO from the given session.
        return daoSession.getBloodFatDao();
    }

    @Override
    public Observable<BloodFat> save(IBloodFatCacheable cacheable) {
        if (cacheable == null) {
            // A null input returns a null reference instead of an Observable.
            return null;
        }

        final Long cacheKey = cacheable.getBloodFatCacheKey();
        if (cacheKey == null) {
            // With no key there is no stored row to find, so a new entity from toBloodFat() is
            // inserted.
            return insert(cacheable.toBloodFat());
        }

        if (cacheable.isToDelete()) {
            // isToDelete() selects removal; after the delete emits, the stream emits a new entity
            // built from the input, not the removed row.
            return deleteByKey(cacheKey).map(aBoolean -> cacheable.toBloodFat());
        }

        return runInTransaction(() -> {
            // Null from blockingGet() means no row holds the key, and the insert branch runs.
            BloodFat bloodFat = loadByKey(cacheKey).singleElement().blockingGet();
            if (bloodFat == null) {
                bloodFat = cacheable.toBloodFat();
                insert(bloodFat)
                        .subscribe();
            } else {
                // cloneTo copies the input onto the loaded object so update writes the stored row
                // in place.
                cacheable.cloneTo(bloodFat);
                update(bloodFat)
                        .subscribe();
            }
            return bloodFat;
        });

    }

    @Override
    protected Observable<List<BloodFat>> loadEntityBatch(List<? extends IBloodFatCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        List<BloodFat> bloodFats = new ArrayList<>();
        Set<Long> keys = new HashSet<>();
        List<IBloodFatCacheable> list = new ArrayList<>();
        List<Long> keysToDelete = new ArrayList<>();

        // First pass: nulls are skipped, keyless inputs become entities in bloodFats, isToDelete()
        // keys go to keysToDelete, and all other inputs go to keys and list.
        for (IBloodFatCacheable cacheable : cacheables) {

            if (cacheable == null) {
                continue;
            }

            Long key = cacheable.getBloodFatCacheKey();
            if (key == null) {
                bloodFats.add(cacheable.toBloodFat());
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
            List<BloodFat> result = new ArrayList<>();
            // A single query fetches every stored row whose key is in keys; repeated keys were
            // already collapsed by the Set.
            List<BloodFat> bloodFatList = loadByKeys(keys).singleElement().blockingGet();
            for (IBloodFatCacheable cacheable : list) {

                if (!bloodFatList.isEmpty()) {
                    boolean find = false;
                    for (BloodFat bloodFat : bloodFatList) {
                        // The first loaded row with the same key takes the input's values and
                        // enters result; two inputs sharing a stored key both write that row and
                        // it appears twice in result.
                        if (cacheable.getBloodFatCacheKey().equals(bloodFat.getBloodFatCacheKey())) {
                            cacheable.cloneTo(bloodFat);
                            result.add(bloodFat);
                            find = true;
                            break;
                        }
                    }

                    if (find) {
                        continue;
                    }
                }

                boolean find = false;
                for (BloodFat bloodFat : bloodFats) {
                    // An unstored key can still match an entity queued earlier in this loop, whose
                    // values are then overwritten instead of queuing another entity.
                    if (cacheable.getBloodFatCacheKey().equals(bloodFat.getBloodFatCacheKey())) {
                        cacheable.cloneTo(bloodFat);
                        find = true;
                        break;
                    }
                }

                if (find) {
                    continue;
                }

                bloodFats.add(cacheable.toBloodFat());
            }

            // Every queued entity, keyless or new keyed, is inserted and then appended to result
            // after the updated rows.
            if (!bloodFats.isEmpty()) {
                insertAll(bloodFats)
                        .subscribe();

                result.addAll(bloodFats);
            }
            if (!bloodFatList.isEmpty()) {
                updateAll(bloodFatList)
                        .subscribe();
            }
            if (!keysToDelete.isEmpty()) {
                // The collected delete keys are removed last in the same callback; they add
                // nothing to result.
                deleteKeys(keysToDelete)
                        .subscribe();
            }

            return result;
        });
    }

}
