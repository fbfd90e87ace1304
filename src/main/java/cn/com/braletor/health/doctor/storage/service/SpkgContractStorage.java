/*
 * Reads and writes SpkgContract rows through a lazily created singleton built on
 * AbstractObservableStorage, returning most results as RxJava Observables. The query methods
 * filter by owner, code and expiry. They compare ExpireTime with the moment the method is called.
 * save and loadEntityBatch decide for each cacheable value whether to insert, update or delete it,
 * using its cache key and delete flag. They run their read-then-write steps inside one
 * transaction. The remaining delete and update methods build statements with SQLBuilder, or use
 * bound arguments, and run them directly on the DAO's database.
 */
package cn.com.braletor.health.doctor.storage.service;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.storage.bean.SpkgContract;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.SpkgContractDao;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgContractCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpkgContractStorage extends AbstractObservableStorage<Long, SpkgContract, SpkgContractDao, ISpkgContractCacheable> {

    private static SpkgContractStorage instance;

    private SpkgContractStorage() {
    }

    /**
     * Synchronized so that two threads calling this first still get the same single instance; the
     * private constructor leaves this as the only way to obtain one.
     */
    public synchronized static SpkgContractStorage getInstance() {
        if (instance == null) {
            instance = new SpkgContractStorage();
        }
        return instance;
    }

    @Override
    protected SpkgContractDao createDao(DaoSession session) {
        return session.getSpkgContractDao();
    }

    public Observable<List<SpkgContract>> queryByOwnerId(long ownerId) {
        return queryBuilder()
                .where(SpkgContractDao.OwnerId.eq(ownerId))
                .rx()
                .list();
    }

    public Observable<List<SpkgContract>> queryUnexpired() {
        // The cut-off is taken when this method is called, not when the Observable is subscribed,
        // so a late subscription still compares against this earlier moment.
        Date now = new Date();
        return queryBuilder()
                .where(SpkgContractDao.ExpireTime.gt(now))
                .rx()
                .list();
    }

    /**
     * Both conditions in one where call are joined with AND, giving rows of this owner whose
     * ExpireTime is strictly after now; a row expiring exactly now is left out.
     */
    public Observable<List<SpkgContract>> queryValidByOwnerId(long ownerId) {
        Date now = new Date();
        return queryBuilder()
                .where(SpkgContractDao.OwnerId.eq(ownerId)
                        , SpkgContractDao.ExpireTime.gt(now))
                .rx()
                .list();
    }

    public Observable<SpkgContract> queryFirstByOwnerAndCode(long ownerId, String code) {
        // A null code is matched with IS NULL, because an SQL equality test against NULL matches
        // no row.
        WhereCondition condition =
                code == null ? SpkgContractDao.Code.isNull() : SpkgContractDao.Code.eq(code);
        WhereCondition validTime = SpkgContractDao.ExpireTime.gt(new java.util.Date());
        // unique() expects at most one unexpired row for this owner and code.
        return queryBuilder()
                .where(
                        SpkgContractDao.OwnerId.eq(ownerId)
                        , condition
                        , validTime
                )
                .rx()
                .unique()
                ;
    }

    /**
     * Uses the same null-code handling and expiry cut-off as queryFirstByOwnerAndCode, but across
     * all owners and returning every match.
     */
    public Observable<List<SpkgContract>> queryValidByCode(String code) {
        WhereCondition condition =
                code == null ? SpkgContractDao.Code.isNull() : SpkgContractDao.Code.eq(code);
        WhereCondition validTime = SpkgContractDao.ExpireTime.gt(new java.util.Date());
        return queryBuilder()
                .where(
                        condition
                        , validTime
                )
                .rx()
                .list()
                ;
    }

    public Observable<SpkgContract> queryFirst() {
        // The highest SortOrder wins: rows are sorted in descending order and cut to one.
        return queryBuilder()
                .orderDesc(SpkgContractDao.SortOrder)
                .limit(1)
                .rx()
                .unique();
    }

    @Override
    public Observable<SpkgContract> save(ISpkgContractCacheable value) {
        // A null value yields null itself rather than an empty Observable, so callers must check
        // before subscribing.
        if (value == null) {
            return null;
        }
        Long key = value.getSpkgContractCacheKey();
        // No cache key means the value has never been stored, so it is inserted directly.
        if (key == null) {
            // insert
            return insert(value.asSpkgContract());
        }
        if (value.isToDeleteSpkgContract()) {
            // The emitted item is the value converted again, not the row that was removed.
            return deleteByKey(key)
                    .map((e)->value.asSpkgContract());
        }

        // The load and the write share one transaction, so the existence check and the insert or
        // update see the same state; a key whose row is gone falls back to an insert.
        return runInTransaction(()->{
            SpkgContract e = loadByKey(key).singleElement().blockingGet();
            if (e == null) {
                e = value.asSpkgContract();
                // subscribe() is what starts the write; its result is not used, and e is returned
                // on either branch.
                insert(e).subscribe();
            } else {
                // For an existing row, the value's fields are copied onto the loaded entity, and
                // that loaded object is what gets updated and returned.
                value.cloneTo(e);
                update(e).subscribe();
            }
            return e;
        });
    }

    /**
     * Sets Value on every row with this RecordId, storing SQL NULL for a null value; for example,
     * it's becomes the literal 'it''s'.
     */
    public Observable<Boolean> updateValueByRecordId(long recordId, @Nullable String value) {
        return Rx2Utils.wrap(()->{
            // quotes are doubled so the value stays a single SQL literal
            String sql = new SQLBuilder()
                    .update("SPKG_CONTRACT")
                    .set(SpkgContractDao.Value.columnName + "=" + (value == null ? "NULL" : "'" + value.replace("'", "''") + "'"))
                    .where(SpkgContractDao.RecordId.eq(recordId))
                    .build();
            Timber.i(sql);
            getDao().getDatabase().execSQL(sql);
            return true;
        });
    }

    @Override
    protected Observable<List<SpkgContract>> loadEntityBatch(List<? extends ISpkgContractCacheable> originalValues) {
        // A null list completes empty; null elements inside the list are skipped one by one below.
        if (originalValues == null) {
            return Observable.empty();
        }
        final List<SpkgContract> newEntities = new ArrayList<>();
        Set<Long> keys = new HashSet<>();
        List<ISpkgContractCacheable> sources = new ArrayList<>();
        List<Long> removals = new ArrayList<>();

        // Each value goes into one of three groups: keyless ones become new entities at once, ones
        // flagged for deletion add only their key, and the rest keep their key for the batch
        // lookup below.
        for (ISpkgContractCacheable contract : originalValues) {
            if (contract == null) {
                continue;
            }
            Long key = contract.getSpkgContractCacheKey();
            if (key == null) {
                // insert
                newEntities.add(contract.asSpkgContract());
            } else if (contract.isToDeleteSpkgContract()) {
                removals.add(key);
            } else {
                keys.add(key);
                sources.add(contract);
            }
        }

        return runInTransaction(()->{
            List<SpkgContract> ret = new ArrayList<>();
            // A single batch load of all kept keys decides both which sources become updates and
            // which rows are updated at the end.
            List<SpkgContract> old = loadByKeys(keys).singleElement().blockingGet();
            OUT:
            for (ISpkgContractCacheable source : sources) {
                if (!old.isEmpty()) {
                    // A source whose key matches a loaded row is copied onto it and returned as an
                    // update; a repeated key copies onto the same row again and adds it to the
                    // result a second time.
                    for (SpkgContract aug : old) {
                        if (source.getSpkgContractCacheKey().equals(aug.getSpkgContractCacheKey())) {
                            source.cloneTo(aug);
                            ret.add(aug);
                            continue OUT;
                        }
                    }
                }

                // A key that is not in the database may already have an entity from an earlier
                // source with the same key; the later source overwrites that entity instead of
                // adding a second insert.
                for (SpkgContract aug : newEntities) {
                    if (source.getSpkgContractCacheKey().equals(aug.getSpkgContractCacheKey())) {
                        source.cloneTo(aug);
                        continue OUT;
                    }
                }

                newEntities.add(source.asSpkgContract());
            }

            // The writes run as inserts, then updates, then deletes, so a key that is both kept
            // and flagged ends deleted. For example, kept keys 5 (stored) and 7 (not stored), one
            // keyless value and deleted key 9 give old [5], new [keyless, 7], a result of [5,
            // keyless, 7], and then key 9 removed.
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

    public Observable deleteByCode(String spkgContractCode) {
        // Removes every row with this code, whatever its owner or expiry, and emits true once the
        // statement has run.
        return Rx2Utils.wrap(()->{
            String sql = new SQLBuilder()
                    .delete()
                    .from("SPKG_CONTRACT")
                    .where(SpkgContractDao.Code.eq(spkgContractCode))
                    .build();
            Timber.d(sql);
            getDao().getDatabase().execSQL(sql);

            return true;
        });
    }

    public Observable deleteByIds(Long... ids) {
        return Rx2Utils.wrap(()->{
            // The account id is read when the statement is built; rows whose AccountId equals it
            // are kept even when their id is listed.
            long currentAccountId = Account.getInstance().getAccountId();
            String sql = new SQLBuilder()
                    .delete()
                    .from("SPKG_CONTRACT")
                    .where(SpkgContractDao.Id.in(ids))
                    .and(SpkgContractDao.AccountId.notEq(currentAccountId))
                    .build();
            Timber.d(sql);
            getDao().getDatabase().execSQL(sql);

            return true;
        });
    }

    /**
     * Builds the same kind of statement as deleteByIds, with fixed ids 1 and 2 and account 100,
     * and prints it to standard output without touching any database.
     */
    public static void printSql(String[] args) {
        Long[] ids = new Long[]{1l, 2l};

        String sql = new SQLBuilder()
                .delete()
                .from("SPKG_CONTRACT")
                .where(SpkgContractDao.Id.in(ids))
                .and(SpkgContractDao.AccountId.notEq(100))
                .build();
        System.out.println(sql);

    }

    public Observable<Boolean> deleteByExpireTime(long expireTime) {
        return Rx2Utils.wrap(() -> {
            // le makes the bound inclusive, so a row whose ExpireTime equals expireTime is removed
            // too.
            String sql = new SQLBuilder()
                    .delete()
                    .from("SPKG_CONTRACT")
                    .where(SpkgContractDao.ExpireTime.le(expireTime))
                    .build();
            Timber.i(sql);
            getDao().getDatabase().execSQL(sql);
            return Boolean.TRUE;
        });
    }

    /** The stored contract signed last; completes empty when there is none. */
    public Observable<SpkgContract> findLatestSigned() {
        // Rows with no SignedTime are dropped before sorting, so an unsigned contract is never
        // returned.
        return queryBuilder()
                .where(SpkgContractDao.SignedTime.isNotNull())
                .orderDesc(SpkgContractDao.SignedTime)
                .limit(1)
                .rx()
                .unique();
    }

    /** Removes the stored contracts of a resident's health record. */
    public Observable<Boolean> deleteByResidentId(String residentHealthRecordId) {
        return Rx2Utils.wrap(() -> {
            // The id is passed as a bind argument, so no quoting is done in the SQL text.
            getDao().getDatabase().execSQL("DELETE FROM \"SPKG_CONTRACT\" WHERE \"" + SpkgContractDao.ResidentHealthRecordId.columnName + "\"=?",
                    new Object[]{residentHealthRecordId});
            return true;
        });
    }

    /** Sets the sync state (e.g. "已同步") of a stored contract. */
    public Observable<Boolean> updateSyncState(long contractId, String syncStatus) {
        return Rx2Utils.wrap(() -> {
            // Matches on the raw _id column; both values are bound arguments rather than text
            // joined into the statement.
            getDao().getDatabase().execSQL("UPDATE \"SPKG_CONTRACT\" SET \"" + SpkgContractDao.SyncStatus.columnName + "\"=? WHERE \"_id\"=?",
                    new Object[]{syncStatus, contractId});
            return true;
        });
    }
}
