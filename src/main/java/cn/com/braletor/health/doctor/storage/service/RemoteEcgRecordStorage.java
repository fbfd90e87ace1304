/*
 * Mirrors stored RemoteEcgRecord rows, keyed by String, from cacheable source objects, using one
 * shared instance created on demand. The key and isCacheValid() decide the action for each source.
 * With no key, a copy is inserted. When isCacheValid() returns true, the row is removed. Otherwise
 * the stored row is loaded and overwritten, or a copy is inserted when none exists. save does this
 * for a single source; loadEntityBatch sorts a whole list first, then performs the lookups and
 * writes together in one transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.RemoteEcgRecordDao;
import cn.com.braletor.health.doctor.storage.icacheable.IRemoteEcgRecordCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemoteEcgRecordStorage extends AbstractObservableStorage<String, RemoteEcgRecord, RemoteEcgRecordDao, IRemoteEcgRecordCacheable> {

    /**
     * Assigned lazily by getInstance and kept for the life of the class loader.
     */
    private static RemoteEcgRecordStorage instance;

    /**
     * The synchronized lock makes the null check and the assignment one step, so only one instance
     * is ever built here.
     */
    public static synchronized RemoteEcgRecordStorage getInstance() {
        if (instance == null) {
            instance = new RemoteEcgRecordStorage();
        }
        return instance;
    }

    private RemoteEcgRecordStorage() {

    }

    @Override
    protected RemoteEcgRecordDao createDao(DaoSession daoSession) {
        return daoSession.getRemoteEcgRecordDao();
    }

    @Override
    protected Observable<List<RemoteEcgRecord>> loadEntityBatch(final List<? extends IRemoteEcgRecordCacheable> cacheableList) {
        // A null list gives a stream that completes with no items; an empty list still runs the
        // transaction and returns an empty list.
        if (cacheableList == null) {
            return Observable.empty();
        }

        final List<RemoteEcgRecord> newEntities = new ArrayList<>();
        final Set<String> keys = new HashSet<>();
        final List<IRemoteEcgRecordCacheable> toUpdate = new ArrayList<>();
        final List<String> toDelete = new ArrayList<>();
        // Sorting needs no reads: each non-null source is queued for insert, delete or update
        // purely from its key and isCacheValid().
        for (final IRemoteEcgRecordCacheable cacheable : cacheableList) {
            if (cacheable == null) {
                continue;
            }
            final String key = cacheable.getRemoteEcgRecordCacheKey();
            if (key == null) {
                newEntities.add(cacheable.copy());
            } else if (cacheable.isCacheValid()) {
                toDelete.add(key);
            } else {
                keys.add(key);
                toUpdate.add(cacheable);
            }
        }

        return runInTransaction(() -> {
            final List<RemoteEcgRecord> entities = new ArrayList<>();
            // Reads every row whose key is in the set in one call, blocking inside the transaction
            // so the matching below sees a fixed result.
            List<RemoteEcgRecord> exists = loadByKeys(keys).singleElement().blockingGet();
            // A source whose key has no stored row either merges into an earlier queued copy with
            // the same key or becomes a new copy. Example: keys "a", "a", "b" with only "b" stored
            // give one insert for "a", holding the later source's fields, and one update for "b".
            OUT:
            for (final IRemoteEcgRecordCacheable cacheable : toUpdate) {
                if (!exists.isEmpty()) {
                    for (final RemoteEcgRecord exist : exists) {
                        if (cacheable.getRemoteEcgRecordCacheKey().equals(exist.getRemoteEcgRecordCacheKey())) {
                            cacheable.cloneTo(exist);
                            entities.add(exist);
                            continue OUT;
                        }
                    }
                }
                for (final RemoteEcgRecord newRemoteEcgRecord : newEntities) {
                    if (cacheable.getRemoteEcgRecordCacheKey().equals(newRemoteEcgRecord.getRemoteEcgRecordCacheKey())) {
                        // Just update entity
                        cacheable.cloneTo(newRemoteEcgRecord);
                        continue OUT;
                    }
                }
                newEntities.add(cacheable.copy());
            }

            // Queued rows are inserted first and appended after the updated rows in the returned
            // list, so updated rows come first.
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
    public Observable<RemoteEcgRecord> save(IRemoteEcgRecordCacheable cacheable) {
        // A null source returns null instead of a stream.
        if (cacheable == null) {
            return null;
        }
        String key = cacheable.getRemoteEcgRecordCacheKey();
        if (key == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isCacheValid()) {
            // Once the delete completes, its result is replaced by a copy of the source, because
            // there is no stored row to emit.
            return deleteByKey(key).map(it -> cacheable.copy());
        }
        return runInTransaction(() -> {
            // Loads the single row for the key while holding the transaction; a null result sends
            // the source down the insert branch.
            RemoteEcgRecord exist = loadByKey(key).singleElement().blockingGet();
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
