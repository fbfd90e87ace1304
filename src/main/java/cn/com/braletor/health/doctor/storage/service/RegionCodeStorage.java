/*
 * Keeps RegionCode rows in step with IRegionCodeCacheable sources through one shared storage
 * object built on AbstractObservableStorage. The key type is Void, whose only possible value is
 * null, so every cache key the sources return is null. As a result save always inserts a copy of
 * its source. loadEntityBatch puts every non-null source into the insert list and leaves its key
 * set, lookup list and delete list empty.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.RegionCode;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.RegionCodeDao;
import cn.com.braletor.health.doctor.storage.icacheable.IRegionCodeCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class RegionCodeStorage extends AbstractObservableStorage<Void,RegionCode,RegionCodeDao,IRegionCodeCacheable> {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static RegionCodeStorage instance;

    private RegionCodeStorage() {

    }

    /**
     * synchronized keeps concurrent first calls from building two instances.
     */
    public synchronized static RegionCodeStorage getInstance() {
        if(instance == null) {
            instance = new RegionCodeStorage();
        }
        return instance;
    }

    @Override
    protected RegionCodeDao createDao(DaoSession session) {
        return session.getRegionCodeDao();
    }

    @Override
    public Observable<RegionCode> save(final IRegionCodeCacheable cacheable) {
        // A null source gives null, not an Observable; callers must check for it.
        if(cacheable == null) {
            return null;
        }

        // Void has no instances, so this key is null.
        final Void key = cacheable.getRegionCodeCacheKey();

        if(key == null) {
            // Because the key is always null, every non-null source ends here and emits what
            // insert emits for its copy.
            return insert(cacheable.copy());
        }

        if(cacheable.isValid()) {
            return deleteByKey(key)
                    .map(new Function<Object, RegionCode>() {
                        @Override
                        public RegionCode apply(Object deletedKey) {
                            return cacheable.copy();
                        }
                    });
        }

        return runInTransaction(new Callable<RegionCode>() {
            @Override
            public RegionCode call() throws Exception {
                // A null result from the awaited load means no stored row and selects the insert
                // branch.
                RegionCode regionCode = loadByKey(key).singleElement().blockingGet();
                if(regionCode == null) {
                    regionCode = cacheable.copy();
                    insert(regionCode).subscribe();
                } else {
                    // The loaded entity receives the source's fields before the update.
                    cacheable.cloneTo(regionCode);
                    update(regionCode).subscribe();
                }

                return regionCode;
            }
        });
    }

    @Override
    protected Observable<List<RegionCode>> loadEntityBatch(List<? extends IRegionCodeCacheable> cacheables) {
        // A null list gives an Observable that emits nothing.
        if(cacheables == null) {
            return Observable.empty();
        }

        List<RegionCode> entities = new ArrayList<>();
        Set<Void> keys = new HashSet<>();
        List<IRegionCodeCacheable> destroy = new ArrayList<>();
        List<Void> delete = new ArrayList<>();

        Void key;

        for(IRegionCodeCacheable cacheable : cacheables) {
            if(cacheable == null) {
                continue;
            }

            // The key is Void and so null, which sends each non-null source to the insert list on
            // the next line.
            key = cacheable.getRegionCodeCacheKey();

            if(key == null) {
                // Example: three non-null sources give three queued copies and nothing to load,
                // update or delete.
                entities.add(cacheable.copy());
                continue;
            }

            if(cacheable.isValid()) {
                delete.add(key);
                continue;
            }

            keys.add(key);
            destroy.add(cacheable);
        }

        return runInTransaction(new Callable<List<RegionCode>>() {
            @Override
            public List<RegionCode> call() throws Exception {
                Void key;
                List<RegionCode> result = new ArrayList<>();

                // keys is empty here, since no source reaches the line that fills it.
                List<RegionCode> exists = loadByKeys(keys).singleElement().blockingGet();

                for(IRegionCodeCacheable cacheable : destroy) {
                    boolean flag = false;

                    key = cacheable.getRegionCodeCacheKey();

                    if(!exists.isEmpty()) {
                        for(RegionCode regionCode : exists) {
                            key = cacheable.getRegionCodeCacheKey();
                            if(key.equals(regionCode.getRegionCodeCacheKey())) {
                                cacheable.cloneTo(regionCode);
                                result.add(regionCode);
                                flag = true;
                                break;
                            }
                        }
                    }

                    if(!flag) {
                        for(RegionCode regionCode : entities) {
                            key = cacheable.getRegionCodeCacheKey();
                            if(key.equals(regionCode.getRegionCodeCacheKey())) {
                                cacheable.cloneTo(regionCode);
                                flag = true;
                                break;
                            }
                        }

                        if(!flag) {
                            entities.add(cacheable.copy());
                        }
                    }
                }

                // Every queued copy is inserted in this transaction and forms the result.
                if(!entities.isEmpty()) {
                    insertAll(entities).subscribe();
                    result.addAll(entities);
                }

                if(!exists.isEmpty()) {
                    updateAll(exists).subscribe();
                }

                // delete stays empty, since no source reaches the line that fills it.
                if(!delete.isEmpty()) {
                    deleteKeys(delete).subscribe();
                }

                return result;
            }
        });
    }
}
