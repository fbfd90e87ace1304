package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.DoctorAuthRecord;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.DoctorAuthRecordDao;
import cn.com.braletor.health.doctor.storage.icacheable.IDoctorAuthRecordCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Title: DoctorAuthRecordStorage.java
 * @Package cn.com.braletor.health.doctor.storage.service
 * @Description: 医生认证和授权记录Storage
 */

public class DoctorAuthRecordStorage extends AbstractObservableStorage<String,
        DoctorAuthRecord, DoctorAuthRecordDao, IDoctorAuthRecordCacheable> {

    /**
     * Single shared instance, created on the first getInstance call under the class lock.
     */
    private static DoctorAuthRecordStorage instance;

    private DoctorAuthRecordStorage() {
    }

    public static synchronized DoctorAuthRecordStorage getInstance() {
        if (instance == null) {
            instance = new DoctorAuthRecordStorage();
        }
        return instance;
    }

    @Override
    protected DoctorAuthRecordDao createDao(DaoSession daoSession) {
        return daoSession.getDoctorAuthRecordDao();
    }

    /**
     * 获取授权和申请记录
     */
    public Observable<List<DoctorAuthRecord>> getAuthRecords(long userId) {
        // No type filter applies, so records of every type with status 1 for this user are listed,
        // covering both the type 1 and type 0 sets returned by the methods below.
        return queryBuilder()
                .where(DoctorAuthRecordDao.userIdProperty.eq(userId),
                        DoctorAuthRecordDao.statusProperty.eq((byte) 1)
                ).orderDesc(
                        DoctorAuthRecordDao.applyTimeProperty
                )
                .rx()
                .list();
    }

    /**
     * 获取已经授权的列表
     */
    public Observable<List<DoctorAuthRecord>> getApprovedRecords(long userId) {
        // Same filter as getAuthRecords with type fixed to 1; no record can appear both here and
        // in getPendingRecords, since they require different type values.
        return queryBuilder()
                .where(DoctorAuthRecordDao.userIdProperty.eq(userId),
                        DoctorAuthRecordDao.statusProperty.eq((byte) 1),
                        DoctorAuthRecordDao.typeProperty.eq((byte) 1))
                .orderDesc(
                        DoctorAuthRecordDao.applyTimeProperty
                )
                .rx()
                .list();
    }

    /**
     * 获取待处理请求
     */
    public Observable<List<DoctorAuthRecord>> getPendingRecords(long userId) {
        // Type is fixed to 0; ordering puts the most recently applied request first.
        return queryBuilder()
                .where(DoctorAuthRecordDao.userIdProperty.eq(userId),
                        DoctorAuthRecordDao.statusProperty.eq((byte) 1),
                        DoctorAuthRecordDao.typeProperty.eq((byte) 0))
                .orderDesc(
                        DoctorAuthRecordDao.applyTimeProperty
                )
                .rx()
                .list();
    }


    /**
     * 如果存在则更新，否则存入
     */
    @Override
    public Observable<DoctorAuthRecord> save(IDoctorAuthRecordCacheable cacheable) {
        // Null returns null rather than an Observable; a null key inserts the converted record,
        // and a delete flag removes the stored one and emits the converted record.
        if (cacheable == null) {
            return null;
        }
        final String key = cacheable.getDoctorAuthRecordCacheKey();
        if (key == null) {
            return insert(cacheable.toDoctorAuthRecord());
        } else if (cacheable.isToDeleteDoctorAuthRecord()) {
            return deleteByKey(key).map(deleted -> cacheable.toDoctorAuthRecord());
        } else {
            // Load and write share a transaction. With no row for the key, the converted record is
            // inserted; otherwise the stored record receives the cacheable's fields through
            // cloneTo and is updated, and that stored instance is emitted.
            return runInTransaction(() -> {
                DoctorAuthRecord record = loadByKey(key).singleElement().blockingGet();
                if (record == null) {
                    record = cacheable.toDoctorAuthRecord();
                    insert(record).subscribe();
                } else {
                    cacheable.cloneTo(record);
                    update(record).subscribe();
                }
                return record;
            });
        }
    }

    /**
     * (此方法慎用，list中间可能会有会存在null/需要删除的数据，一般情况下可用到的只需要{@link #save(IDoctorAuthRecordCacheable)})
     * <p>
     * 批量更新(存在则更新，否则存入)
     */
    @Override
    protected Observable<List<DoctorAuthRecord>> loadEntityBatch(final List<? extends IDoctorAuthRecordCacheable> cacheables) {
        if (cacheables == null) {
            return Observable.empty();
        }
        final List<DoctorAuthRecord> toInsertList = new ArrayList<>();
        final Set<String> toQueryKeys = new HashSet<>();
        final List<IDoctorAuthRecordCacheable> toUpdateList = new ArrayList<>();
        final List<String> toDeleteList = new ArrayList<>();
        // Null items are skipped. Keyless items are converted and queued for insert,
        // delete-flagged keys are collected, and the rest are queued for one batched lookup.
        for (IDoctorAuthRecordCacheable cacheableItem : cacheables) {
            if (cacheableItem == null) {
                continue;
            }
            final String key = cacheableItem.getDoctorAuthRecordCacheKey();
            if (key == null) {
                toInsertList.add(cacheableItem.toDoctorAuthRecord());
            } else if (cacheableItem.isToDeleteDoctorAuthRecord()) {
                toDeleteList.add(key);
            } else {
                toQueryKeys.add(key);
                toUpdateList.add(cacheableItem);
            }
        }
        return runInTransaction(() -> {
            final List<DoctorAuthRecord> datasList = new ArrayList<>();
            final List<DoctorAuthRecord> dbList = loadByKeys(toQueryKeys).singleElement().blockingGet();
            final List<IDoctorAuthRecordCacheable> cacheList = toUpdateList;
            for (final IDoctorAuthRecordCacheable cacheable : cacheList) {
                boolean isMatched = false;
                if (!dbList.isEmpty()) {
                    for (final DoctorAuthRecord ductionary : dbList) {
                        // String keys match with case-sensitive equals, so "ab" and "AB" are
                        // treated as different records.
                        if (cacheable.getDoctorAuthRecordCacheKey().equals(ductionary.getDoctorAuthRecordCacheKey())) {
                            cacheable.cloneTo(ductionary);
                            datasList.add(ductionary);
                            isMatched = true;
                            break;
                        }
                    }
                }
                // With no stored match, an item merges into an earlier pending insert with the
                // same key. Two items with key k absent from the table therefore yield one
                // inserted record holding the second item's fields.
                if (!isMatched) {
                    for (final DoctorAuthRecord record : toInsertList) {
                        if (cacheable.getDoctorAuthRecordCacheKey().equals(record.getDoctorAuthRecordCacheKey())) {
                            cacheable.cloneTo(record);
                            isMatched = true;
                            break;
                        }
                    }
                    if (!isMatched) {
                        toInsertList.add(cacheable.toDoctorAuthRecord());
                    }
                }
            }
            // Inserts, updates and deletes are subscribed in that order. The result holds matched
            // stored records in input order, then all inserted ones; delete-flagged items are not
            // included.
            if (!toInsertList.isEmpty()) {
                insertAll(toInsertList).subscribe();
                datasList.addAll(toInsertList);
            }
            if (!dbList.isEmpty()) {
                updateAll(dbList).subscribe();
            }
            if (!toDeleteList.isEmpty()) {
                deleteKeys(toDeleteList).subscribe();
            }
            return datasList;
        });
    }
}
