/*
 * Reads and writes ServiceTemplateV2 rows through one shared instance, whose DAO comes from the
 * session passed to createDao. queryPage returns one page of rows and can narrow it by a category
 * that maps onto type values. save handles one cacheable and loadEntityBatch handles a list. Both
 * sort each cacheable by its cache key and delete flag into an insert, a delete or a
 * load-then-write. The key lookup and the writes it decides on run within one runInTransaction
 * call.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplateV2;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.ServiceTemplateV2Dao;
import cn.com.braletor.health.doctor.storage.icacheable.IServiceTemplateV2Cacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServiceTemplateV2Storage extends AbstractObservableStorage<Long, ServiceTemplateV2, ServiceTemplateV2Dao, IServiceTemplateV2Cacheable> {

    private ServiceTemplateV2Storage() {
    }

    private static ServiceTemplateV2Storage instance;

    /**
     * Lazily builds the single instance; synchronized so that concurrent first calls cannot create
     * two.
     */
    public static synchronized ServiceTemplateV2Storage getInstance() {
        if (null == instance) {
            instance = new ServiceTemplateV2Storage();
        }
        return instance;
    }

    @Override
    protected ServiceTemplateV2Dao createDao(DaoSession daoSession) {
        return daoSession.getServiceTemplateV2Dao();
    }

    public Observable<List<ServiceTemplateV2>> queryPage(long category, int page, int pageSize) {
        QueryBuilder<ServiceTemplateV2> builder = getDao().queryBuilder();
        // category 3 maps to type 400, 4 to type 410, 6 to either of them
        if (category == 3L) {
            builder.where(ServiceTemplateV2Dao.Type.eq(400L));
        } else if (category == 4L) {
            builder.where(ServiceTemplateV2Dao.Type.eq(410L));
        } else if (category == 6L) {
            builder.and(ServiceTemplateV2Dao.Type.eq(410L),
                    ServiceTemplateV2Dao.Type.eq(400L));
        }
        // Pages count from 1: page 3 with pageSize 20 gives offset 40 and limit 20, which are the
        // 41st to 60th rows.
        builder.offset((page - 1) * pageSize).limit(pageSize);

        return builder.rx().list();
    }

    @Override
    public Observable<ServiceTemplateV2> save(IServiceTemplateV2Cacheable cacheable) {
        // A null cacheable yields null itself rather than an Observable, so callers must check
        // before subscribing.
        if (null == cacheable) {
            return null;
        }
        Long cachedId = cacheable.getServiceTemplateV2CacheKey();
        if (null == cachedId) {
            return insert(cacheable.asServiceTemplateV2());
        } else if (cacheable.isToDeleteServiceTemplateV2()) {
            // The deletion's emitted value is replaced by an entity built from the cacheable, so
            // subscribers still receive the removed template.
            return deleteByKey(cachedId).map(aVoid -> cacheable.asServiceTemplateV2());
        } else {
            return runInTransaction(() -> {
                // singleElement().blockingGet() waits on the current thread for the load and gives
                // null when nothing is emitted, which selects the insert branch.
                ServiceTemplateV2 byKey = loadByKey(cachedId).singleElement().blockingGet();
                if (null == byKey) {
                    byKey = cacheable.asServiceTemplateV2();
                    insert(byKey).subscribe();
                } else {
                    cacheable.cloneTo(byKey);
                    update(byKey).subscribe();
                }
                return byKey;
            });
        }
    }

    @Override
    protected Observable<List<ServiceTemplateV2>> loadEntityBatch(List<? extends IServiceTemplateV2Cacheable> collection) {
        if (null == collection) {
            return Observable.empty();
        }
        // toDeleteCache collects the entities passed to insertAll: first those with no cache key,
        // later keyed ones that match no stored row.
        List<ServiceTemplateV2> toDeleteCache = new ArrayList<>();
        // ids is a Set, so a repeated key is loaded once; both cacheables then copy into the same
        // row, the later one's values win, and that row is added to the result twice.
        Set<Long> ids = new HashSet<>();
        List<IServiceTemplateV2Cacheable> usefulCacheable = new ArrayList<>();
        List<Long> deleteIds = new ArrayList<>();
        for (IServiceTemplateV2Cacheable i : collection) {
            if (null == i) {
                continue;
            }
            Long cachedId = i.getServiceTemplateV2CacheKey();
            if (null == cachedId) {
                toDeleteCache.add(i.asServiceTemplateV2());
            } else if (i.isToDeleteServiceTemplateV2()) {
                deleteIds.add(cachedId);
            } else {
                ids.add(cachedId);
                usefulCacheable.add(i);
            }
        }
        return runInTransaction(() -> {
            List<ServiceTemplateV2> savedItems = new ArrayList<>();
            // Example: for inputs A (no key), B (key 5, delete flag), C (key 7, stored) and D (key
            // 9, matching nothing), row 7 takes C's values and D is queued after A. Row 7 is
            // updated, A and D are inserted, key 5 is deleted, and the result is [row 7, A, D].
            List<ServiceTemplateV2> cachedItems = loadByKeys(ids).singleElement().blockingGet();

            for (IServiceTemplateV2Cacheable i : usefulCacheable) {
                boolean added = false;
                if (!cachedItems.isEmpty()) {
                    for (ServiceTemplateV2 cached : cachedItems) {
                        if (i.getServiceTemplateV2CacheKey().equals(cached.getServiceTemplateV2CacheKey())) {
                            i.cloneTo(cached);
                            savedItems.add(cached);
                            added = true;
                            break;
                        }
                    }
                }
                if (!added) {
                    if (!toDeleteCache.isEmpty()) {
                        for (ServiceTemplateV2 b : toDeleteCache) {
                            if (i.getServiceTemplateV2CacheKey().equals(b.getServiceTemplateV2CacheKey())) {
                                i.cloneTo(b);
                                added = true;
                                break;
                            }
                        }
                    }
                    if (!added) {
                        toDeleteCache.add(i.asServiceTemplateV2());
                    }
                }
            }

            if (!toDeleteCache.isEmpty()) {
                insertAll(toDeleteCache).subscribe();
                savedItems.addAll(toDeleteCache);
            }
            // Every loaded row is updated, including any that no cacheable matched; deleted keys
            // never appear in savedItems.
            if (!cachedItems.isEmpty()) {
                updateAll(cachedItems).subscribe();
            }
            if (!deleteIds.isEmpty()) {
                deleteKeys(deleteIds).subscribe();
            }

            return savedItems;
        });
    }
}
