/*
 * Persists Breath records through the shared observable storage base, turning cacheable items into
 * stored rows. `save` handles one item and `loadEntityBatch` handles a list. Both branch on the
 * item's breath cache key and delete flag: with no key the item is inserted, with the delete flag
 * it is deleted by key, and otherwise the stored row is loaded inside a transaction and then
 * either updated from the item or inserted if it is missing.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Breath;
import cn.com.braletor.health.doctor.storage.dao.BreathDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBreathCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BreathStorage extends AbstractObservableStorage<Long, Breath, BreathDao, IBreathCacheable> {

    /**
     * Lazily created singleton, assigned only inside the synchronized getInstance, so concurrent
     * first calls still build a single instance.
     */
    private static BreathStorage instance;

    private BreathStorage() {
    }

    public static synchronized BreathStorage getInstance() {
        if (instance == null) {
            instance = new BreathStorage();
        }

        return instance;
    }

    @Override
    protected BreathDao createDao(DaoSession session) {
        return session.getBreathDao();
    }

    @Override
    public Observable<Breath> save(IBreathCacheable entity) {
        // A null entity yields null rather than an empty Observable, so callers must check the
        // result before subscribing.
        if (entity == null) {
            return null;
        }

        Long breathCacheKey = entity.getBreathCacheKey();
        if (breathCacheKey == null) {
            return insert(entity.toBreath());
        }

        if (entity.isToDeleteBreath()) {
            // The delete result is mapped to a fresh Breath built from the item, so this branch
            // emits an entity like the other branches.
            return deleteByKey(breathCacheKey).map(k -> entity.toBreath());
        }

        return runInTransaction(() -> {
            // Loads synchronously inside the transaction; blockingGet on the Maybe returns null
            // when the load emits nothing, and that null selects the insert branch.
            Breath ret = loadByKey(breathCacheKey).singleElement().blockingGet();
            if (ret == null) {
                ret = entity.toBreath();

                //插入到数据库
                insert(ret).subscribe();
            } else {
                // cloneTo is applied onto the loaded row, and that same row object is then updated
                // and returned.
                entity.cloneTo(ret);

                //更新到数据库
                update(ret).subscribe();
            }

            return ret;
        });
    }

    @Override
    protected Observable<List<Breath>> loadEntityBatch(List<? extends IBreathCacheable> cacheables) {
        // A null list emits nothing, and null elements are skipped in the loop below.
        if (cacheables == null) {
            return Observable.empty();
        }

        final List<Breath> nullKeyEntities = new ArrayList<>();
        final Set<Long> validCacheKeys = new HashSet<>();
        final List<IBreathCacheable> validCacheables = new ArrayList<>();
        final List<Long> toDeleteCacheKeys = new ArrayList<>();
        // Sorts each item into one of three groups: no key (built and queued for insert), delete
        // flag (key queued for deletion), or kept for matching; the Set makes a repeated key load
        // only once.
        for (IBreathCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }

            Long breathCacheKey = cacheable.getBreathCacheKey();
            if (breathCacheKey == null) {
                nullKeyEntities.add(cacheable.toBreath());
                continue;
            }

            if (cacheable.isToDeleteBreath()) {
                toDeleteCacheKeys.add(breathCacheKey);
                continue;
            }

            validCacheKeys.add(breathCacheKey);
            validCacheables.add(cacheable);
        }

        return runInTransaction(() -> {
            List<Breath> rets = new ArrayList<>();
            // One blocking load of all kept keys inside the transaction; the equals calls below
            // cannot hit a null key on the cacheable side because every kept item has a non-null
            // key.
            List<Breath> entities = loadByKeys(validCacheKeys).singleElement().blockingGet();

            for (IBreathCacheable cacheable : validCacheables) {
                boolean findEntity = false;

                if (!entities.isEmpty()) {
                    for (Breath entity : entities) {
                        if (cacheable.getBreathCacheKey().equals(entity.getBreathCacheKey())) {
                            cacheable.cloneTo(entity);

                            rets.add(entity);
                            findEntity = true;
                            break;
                        }
                    }
                }

                if (findEntity) {
                    continue;
                }

                // An item with no stored row is matched against entities already queued for
                // insert. For keys 5, 5 with no row 5 stored, the first 5 queues a new Breath, and
                // the second is cloned onto it if that Breath carries key 5, giving one insert.
                for (Breath nullKeyEntity : nullKeyEntities) {
                    if (cacheable.getBreathCacheKey().equals(nullKeyEntity.getBreathCacheKey())) {
                        cacheable.cloneTo(nullKeyEntity);
                        findEntity = true;
                        break;
                    }
                }

                if (!findEntity) {
                    nullKeyEntities.add(cacheable.toBreath());
                }
            }

            //insert new entities
            if (!nullKeyEntities.isEmpty()) {
                // New entities follow the updated ones in the result; deleted keys appear in
                // neither, so the result can be shorter than the input.
                insertAll(nullKeyEntities).subscribe();

                //已经插入到数据库的实体也要返回
                rets.addAll(nullKeyEntities);
            }

            //update valid entities
            if (!entities.isEmpty()) {
                updateAll(entities).subscribe();
            }

            //delete keys
            if (!toDeleteCacheKeys.isEmpty()) {
                deleteKeys(toDeleteCacheKeys).subscribe();
            }

            return rets;
        });
    }
}
