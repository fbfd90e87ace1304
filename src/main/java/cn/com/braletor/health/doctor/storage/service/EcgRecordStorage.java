/*
 * Persists ECG records from cacheable inputs through the observable storage base. save handles one
 * input and loadEntityBatch handles many. Both send inputs without a cache key to insert and keyed
 * inputs whose isValid() is true to delete by key. The remaining inputs go to a
 * load-then-update-or-insert step inside runInTransaction. getInstance lazily creates the one
 * shared instance under the class lock.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.EcgRecord;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.EcgRecordDao;
import cn.com.braletor.health.doctor.storage.icacheable.IEcgRecordCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class EcgRecordStorage extends AbstractObservableStorage<Long, EcgRecord, EcgRecordDao, IEcgRecordCacheable> {

    private static EcgRecordStorage instance;

    private EcgRecordStorage() {

    }

    public synchronized static EcgRecordStorage getInstance() {
        if (instance == null) {
            instance = new EcgRecordStorage();
        }
        return instance;
    }

    @Override
    protected EcgRecordDao createDao(DaoSession daoSession) {
        return daoSession.getEcgRecordDao();
    }

    @Override
    public Observable<EcgRecord> save(IEcgRecordCacheable iEcgRecordCacheable) {
        // Null input gives back null instead of an Observable.
        if (iEcgRecordCacheable == null) {
            return null;
        }
        Long key = iEcgRecordCacheable.getEcgRecordCacheKey();
        if (key == null) {
            return this.insert(iEcgRecordCacheable.copy());
        }

        // A keyed input whose isValid() returns true is deleted by key, and the stream then emits
        // a copy of that input.
        if (iEcgRecordCacheable.isValid()) {
            return this.deleteByKey(key)
                    .map(new Function<Object, EcgRecord>() {
                        @Override
                        public EcgRecord apply(Object ignored) throws Exception {
                            return iEcgRecordCacheable.copy();
                        }
                    });
        }

        return this.runInTransaction(new Callable<EcgRecord>() {
            @Override
            public EcgRecord call() throws Exception {

                // An empty load becomes null through singleElement and blockingGet, which selects
                // the insert branch below.
                EcgRecord value = loadByKey(key)
                        .singleElement()
                        .blockingGet();

                if (value == null) {
                    value = iEcgRecordCacheable.copy();

                    insert(value).subscribe();
                } else {
                    // The stored entity is updated in place with the input's fields, so it keeps
                    // its stored identity before update writes it back.
                    iEcgRecordCacheable.cloneTo(value);

                    update(value).subscribe();
                }

                return value;
            }
        });
    }

    @Override
    protected Observable<List<EcgRecord>> loadEntityBatch(List<? extends IEcgRecordCacheable> iEcgRecordCacheables) {
        if (iEcgRecordCacheables == null) {
            return Observable.empty();
        }

        final List<EcgRecord> _newValueList = new ArrayList<>();
        final Set<Long> _oldKeys = new HashSet<>();
        final List<IEcgRecordCacheable> _oldValueList = new ArrayList<>();
        final List<Long> _toDeleteKeyList = new ArrayList<>();

        // The loop splits inputs into four groups: null entries are dropped, keyless ones are
        // copied for insert, isValid() ones are queued as keys to delete, and the rest need their
        // stored row.
        for (IEcgRecordCacheable cacheable : iEcgRecordCacheables) {
            if (cacheable == null) {
                continue;
            }

            Long key = cacheable.getEcgRecordCacheKey();
            if (key == null) {
                _newValueList.add(cacheable.copy());
                continue;
            }

            if (cacheable.isValid()) {
                _toDeleteKeyList.add(key);
            } else {
                _oldKeys.add(key);
                _oldValueList.add(cacheable);
            }
        }

        return this.runInTransaction(new Callable<List<EcgRecord>>() {
            @Override
            public List<EcgRecord> call() throws Exception {
                List<EcgRecord> newList = new ArrayList<>();

                // One batch load covers every key to update; a set keeps a repeated key from being
                // loaded twice.
                List<EcgRecord> oldValueList = loadByKeys(_oldKeys)
                        .singleElement()
                        .blockingGet();

                boolean find;
                for (IEcgRecordCacheable iNeeded : _oldValueList) {
                    find = false;

                    if (!oldValueList.isEmpty()) {
                        for (EcgRecord exist : oldValueList) {
                            if (iNeeded.getEcgRecordCacheKey().equals(exist.getEcgRecordCacheKey())) {
                                find = true;
                                iNeeded.cloneTo(exist);

                                newList.add(exist);
                                break;
                            }
                        }
                    }

                    // When the stored rows lack the key, an entity already queued for insert with
                    // the same key takes the fields. Otherwise a new copy is queued, so a repeated
                    // unstored key yields one insert.
                    if (!find) {
                        for (EcgRecord ready : _newValueList) {
                            if (iNeeded.getEcgRecordCacheKey().equals(ready.getEcgRecordCacheKey())) {
                                find = true;
                                iNeeded.cloneTo(ready);
                                break;
                            }
                        }
                    }

                    if (!find) {
                        _newValueList.add(iNeeded.copy());
                    }
                }

                // The result lists updated stored rows first, then every inserted entity; deleted
                // keys are not in it.
                if (!_newValueList.isEmpty()) {
                    insertAll(_newValueList).subscribe();

                    newList.addAll(_newValueList);
                }

                // The whole loaded list is written back, and each row in it was changed in place
                // above.
                if (!oldValueList.isEmpty()) {
                    updateAll(oldValueList).subscribe();
                }

                if (!_toDeleteKeyList.isEmpty()) {
                    deleteKeys(_toDeleteKeyList).subscribe();
                }

                return newList;
            }
        });
    }
}
