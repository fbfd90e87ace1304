/*
 * Saves incoming IBillboardsCacheable objects as Billboards rows through one shared instance,
 * turning each input into an insert, an update or a delete. An input with no cache key is inserted
 * as a fresh copy, and a keyed input whose isCacheable() returns true has its key deleted. Any
 * other keyed input is merged into the stored row with that key, or inserted when no such row
 * exists. save handles one input at a time, and loadEntityBatch applies the same rules to a list,
 * loading all wanted keys with a single query before it writes.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Billboards;
import cn.com.braletor.health.doctor.storage.dao.BillboardsDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBillboardsCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 描述：排行榜
 * <p>
 */
public class BillboardsStorage extends AbstractObservableStorage<Long, Billboards, BillboardsDao, IBillboardsCacheable> {

    /**
     * Created on the first getInstance call and handed back by every later call.
     */
    private static BillboardsStorage instance;

    private BillboardsStorage() {

    }

    /**
     * synchronized so two concurrent first calls cannot each build an instance.
     */
    public static synchronized BillboardsStorage getInstance() {
        if (instance == null) {
            instance = new BillboardsStorage();
        }
        return instance;
    }

    @Override
    protected BillboardsDao createDao(DaoSession daoSession) {
        return daoSession.getBillboardsDao();
    }

    @Override
    public Observable<Billboards> save(IBillboardsCacheable cacheable) {
        // A null input returns a null reference, not an empty Observable, so callers must check
        // before subscribing.
        if (cacheable == null) {
            return null;
        }

        final Long cacheKey = cacheable.getBillboardsCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }

        if (cacheable.isCacheable()) {
            // The emitted value is a fresh copy of the input, not the removed row.
            return deleteByKey(cacheKey).map(aBoolean -> cacheable.copy());
        }

        return runInTransaction(() -> {
            // singleElement().blockingGet() blocks until the load ends and returns null when no
            // row has the key, which picks the insert branch; a second emission would make it
            // throw.
            Billboards billboards = loadByKey(cacheKey).singleElement().blockingGet();
            if (billboards == null) {
                billboards = cacheable.copy();
                // subscribe() starts the write without waiting on its result, so the returned
                // object is the in-memory entity in both branches.
                insert(billboards)
                        .subscribe();
            } else {
                cacheable.cloneTo(billboards);
                update(billboards)
                        .subscribe();
            }
            return billboards;
        });

    }

    /**
     * Worked example: inputs A (no key), B (key 5, isCacheable true), C (key 7, stored) and D (key
     * 9, not stored) give a delete of key 5, an update of row 7 with C's values, and inserts of
     * copies of A and D; the emitted list is [row 7, A copy, D copy].
     */
    @Override
    protected Observable<List<Billboards>> loadEntityBatch(List<? extends IBillboardsCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        List<Billboards> billboardsToInsert = new ArrayList<>();
        Set<Long> keys = new HashSet<>();
        List<IBillboardsCacheable> list = new ArrayList<>();
        List<Long> keysToDelete = new ArrayList<>();

        for (IBillboardsCacheable cacheable : cacheables) {

            if (cacheable == null) {
                continue;
            }

            Long key = cacheable.getBillboardsCacheKey();
            if (key == null) {
                billboardsToInsert.add(cacheable.copy());
                continue;
            }

            if (cacheable.isCacheable()) {
                keysToDelete.add(key);
                continue;
            }

            // keys is a Set so a repeated key is loaded once, while list keeps every input that
            // carries it.
            keys.add(key);
            list.add(cacheable);
        }

        return runInTransaction(() -> {
            List<Billboards> result = new ArrayList<>();
            List<Billboards> billboardsList = loadByKeys(keys).singleElement().blockingGet();
            for (IBillboardsCacheable cacheable : list) {

                if (!billboardsList.isEmpty()) {
                    boolean find = false;
                    for (Billboards billboards : billboardsList) {
                        // The search stops at the first equal key; two inputs with the same stored
                        // key both clone into that one row, so it is added to result twice.
                        if (cacheable.getBillboardsCacheKey().equals(billboards.getBillboardsCacheKey())) {
                            cacheable.cloneTo(billboards);
                            result.add(billboards);
                            find = true;
                            break;
                        }
                    }

                    if (find) {
                        continue;
                    }
                }

                boolean find = false;
                // An input whose key was not loaded merges into an insert copy that already
                // reports the same key, so repeated unstored keys end as one insert.
                for (Billboards billboards : billboardsToInsert) {
                    if (cacheable.getBillboardsCacheKey().equals(billboards.getBillboardsCacheKey())) {
                        cacheable.cloneTo(billboards);
                        find = true;
                        break;
                    }
                }

                if (find) {
                    continue;
                }

                billboardsToInsert.add(cacheable.copy());
            }

            if (!billboardsToInsert.isEmpty()) {
                insertAll(billboardsToInsert)
                        .subscribe();

                result.addAll(billboardsToInsert);
            }
            if (!billboardsList.isEmpty()) {
                // updateAll writes the whole loaded list in one call, after the loop has copied
                // input values into its rows.
                updateAll(billboardsList)
                        .subscribe();
            }
            if (!keysToDelete.isEmpty()) {
                deleteKeys(keysToDelete)
                        .subscribe();
            }

            return result;
        });
    }

}
