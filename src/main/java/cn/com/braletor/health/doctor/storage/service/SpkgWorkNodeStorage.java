/*
 * Stores SpkgWorkNode rows through a lazily created singleton built on AbstractObservableStorage.
 * Entities whose id is null or 0 get one from nextId before they are written. insert, insertArray
 * and insertAll all take that path, so save and loadEntityBatch, which call insert and insertAll,
 * number new rows the same way. Cacheable values are sorted into inserts, updates and deletes by
 * cache key and delete flag inside one transaction. deleteLinkedRecords removes a node and then
 * the health service records and data that point at it.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceDataDao;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceRecordDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgWorkNodeDao;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgWorkNodeCacheable;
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

public class SpkgWorkNodeStorage extends AbstractObservableStorage<Long, SpkgWorkNode, SpkgWorkNodeDao, ISpkgWorkNodeCacheable> {

    private static SpkgWorkNodeStorage instance;

    private SpkgWorkNodeStorage() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public synchronized static SpkgWorkNodeStorage getInstance() {
        if (instance == null) {
            instance = new SpkgWorkNodeStorage();
        }
        return instance;
    }

    @Override
    protected SpkgWorkNodeDao createDao(DaoSession session) {
        return session.getSpkgWorkNodeDao();
    }

    @Override
    public Observable<SpkgWorkNode> insert(SpkgWorkNode entity) {
        // entities without an id get the next free one first
        if (entity != null && (entity.getId() == null || entity.getId() == 0l)) {
            // The id is set before the base insert runs, so the row is written with it; a null
            // entity skips this and goes straight to the base insert.
            return nextId().concatMap((l) -> {
                entity.setId(l);
                return super.insert(entity);
            });
        }
        // Entities that already carry a non-zero id are inserted unchanged.
        return super.insert(entity);
    }

    @Override
    public Observable<SpkgWorkNode[]> insertArray(SpkgWorkNode[] entities) {
        // hand out consecutive ids, starting at the next free one, to entities without an id
        return nextId().concatMap((l) -> {
            // nextId is fetched even when every entity has an id. For example, a next id of 10 and
            // ids [null, 4, 0] become [10, 4, 11], because the counter moves only when it is used.
            if (entities != null) {
                for (SpkgWorkNode entity : entities) {
                    if (entity.getId() == null || entity.getId() == 0l) {
                        entity.setId(l ++);
                    }
                }
            }
            // A null array still reaches the base insertArray.
            return super.insertArray(entities);
        });
    }

    public Observable<List<SpkgWorkNode>> queryByIds(Collection<Long> ids) {
        // Returns the rows whose Id is in the collection; ids with no row are simply absent from
        // the list.
        return queryBuilder()
                .where(SpkgWorkNodeDao.Id.in(ids))
                .rx()
                .list();
    }

    /**
     * Runs the same query as queryByIds, for callers that hold the ids as separate arguments or as
     * an array.
     */
    public Observable<List<SpkgWorkNode>> queryByIdArray(Long... ids) {
        return queryBuilder()
                .where(SpkgWorkNodeDao.Id.in(ids))
                .rx()
                .list();
    }

    @Override
    public Observable<SpkgWorkNode> save(ISpkgWorkNodeCacheable value) {
        if (value == null) {
            // A null value returns null, not an Observable.
            return null;
        }
        Long key = value.getSpkgWorkNodeCacheKey();
        if (key == null) {
            // insert
            return insert(value.asSpkgWorkNode());
        }
        if (value.isToDeleteSpkgWorkNode()) {
            return deleteByKey(key)
                    .map((e)->value.asSpkgWorkNode());
        }

        return runInTransaction(()->{
            // The insert here is this class's override, so a new entity without an id is numbered
            // before it is written.
            SpkgWorkNode e = loadByKey(key).singleElement().blockingGet();
            if (e == null) {
                e = value.asSpkgWorkNode();
                insert(e).subscribe();
            } else {
                value.cloneTo(e);
                update(e).subscribe();
            }
            return e;
        });
    }

    @Override
    protected Observable<List<SpkgWorkNode>> loadEntityBatch(List<? extends ISpkgWorkNodeCacheable> originalValues) {
        // A null list completes empty; null elements are skipped.
        if (originalValues == null) {
            return Observable.empty();
        }
        final List<SpkgWorkNode> newEntities = new ArrayList<>();
        Set<Long> keys = new HashSet<>();
        List<ISpkgWorkNodeCacheable> sources = new ArrayList<>();
        List<Long> removals = new ArrayList<>();

        // Keyless nodes go straight to the insert list, flagged ones contribute only their key for
        // deletion, and the rest keep their key for the batch lookup.
        for (ISpkgWorkNodeCacheable node : originalValues) {
            if (node == null) {
                continue;
            }
            Long key = node.getSpkgWorkNodeCacheKey();
            if (key == null) {
                // insert
                newEntities.add(node.asSpkgWorkNode());
            } else if (node.isToDeleteSpkgWorkNode()) {
                removals.add(key);
            } else {
                keys.add(key);
                sources.add(node);
            }
        }

        return runInTransaction(()->{
            List<SpkgWorkNode> ret = new ArrayList<>();
            List<SpkgWorkNode> old = loadByKeys(keys).singleElement().blockingGet();
            OUT:
            for (ISpkgWorkNodeCacheable source : sources) {
                if (!old.isEmpty()) {
                    for (SpkgWorkNode aug : old) {
                        // Matching a loaded row by cache key makes the source an update, and the
                        // loaded row is what is returned.
                        if (source.getSpkgWorkNodeCacheKey().equals(aug.getSpkgWorkNodeCacheKey())) {
                            source.cloneTo(aug);
                            ret.add(aug);
                            continue OUT;
                        }
                    }
                }

                // An unstored key repeated in the batch is merged into the entity already made for
                // it rather than inserted twice.
                for (SpkgWorkNode aug : newEntities) {
                    if (source.getSpkgWorkNodeCacheKey().equals(aug.getSpkgWorkNodeCacheKey())) {
                        source.cloneTo(aug);
                        continue OUT;
                    }
                }

                newEntities.add(source.asSpkgWorkNode());
            }

            if (!newEntities.isEmpty()) {
                // insertAll is this class's override, so new entities without an id get
                // consecutive ids before they are written.
                insertAll(newEntities).subscribe();
                ret.addAll(newEntities);
            }

            if (!old.isEmpty()) {
                updateAll(old).subscribe();
            }

            if (!removals.isEmpty()) {
                // Deletes run last, so a key both kept and flagged for deletion ends deleted.
                deleteKeys(removals).subscribe();
            }

            return ret;
        });
    }

    @Override
    public Observable<List<SpkgWorkNode>> insertAll(List<SpkgWorkNode> entities) {
        // hand out consecutive ids, starting at the next free one, to entities without an id
        return nextId().concatMap((l) -> {
            // Unlike insertArray, an empty list is skipped here too, though nextId is still
            // fetched. For example, a next id of 20 with three id-less nodes numbers them 20, 21
            // and 22.
            if (entities != null && !entities.isEmpty()) {
                for (SpkgWorkNode entity : entities) {
                    if (entity.getId() == null || entity.getId() == 0l) {
                        entity.setId(l ++);
                    }
                }
            }
            return super.insertAll(entities);
        });
    }

    public Observable<Boolean> deleteByNodeId(long nodeId) {
        // Deletes only the node row itself; rows in other tables that point at it are left, unlike
        // in deleteLinkedRecords.
        return Rx2Utils.wrap(()->{
            String sql = new SQLBuilder()
                    .delete()
                    .from("SPKG_WORK_NODE")
                    .where(SpkgWorkNodeDao.Id.eq(nodeId))
                    .build();
            Timber.i(sql);
            getDao().getDatabase().execSQL(sql);
            return true;
        });
    }

    public Observable<Long> deleteLinkedRecords(Long serverId) {
        return deleteByKey(serverId)
                .map(((id) -> {
                    // Rows in both linked tables are matched by WorkNodeId equal to serverId.
                    String sql = new SQLBuilder()
                            .delete()
                            .from("HEALTH_SERVICE_RECORD")
                            .where(HealthServiceRecordDao.WorkNodeId.eq(serverId))
                            .build();
                    Timber.d(sql);
                    getDao().getDatabase().execSQL(sql);

                    String sql2 = new SQLBuilder()
                            .delete()
                            .from("HEALTH_SERVICE_DATA")
                            .where(HealthServiceDataDao.WorkNodeId.eq(serverId))
                            .build();
                    Timber.d(sql2);
                    getDao().getDatabase().execSQL(sql2);
                    return id;
                }));
    }
}
