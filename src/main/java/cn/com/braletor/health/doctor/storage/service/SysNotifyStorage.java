package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.storage.bean.SysNotify;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.SysNotifyDao;
import cn.com.braletor.health.doctor.storage.icacheable.ISysNotifyCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述：SysNotify相关的Storage, 每次变更后同步刷新对应Msg的未读数
 */
public class SysNotifyStorage extends AbstractObservableStorage<Long, SysNotify, SysNotifyDao, ISysNotifyCacheable> {

    private static SysNotifyStorage instance;

    private SysNotifyStorage() {
    }

    public synchronized static SysNotifyStorage getInstance() {
        if (instance == null) {
            instance = new SysNotifyStorage();
        }
        return instance;
    }

    /**
     * Every mutation override chains refreshUnreadCount, so the Msg summary is rebuilt after each
     * emission of the base operation while the emitted value passes through unchanged.
     */
    @Override
    public Observable<SysNotify> insert(SysNotify sysNotify) {
        return super.insert(sysNotify).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<SysNotify[]> insertArray(SysNotify[] sysNotifies) {
        return super.insertArray(sysNotifies).map(this::refreshUnreadCount);
    }


    @Override
    public Observable<Long> deleteByKey(Long aLong) {
        return super.deleteByKey(aLong).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<Long[]> deleteKeyArray(Long[] longs) {
        return super.deleteKeyArray(longs).map(this::refreshUnreadCount);
    }

    @Override
    protected SysNotifyDao createDao(DaoSession daoSession) {
        return daoSession.getSysNotifyDao();
    }

    /**
     * Emits true when the built query yields a non-null SysNotify.
     */
    public Observable<Boolean> hasAnyNotify() {
        return Rx2Utils.wrap(
                () -> queryBuilder()
                        .where(SysNotifyDao.IS_READ.eq(false)).limit(1)
                        .unique() != null
        );
    }

    /**
     * pageIndex and size reach the builder unchecked; negative or zero values are not guarded
     * here.
     */
    public Observable<List<SysNotify>> queryPage(int pageIndex, int size) {
        return queryBuilder().orderDesc(SysNotifyDao.TIME).offset(pageIndex).limit(size).rx().list();
    }

    /**
     * Same chain as the latest lookup in refreshUnreadCount.
     */
    public Observable<SysNotify> queryLatest() {
        return queryBuilder().orderDesc(SysNotifyDao.TIME).limit(1).rx().unique();
    }

    /**
     * Same filter refreshUnreadCount uses to count unread rows.
     */
    public Observable<Long> countUnread() {
        return Rx2Utils.wrap(() -> queryBuilder().where(SysNotifyDao.IS_READ.eq(false))
                .count());
    }

    @Override
    public Observable<List<SysNotify>> insertAll(List<SysNotify> sysNotifies) {
        return super.insertAll(sysNotifies).map(this::refreshUnreadCount);
    }

    /**
     * 用最新一条SysNotify及未读数刷新对应的Msg, 并原样返回参数
     */
    protected <T> T refreshUnreadCount(T t) {
        // Both queries run on every call, inside map on whatever thread emits upstream, so each
        // mutation costs two extra reads plus a Msg write.
        SysNotify latest = queryBuilder().orderDesc(SysNotifyDao.TIME).limit(1).unique();
        long unreadCount = queryBuilder().where(SysNotifyDao.IS_READ.eq(false)).count();
        // With no SysNotify left, the Msg under key Long.MAX_VALUE is deleted instead of saved.
        if (latest == null) {
            MsgStorage.getInstance().deleteByKey(Long.MAX_VALUE).subscribe();
        } else {
            Msg msg = new Msg(latest);
            // The long count is narrowed to int; a count above Integer.MAX_VALUE would wrap to a
            // negative number.
            msg.setUnReadCount((int) unreadCount); // 设置未读
            MsgStorage.getInstance().save(msg).subscribe();
        }
        return t;
    }

    /**
     * create, deleteByKey and update below resolve to this class's overrides, so every path also
     * refreshes the Msg.
     */
    @Override
    public Observable<SysNotify> save(ISysNotifyCacheable ISysNotifyCacheable) {
        if (ISysNotifyCacheable == null) {
            return null;
        }

        final Long sysNotifyCacheKey = ISysNotifyCacheable.getSysNotifyCacheKey();
        if (sysNotifyCacheKey == null) {
            return insert(ISysNotifyCacheable.asSysNotify());
        }

        if (ISysNotifyCacheable.isToDeleteSysNotify()) {
            return deleteByKey(sysNotifyCacheKey).map(aLong -> ISysNotifyCacheable.asSysNotify());
        }

        return runInTransaction(() -> {
            SysNotify sysNotify = loadByKey(sysNotifyCacheKey).singleElement().blockingGet();
            if (sysNotify == null) {
                sysNotify = ISysNotifyCacheable.asSysNotify();
                insert(sysNotify).subscribe();
            } else {
                ISysNotifyCacheable.cloneTo(sysNotify);
                update(sysNotify).subscribe();
            }
            return sysNotify;
        });
    }

    /**
     * deleteEntities, insertAll and deleteKeys are the overridden versions here, so a batch
     * touching all three triggers up to three Msg refreshes.
     */
    @Override
    protected Observable<List<SysNotify>> loadEntityBatch(List<? extends ISysNotifyCacheable> sysNotifyCacheables) {
        if (sysNotifyCacheables == null) {
            return Observable.empty();
        }

        final List<SysNotify> doneList = new ArrayList<>(); // 需要新增的实体
        final List<ISysNotifyCacheable> ISysNotifyCacheableToLoadList = new ArrayList<>();
        final Set<Long> idsToLoad = new HashSet<>();
        final List<Long> idsToDelete = new ArrayList<>();

        for (ISysNotifyCacheable sysNotifyCacheable : sysNotifyCacheables) {
            if (sysNotifyCacheable == null) {
                continue;
            }

            Long sysNotifyCacheKey = sysNotifyCacheable.getSysNotifyCacheKey();
            if (sysNotifyCacheKey == null) {
                doneList.add(sysNotifyCacheable.asSysNotify());
                continue;
            }

            if (sysNotifyCacheable.isToDeleteSysNotify()) {
                idsToDelete.add(sysNotifyCacheKey);
                continue;
            }

            idsToLoad.add(sysNotifyCacheKey);
            ISysNotifyCacheableToLoadList.add(sysNotifyCacheable);
        }

        return runInTransaction(() -> {
            final List<SysNotify> result = new ArrayList<>();

            final List<SysNotify> sysNotifyFromRemoteList = loadByKeys(idsToLoad).singleElement().blockingGet(); // 已存储的 SysNotify实体

            sysNotifyCacheableToLoadList:
            for (ISysNotifyCacheable sysNotifyCacheable : ISysNotifyCacheableToLoadList) {

                if (!sysNotifyFromRemoteList.isEmpty()) {
                    for (SysNotify sysNotifyFromRemote : sysNotifyFromRemoteList) {
                        if (sysNotifyCacheable.getSysNotifyCacheKey().equals(sysNotifyFromRemote.getSysNotifyCacheKey())) {
                            sysNotifyCacheable.cloneTo(sysNotifyFromRemote);
                            result.add(sysNotifyFromRemote);
                            continue sysNotifyCacheableToLoadList;
                        }
                    }
                }

                // > 此处无已存储的SysNotify匹配

                for (SysNotify sysNotifyFromDone : doneList) {
                    if (sysNotifyCacheable.getSysNotifyCacheKey().equals(sysNotifyFromDone.getSysNotifyCacheKey())) {
                        sysNotifyCacheable.cloneTo(sysNotifyFromDone);
                        continue sysNotifyCacheableToLoadList;
                    }
                }

                // > 此处sysNotifyCacheable对应的SysNotify确实未被缓存, doneList中应该记录他的实体类

                doneList.add(sysNotifyCacheable.asSysNotify());
            }

            if (!doneList.isEmpty()) {
                insertAll(doneList).subscribe();
                result.addAll(doneList);
            }

            if (!sysNotifyFromRemoteList.isEmpty()) {
                updateAll(sysNotifyFromRemoteList).subscribe();
            }

            if (!idsToDelete.isEmpty()) {
                deleteKeys(idsToDelete).subscribe();
            }

            return result;
        });
    }

    /**
     * The raw SQL bypasses the overridden mutation methods, so refreshUnreadCount is chained
     * explicitly; observers are notified only after that refresh, on the Android main thread.
     */
    public Observable<Boolean> markAllRead(final boolean isRead) {
        return Rx2Utils.wrap(
                () -> {
                    // The boolean is written into the SQL text as 1 or 0, matching how SQLite
                    // stores booleans as integers.
                    String sql = new SQLBuilder()
                            .update("SYS_NOTIFY")
                            .set(SysNotifyDao.IS_READ.columnName + " = " + (isRead ? 1 : 0))
                            .build();
                    getDao().getDatabase().execSQL(sql);
                    return true;
                })
                .map(this::refreshUnreadCount)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((b) -> notifyEntities(2, null)); // 通知观察者
    }

    @Override
    public Observable<SysNotify> update(SysNotify sysNotify) {
        return super.update(sysNotify).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<SysNotify[]> updateArray(SysNotify[] sysNotifies) {
        return super.updateArray(sysNotifies).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<List<SysNotify>> updateAll(List<SysNotify> sysNotifies) {
        return super.updateAll(sysNotifies).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<Boolean> deleteAll() {
        return super.deleteAll().map(this::refreshUnreadCount);
    }

    @Override
    public Observable<List<Long>> deleteKeys(List<Long> list) {
        return super.deleteKeys(list).map(this::refreshUnreadCount);
    }

    @Override
    public Observable<List<SysNotify>> deleteEntities(List<SysNotify> list) {
        return super.deleteEntities(list).map(this::refreshUnreadCount);
    }
}
