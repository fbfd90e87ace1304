/*
 * Stores residents of cooperate groups, keyed by String, through a greenDAO DAO behind RxJava
 * Observables, with one lazily created shared instance. Besides the inherited key-based
 * operations, it queries and deletes rows by GROUP_ID alone or by GROUP_ID together with
 * RESIDENT_ID. The query helpers go through queryBuilder().rx(), while the delete helpers build a
 * DELETE statement and run it with execSQL on the DAO's database. save and loadEntityBatch decide
 * per item between insert, delete and load-then-update from the item's key and delete flag.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.CooperateResident;
import cn.com.braletor.health.doctor.storage.dao.CooperateResidentDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.ICooperateResidentCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CooperateResidentStorage extends AbstractObservableStorage<String, CooperateResident, CooperateResidentDao,
        ICooperateResidentCacheable> {

    private static CooperateResidentStorage instance;

    public static synchronized CooperateResidentStorage getInstance() {
        if(instance == null) {
            instance = new CooperateResidentStorage();
        }
        return instance;
    }

    private CooperateResidentStorage() {
    }

    @Override
    protected CooperateResidentDao createDao(DaoSession session) {
        return session.getCooperateResidentDao();
    }

    /**
     * Lists every resident row whose GROUP_ID equals longValue; a group with no rows gives an
     * empty list.
     */
    public Observable<List<CooperateResident>> findAllByLong(final long longValue) {
        return queryBuilder().where(CooperateResidentDao.GROUP_ID.eq(longValue))
                .rx().list();
    }

    /**
     * Filters on both columns together, so only a row with this group id and this resident id is
     * returned.
     */
    public Observable<CooperateResident> findOneByLongAndString(final long longValue, final String stringValue) {
        return queryBuilder().where(CooperateResidentDao.GROUP_ID.eq(longValue), CooperateResidentDao.RESIDENT_ID.eq(stringValue))
                .rx().unique();
    }

    /**
     * Deletes rows matching both the group id and the resident id, so one resident leaves one
     * group while the same resident in other groups is kept.
     */
    public Observable<Boolean> deleteByLongAndString(final long longValue, final String stringValue) {
        return Rx2Utils.wrap(() -> {
            String sql = new SQLBuilder().delete().from("COOPERATE_RESIDENT")
                    .where(CooperateResidentDao.GROUP_ID.eq(longValue))
                    .and(CooperateResidentDao.RESIDENT_ID.eq(stringValue)).build();
            Timber.d(sql);
            ((CooperateResidentDao) getDao()).getDatabase().execSQL(sql);
            return true;
        });
    }

    /**
     * Clears all residents of every listed group at once; {3, 7} deletes the rows of both groups.
     * It emits true once execSQL returns.
     */
    public Observable<Boolean> deleteByIds(final Collection<Long> groupIds) {
        return Rx2Utils.wrap(() -> {
            String sql = new SQLBuilder().delete().from("COOPERATE_RESIDENT")
                    .where(CooperateResidentDao.GROUP_ID.in(groupIds)).build();
            Timber.d(sql);
            ((CooperateResidentDao) getDao()).getDatabase().execSQL(sql);
            return true;
        });
    }

    @Override
    public Observable<CooperateResident> save(ICooperateResidentCacheable entity) {
        if (entity == null) {
            return null;
        }
        String cacheKey = entity.getCooperateResidentCacheKey();
        if (cacheKey == null) {
            return insert(entity.copy());
        }

        if (entity.isToDeleteCooperateResident()) {
            return deleteByKey(cacheKey).map(s -> entity.copy());
        }

        return runInTransaction(() -> {
            // An empty emission from loadByKey becomes null here, which selects the insert branch.
            CooperateResident old = loadByKey(cacheKey).singleElement().blockingGet();
            if (null == old) {    // 新建
                old = entity.copy();
                insert(old).subscribe();
            } else {    // 更新
                entity.cloneTo(old);
                update(old).subscribe();
            }
            return old;
        });
    }

    @Override
    protected Observable<List<CooperateResident>> loadEntityBatch(List<? extends ICooperateResidentCacheable> cacheableEntities) {
        if (cacheableEntities == null) {
            return Observable.empty();
        }

        // Collections filled by the first pass: copies to insert, keys to look up, the items
        // behind those keys, and keys to delete.
        List<CooperateResident> newEntities = new ArrayList<>();
        Set<String> existsKeys = new HashSet<>();
        List<ICooperateResidentCacheable> existsCacheableEntities = new ArrayList<>();
        List<String> deleteKeys = new ArrayList<>();
        for (ICooperateResidentCacheable cacheableEntity : cacheableEntities) {
            if (cacheableEntity == null) {
                continue;
            }
            String key = cacheableEntity.getCooperateResidentCacheKey();
            if(key == null) {
                newEntities.add(cacheableEntity.copy());
                continue;
            }

            // A delete-flagged item is not looked up or cloned; only its key is kept for the
            // delete at the end.
            if (cacheableEntity.isToDeleteCooperateResident()) {
                deleteKeys.add(key);
                continue;
            }

            existsKeys.add(key);
            existsCacheableEntities.add(cacheableEntity);
        }

        return runInTransaction(() -> {
            List<CooperateResident> result = new ArrayList<>();
            List<CooperateResident> existsEntities = loadByKeys(existsKeys).singleElement().blockingGet();
            for (ICooperateResidentCacheable cacheableEntity : existsCacheableEntities) {
                // 查询原DO对象
                boolean exists = false;
                if (!existsEntities.isEmpty()) {
                    for (CooperateResident existsEntity : existsEntities) {
                        if (cacheableEntity.getCooperateResidentCacheKey().equals(existsEntity.getCooperateResidentCacheKey())) {
                            cacheableEntity.cloneTo(existsEntity);
                            // Added to result here, in the order the input items are processed.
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
                for (CooperateResident newEntity : newEntities) {
                    if (cacheableEntity.getCooperateResidentCacheKey().equals(newEntity.getCooperateResidentCacheKey())) {
                        cacheableEntity.cloneTo(newEntity);
                        exists = true;
                        break;
                    }
                }
                // 还是不存在，则是新加的
                if (!exists) {
                    // Not stored and not yet queued, so a copy is queued for insert; a later item
                    // with the same key will clone onto this copy through the loop above.
                    newEntities.add(cacheableEntity.copy());
                }
            }

            // 新的
            if (!newEntities.isEmpty()) {
                insertAll(newEntities).subscribe();
                result.addAll(newEntities);
            }

            // 旧的
            if (!existsEntities.isEmpty()) {
                // Runs for all loaded rows, each already overwritten with incoming values by the
                // matching loop.
                updateAll(existsEntities).subscribe();
            }

            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return result;
        });
    }
}
