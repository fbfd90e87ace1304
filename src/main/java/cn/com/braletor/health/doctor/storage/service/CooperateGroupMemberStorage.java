/*
 * Stores group-member rows through a greenDAO DAO and exposes each operation as an RxJava
 * Observable, with one shared instance created on the first getInstance call. save handles one
 * cacheable item and loadEntityBatch a list. For each item, both look at its cache key and delete
 * flag and choose between a plain insert, a delete by key, or a load followed by insert or update.
 * The load and write steps run inside runInTransaction. deleteByIds works by group rather than by
 * member key, executing a built DELETE statement directly on the DAO's database.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.CooperateGroupMember;
import cn.com.braletor.health.doctor.storage.dao.CooperateGroupMemberDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.icacheable.ICooperateGroupMemberCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CooperateGroupMemberStorage extends AbstractObservableStorage<String, CooperateGroupMember, CooperateGroupMemberDao,
        ICooperateGroupMemberCacheable> {

    private static CooperateGroupMemberStorage instance;

    /**
     * Synchronized, so two threads making the first call at the same moment cannot each construct
     * an instance.
     */
    public static synchronized CooperateGroupMemberStorage getInstance() {
        if(instance == null) {
            instance = new CooperateGroupMemberStorage();
        }
        return instance;
    }

    private CooperateGroupMemberStorage() {
    }

    @Override
    protected CooperateGroupMemberDao createDao(DaoSession session) {
        return session.getCooperateGroupMemberDao();
    }
    /**
     * Removes every member row whose GROUP_ID is in groupIds, so {3, 7} clears the members of both
     * groups. The Observable emits true once execSQL returns without throwing.
     */
    public Observable<Boolean> deleteByIds(final Collection<Long> groupIds) {
        return Rx2Utils.wrap(() -> {
            String sql = new SQLBuilder().delete().from("COOPERATE_GROUP_MEMBER")
                    .where(CooperateGroupMemberDao.GROUP_ID.in(groupIds)).build();
            Timber.d(sql);
            ((CooperateGroupMemberDao) getDao()).getDatabase().execSQL(sql);
            return true;
        });
    }
    @Override
    public Observable<CooperateGroupMember> save(ICooperateGroupMemberCacheable entity) {
        // A null entity yields null rather than an Observable, so callers must check before
        // subscribing.
        if (entity == null) {
            return null;
        }
        String cacheKey = entity.getCooperateGroupMemberCacheKey();
        if (cacheKey == null) {
            return insert(entity.copy());
        }

        if (entity.isToDeleteCooperateGroupMember()) {
            return deleteByKey(cacheKey).map(s -> entity.copy());
        }

        return runInTransaction(() -> {
            // singleElement().blockingGet() returns null when loadByKey emits nothing, which picks
            // the insert branch below; if more than one element is emitted it throws instead.
            CooperateGroupMember old = loadByKey(cacheKey).singleElement().blockingGet();
            if (null == old) {    // 新建
                old = entity.copy();
                insert(old).subscribe();
            } else {    // 更新
                entity.cloneTo(old);
                update(old).subscribe();
            }
            return old;
        });
    }

    @Override
    protected Observable<List<CooperateGroupMember>> loadEntityBatch(List<? extends ICooperateGroupMemberCacheable> cacheableEntities) {
        if (cacheableEntities == null) {
            return Observable.empty();
        }

        List<CooperateGroupMember> newEntities = new ArrayList<>();
        Set<String> existsKeys = new HashSet<>();
        List<ICooperateGroupMemberCacheable> existsCacheableEntities = new ArrayList<>();
        List<String> deleteKeys = new ArrayList<>();
        // This first pass runs outside the transaction and drops null entries. It sorts the rest
        // into keyless copies to insert, keys to delete, and keyed items whose stored row must be
        // looked up.
        for (ICooperateGroupMemberCacheable cacheableEntity : cacheableEntities) {
            if (cacheableEntity == null) {
                continue;
            }
            String key = cacheableEntity.getCooperateGroupMemberCacheKey();
            if(key == null) {
                newEntities.add(cacheableEntity.copy());
                continue;
            }

            if (cacheableEntity.isToDeleteCooperateGroupMember()) {
                deleteKeys.add(key);
                continue;
            }

            existsKeys.add(key);
            existsCacheableEntities.add(cacheableEntity);
        }

        return runInTransaction(() -> {
            List<CooperateGroupMember> result = new ArrayList<>();
            List<CooperateGroupMember> existsEntities = loadByKeys(existsKeys).singleElement().blockingGet();
            for (ICooperateGroupMemberCacheable cacheableEntity : existsCacheableEntities) {
                // 查询原DO对象
                boolean exists = false;
                if (!existsEntities.isEmpty()) {
                    for (CooperateGroupMember existsEntity : existsEntities) {
                        if (cacheableEntity.getCooperateGroupMemberCacheKey().equals(existsEntity.getCooperateGroupMemberCacheKey())) {
                            cacheableEntity.cloneTo(existsEntity);
                            result.add(existsEntity);
                            exists = true;
                            break;
                        }
                    }
                }
                if (exists) {
                    continue;
                }

                // 查询新DO对象
                for (CooperateGroupMember newEntity : newEntities) {
                    // If this item's key equals that of an entity already queued for insert, its
                    // values are cloned onto that entity instead of queuing a second one. So a key
                    // given twice with no stored row becomes one insert, carrying the later item's
                    // values.
                    if (cacheableEntity.getCooperateGroupMemberCacheKey().equals(newEntity.getCooperateGroupMemberCacheKey())) {
                        cacheableEntity.cloneTo(newEntity);
                        exists = true;
                        break;
                    }
                }
                // 还是不存在，则是新加的
                if (!exists) {
                    newEntities.add(cacheableEntity.copy());
                }
            }

            // 新的
            if (!newEntities.isEmpty()) {
                // Queued inserts are appended after the updated rows, so result lists updated rows
                // first and new rows last, not in input order.
                insertAll(newEntities).subscribe();
                result.addAll(newEntities);
            }

            // 旧的
            if (!existsEntities.isEmpty()) {
                updateAll(existsEntities).subscribe();
            }

            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return result;
        });
    }
}
