/*
 * Stores ECG readings and answers time-based queries by hmr value, built on the HMR storage base.
 * listHmrBetween and findHmr build greenDAO queries on the hmr and time columns and expose them
 * through the rx wrapper. save and loadEntityBatch sort inputs by cache key and isToDelete into
 * insert, update or delete. The load-and-write work runs inside runInTransaction, and one lazily
 * created instance is shared.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.EcgDao;
import cn.com.braletor.health.doctor.storage.icacheable.IEcgCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractHMRStorage;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class EcgStorage extends AbstractHMRStorage<Long, Ecg, EcgDao, IEcgCacheable> {

    private static EcgStorage instance;

    private EcgStorage() {

    }

    public synchronized static EcgStorage getInstance() {
        if (instance == null) {
            instance = new EcgStorage();
        }
        return instance;
    }

    @Override
    public Observable<List<Ecg>> listHmrBetween(String hmr, Date dateBegin, Date dateEnd) {
        // Matches one hmr with time in a half-open range: a 09:00 begin and 10:00 end include a
        // 09:00 reading but exclude one at 10:00. Results are sorted oldest first.
        return queryBuilder()
                .where(EcgDao.hmrProperty.eq(hmr))
                .where(EcgDao.timeProperty.ge(dateBegin))
                .where(EcgDao.timeProperty.lt(dateEnd))
                .orderAsc(EcgDao.timeProperty)
                .rx()
                .list();
    }

    @Override
    public Observable<Ecg> findHmr(String hmr) {
        // Sorting newest first with limit 1 makes unique() return the latest reading for that hmr.
        return queryBuilder()
                .where(EcgDao.hmrProperty.eq(hmr))
                .orderDesc(EcgDao.timeProperty)
                .limit(1)
                .rx()
                .unique();
    }

    @Override
    protected EcgDao createDao(DaoSession daoSession) {
        return daoSession.getEcgDao();
    }

    @Override
    public Observable<Ecg> save(IEcgCacheable iEcgCacheable) {
        // A null input returns null, not an empty stream.
        if (iEcgCacheable == null) {
            return null;
        }
        Long key = iEcgCacheable.getEcgCacheKey();
        if (key == null) {
            return this.insert(iEcgCacheable.copy());
        }

        // For a keyed input flagged for delete, the row is removed by key and the stream emits a
        // copy of the input.
        if (iEcgCacheable.isToDelete()) {
            return this.deleteByKey(key)
                    .map(new Function<Object, Ecg>() {
                        @Override
                        public Ecg apply(Object ignored) throws Exception {
                            return iEcgCacheable.copy();
                        }
                    });
        }

        return this.runInTransaction(new Callable<Ecg>() {
            @Override
            public Ecg call() throws Exception {

                // A missing row comes back as null through singleElement and blockingGet, so the
                // input is inserted instead of updated.
                Ecg value = loadByKey(key)
                        .singleElement()
                        .blockingGet();

                if (value == null) {
                    value = iEcgCacheable.copy();

                    insert(value).subscribe();
                } else {
                    // cloneTo copies the input onto the loaded entity, so update writes back the
                    // same stored row.
                    iEcgCacheable.cloneTo(value);

                    update(value).subscribe();
                }

                return value;
            }
        });
    }

    @Override
    protected Observable<List<Ecg>> loadEntityBatch(List<? extends IEcgCacheable> iEcgCacheables) {
        if (iEcgCacheables == null) {
            return Observable.empty();
        }

        final List<Ecg> _newValueList = new ArrayList<>();
        final Set<Long> _oldKeys = new HashSet<>();
        final List<IEcgCacheable> _oldValueList = new ArrayList<>();
        final List<Long> _toDeleteKeyList = new ArrayList<>();

        // Null entries are skipped, keyless ones are copied for insert, flagged ones are queued as
        // keys to delete, and only the rest are looked up.
        for (IEcgCacheable cacheable : iEcgCacheables) {
            if (cacheable == null) {
                continue;
            }

            Long key = cacheable.getEcgCacheKey();
            if (key == null) {
                _newValueList.add(cacheable.copy());
                continue;
            }

            if (cacheable.isToDelete()) {
                _toDeleteKeyList.add(key);
            } else {
                _oldKeys.add(key);
                _oldValueList.add(cacheable);
            }
        }

        return this.runInTransaction(new Callable<List<Ecg>>() {
            @Override
            public List<Ecg> call() throws Exception {
                List<Ecg> newList = new ArrayList<>();

                List<Ecg> oldValueList = loadByKeys(_oldKeys)
                        .singleElement()
                        .blockingGet();

                boolean find;
                for (IEcgCacheable iNeeded : _oldValueList) {
                    find = false;

                    if (!oldValueList.isEmpty()) {
                        for (Ecg exist : oldValueList) {
                            // The input key is non-null here, since keyless inputs never reach
                            // this list.
                            if (iNeeded.getEcgCacheKey().equals(exist.getEcgCacheKey())) {
                                find = true;
                                iNeeded.cloneTo(exist);

                                newList.add(exist);
                                break;
                            }
                        }
                    }

                    if (!find) {
                        for (Ecg ready : _newValueList) {
                            // A key not found in storage may already sit in the insert list from
                            // an earlier input with that key; that entity is updated in place
                            // rather than adding another copy.
                            if (iNeeded.getEcgCacheKey().equals(ready.getEcgCacheKey())) {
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

                if (!_newValueList.isEmpty()) {
                    insertAll(_newValueList).subscribe();

                    // The result holds the updated stored rows followed by the inserted ones. For
                    // example, one stored key and two new inputs give three items.
                    newList.addAll(_newValueList);
                }

                if (!oldValueList.isEmpty()) {
                    updateAll(oldValueList).subscribe();
                }

                if (!_toDeleteKeyList.isEmpty()) {
                    // Deletes run last and their keys are not part of the returned list.
                    deleteKeys(_toDeleteKeyList).subscribe();
                }

                return newList;
            }
        });
    }
}
