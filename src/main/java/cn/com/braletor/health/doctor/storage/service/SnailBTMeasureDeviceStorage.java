/*
 * Stores SnailBTMeasureDevice rows keyed by String through one lazily created shared instance,
 * with the DAO taken from the session in createDao. Three read queries return rows in descending
 * SortIndex order: a list filtered by index bit flags and device factories, the full list, and the
 * top row for one supportDevice value. save and loadEntityBatch turn cacheables into inserts,
 * updates or deletes, deciding by cache key and delete flag. Each does its lookup and writes
 * inside runInTransaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.SnailBTMeasureDeviceDao;
import cn.com.braletor.health.doctor.storage.icacheable.ISnailBTMeasureDeviceCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SnailBTMeasureDeviceStorage extends AbstractObservableStorage<String, SnailBTMeasureDevice, SnailBTMeasureDeviceDao, ISnailBTMeasureDeviceCacheable> {

    private SnailBTMeasureDeviceStorage() {
    }

    private static SnailBTMeasureDeviceStorage instance;

    /**
     * synchronized makes the null check and the creation atomic, so every caller shares one
     * instance.
     */
    public static synchronized SnailBTMeasureDeviceStorage getInstance() {
        if (null == instance) {
            instance = new SnailBTMeasureDeviceStorage();
        }
        return instance;
    }

    @Override
    protected SnailBTMeasureDeviceDao createDao(DaoSession daoSession) {
        return daoSession.getSnailBTMeasureDeviceDao();
    }

    public Observable<List<SnailBTMeasureDevice>> queryDevices(@Nullable Long healthIndex,
                                                               @Nullable SupportDeviceFactory... factories) {
        QueryBuilder<SnailBTMeasureDevice> builder = queryBuilder();

        // healthIndex is joined into the SQL text. With healthIndex 6, a row with flags 7 matches
        // (7 & 6 = 6) and one with flags 2 does not (2 & 6 = 2). A null healthIndex applies no
        // flag filter.
        if (null != healthIndex) {
            // rows whose flag column contains every bit of healthIndex
            builder.where(new WhereCondition.StringCondition(" (" +
                    SnailBTMeasureDeviceDao.IndexFlags.columnName + " & " + healthIndex + " = " + healthIndex + ") "));
        }

        // Null or empty factories means no factory filter. Otherwise each factory is turned into
        // its stored integer, and a row matches if its Factory column equals any of them.
        if (factories != null && factories.length > 0) {
            Integer[] intValues = new Integer[factories.length];
            for (int i = 0; i < factories.length; ++i) {
                intValues[i] = new SupportDeviceFactory.Converter().convertToDatabaseValue(factories[i]);
            }
            // Separate where calls are combined with AND, so a row must satisfy both the flag
            // condition and the factory condition.
            builder.where(SnailBTMeasureDeviceDao.Factory.in(intValues));
        }

        builder.orderDesc(SnailBTMeasureDeviceDao.SortIndex);

        return builder.rx().list();
    }

    public Observable<List<SnailBTMeasureDevice>> queryAll() {
        return queryBuilder().orderDesc(SnailBTMeasureDeviceDao.SortIndex).rx().list();
    }

    /**
     * Among rows with this supportDevice, limit(1) after the descending sort keeps only the one
     * with the highest SortIndex.
     */
    public Observable<SnailBTMeasureDevice> queryFirstByKey(int supportDevice) {
        return queryBuilder().where(SnailBTMeasureDeviceDao.SupportDevice.eq(supportDevice))
                .orderDesc(SnailBTMeasureDeviceDao.SortIndex)
                .limit(1)
                .rx().unique();
    }


    @Override
    public Observable<SnailBTMeasureDevice> save(final ISnailBTMeasureDeviceCacheable cacheable) {
        // Returns null, not an empty Observable, for a null cacheable.
        if (null == cacheable) {
            return null;
        }
        String cachedId = cacheable.getSnailBTMeasureDeviceCacheKey();
        if (null == cachedId) {
            return insert(cacheable.asSnailBTMeasureDevice());
        } else if (cacheable.isToDeleteSnailBTMeasureDevice()) {
            // Subscribers receive an entity rebuilt from the cacheable in place of the deletion's
            // own emitted value.
            return deleteByKey(cachedId).map(aVoid -> cacheable.asSnailBTMeasureDevice());
        } else {
            return runInTransaction(() -> {
                // blockingGet waits for the load and yields null when nothing is emitted. A null
                // means the key is not stored, so the cacheable's entity is inserted instead of
                // updated.
                SnailBTMeasureDevice byKey = loadByKey(cachedId).singleElement().blockingGet();
                if (null == byKey) {
                    byKey = cacheable.asSnailBTMeasureDevice();
                    // The write Observables are subscribed to at once inside the transaction, and
                    // their emissions are ignored.
                    insert(byKey).subscribe();
                } else {
                    cacheable.cloneTo(byKey);
                    update(byKey).subscribe();
                }
                return byKey;
            });
        }
    }

    @Override
    protected Observable<List<SnailBTMeasureDevice>> loadEntityBatch(List<? extends ISnailBTMeasureDeviceCacheable> collection) {
        if (null == collection) {
            return Observable.empty();
        }
        // The input is sorted into three buckets: entities for insertAll (toDeleteCache, seeded
        // with keyless cacheables), keys for deleteKeys, and keyed cacheables whose rows must be
        // looked up.
        List<SnailBTMeasureDevice> toDeleteCache = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        List<ISnailBTMeasureDeviceCacheable> usefulCacheable = new ArrayList<>();
        List<String> deleteIds = new ArrayList<>();
        for (ISnailBTMeasureDeviceCacheable i : collection) {
            if (null == i) {
                continue;
            }
            String cachedId = i.getSnailBTMeasureDeviceCacheKey();
            if (null == cachedId) {
                toDeleteCache.add(i.asSnailBTMeasureDevice());
            } else if (i.isToDeleteSnailBTMeasureDevice()) {
                deleteIds.add(cachedId);
            } else {
                ids.add(cachedId);
                usefulCacheable.add(i);
            }
        }
        return runInTransaction(() -> {
            List<SnailBTMeasureDevice> savedItems = new ArrayList<>();
            List<SnailBTMeasureDevice> cachedItems = loadByKeys(ids).singleElement().blockingGet();

            // Each keyed cacheable is matched first to a loaded row by key, then to an entity
            // already queued for insert, and only otherwise queued as a new entity; break makes
            // the first match win.
            for (ISnailBTMeasureDeviceCacheable i : usefulCacheable) {
                boolean added = false;
                if (!cachedItems.isEmpty()) {
                    for (SnailBTMeasureDevice cached : cachedItems) {
                        if (i.getSnailBTMeasureDeviceCacheKey().equals(cached.getSnailBTMeasureDeviceCacheKey())) {
                            i.cloneTo(cached);
                            savedItems.add(cached);
                            added = true;
                            break;
                        }
                    }
                }
                if (!added) {
                    if (!toDeleteCache.isEmpty()) {
                        for (SnailBTMeasureDevice b : toDeleteCache) {
                            if (i.getSnailBTMeasureDeviceCacheKey().equals(b.getSnailBTMeasureDeviceCacheKey())) {
                                i.cloneTo(b);
                                added = true;
                                break;
                            }
                        }
                    }
                    if (!added) {
                        toDeleteCache.add(i.asSnailBTMeasureDevice());
                    }
                }
            }

            if (!toDeleteCache.isEmpty()) {
                insertAll(toDeleteCache).subscribe();
                // The returned list holds the updated rows first, then every inserted entity;
                // deleted keys do not appear.
                savedItems.addAll(toDeleteCache);
            }
            if (!cachedItems.isEmpty()) {
                // updateAll writes every loaded row, matched or not.
                updateAll(cachedItems).subscribe();
            }
            if (!deleteIds.isEmpty()) {
                deleteKeys(deleteIds).subscribe();
            }

            return savedItems;
        });
    }

}
