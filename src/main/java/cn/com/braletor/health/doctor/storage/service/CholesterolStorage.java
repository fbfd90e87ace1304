/*
 * Saves cholesterol records from cacheable wrappers through one lazily created instance over the
 * cholesterol DAO. Both the single save and the batch load sort each wrapper by its cache key. A
 * wrapper with no key is inserted, one flagged deleted is removed by key, and any other is loaded
 * and overwritten in place, or inserted if no stored row exists. Work on existing keys runs inside
 * runInTransaction, where the insert, update and delete observables are subscribed rather than
 * returned.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Cholesterol;
import cn.com.braletor.health.doctor.storage.dao.CholesterolDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.ICholesterolCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CholesterolStorage extends AbstractObservableStorage<Long, Cholesterol, CholesterolDao, ICholesterolCacheable> {

    private CholesterolStorage() {
    }

    private static CholesterolStorage instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CholesterolStorage getInstance() {
        if (instance == null) {
            instance = new CholesterolStorage();
        }

        return instance;
    }

    @Override
    protected CholesterolDao createDao(DaoSession session) {
        return session.getCholesterolDao();
    }

    @Override
    public Observable<Cholesterol> save(ICholesterolCacheable cacheableEntity) {
        if (cacheableEntity == null) {
            // Null input gives a null Observable, not an empty one, so callers must check the
            // result.
            return null;
        }
        final Long key = cacheableEntity.getCholesterolCacheKey();
        if (key == null) {
            return insert(cacheableEntity.toCholesterol());
        }

        if (cacheableEntity.isCholesterolDeleted()) {
            // The stream emits the wrapper converted to an entity, not the stored row that was
            // removed.
            return deleteByKey(key)
                    .map(k -> cacheableEntity.toCholesterol());
        }

        return runInTransaction(() -> {
            // An empty load makes the Maybe's blockingGet return null, which selects the insert
            // branch below.
            Cholesterol cachedEntity = loadByKey(key).singleElement()
                    .blockingGet();

            if (cachedEntity == null) {
                cachedEntity = cacheableEntity.toCholesterol();
                insert(cachedEntity)
                        .subscribe();
            } else {
                // Copying onto the loaded instance lets the update keep the stored entity's
                // identity.
                cacheableEntity.cloneTo(cachedEntity);
                update(cachedEntity)
                        .subscribe();
            }

            return cachedEntity;
        });
    }

    @Override
    protected Observable<List<Cholesterol>> loadEntityBatch(final List<? extends ICholesterolCacheable> cacheableEntities) {
        if (cacheableEntities == null) {
            // Unlike save, a null list yields an empty stream rather than null.
            return Observable.empty();
        }

        final List<Cholesterol> newEntities = new ArrayList<>();
        final Set<Long> entityKeys = new HashSet<>();
        final List<ICholesterolCacheable> loadedCacheableEntities = new ArrayList<>();
        final List<Long> deleteKeys = new ArrayList<>();

        // For example, wrappers a (no key), b (key 5, deleted) and c (key 7) give newEntities [a],
        // deleteKeys [5] and entityKeys {7}; null elements are skipped.
        for (ICholesterolCacheable cacheable : cacheableEntities) {
            if (cacheable == null) {
                continue;
            }

            final Long key = cacheable.getCholesterolCacheKey();
            if (key == null) {
                Cholesterol other = cacheable.toCholesterol();
                newEntities.add(other);
            } else {
                if (cacheable.isCholesterolDeleted()) {
                    deleteKeys.add(key);
                } else {
                    entityKeys.add(key);
                    loadedCacheableEntities.add(cacheable);
                }
            }
        }

        return runInTransaction(() -> {
            List<Cholesterol> result = new ArrayList<>();

            // Keys are held in a set, so a key repeated across wrappers is loaded only once.
            List<Cholesterol> cachedEntities = loadByKeys(entityKeys)
                    .singleElement()
                    .blockingGet();

            for (ICholesterolCacheable loadedCacheableEntity : loadedCacheableEntities) {
                Cholesterol entity = null;

                if (!cachedEntities.isEmpty()) {
                    for (Cholesterol cachedEntity : cachedEntities) {
                        if (loadedCacheableEntity.getCholesterolCacheKey().equals(cachedEntity.getCholesterolCacheKey())) {
                            entity = cachedEntity;
                            loadedCacheableEntity.cloneTo(entity);
                            result.add(entity);
                            break;
                        }
                    }
                }

                // With no stored row, a later wrapper with the same key overwrites the entity
                // already queued for insert, so that key is inserted once.
                if (entity == null) {
                    for (Cholesterol cachedEntity : newEntities) {
                        if (loadedCacheableEntity.getCholesterolCacheKey().equals(cachedEntity.getCholesterolCacheKey())) {
                            entity = cachedEntity;
                            loadedCacheableEntity.cloneTo(entity);
                            break;
                        }
                    }
                }

                if (entity == null) {
                    entity = loadedCacheableEntity.toCholesterol();
                    newEntities.add(entity);
                }
            }

            // The result lists updated entities first and then every inserted one, including
            // entities built from key-less wrappers.
            if (!newEntities.isEmpty()) {
                insertAll(newEntities)
                        .subscribe();
                result.addAll(newEntities);
            }
            if (!cachedEntities.isEmpty()) {
                updateAll(cachedEntities)
                        .subscribe();
            }
            if (!deleteKeys.isEmpty()) {
                // Deleted records never appear in the returned list.
                deleteKeys(deleteKeys)
                        .subscribe();
            }

            return result;
        });
    }
}
