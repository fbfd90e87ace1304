package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.storage.bean.ServiceNotify;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.ServiceNotifyDao;
import cn.com.braletor.health.doctor.storage.icacheable.IServiceNotifyCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class ServiceNotifyStorage extends AbstractObservableStorage<Long, ServiceNotify, ServiceNotifyDao, IServiceNotifyCacheable> {

    private static ServiceNotifyStorage instance;

    public static synchronized ServiceNotifyStorage getInstance() {
        if (instance == null) {
            instance = new ServiceNotifyStorage();
        }
        return instance;
    }

    private ServiceNotifyStorage() {

    }

    @Override
    protected ServiceNotifyDao createDao(DaoSession daoSession) {
        return daoSession.getServiceNotifyDao();
    }

    /**
     * Emits true when the query result is non-null.
     */
    public Observable<Boolean> hasUnread() {
        return Rx2Utils.wrap(() -> queryBuilder()
            .where(ServiceNotifyDao.IS_READ.eq(Boolean.FALSE))
            .limit(1)
            .unique() != null);
    }

    public Observable<List<ServiceNotify>> loadPage(int page, int pageSize) {
        return queryBuilder()
            .orderDesc(ServiceNotifyDao.SORT_PROPERTY)
            .offset(page)
            .limit(pageSize)
            .rx()
            .list();
    }

    public Observable<ServiceNotify> findFirst() {
        return queryBuilder()
            .orderDesc(ServiceNotifyDao.SORT_PROPERTY)
            .limit(1)
            .rx()
            .unique();
    }

    public Observable<Long> countUnread() {
        return Rx2Utils.wrap(() -> queryBuilder()
            .where(ServiceNotifyDao.IS_READ.eq(Boolean.FALSE))
            .count());
    }

    // Keeps the summary message in sync with the newest notification and the unread count
    protected <T> T refreshUnreadCount(T out) {
        // Runs synchronously on the calling thread, inside whatever transaction called the write.
        ServiceNotify serviceNotify = queryBuilder().orderDesc(ServiceNotifyDao.SORT_PROPERTY).limit(1).unique();
        long unReadCount = queryBuilder().where(ServiceNotifyDao.IS_READ.eq(Boolean.FALSE)).count();
        if (serviceNotify == null) {
            // With no notification left, the summary entry under this fixed key is removed instead
            // of saved.
            MsgStorage.getInstance().deleteByKey(9223372036854775806L).subscribe();
        } else {
            Msg message = new Msg(serviceNotify);
            // The count is narrowed to int, so values above Integer.MAX_VALUE would wrap.
            message.setUnReadCount((int) unReadCount);
            MsgStorage.getInstance().save(message).subscribe();
        }
        // Returns its argument unchanged, so it can sit in any map() without altering what the
        // write emits.
        return out;
    }

    @Override
    public Observable<ServiceNotify> save(IServiceNotifyCacheable cacheable) {
        if (cacheable == null) {
            return null;
        }
        Long key = cacheable.getServiceNotifyCacheKey();
        if (key == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isCacheValid()) {
            // deleteByKey is overridden below, so this branch also refreshes the summary before
            // emitting the copy.
            return deleteByKey(key).map(it -> cacheable.copy());
        }
        return runInTransaction(() -> {
            // Lookup and write share a transaction. The insert or update called here also triggers
            // a summary refresh.
            ServiceNotify exist = this.loadByKey(key).singleElement().blockingGet();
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

    @Override
    protected Observable<List<ServiceNotify>> loadEntityBatch(final List<? extends IServiceNotifyCacheable> cacheableList) {
        // A null list gives an empty stream, and null elements are skipped.
        if (cacheableList == null) {
            return Observable.empty();
        }

        final List<ServiceNotify> newEntities = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IServiceNotifyCacheable> toUpdate = new ArrayList<>();
        final List<Long> toDelete = new ArrayList<>();
        for (final IServiceNotifyCacheable cacheable : cacheableList) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getServiceNotifyCacheKey();
            if (key == null) {
                newEntities.add(cacheable.copy());
            } else if (cacheable.isCacheValid()) {
                toDelete.add(key);
            } else {
                keys.add(key);
                // Keys are deduped for the lookup, while each item is still merged in order.
                toUpdate.add(cacheable);
            }
        }

        return runInTransaction(() -> {
            final List<ServiceNotify> entities = new ArrayList<>();
            List<ServiceNotify> exists = loadByKeys(keys).singleElement().blockingGet();
            OUT:
            for (final IServiceNotifyCacheable cacheable : toUpdate) {
                if (!exists.isEmpty()) {
                    for (final ServiceNotify exist : exists) {
                        if (cacheable.getServiceNotifyCacheKey().equals(exist.getServiceNotifyCacheKey())) {
                            cacheable.cloneTo(exist);
                            entities.add(exist);
                            continue OUT;
                        }
                    }
                }
                // A repeated key not yet stored merges into the copy queued earlier, so only one
                // row is inserted.
                for (final ServiceNotify newServiceNotify : newEntities) {
                    if (cacheable.getServiceNotifyCacheKey().equals(newServiceNotify.getServiceNotifyCacheKey())) {
                        // Just update entity
                        cacheable.cloneTo(newServiceNotify);
                        continue OUT;
                    }
                }
                newEntities.add(cacheable.copy());
            }

            // Each of insertAll, updateAll and deleteKeys refreshes the summary on its own, so one
            // batch may refresh up to three times.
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

    public Observable<Boolean> setAllRead(final boolean read) {
        return Rx2Utils.wrap(() -> {

            // Booleans are written as 1 or 0 in the raw statement.
            String condition = ServiceNotifyDao.IS_READ.columnName + " = " + (read ? 1 : 0);
            // Raw SQL bypasses the overridden update methods, so the refresh and the notification
            // are chained explicitly below.
            String sql = new SQLBuilder()
                .update("SERVICE_NOTIFY")
                .set(condition)
                .build();
            ((ServiceNotifyDao) getDao()).getDatabase().execSQL(sql);

            return Boolean.TRUE;
        }).map(this::refreshUnreadCount)
            .observeOn(AndroidSchedulers.mainThread())
            .map(it -> {
                // Runs on the Android main thread, after the summary refresh that ran upstream.
                notifyEntities(2, null);
                return it;
            });
    }

    /**
     * Every mutating override below maps through refreshUnreadCount, so the summary message
     * follows each write and the emitted value stays the same.
     */
    @Override
    public Observable<ServiceNotify> insert(ServiceNotify entity) {
        return super.insert(entity).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<ServiceNotify> update(ServiceNotify entity) {
        return super.update(entity).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<ServiceNotify> delete(ServiceNotify entity) {
        return super.delete(entity).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<ServiceNotify[]> insertArray(ServiceNotify[] entities) {
        return super.insertArray(entities).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<ServiceNotify[]> updateArray(ServiceNotify[] entities) {
        return super.updateArray(entities).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<ServiceNotify[]> deleteEntityArray(ServiceNotify[] entities) {
        return super.deleteEntityArray(entities).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<List<ServiceNotify>> insertAll(List<ServiceNotify> entities) {
        return super.insertAll(entities).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<List<ServiceNotify>> updateAll(List<ServiceNotify> entities) {
        return super.updateAll(entities).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<Boolean> deleteAll() {
        return super.deleteAll().map(this::refreshUnreadCount);
    }

    @Override
    public Observable<Long> deleteByKey(Long key) {
        return super.deleteByKey(key).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<Long[]> deleteKeyArray(Long[] keys) {
        return super.deleteKeyArray(keys).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<List<Long>> deleteKeys(List<Long> keys) {
        return super.deleteKeys(keys).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<List<ServiceNotify>> deleteEntities(List<ServiceNotify> entities) {
        return super.deleteEntities(entities).map(this::refreshUnreadCount);
    }
}
