/*
 * Caches District rows keyed by a Long, writing them through a singleton storage that upserts
 * instead of always inserting. save picks, per item, between insert, delete and an in-transaction
 * load-then-update. loadEntityBatch does the same for a list: it partitions the list, loads all
 * keys in one query, then issues inserts, updates and deletes in that order within one
 * transaction. New rows come from copy() and stored rows are refreshed with cloneTo.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.District;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.DistrictDao;
import cn.com.braletor.health.doctor.storage.icacheable.IDistrictCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Title: DistrictStorage.java
 * @Package cn.com.braletor.health.doctor.storage.service
 * @Description: 地址对照信息
 */

public class DistrictStorage extends AbstractObservableStorage<Long,
        District, DistrictDao, IDistrictCacheable> {

    /**
     * Single shared instance, built on the first getInstance call under the class lock.
     */
    private static DistrictStorage instance;

    private DistrictStorage() {
    }

    public static synchronized DistrictStorage getInstance() {
        if (instance == null) {
            instance = new DistrictStorage();
        }
        return instance;
    }

    @Override
    protected DistrictDao createDao(DaoSession daoSession) {
        return daoSession.getDistrictDao();
    }

    /**
     * 如果存在则更新，否则存入
     */
    @Override
    public Observable<District> save(IDistrictCacheable cacheable) {
        // Null returns null rather than an Observable; a null key inserts a copy, and a delete
        // flag removes the row and emits a copy of the cacheable.
        if (cacheable == null) {
            return null;
        }
        final Long key = cacheable.getDistrictCacheKey();
        if (key == null) {
            return insert(cacheable.copy());
        } else if (cacheable.isToDeleteDistrict()) {
            return deleteByKey(key).map(deleted -> cacheable.copy());
        } else {
            // Lookup and write share one transaction. blockingGet gives null when no row has the
            // key, and then a copy is inserted; otherwise the loaded District is overwritten
            // through cloneTo and updated.
            return runInTransaction(() -> {
                District district = loadByKey(key).singleElement().blockingGet();
                if (district == null) {
                    district = cacheable.copy();
                    insert(district).subscribe();
                } else {
                    cacheable.cloneTo(district);
                    update(district).subscribe();
                }
                return district;
            });
        }
    }

    /**
     * (此方法慎用，list中间可能会有会存在null/需要删除的数据，一般情况下可用到的只需要{@link #save(IDistrictCacheable)})
     * <p>
     * 批量更新(存在则更新，否则存入)
     */
    @Override
    protected Observable<List<District>> loadEntityBatch(final List<? extends IDistrictCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }
        final List<District> toInsertList = new ArrayList<>();
        final Set<Long> toQueryKeys = new HashSet<>();
        final List<IDistrictCacheable> toUpdateList = new ArrayList<>();
        final List<Long> toDeleteList = new ArrayList<>();
        // Null items are skipped; keyless items are inserted as copies, delete-flagged keys are
        // collected, and the rest are queued for lookup and update.
        for (IDistrictCacheable cacheableItem : cacheables) {
            if (cacheableItem == null) {
                continue;
            }
            final Long key = cacheableItem.getDistrictCacheKey();
            if (key == null) {
                toInsertList.add(cacheableItem.copy());
            } else if (cacheableItem.isToDeleteDistrict()) {
                toDeleteList.add(key);
            } else {
                toQueryKeys.add(key);
                toUpdateList.add(cacheableItem);
            }
        }
        return runInTransaction(() -> {
            final List<District> datasList = new ArrayList<>();
            final List<District> dbList = loadByKeys(toQueryKeys).singleElement().blockingGet();
            final List<IDistrictCacheable> cacheList = toUpdateList;
            for (final IDistrictCacheable cacheable : cacheList) {
                boolean isMatched = false;
                if (!dbList.isEmpty()) {
                    for (final District ductionary : dbList) {
                        // Long keys are compared with equals, that is by value, so two separate
                        // Long objects holding 1001 still match where == might not.
                        if (cacheable.getDistrictCacheKey().equals(ductionary.getDistrictCacheKey())) {
                            cacheable.cloneTo(ductionary);
                            datasList.add(ductionary);
                            isMatched = true;
                            break;
                        }
                    }
                }
                // An unmatched key merges into an earlier pending insert with the same key, so
                // repeated keys absent from the table produce one inserted District carrying the
                // last item's fields.
                if (!isMatched) {
                    for (final District district : toInsertList) {
                        if (cacheable.getDistrictCacheKey().equals(district.getDistrictCacheKey())) {
                            cacheable.cloneTo(district);
                            isMatched = true;
                            break;
                        }
                    }
                    if (!isMatched) {
                        toInsertList.add(cacheable.copy());
                    }
                }
            }
            // The result lists matched stored rows in input order, then all inserts; deletes are
            // issued last and add nothing to it.
            if (!toInsertList.isEmpty()) {
                insertAll(toInsertList).subscribe();
                datasList.addAll(toInsertList);
            }
            if (!dbList.isEmpty()) {
                updateAll(dbList).subscribe();
            }
            if (!toDeleteList.isEmpty()) {
                deleteKeys(toDeleteList).subscribe();
            }
            return datasList;
        });
    }
}
