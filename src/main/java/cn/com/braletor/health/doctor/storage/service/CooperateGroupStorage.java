/*
 * Stores cooperate groups keyed by Long through a greenDAO DAO, with a single lazily created
 * instance. save and loadEntityBatch turn incoming cacheable items into inserts, deletes or
 * updates depending on each item's key and delete flag, doing the lookups and writes inside
 * runInTransaction. Unlike the member and resident storages, no extra query or delete helpers are
 * added; everything else is inherited from AbstractObservableStorage.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;
import cn.com.braletor.health.doctor.storage.dao.CooperateGroupDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.ICooperateGroupCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CooperateGroupStorage extends AbstractObservableStorage<Long, CooperateGroup, CooperateGroupDao,
        ICooperateGroupCacheable> {

    /**
     * Assigned only by getInstance; the private constructor leaves that method as the sole way to
     * get an instance.
     */
    private static CooperateGroupStorage instance;

    public static synchronized CooperateGroupStorage getInstance() {
        if(instance == null) {
            instance = new CooperateGroupStorage();
        }
        return instance;
    }

    private CooperateGroupStorage() {
    }

    @Override
    protected CooperateGroupDao createDao(DaoSession session) {
        return session.getCooperateGroupDao();
    }

    @Override
    public Observable<CooperateGroup> save(ICooperateGroupCacheable entity) {
        if (entity == null) {
            return null;
        }
        // The key is a Long, so null, not zero, is what marks an item that has never been stored.
        Long cacheKey = entity.getCooperateGroupCacheKey();
        if (cacheKey == null) {
            return insert(entity.copy());
        }

        if (entity.isToDeleteCooperateGroup()) {
            // The emitted value is a fresh copy of the incoming item, not the removed row.
            return deleteByKey(cacheKey).map(s -> entity.copy());
        }

        return runInTransaction(() -> {
            CooperateGroup old = loadByKey(cacheKey).singleElement().blockingGet();
            if (null == old) {    // 新建
                old = entity.copy();
                insert(old).subscribe();
            } else {    // 更新
                // cloneTo writes the incoming values onto the loaded object, so update receives
                // the object read from the database.
                entity.cloneTo(old);
                update(old).subscribe();
            }
            return old;
        });
    }

    @Override
    protected Observable<List<CooperateGroup>> loadEntityBatch(List<? extends ICooperateGroupCacheable> cacheableEntities) {
        if (cacheableEntities == null) {
            return Observable.empty();
        }

        List<CooperateGroup> newEntities = new ArrayList<>();
        // A set, so a key sent twice is looked up only once, while both items stay in
        // existsCacheableEntities.
        Set<Long> existsKeys = new HashSet<>();
        List<ICooperateGroupCacheable> existsCacheableEntities = new ArrayList<>();
        List<Long> deleteKeys = new ArrayList<>();
        for (ICooperateGroupCacheable cacheableEntity : cacheableEntities) {
            if (cacheableEntity == null) {
                continue;
            }
            Long key = cacheableEntity.getCooperateGroupCacheKey();
            if(key == null) {
                newEntities.add(cacheableEntity.copy());
                continue;
            }

            if (cacheableEntity.isToDeleteCooperateGroup()) {
                deleteKeys.add(key);
                continue;
            }

            existsKeys.add(key);
            existsCacheableEntities.add(cacheableEntity);
        }

        return runInTransaction(() -> {
            List<CooperateGroup> result = new ArrayList<>();
            // All keyed rows come back in one query; matching below uses key equality, so the
            // order of this list does not matter.
            List<CooperateGroup> existsEntities = loadByKeys(existsKeys).singleElement().blockingGet();
            for (ICooperateGroupCacheable cacheableEntity : existsCacheableEntities) {
                // 查询原DO对象
                boolean exists = false;
                if (!existsEntities.isEmpty()) {
                    for (CooperateGroup existsEntity : existsEntities) {
                        if (cacheableEntity.getCooperateGroupCacheKey().equals(existsEntity.getCooperateGroupCacheKey())) {
                            // Each loaded row has a key from existsKeys, and some item carries
                            // that key, so every loaded row is overwritten here before updateAll
                            // writes it back.
                            cacheableEntity.cloneTo(existsEntity);
                            result.add(existsEntity);
                            exists = true;
                            break;
                        }
                    }
                }
                if (exists) {
                    continue;
                }

                // 查询新DO对象
                for (CooperateGroup newEntity : newEntities) {
                    if (cacheableEntity.getCooperateGroupCacheKey().equals(newEntity.getCooperateGroupCacheKey())) {
                        cacheableEntity.cloneTo(newEntity);
                        exists = true;
                        break;
                    }
                }
                // 还是不存在，则是新加的
                if (!exists) {
                    newEntities.add(cacheableEntity.copy());
                }
            }

            // 新的
            if (!newEntities.isEmpty()) {
                // Covers both keyless items from the first pass and keyed items whose row was not
                // found.
                insertAll(newEntities).subscribe();
                result.addAll(newEntities);
            }

            // 旧的
            if (!existsEntities.isEmpty()) {
                updateAll(existsEntities).subscribe();
            }

            if (!deleteKeys.isEmpty()) {
                // Deletions run after the inserts and updates; their items do not appear in
                // result.
                deleteKeys(deleteKeys).subscribe();
            }
            return result;
        });
    }
}
