/*
 * Keeps GroupHealthEdu rows in the local database in step with cacheable objects, and returns
 * every operation as an RxJava Observable built on AbstractObservableStorage. getInstance returns
 * one lazily created instance. save handles a single cacheable and loadEntityBatch handles a list.
 * Each object is sorted by its cache key and delete flag into insert, delete or load-and-merge,
 * and the merge runs inside runInTransaction. The insert, insertArray and insertAll overrides give
 * entities without an id a value from nextId() before the base insert runs, and findById feeds a
 * flagged entity back through save and then calls notifyEntity.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.GroupHealthEduDao;
import cn.com.braletor.health.doctor.storage.icacheable.IGroupHealthEduCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class GroupHealthEduStorage extends AbstractObservableStorage<Long, GroupHealthEdu, GroupHealthEduDao, IGroupHealthEduCacheable> {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static GroupHealthEduStorage instance;

    /**
     * synchronized so that two threads calling at the same time cannot each create an instance;
     * every later call returns the stored one.
     */
    public static synchronized GroupHealthEduStorage getInstance() {
        if (instance == null) {
            instance = new GroupHealthEduStorage();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain this storage.
     */
    private GroupHealthEduStorage() {
    }

    /**
     * Supplies the DAO for this entity type from the session the base class passes in.
     */
    @Override
    protected GroupHealthEduDao createDao(DaoSession session) {
        return session.getGroupHealthEduDao();
    }

    /**
     * An entity whose id is null or 0 first receives the value emitted by nextId(). concatMap runs
     * the base insert only after that id is set. A null entity, or one that already has an id,
     * goes straight to the base insert.
     */
    @Override
    public Observable<GroupHealthEdu> insert(GroupHealthEdu entity) {
        if (entity != null && (entity.getId() == null || entity.getId() == 0)) {
            return nextId().concatMap(new Function<Long, ObservableSource<GroupHealthEdu>>() {
                @Override
                public ObservableSource<GroupHealthEdu> apply(Long aLong) throws Exception {
                    entity.setId(aLong);
                    return GroupHealthEduStorage.super.insert(entity);
                }
            });
        }
        return super.insert(entity);
    }

    /**
     * One nextId() value seeds the numbering for the whole array. For example, if it emits 10 and
     * the ids are null, 5, 0, they become 10, 5, 11, because the counter only advances when it is
     * used. A null or empty array skips the numbering and is still passed to the base insertArray.
     */
    @Override
    public Observable<GroupHealthEdu[]> insertArray(final GroupHealthEdu[] entityArray) {
        return nextId().concatMap(new Function<Long, ObservableSource<GroupHealthEdu[]>>() {
            @Override
            public ObservableSource<GroupHealthEdu[]> apply(Long aLong) throws Exception {
                Long id = aLong;
                if (entityArray != null && entityArray.length > 0) {
                    for (GroupHealthEdu entity : entityArray) {
                        if (entity.getId() == null || entity.getId() == 0) {
                            // Post-increment: the current value goes to this entity and the next
                            // entity without an id gets the following one.
                            entity.setId(id++);
                        }
                    }
                }
                return GroupHealthEduStorage.super.insertArray(entityArray);
            }
        });
    }

    /**
     * Loads the row whose id equals the argument, sets its server-delete flag and a sync status of
     * 0, and writes it back through save, where the entity itself serves as the cacheable. The
     * saved entity is then passed to notifyEntity before being emitted.
     */
    public Observable<GroupHealthEdu> findById(long id) {
        return queryBuilder().where(GroupHealthEduDao.idProperty.eq(id))
                .rx().unique().map(new Function<GroupHealthEdu, GroupHealthEdu>() {
                    @Override
                    public GroupHealthEdu apply(GroupHealthEdu groupHealthEdu) throws Exception {
                        // flag for deletion on the server and reset the sync state
                        groupHealthEdu.setToDeleteOnServer(true);
                        groupHealthEdu.setOurSyncStatus(0);
                        return groupHealthEdu;
                    }
                })
                .concatMap(new Function<IGroupHealthEduCacheable, ObservableSource<GroupHealthEdu>>() {
                    @Override
                    public ObservableSource<GroupHealthEdu> apply(IGroupHealthEduCacheable iGroupHealthEduCacheable) throws Exception {
                        return save(iGroupHealthEduCacheable);
                    }
                }).map(new Function<GroupHealthEdu, GroupHealthEdu>() {
                    @Override
                    public GroupHealthEdu apply(GroupHealthEdu groupHealthEdu) throws Exception {
                        notifyEntity(2, groupHealthEdu);
                        return groupHealthEdu;
                    }
                });
    }

    /**
     * Returns null rather than an Observable when the cacheable is null, so callers must check
     * before subscribing. With no cache key, a copy goes through this class's insert and so gets
     * an id. With the delete flag set, the row is deleted by key. Otherwise the row is inserted or
     * updated in a transaction.
     */
    @Override
    public Observable<GroupHealthEdu> save(IGroupHealthEduCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }

        final Long cacheKey = cacheable.getGroupHealthEduCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }

        if (cacheable.isToDeleteGroupHealthEdu()) {
            // deleteByKey emits the key; map swaps it for a fresh copy so that this branch emits
            // the same type as the others.
            return deleteByKey(cacheKey).map(new Function<Long, GroupHealthEdu>() {
                @Override
                public GroupHealthEdu apply(Long aLong) throws Exception {
                    return cacheable.copy();
                }
            });
        }

        return runInTransaction(new Callable<GroupHealthEdu>() {
            @Override
            public GroupHealthEdu call() throws Exception {
                // Maybe.blockingGet returns null when no row has this key, which selects the
                // insert branch. The call waits inside the transaction until the load completes.
                GroupHealthEdu entity = loadByKey(cacheKey).singleElement().blockingGet();

                if (entity == null) {
                    entity = cacheable.copy();
                    insert(entity).subscribe();
                } else {
                    // For an existing row, the cacheable's fields are copied onto the loaded
                    // entity, so that same database object is updated instead of a new one being
                    // created.
                    cacheable.cloneTo(entity);
                    update(entity).subscribe();
                }

                return entity;
            }
        });
    }

    /**
     * Batch form of save. A null list gives an empty Observable and null items are skipped.
     * Example: A has no key, B has key 7 and the delete flag, and C and D both have key 3, which
     * is stored. A is inserted and row 7 is deleted. C and D are both cloned onto row 3, which is
     * updated once and appears twice in the result.
     */
    @Override
    protected Observable<List<GroupHealthEdu>> loadEntityBatch(List<? extends IGroupHealthEduCacheable> cacheableList) {
        if (cacheableList == null) {
            return Observable.empty();
        }

        final List<GroupHealthEdu> toInsertList = new ArrayList<>();
        // A set, so a repeated key is loaded only once; toQueryCacheList keeps every keyed item,
        // duplicates included, in input order.
        final Set<Long> toQueryKeySet = new HashSet<>();
        final List<IGroupHealthEduCacheable> toQueryCacheList = new ArrayList<>();
        final List<Long> toDeleteKeyList = new ArrayList<>();
        for (IGroupHealthEduCacheable itemCache : cacheableList) {
            if (itemCache == null) {
                continue;
            }
            Long cacheKey = itemCache.getGroupHealthEduCacheKey();
            if (cacheKey == null) {
                toInsertList.add(itemCache.copy());
            } else {
                if (itemCache.isToDeleteGroupHealthEdu()) {
                    toDeleteKeyList.add(cacheKey);
                } else {
                    toQueryKeySet.add(cacheKey);
                    toQueryCacheList.add(itemCache);
                }
            }
        }

        return runInTransaction(new Callable<List<GroupHealthEdu>>() {
            @Override
            public List<GroupHealthEdu> call() throws Exception {
                final List<GroupHealthEdu> resultList = new ArrayList<>();

                // All keyed, non-deleted items are loaded in one call; the result is the pool that
                // the loop below merges into.
                final List<GroupHealthEdu> toMergeList = loadByKeys(toQueryKeySet).singleElement().blockingGet();
                // The label lets the inner loops jump straight to the next cacheable once it has
                // been merged.
                m:
                for (IGroupHealthEduCacheable itemCache : toQueryCacheList) {
                    if (!toMergeList.isEmpty()) {
                        for (GroupHealthEdu entity : toMergeList) {
                            if (itemCache.getGroupHealthEduCacheKey().equals(entity.getGroupHealthEduCacheKey())) {
                                itemCache.cloneTo(entity);
                                resultList.add(entity);
                                continue m;
                            }
                        }
                    }

                    // A keyed item with no stored row is merged into an earlier pending copy with
                    // the same key, so a repeated new key produces one insert, not two.
                    for (GroupHealthEdu entity : toInsertList) {
                        if (itemCache.getGroupHealthEduCacheKey().equals(entity.getGroupHealthEduCacheKey())) {
                            itemCache.cloneTo(entity);
                            continue m;
                        }
                    }

                    GroupHealthEdu entity = itemCache.copy();
                    toInsertList.add(entity);
                }

                // Inserts run first, then updates, then deletes. resultList holds the merged
                // entities followed by every inserted one; deleted items are not returned.
                if (!toInsertList.isEmpty()) {
                    // This resolves to this class's insertAll, so entities without an id are
                    // numbered from a single nextId() value.
                    insertAll(toInsertList).subscribe();
                    resultList.addAll(toInsertList);
                }
                if (!toMergeList.isEmpty()) {
                    updateAll(toMergeList).subscribe();
                }
                if (!toDeleteKeyList.isEmpty()) {
                    deleteKeys(toDeleteKeyList).subscribe();
                }

                return resultList;
            }
        });
    }

    /**
     * Numbers entities without an id the same way insertArray does, but for a list. For example,
     * if nextId() emits 20, ids 0, 0, 8 become 20, 21, 8. A null or empty list still reaches the
     * base insertAll.
     */
    @Override
    public Observable<List<GroupHealthEdu>> insertAll(List<GroupHealthEdu> list) {
        return nextId().concatMap(new Function<Long, ObservableSource<List<GroupHealthEdu>>>() {
            @Override
            public ObservableSource<List<GroupHealthEdu>> apply(Long aLong) throws Exception {
                Long id = aLong;
                if (list != null && !list.isEmpty()) {
                    for (GroupHealthEdu entity : list) {
                        if (entity.getId() == null || entity.getId() == 0) {
                            entity.setId(id++);
                        }
                    }
                }
                return GroupHealthEduStorage.super.insertAll(list);
            }
        });
    }
}
