/*
 * Stores health warnings through the WarningDao from the shared DaoSession and keeps one derived
 * message entry in MsgStorage consistent with them. Each overridden insert, update and delete maps
 * its result through updateUnreadMsg, which re-reads the newest warning and the unread count and
 * saves or removes that message entry, then passes the value on unchanged. Read-only queries
 * support paging, the latest warning, and unread checks. updateReadState changes one warning's
 * read flag with raw SQL, refreshes the message, then notifies observers on the Android main
 * thread.
 */
package cn.com.braletor.health.doctor.storage.service;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.WarningDao;
import cn.com.braletor.health.doctor.storage.icacheable.IWarningCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WarningStorage extends
        AbstractObservableStorage<Long, Warning, WarningDao, IWarningCacheable> {

    /**
     * Created lazily by the synchronized getInstance; all callers share the one store and its
     * message upkeep.
     */
    private static WarningStorage instance;

    public synchronized static WarningStorage getInstance(){
        if(instance == null){
            instance =  new WarningStorage();
        }
        return instance;
    }

    private WarningStorage(){}

    @Override
    public Observable<Warning> delete(Warning obj) {
        // Each mutating override here and below appends updateUnreadMsg, so the message entry is
        // refreshed after the write and the emitted value is unchanged.
        return super.delete(obj).map(this::updateUnreadMsg);
    }

    @Override
    public Observable<Warning[]> deleteEntityArray(Warning[] array) {
        return super.deleteEntityArray(array).map(this::updateUnreadMsg);
    }

    @Override
    public Observable<Long> deleteByKey(Long id) {
        return super.deleteByKey(id).map(this::updateUnreadMsg);
    }

    @Override
    public Observable<Long[]> deleteKeyArray(Long[] ids) {
        return super.deleteKeyArray(ids).map(this::updateUnreadMsg);
    }

    @Override
    protected WarningDao createDao(DaoSession session) {
        return session.getWarningDao();
    }

    public Observable<Boolean> hasUnread(){
        // True as soon as any unread warning exists; limiting to one row avoids loading the rest.
        return Rx2Utils.wrap(() ->
            this.queryBuilder().where(WarningDao.Read.eq(Boolean.FALSE))
                    .limit(1)
                    .unique() != null
        );
    }

    @Override
    public Observable<Warning> insert(Warning obj) {
        return super.insert(obj).map(this::updateUnreadMsg);
    }

    @Override
    public Observable<Warning[]> insertArray(Warning[] array) {
        return super.insertArray(array).map(this::updateUnreadMsg);
    }

    /**
     * Null or empty levels and a null healthIndex drop their filters. Sorting Read ascending puts
     * unread warnings before read ones, newest first within each group; with a page size of 20,
     * offset 40 gives the third page.
     */
    public Observable<List<Warning>> queryPaged(@Nullable Byte[] levels, @Nullable HealthIndex healthIndex, int offset, int limit) {
        QueryBuilder<Warning> builder = this.queryBuilder();
        if(levels != null && levels.length > 0){
            builder.where(WarningDao.Level.in(levels));
        }
        if(healthIndex != null){
            builder.where(WarningDao.HealthIndexFlag.eq(healthIndex.getFlag()));
        }
        return
        builder.orderAsc(WarningDao.Read)
                .orderDesc(WarningDao.Time)
                .offset(offset)
                .limit(limit)
                .rx()
                .list();
    }

    public Observable<Warning> queryLatest() {
        // Newest warning by time, regardless of its read state.
        return this.queryBuilder().orderDesc(WarningDao.Time).limit(1).rx().unique();
    }

    public Observable<Long> countUnread() {
        // Runs the count query inside Rx2Utils.wrap, so the work happens when the Observable is
        // subscribed.
        return Rx2Utils.wrap(()->this.queryBuilder().where(WarningDao.Read.eq(Boolean.FALSE)).count());
    }

    @Override
    public Observable<List<Warning>> updateAll(List<Warning> array) {
        return super.updateAll(array).map(this::updateUnreadMsg);
    }

    /**
     * Refreshes the warning entry in the message list from the latest warning and the unread count.
     */
    protected <T> T updateUnreadMsg(T obj){
        // Runs synchronously on whichever thread executes the calling map, issuing two queries for
        // each write it follows.
        Warning warning = this.queryBuilder().orderDesc(WarningDao.Time).limit(1).unique();
        long unreadCount = this.queryBuilder().where(WarningDao.Read.eq(false)).count();
        // With no warnings left, the message entry under its fixed key is deleted; otherwise a Msg
        // is built from the newest warning and saved with the unread count.
        if(warning == null){
            MsgStorage.getInstance().deleteByKey(9223372036854775805L).subscribe();
        }else {
            Msg msg = new Msg(warning);
            // The long count is narrowed to int.
            msg.setUnReadCount((int) unreadCount);
            MsgStorage.getInstance().save(msg)
                    .subscribe();
        }
        // Returns its argument unchanged so it can be chained with map after any write.
        return obj;
    }

    @Override
    public Observable<Warning> save(IWarningCacheable cacheable) {
        if(cacheable == null){
            // A null cacheable returns null, not an empty Observable.
            return null;
        }
        Long key = cacheable.getWarningCacheKey();
        if(key == null){
            return this.insert(cacheable.asWarning());
        }else if(cacheable.isToDeleteWarning()){
            // Goes through the overridden deleteByKey, so the message entry is refreshed before
            // the entity built from the cacheable is emitted.
            return this.deleteByKey(key).map(a->cacheable.asWarning());
        }else{
            return this.runInTransaction(()->{
                // Null from blockingGet means no stored row, so the keyed cacheable is inserted;
                // both branches use the overridden insert or update and therefore refresh the
                // message.
                Warning warning = this.loadByKey(key).singleElement().blockingGet();
                if(warning == null){
                    warning = cacheable.asWarning();
                    this.insert(warning).subscribe();
                }else{
                    cacheable.cloneTo(warning);
                    this.update(warning).subscribe();
                }
                return warning;
            });
        }
    }

    @Override
    protected Observable<List<Warning>> loadEntityBatch(List<? extends IWarningCacheable> cacheables) {
        if(cacheables == null){
            // A null list yields an empty Observable.
            return Observable.empty();
        }
        final List<Warning> warningToInsert = new ArrayList<>();
        final Set<Long> batchKey = new HashSet<>();
        final List<IWarningCacheable> warningToUpdate = new ArrayList<>();
        final List<Long> listToDelete = new ArrayList<>();
        // split into new entities, keys to delete and entries to merge with stored rows
        for(IWarningCacheable warnCache : cacheables){
            if(warnCache == null){
                continue;
            }
            Long key = warnCache.getWarningCacheKey();
            if(key == null){
                warningToInsert.add(warnCache.asWarning());
            }else if(warnCache.isToDeleteWarning()){
                listToDelete.add(key);
            }else {
                batchKey.add(key);
                warningToUpdate.add(warnCache);
            }
        }
        return this.runInTransaction(()-> {
            final List<Warning> result = new ArrayList<>();
            // Loads the stored warnings for every collected key in one query.
            final List<Warning> warningToUpdate_ = this.loadByKeys(batchKey).singleElement().blockingGet();
            outer:
            for (IWarningCacheable cache : warningToUpdate) {
                if(!warningToUpdate_.isEmpty()) {
                    for (Warning dbWarning : warningToUpdate_) {
                        if (cache.getWarningCacheKey().equals(dbWarning.getWarningCacheKey())) {
                            cache.cloneTo(dbWarning);
                            result.add(dbWarning);
                            continue outer;
                        }
                    }
                }
                // A key with no stored row is matched against warnings queued for insert, so
                // repeated unknown keys become one insert carrying the last entry's fields.
                for (Warning unknownWarning : warningToInsert) {
                    if (cache.getWarningCacheKey().equals(unknownWarning.getWarningCacheKey())) {
                        cache.cloneTo(unknownWarning);
                        continue outer;
                    }
                }
                warningToInsert.add(cache.asWarning());
            }
            // Each of the three calls below is an override that refreshes the message entry, so a
            // batch touching inserts, updates and deletes refreshes it up to three times.
            if (!warningToInsert.isEmpty()) {
                this.insertAll(warningToInsert).subscribe();
                result.addAll(warningToInsert);
            }
            if (!warningToUpdate_.isEmpty()) {
                this.updateAll(warningToUpdate_).subscribe();
            }
            if (!listToDelete.isEmpty()) {
                this.deleteKeys(listToDelete).subscribe();
            }
            return result;
        });
    }

    public Observable<Boolean> updateReadState(long id,boolean read) {
        return Rx2Utils.wrap(()->{
            // Builds the UPDATE for one warning by id, writing 1 or 0 for the flag.
            String sql = new SQLBuilder()
                            .update("WARNING")
                            .set(WarningDao.Read.columnName +" = "+ (read?1:0))
                            .where(WarningDao.Id.eq(id))
                            .build();
            Timber.d(sql);
            // Executes directly on the database rather than through a DAO update call.
            getDao().getDatabase().execSQL(sql);
            return Boolean.TRUE;
        })
        .map(this::updateUnreadMsg)
                .observeOn(AndroidSchedulers.mainThread())
                .map((obj)->{
                    notifyEntity(2,null);
                    return obj;
                });
    }

    @Override
    public Observable<Warning> update(Warning warning) {
        return super.update(warning).map(this::updateUnreadMsg);
    }

    @Override
    public Observable<Warning[]> updateArray(Warning[] array) {
        return super.updateArray(array).map(this::updateUnreadMsg);
    }

    @Override
    public Observable<List<Warning>> deleteEntities(List<Warning> array) {
        return super.deleteEntities(array).map(this::updateUnreadMsg);
    }

    @Override
    public Observable<Boolean> deleteAll() {
        return super.deleteAll().map(this::updateUnreadMsg);
    }

    @Override
    public Observable<List<Long>> deleteKeys(List<Long> ids) {
        return super.deleteKeys(ids).map(this::updateUnreadMsg);
    }

    @Override
    public Observable<List<Warning>> insertAll(List<Warning> array) {
        return super.insertAll(array).map(this::updateUnreadMsg);
    }
}
