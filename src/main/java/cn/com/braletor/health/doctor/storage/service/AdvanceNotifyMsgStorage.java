package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.AdvanceNotifyMsgDao;
import cn.com.braletor.health.doctor.storage.icacheable.IAdvanceNotifyMsgCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton storage for AdvanceNotifyMsg rows keyed by Long. Entries without a key are inserted, entries marked
 * for deletion are removed by key, and the rest update their stored row or are inserted.
 */
public class AdvanceNotifyMsgStorage extends AbstractObservableStorage<Long, AdvanceNotifyMsg, AdvanceNotifyMsgDao, IAdvanceNotifyMsgCacheable> {

    private static AdvanceNotifyMsgStorage instance;

    private AdvanceNotifyMsgStorage() {
    }

    public static synchronized AdvanceNotifyMsgStorage getInstance() {
        if (instance == null) {
            instance = new AdvanceNotifyMsgStorage();
        }
        return instance;
    }

    @Override
    protected AdvanceNotifyMsgDao createDao(DaoSession session) {
        return session.getAdvanceNotifyMsgDao();
    }

    private static final int READ = 1;

    /** A page of messages, newest first, starting at row offset; type 0 means every type. */
    public Observable<List<AdvanceNotifyMsg>> queryPage(int offset, int size, int type) {
        QueryBuilder<AdvanceNotifyMsg> builder = queryBuilder();
        if (type != 0) {
            builder.where(AdvanceNotifyMsgDao.typeProperty.eq(type));
        }
        return builder.orderDesc(AdvanceNotifyMsgDao.createdProperty).offset(offset).limit(size).rx().list();
    }

    /** Sets on each given message the number of unread stored messages of its type. */
    public void fillUnreadCounts(List<AdvanceNotifyMsg> messages, Integer... types) {
        for (AdvanceNotifyMsg message : messages) {
            if (message.getType() != null && java.util.Arrays.asList(types).contains(message.getType())) {
                message.setUnReadNum((int) queryBuilder()
                        .where(AdvanceNotifyMsgDao.typeProperty.eq(message.getType()))
                        .whereOr(AdvanceNotifyMsgDao.isReadProperty.isNull(), AdvanceNotifyMsgDao.isReadProperty.notEq(READ))
                        .buildCount().count());
            }
        }
    }

    /** Marks the stored messages of a type (0: all) as read and tells the observers. */
    public Observable<Boolean> markReadAndSync(int type) {
        return Rx2Utils.wrap(() -> {
            String sql = "UPDATE \"" + AdvanceNotifyMsgDao.TABLE_NAME + "\" SET \"" + AdvanceNotifyMsgDao.isReadProperty.columnName + "\"=?";
            if (type == 0) {
                getDao().getDatabase().execSQL(sql, new Object[]{READ});
            } else {
                getDao().getDatabase().execSQL(sql + " WHERE \"" + AdvanceNotifyMsgDao.typeProperty.columnName + "\"=?", new Object[]{READ, type});
            }
            return true;
        }).observeOn(AndroidSchedulers.mainThread()).map(done -> {
            notifyEntities(DataObserver.TYPE_UPDATE, null);
            return done;
        });
    }

    /** Marks one stored message as read and tells the observers. */
    public Observable<Boolean> markRead(long msgId) {
        return Rx2Utils.wrap(() -> {
            getDao().getDatabase().execSQL("UPDATE \"" + AdvanceNotifyMsgDao.TABLE_NAME + "\" SET \"" + AdvanceNotifyMsgDao.isReadProperty.columnName
                    + "\"=? WHERE \"" + AdvanceNotifyMsgDao.idProperty.columnName + "\"=?", new Object[]{READ, msgId});
            return true;
        }).observeOn(AndroidSchedulers.mainThread()).map(done -> {
            notifyEntities(DataObserver.TYPE_UPDATE, null);
            return done;
        });
    }

    @Override
    public Observable<AdvanceNotifyMsg> save(IAdvanceNotifyMsgCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }
        final Long key = cacheable.getAdvanceNotifyMsgCacheKey();
        if (key == null) {
            return insert(cacheable.toAdvanceNotifyMsg());
        }
        if (cacheable.isToDeleteAdvanceNotifyMsg()) {
            return deleteByKey(key).map(k -> cacheable.toAdvanceNotifyMsg());
        }
        return runInTransaction(() -> {
            AdvanceNotifyMsg entity = loadByKey(key).singleElement().blockingGet();
            if (entity == null) {
                entity = cacheable.toAdvanceNotifyMsg();
                insert(entity).subscribe();
            } else {
                cacheable.cloneTo(entity);
                update(entity).subscribe();
            }
            return entity;
        });
    }

    @Override
    protected Observable<List<AdvanceNotifyMsg>> loadEntityBatch(List<? extends IAdvanceNotifyMsgCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }
        final List<AdvanceNotifyMsg> newEntities = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IAdvanceNotifyMsgCacheable> toUpdate = new ArrayList<>();
        final List<Long> deleteKeys = new ArrayList<>();
        for (IAdvanceNotifyMsgCacheable cacheable : cacheables) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getAdvanceNotifyMsgCacheKey();
            if (key == null) {
                newEntities.add(cacheable.toAdvanceNotifyMsg());
            } else if (cacheable.isToDeleteAdvanceNotifyMsg()) {
                deleteKeys.add(key);
            } else {
                keys.add(key);
                toUpdate.add(cacheable);
            }
        }
        return runInTransaction(() -> {
            final List<AdvanceNotifyMsg> result = new ArrayList<>();
            final List<AdvanceNotifyMsg> stored = loadByKeys(keys).singleElement().blockingGet();
            next:
            for (IAdvanceNotifyMsgCacheable cacheable : toUpdate) {
                for (AdvanceNotifyMsg entity : stored) {
                    if (cacheable.getAdvanceNotifyMsgCacheKey().equals(entity.getAdvanceNotifyMsgCacheKey())) {
                        cacheable.cloneTo(entity);
                        result.add(entity);
                        continue next;
                    }
                }
                for (AdvanceNotifyMsg entity : newEntities) {
                    if (cacheable.getAdvanceNotifyMsgCacheKey().equals(entity.getAdvanceNotifyMsgCacheKey())) {
                        cacheable.cloneTo(entity);
                        continue next;
                    }
                }
                newEntities.add(cacheable.toAdvanceNotifyMsg());
            }
            if (!newEntities.isEmpty()) {
                insertAll(newEntities).subscribe();
                result.addAll(newEntities);
            }
            if (!stored.isEmpty()) {
                updateAll(stored).subscribe();
            }
            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return result;
        });
    }
}
