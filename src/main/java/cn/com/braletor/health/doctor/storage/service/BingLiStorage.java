/*
 * Keeps BingLi rows in step with incoming IBingLiCacheable objects through one lazily built shared
 * instance. A keyless input is inserted as a copy, a keyed input whose isValid() returns true is
 * deleted by its key, and any other keyed input updates the stored row with that key or is
 * inserted when none exists. save applies these rules to one input; loadEntityBatch sorts a whole
 * list first, then loads, merges, inserts, updates and deletes inside one runInTransaction
 * callback.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.BingLi;
import cn.com.braletor.health.doctor.storage.dao.BingLiDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.IBingLiCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 描述：病例
 * <p>
 */
public class BingLiStorage extends AbstractObservableStorage<Long, BingLi, BingLiDao, IBingLiCacheable> {

    /**
     * Set once by getInstance and never cleared.
     */
    private static BingLiStorage instance;

    private BingLiStorage() {

    }

    /**
     * synchronized guards the null check, so only one instance is ever created.
     */
    public static synchronized BingLiStorage getInstance() {
        if (instance == null) {
            instance = new BingLiStorage();
        }
        return instance;
    }

    @Override
    protected BingLiDao createDao(DaoSession daoSession) {
        return daoSession.getBingLiDao();
    }

    @Override
    public Observable<BingLi> save(IBingLiCacheable cacheable) {
        // Null input gives back null rather than an Observable.
        if (cacheable == null) {
            return null;
        }

        final Long cacheKey = cacheable.getBingLiCacheKey();
        // Without a key there is nothing to look up, so the copy goes straight to insert.
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }

        if (cacheable.isValid()) {
            // A keyed input whose isValid() returns true is removed, and once the delete emits,
            // the result is a copy of the input.
            return deleteByKey(cacheKey).map(aBoolean -> cacheable.copy());
        }

        return runInTransaction(() -> {
            // Null here means no stored row has the key, so the copy below is inserted instead of
            // updated.
            BingLi bingLi = loadByKey(cacheKey).singleElement().blockingGet();
            if (bingLi == null) {
                bingLi = cacheable.copy();
                insert(bingLi)
                        .subscribe();
            } else {
                // cloneTo writes the input's values onto the loaded object, which is then the one
                // passed to update and returned.
                cacheable.cloneTo(bingLi);
                update(bingLi)
                        .subscribe();
            }
            return bingLi;
        });

    }

    @Override
    protected Observable<List<BingLi>> loadEntityBatch(List<? extends IBingLiCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }

        List<BingLi> bingLis = new ArrayList<>();
        Set<Long> keys = new HashSet<>();
        List<IBingLiCacheable> list = new ArrayList<>();
        List<Long> keysToDelete = new ArrayList<>();

        // The first pass never touches storage: nulls are dropped, keyless inputs become copies in
        // bingLis, isValid() inputs go to keysToDelete, and the rest wait in list for the lookup.
        for (IBingLiCacheable cacheable : cacheables) {

            if (cacheable == null) {
                continue;
            }

            Long key = cacheable.getBingLiCacheKey();
            if (key == null) {
                bingLis.add(cacheable.copy());
                continue;
            }

            if (cacheable.isValid()) {
                keysToDelete.add(key);
                continue;
            }

            keys.add(key);
            list.add(cacheable);
        }

        return runInTransaction(() -> {
            List<BingLi> result = new ArrayList<>();
            List<BingLi> bingLiList = loadByKeys(keys).singleElement().blockingGet();
            for (IBingLiCacheable cacheable : list) {

                // The isEmpty check only skips the scan; when nothing was loaded every input falls
                // through to the insert-list search.
                if (!bingLiList.isEmpty()) {
                    boolean find = false;
                    for (BingLi bingLi : bingLiList) {
                        if (cacheable.getBingLiCacheKey().equals(bingLi.getBingLiCacheKey())) {
                            cacheable.cloneTo(bingLi);
                            result.add(bingLi);
                            find = true;
                            break;
                        }
                    }

                    if (find) {
                        continue;
                    }
                }

                boolean find = false;
                for (BingLi bingLi : bingLis) {
                    if (cacheable.getBingLiCacheKey().equals(bingLi.getBingLiCacheKey())) {
                        cacheable.cloneTo(bingLi);
                        find = true;
                        break;
                    }
                }

                if (find) {
                    continue;
                }

                // Copies appended here are searched by later inputs in the same loop, which is how
                // a second input with the same new key finds the first.
                bingLis.add(cacheable.copy());
            }

            // result lists updated rows first in input order, then every insert copy, keyless ones
            // ahead of new keyed ones; deleted keys add nothing.
            if (!bingLis.isEmpty()) {
                insertAll(bingLis)
                        .subscribe();

                result.addAll(bingLis);
            }
            if (!bingLiList.isEmpty()) {
                updateAll(bingLiList)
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
