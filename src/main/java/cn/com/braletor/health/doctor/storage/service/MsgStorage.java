/*
 * Keeps message records through one lazily created instance and adds type-based queries on top of
 * the cacheable save logic. exists and deleteByType wrap their work with Rx2Utils.wrap so it runs
 * when subscribed, and deleteByType builds and executes raw SQL against the DAO's database. Saving
 * follows one rule per cacheable: no key means insert a copy, isValid() true means delete by key,
 * otherwise merge into the stored row or insert a copy. The batch form groups a list that way and
 * does all loads and writes in a single transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.MsgDao;
import cn.com.braletor.health.doctor.storage.icacheable.IMsgCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MsgStorage extends AbstractObservableStorage<Long, Msg, MsgDao, IMsgCacheable> {
    public Observable<Boolean> exists(final Byte... types) {
        // True when at least one message has one of the given types and a status above zero;
        // limit(1) stops at the first match so unique() sees at most one row.
        return Rx2Utils.wrap(() ->
                queryBuilder()
                        .where(MsgDao.TYPE.in(types), MsgDao.STATUS.gt(0))
                        .limit(1)
                        .unique() != null
        );
    }

    public Observable<Boolean> deleteByType() {
        return Rx2Utils.wrap(() -> {
            // Builds a DELETE on table MSG for type 3, logs the statement, and runs it with
            // execSQL, so no entities are loaded; the Observable emits true once the statement has
            // run.
            String sql = new SQLBuilder()
                    .delete()
                    .from("MSG")
                    .where(MsgDao.TYPE.eq((byte) 3))
                    .build();
            Timber.d(sql);
            ((MsgDao) getDao()).getDatabase().execSQL(sql);
            return true;
        });
    }

    private static MsgStorage instance;

    private MsgStorage() {
    }

    public static synchronized MsgStorage getInstance() {
        if (instance == null) {
            instance = new MsgStorage();
        }
        return instance;
    }

    @Override
    protected MsgDao createDao(DaoSession session) {
        return session.getMsgDao();
    }

    public Observable<List<Msg>> findByTypes(final Byte... types) {
        // Matches any of the given types, newest first by TIME.
        return queryBuilder().where(MsgDao.TYPE.in(types)).orderDesc(MsgDao.TIME).rx().list();
    }

    @Override
    public Observable<Msg> save(IMsgCacheable cacheable) {
        // A null argument returns null instead of an Observable.
        if (cacheable == null) return null;
        Long cacheKey = cacheable.getMsgCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isValid()) {
            // Emits a fresh copy of the argument after the delete; the deleted row is not
            // returned.
            return deleteByKey(cacheKey).map(b -> cacheable.copy());
        }
        return runInTransaction(() -> {
            // blockingGet returns null for an empty load, which picks the insert branch; otherwise
            // the stored row is updated in place.
            Msg entity = loadByKey(cacheKey).singleElement().blockingGet();
            if (entity == null) {
                entity = cacheable.copy();
                insert(entity).subscribe();
            } else {
                cacheable.cloneTo(entity);
                update(entity).subscribe();
            }
            return entity;
        });
    }

    @Override
    protected Observable<List<Msg>> loadEntityBatch(List<? extends IMsgCacheable> list) {
        // A null list produces an Observable that never emits a list.
        if (list == null) return Observable.empty();

        List<Msg> emptyKeyEntityList = new ArrayList<>();
        Set<Long> cacheKeys = new HashSet<>();
        List<IMsgCacheable> cacheableList = new ArrayList<>();
        List<Long> deleteKeys = new ArrayList<>();
        // 分类：key为空，key不为空，isValid
        for (IMsgCacheable item : list) {
            if (item == null) continue;
            Long cacheKey = item.getMsgCacheKey();
            if (cacheKey == null) {
                emptyKeyEntityList.add(item.copy());
            } else if (item.isValid()) {
                deleteKeys.add(cacheKey);
            } else {
                cacheKeys.add(cacheKey);
                cacheableList.add(item);
            }
        }

        return runInTransaction(() -> {
            List<Msg> entities = new ArrayList<>();
            // One load fetches every row whose key was neither null nor valid; a matched row is
            // changed in place and saved later by updateAll.
            List<Msg> queryResult = loadByKeys(cacheKeys).singleElement().blockingGet();
            label_for:
            for (IMsgCacheable cacheable : cacheableList) {
                if (!queryResult.isEmpty()) {
                    for (Msg item : queryResult) {
                        if (cacheable.getMsgCacheKey().equals(item.getMsgCacheKey())) {
                            cacheable.cloneTo(item);
                            entities.add(item);
                            continue label_for;
                        }
                    }
                }
                // A key missing from the store that repeats in the input merges into the copy
                // already queued, so it is inserted only once.
                for (Msg item : emptyKeyEntityList) {
                    if (cacheable.getMsgCacheKey().equals(item.getMsgCacheKey())) {
                        cacheable.cloneTo(item);
                        continue label_for;
                    }
                }
                emptyKeyEntityList.add(cacheable.copy());
            }

            // Inserted copies are appended after the updated rows in the returned list.
            if (!emptyKeyEntityList.isEmpty()) {
                insertAll(emptyKeyEntityList).subscribe();
                entities.addAll(emptyKeyEntityList);
            }
            if (!queryResult.isEmpty()) {
                updateAll(queryResult).subscribe();
            }
            // Deletion comes last, so a key listed both valid and not valid is removed even though
            // it is also returned.
            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return entities;
        });
    }
}
