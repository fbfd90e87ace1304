/*
 * Persists BscanTemplate2 rows and reads them back as a parent/child tree. `save` and
 * `loadEntityBatch` share the same branching on the template cache key and delete flag: insert,
 * delete, or load-then-update. New rows are built with `duplicate()`. `loadAll` replaces the flat
 * list with a forest: rows are sorted descending by SORT_PROPERTY, then buildTree picks the roots
 * and buildChildTree attaches descendants recursively.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2;
import cn.com.braletor.health.doctor.storage.dao.BscanTemplate2Dao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBscanTemplate2Cacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Objects;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BscanTemplate2Storage extends AbstractObservableStorage<Long, BscanTemplate2, BscanTemplate2Dao, IBscanTemplate2Cacheable> {

    private static BscanTemplate2Storage instance;

    private BscanTemplate2Storage() {
    }

    /**
     * Roots are rows whose parent id is null or 0. Each scan keeps the input order, so the
     * descending sort from loadAll carries into both roots and children. A row whose nonzero
     * parent id matches no loaded id lies in no subtree and is left out of the result. Example:
     * A(id 1, parent 0), B(id 2, parent 1), C(id 3, parent 2) gives [A], with A.children [B] and
     * B.children [C].
     */
    private List<BscanTemplate2> buildTree(List<BscanTemplate2> bscanTemplate2s) {
        List<BscanTemplate2> ret = new ArrayList<>();

        for (BscanTemplate2 bt : bscanTemplate2s) {
            if (bt.getParentId() == null || bt.getParentId() == 0) {
                ret.add(bt);

                //构建子节点树
                buildChildTree(bt, bscanTemplate2s);
            }
        }

        return ret;
    }

    /**
     * Scans the whole list for rows whose parent id equals this parent's id and recurses into each
     * match, so every node costs one full scan. An existing children list is appended to, and a
     * new list is created only on the first match, so a leaf whose list was null keeps null.
     */
    private void buildChildTree(BscanTemplate2 parent, List<BscanTemplate2> bscanTemplate2s) {
        List<BscanTemplate2> children = parent.getChildren();
        for (BscanTemplate2 bt : bscanTemplate2s) {
            if (Objects.equals(bt.getParentId(), parent.getId())) {
                if (children == null) {
                    children = new ArrayList<>();
                }

                children.add(bt);
                buildChildTree(bt, bscanTemplate2s);
            }
        }

        parent.setChildren(children);
    }

    public static synchronized BscanTemplate2Storage getInstance() {
        if (instance == null) {
            instance = new BscanTemplate2Storage();
        }

        return instance;
    }

    @Override
    protected BscanTemplate2Dao createDao(DaoSession session) {
        return session.getBscanTemplate2Dao();
    }

    @Override
    public Observable<BscanTemplate2> save(IBscanTemplate2Cacheable entity) {
        // A null entity yields null rather than an empty Observable.
        if (entity == null) {
            return null;
        }

        Long bscanTemplate2CacheKey = entity.getBscanTemplate2CacheKey();
        if (bscanTemplate2CacheKey == null) {
            return insert(entity.duplicate());
        }

        if (entity.isToDeleteBscanTemplate2()) {
            // Emits a duplicate of the item once the delete by key emits, so this branch yields
            // the same entity type as the other branches.
            return deleteByKey(bscanTemplate2CacheKey).map(k -> entity.duplicate());
        }

        return runInTransaction(() -> {
            // Blocking load inside the transaction; null when the load emits nothing, which
            // selects insert, otherwise cloneTo is applied onto the loaded row before it is
            // updated.
            BscanTemplate2 ret = loadByKey(bscanTemplate2CacheKey).singleElement().blockingGet();
            if (ret == null) {
                ret = entity.duplicate();

                //插入到数据库
                insert(ret).subscribe();
            } else {
                entity.cloneTo(ret);

                //更新到数据库
                update(ret).subscribe();
            }

            return ret;
        });
    }

    @Override
    public Observable<List<BscanTemplate2>> loadAll() {
        // Overrides the flat load: the query's list is sorted descending by SORT_PROPERTY and
        // mapped through buildTree, so the emitted list holds only root rows, with descendants
        // reachable through their children lists.
        return queryBuilder()
                .orderDesc(BscanTemplate2Dao.SORT_PROPERTY)
                .rx()
                .list()
                .map(this::buildTree);
    }

    @Override
    protected Observable<List<BscanTemplate2>> loadEntityBatch(List<? extends IBscanTemplate2Cacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        final List<BscanTemplate2> nullKeyEntities = new ArrayList<>();
        final Set<Long> validCacheKeys = new HashSet<>();
        final List<IBscanTemplate2Cacheable> validCacheables = new ArrayList<>();
        final List<Long> toDeleteCacheKeys = new ArrayList<>();
        // Splits items into no-key rows queued for insert, keys flagged for deletion, and kept
        // items; the Set loads a repeated key only once.
        for (IBscanTemplate2Cacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }

            Long bscanTemplate2CacheKey = cacheable.getBscanTemplate2CacheKey();
            if (bscanTemplate2CacheKey == null) {
                nullKeyEntities.add(cacheable.duplicate());
                continue;
            }

            if (cacheable.isToDeleteBscanTemplate2()) {
                toDeleteCacheKeys.add(bscanTemplate2CacheKey);
                continue;
            }

            validCacheKeys.add(bscanTemplate2CacheKey);
            validCacheables.add(cacheable);
        }

        return runInTransaction(() -> {
            List<BscanTemplate2> rets = new ArrayList<>();
            List<BscanTemplate2> entities = loadByKeys(validCacheKeys).singleElement().blockingGet();

            for (IBscanTemplate2Cacheable cacheable : validCacheables) {
                boolean findEntity = false;

                if (!entities.isEmpty()) {
                    for (BscanTemplate2 entity : entities) {
                        if (cacheable.getBscanTemplate2CacheKey().equals(entity.getBscanTemplate2CacheKey())) {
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

                // An item whose key has no stored row is merged into a row already queued for
                // insert when that row's key equals it, so a key repeated within the batch
                // produces one insert; otherwise a duplicate of the item is queued.
                for (BscanTemplate2 nullKeyEntity : nullKeyEntities) {
                    if (cacheable.getBscanTemplate2CacheKey().equals(nullKeyEntity.getBscanTemplate2CacheKey())) {
                        cacheable.cloneTo(nullKeyEntity);
                        findEntity = true;
                        break;
                    }
                }

                if (!findEntity) {
                    nullKeyEntities.add(cacheable.duplicate());
                }
            }

            //insert new entities
            if (!nullKeyEntities.isEmpty()) {
                // The returned list holds updated rows first, then every inserted row; rows for
                // deleted keys are not returned.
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
