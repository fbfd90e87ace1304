/*
 * Stores Spkg rows through a lazily created singleton built on AbstractObservableStorage, exposing
 * reads and writes as RxJava Observables. The paging queries all lead into queryPageByStatusList.
 * That method always excludes deleted rows and filters by status only when a non-empty status set
 * is given. queryPage, queryPageByStatusArray and queryFirstShelving reach it through that chain.
 * save and loadEntityBatch sort cacheable values into inserts, updates and deletes by cache key
 * and delete flag, and do the read-then-write steps inside one transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import android.database.Cursor;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.SpkgDao;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgCacheable;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpkgStorage extends AbstractObservableStorage<Long, Spkg, SpkgDao, ISpkgCacheable> {

    private static SpkgStorage instance;

    private SpkgStorage() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public synchronized static SpkgStorage getInstance() {
        if (instance == null) {
            instance = new SpkgStorage();
        }
        return instance;
    }

    @Override
    protected SpkgDao createDao(DaoSession session) {
        return session.getSpkgDao();
    }

    public Observable<List<Long>> queryIdList() {
        // The user id is read inside the wrapped callable, each time it runs, not when queryIdList
        // is called.
        return Rx2Utils.wrap(()->{
            String sql = new SQLBuilder()
                    .select(SpkgDao.Id)
                    .from("SPKG")
                    .where(SpkgDao.UserId.eq(PreferenceUtil.getLatestUserId()))
                    .build();

            Timber.d(sql);

            List<Long> ret = new ArrayList<>();
            // A null cursor gives an empty list; otherwise the first column of each row is read as
            // a long, and the cursor is closed after the last row.
            Cursor cursor = getDao().getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ret.add(cursor.getLong(0));
                }
                cursor.close();
            }
            return ret;
        });
    }

    public Observable<List<Spkg>> queryAllActive() {
        QueryBuilder<Spkg> qb = getDao().queryBuilder();
        // The two where calls are joined with AND, giving only rows not marked deleted and with
        // Status equal to 1.
        return qb
                .where(SpkgDao.Deleted.eq(false))
                .where(SpkgDao.Status.eq(1))
                .rx()
                .list();
    }

    public Observable<List<Spkg>> queryPage(int offset, int limit) {
        // The null here is the whole status array, so no status filter is applied.
        return queryPageByStatusArray(offset, limit, null);
    }

    public Observable<List<Spkg>> queryPageByStatusList(int offset, int limit, @Nullable Collection<Byte> statuses) {
        QueryBuilder<Spkg> qb = getDao().queryBuilder()
                .offset(offset)
                .limit(limit)
                .where(SpkgDao.Deleted.eq(false));

        // Null or empty statuses mean every status is allowed; rows marked deleted are excluded
        // either way.
        if (statuses != null && !statuses.isEmpty()) {
            qb.where(SpkgDao.Status.in(statuses));
        }

        return qb.rx().list();
    }

    public Observable<List<Spkg>> queryPageByStatusArray(int offset, int limit, @Nullable Byte ... statuses) {
        // A call with no statuses passes an empty array, which becomes an empty list and, like
        // null, applies no status filter.
        return queryPageByStatusList(offset, limit, statuses == null ? null : Arrays.asList(statuses));
    }

    public Observable<Spkg> queryFirstShelving() {
        // Fetches a page of one row with the shelving status; the query sets no order, so which
        // such row comes first is up to the database.
        return queryPageByStatusArray(0,1,
                Spkg.STATUS_SHELVING
        ).concatMap((l)->{
            // An empty page completes without emitting, instead of emitting null.
            if (l.isEmpty()) {
                return Observable.empty();
            }
            return Observable.just(l.get(0));
        });
    }

    public Observable<Spkg> queryFirstValid() {
        // Returns the first row with Enabled equal to 1 and Expired equal to 0, with no sort
        // order.
        return queryBuilder()
                .where(SpkgDao.Enabled.eq(1)
                        , SpkgDao.Expired.eq(0)
                )
                .limit(1)
                .rx()
                .unique();
    }

    public Observable<Spkg> queryFirst() {
        // The highest Id wins: rows are sorted in descending order and cut to one.
        return queryBuilder()
                .orderDesc(SpkgDao.Id)
                .limit(1)
                .rx()
                .unique();
    }

    @Override
    public Observable<Spkg> save(ISpkgCacheable value) {
        // A null value returns null, not an Observable.
        if (value == null) {
            return null;
        }
        Long key = value.getSpkgCacheKey();
        if (key == null) {
            // insert
            return insert(value.asSpkg());
        }
        // A value flagged for deletion removes its row by key and emits the value converted to a
        // Spkg.
        if (value.isToDeleteSpkg()) {
            return deleteByKey(key)
                    .map((e)->value.asSpkg());
        }

        // The load and the write share one transaction; a key with no stored row is inserted,
        // while an existing row gets the value's fields copied on and is updated.
        return runInTransaction(()->{
            Spkg e = loadByKey(key).singleElement().blockingGet();
            if (e == null) {
                e = value.asSpkg();
                insert(e).subscribe();
            } else {
                value.cloneTo(e);
                update(e).subscribe();
            }
            return e;
        });
    }

    @Override
    protected Observable<List<Spkg>> loadEntityBatch(List<? extends ISpkgCacheable> originalValues) {
        // A null list completes empty; null elements are skipped.
        if (originalValues == null) {
            return Observable.empty();
        }
        final List<Spkg> newEntities = new ArrayList<>();
        Set<Long> keys = new HashSet<>();
        List<ISpkgCacheable> sources = new ArrayList<>();
        List<Long> removals = new ArrayList<>();

        // Keyless values go straight to the insert list, flagged ones contribute only their key
        // for deletion, and the rest keep their key for the batch lookup.
        for (ISpkgCacheable spkg : originalValues) {
            if (spkg == null) {
                continue;
            }
            Long key = spkg.getSpkgCacheKey();
            if (key == null) {
                // insert
                newEntities.add(spkg.asSpkg());
            } else if (spkg.isToDeleteSpkg()) {
                removals.add(key);
            } else {
                keys.add(key);
                sources.add(spkg);
            }
        }

        return runInTransaction(()->{
            List<Spkg> ret = new ArrayList<>();
            List<Spkg> old = loadByKeys(keys).singleElement().blockingGet();
            OUT:
            for (ISpkgCacheable source : sources) {
                // Matching a loaded row by cache key makes the source an update, and the loaded
                // row is what is returned.
                if (!old.isEmpty()) {
                    for (Spkg aug : old) {
                        if (source.getSpkgCacheKey().equals(aug.getSpkgCacheKey())) {
                            source.cloneTo(aug);
                            ret.add(aug);
                            continue OUT;
                        }
                    }
                }

                // An unstored key already used by an earlier source is merged into that pending
                // entity rather than inserted twice.
                for (Spkg aug : newEntities) {
                    if (source.getSpkgCacheKey().equals(aug.getSpkgCacheKey())) {
                        source.cloneTo(aug);
                        continue OUT;
                    }
                }

                newEntities.add(source.asSpkg());
            }

            // Inside the transaction the order is insert, update, delete; the result lists the
            // updated rows first, then all inserted ones.
            if (!newEntities.isEmpty()) {
                insertAll(newEntities).subscribe();
                ret.addAll(newEntities);
            }

            if (!old.isEmpty()) {
                updateAll(old).subscribe();
            }

            if (!removals.isEmpty()) {
                deleteKeys(removals).subscribe();
            }

            return ret;
        });
    }
}
