/*
 * Keeps RelationShip rows in step with cacheable source objects, through one shared instance that
 * is created on first use. Each source is routed by its key. A null key means a new row is
 * inserted. A key whose isValid() returns true means that row is deleted. Any other key is loaded,
 * then either overwritten in place or inserted if no stored row holds it. save applies these rules
 * to one source and loadEntityBatch to a list, and the keyed path does its read and its writes
 * inside runInTransaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.RelationShip;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.RelationShipDao;
import cn.com.braletor.health.doctor.storage.icacheable.IRelationShipCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelationShipStorage extends AbstractObservableStorage<Long, RelationShip, RelationShipDao, IRelationShipCacheable> {

    /**
     * Set once by getInstance and never cleared; the private constructor means no other instance
     * is created from outside this class.
     */
    private static RelationShipStorage instance;

    /**
     * Synchronized so that two threads arriving together cannot both see null and each build an
     * instance.
     */
    public static synchronized RelationShipStorage getInstance() {
        if (instance == null) {
            instance = new RelationShipStorage();
        }
        return instance;
    }

    private RelationShipStorage() {

    }

    @Override
    protected RelationShipDao createDao(DaoSession daoSession) {
        return daoSession.getRelationShipDao();
    }

    /**
     * Sorting by SORT_PROPERTY in descending order and keeping one row yields the row with the
     * largest sort value.
     */
    public Observable<RelationShip> findFirst() {
        return queryBuilder()
            .orderDesc(RelationShipDao.SORT_PROPERTY)
            .limit(1)
            .rx()
            .unique();
    }

    @Override
    protected Observable<List<RelationShip>> loadEntityBatch(final List<? extends IRelationShipCacheable> cacheableList) {
        // A null list gives an empty stream, not an empty list, so subscribers receive no onNext
        // at all.
        if (cacheableList == null) {
            return Observable.empty();
        }

        final List<RelationShip> newEntities = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IRelationShipCacheable> toUpdate = new ArrayList<>();
        final List<Long> toDelete = new ArrayList<>();
        // This first pass touches no database: null entries are skipped, and each other source
        // lands in exactly one of the insert, delete or update lists.
        for (final IRelationShipCacheable cacheable : cacheableList) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getRelationShipCacheKey();
            if (key == null) {
                newEntities.add(cacheable.copy());
            } else if (cacheable.isValid()) {
                toDelete.add(key);
            } else {
                keys.add(key);
                toUpdate.add(cacheable);
            }
        }

        return runInTransaction(() -> {
            final List<RelationShip> entities = new ArrayList<>();
            // Blocks inside the transaction until the rows for the collected keys are read; the
            // set collapses repeated keys so each row is asked for once.
            List<RelationShip> exists = loadByKeys(keys).singleElement().blockingGet();
            // Each keyed source first looks for its loaded row, then for a copy already queued for
            // insert, and otherwise queues a new copy. Example: two sources with key 7 and no
            // stored row 7 give one insert carrying the second source's fields.
            OUT:
            for (final IRelationShipCacheable cacheable : toUpdate) {
                if (!exists.isEmpty()) {
                    for (final RelationShip exist : exists) {
                        if (cacheable.getRelationShipCacheKey().equals(exist.getRelationShipCacheKey())) {
                            cacheable.cloneTo(exist);
                            entities.add(exist);
                            continue OUT;
                        }
                    }
                }
                for (final RelationShip newRelationShip : newEntities) {
                    if (cacheable.getRelationShipCacheKey().equals(newRelationShip.getRelationShipCacheKey())) {
                        // Just update entity
                        cacheable.cloneTo(newRelationShip);
                        continue OUT;
                    }
                }
                newEntities.add(cacheable.copy());
            }

            // Writes run as inserts, then updates, then deletes; updateAll rewrites every loaded
            // row, and deleted keys never appear in the returned list.
            if (!newEntities.isEmpty()) {
                insertAll(newEntities).subscribe();
                entities.addAll(newEntities);
            }
            if (!exists.isEmpty()) {
                updateAll(exists).subscribe();
            }
            if (!toDelete.isEmpty()) {
                deleteKeys(toDelete).subscribe();
            }
            return entities;
        });
    }

    @Override
    public Observable<RelationShip> save(IRelationShipCacheable cacheable) {
        // Returns null rather than an empty Observable, so callers must check the result before
        // subscribing.
        if (cacheable == null) {
            return null;
        }
        Long key = cacheable.getRelationShipCacheKey();
        if (key == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isValid()) {
            // Emits a new copy of the source once the delete finishes, since no stored row is left
            // to return.
            return deleteByKey(key).map(it -> cacheable.copy());
        }
        // The load and the write share one transaction, so the choice between insert and update
        // matches what the read saw.
        return runInTransaction(() -> {
            RelationShip exist = loadByKey(key).singleElement().blockingGet();
            if (exist == null) {
                exist = cacheable.copy();
                insert(exist).subscribe();
            } else {
                cacheable.cloneTo(exist);
                update(exist).subscribe();
            }
            return exist;
        });
    }
}
