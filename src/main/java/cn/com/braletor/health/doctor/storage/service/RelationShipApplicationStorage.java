/*
 * Keeps RelationShipApplication rows, keyed by String, in step with
 * IRelationShipApplicationCacheable sources through one shared storage object built on
 * AbstractObservableStorage. save and loadEntityBatch apply the same rule to each source. A null
 * key inserts a copy, isValid() true deletes by key, and otherwise the stored row is loaded and
 * then updated in place or inserted as a copy. Three query methods read status-1 applications for
 * the user id held in PreferenceUtil. They return the current user's incoming applications, their
 * count, and the applications in either direction between that user and one other user.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.RelationShipApplication;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.RelationShipApplicationDao;
import cn.com.braletor.health.doctor.storage.icacheable.IRelationShipApplicationCacheable;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class RelationShipApplicationStorage extends AbstractObservableStorage<String, RelationShipApplication,RelationShipApplicationDao,IRelationShipApplicationCacheable> {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static RelationShipApplicationStorage instance;

    private RelationShipApplicationStorage() {

    }

    /**
     * synchronized keeps concurrent first calls from building two instances.
     */
    public synchronized static RelationShipApplicationStorage getInstance() {
        if(instance == null) {
            instance = new RelationShipApplicationStorage();
        }
        return instance;
    }

    @Override
    protected RelationShipApplicationDao createDao(DaoSession session) {
        return session.getRelationShipApplicationDao();
    }

    /**
     * 获取当前用户的申请信息
     */
    public Observable<List<RelationShipApplication>> loadCurrentUserApplications() {
        // Both conditions passed to where must hold: the respond user is the latest stored user
        // id, and the status is 1.
        return queryBuilder()
                .where(RelationShipApplicationDao.respondUserIdProperty.eq(PreferenceUtil.getLatestUserId()),
                        RelationShipApplicationDao.statusProperty.eq((byte) 1))
                .rx()
                .list();
    }

    public Observable<Long> countCurrentUserApplications() {
        // Applies the same filter as loadCurrentUserApplications but counts rows; the query is
        // built inside call(), so the user id is read when the Callable runs.
        return Rx2Utils.wrap(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return queryBuilder()
                        .where(RelationShipApplicationDao.respondUserIdProperty.eq(PreferenceUtil.getLatestUserId()),
                                RelationShipApplicationDao.statusProperty.eq((byte) 1))
                        .count();
            }
        });
    }

    /**
     * 获取当前用户与某人之间有关系的申请
     */
    public Observable<List<RelationShipApplication>> loadRelatedApplications(long userId,Byte... status) {
        // Read once when this method is called; the returned Observable keeps using this id.
        long currentUserId = PreferenceUtil.getLatestUserId();

        QueryBuilder<RelationShipApplication> queryBuilder = queryBuilder();
        // cond1 matches the other user applying to the current user, and cond2 the reverse, so the
        // or accepts either direction.
        WhereCondition cond1 = queryBuilder.and(RelationShipApplicationDao.applyUserIdProperty.eq(userId),RelationShipApplicationDao.respondUserIdProperty.eq(currentUserId));
        WhereCondition cond2 = queryBuilder.and(RelationShipApplicationDao.respondUserIdProperty.eq(userId),RelationShipApplicationDao.applyUserIdProperty.eq(currentUserId));

        // Status 1 and the two-way user match are both required.
        queryBuilder.where(RelationShipApplicationDao.statusProperty.eq((byte) 1), queryBuilder.or(cond1,cond2));

        // With null or empty status arguments applyShip is not filtered. For example,
        // loadRelatedApplications(42) returns status-1 applications with user 42 in either
        // direction, while loadRelatedApplications(42, (byte) 2) also requires applyShip 2.
        if(status != null && status.length > 0) {
            // A second where call adds this condition with AND to those set above.
            queryBuilder.where(RelationShipApplicationDao.applyShipProperty.in(status));
        }

        return queryBuilder
                .rx()
                .list();
    }


    @Override
    public Observable<RelationShipApplication> save(final IRelationShipApplicationCacheable cacheable) {
        // A null source gives null, not an Observable; callers must check for it.
        if(cacheable == null) {
            return null;
        }

        final String key = cacheable.getRelationShipApplicationCacheKey();

        if(key == null) {
            // With no key there is nothing to match, so a copy is inserted.
            return insert(cacheable.copy());
        }

        if(cacheable.isValid()) {
            // When isValid() is true the row with this key is deleted and a copy of the source is
            // emitted.
            return deleteByKey(key)
                    .map(new Function<Object, RelationShipApplication>() {
                        @Override
                        public RelationShipApplication apply(Object deletedKey) {
                            return cacheable.copy();
                        }
                    });
        }

        return runInTransaction(new Callable<RelationShipApplication>() {
            @Override
            public RelationShipApplication call() throws Exception {
                // A null result from the awaited load means no stored application and selects the
                // insert branch.
                RelationShipApplication relationShipApplication = loadByKey(key).singleElement().blockingGet();
                if(relationShipApplication == null) {
                    relationShipApplication = cacheable.copy();
                    insert(relationShipApplication).subscribe();
                } else {
                    // The loaded entity receives the source's fields, so the update targets the
                    // existing row.
                    cacheable.cloneTo(relationShipApplication);
                    update(relationShipApplication).subscribe();
                }

                return relationShipApplication;
            }
        });
    }

    @Override
    protected Observable<List<RelationShipApplication>> loadEntityBatch(List<? extends IRelationShipApplicationCacheable> cacheables) {
        // A null list gives an Observable that emits nothing.
        if(cacheables == null) {
            return Observable.empty();
        }

        List<RelationShipApplication> entities = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        List<IRelationShipApplicationCacheable> destroy = new ArrayList<>();
        List<String> delete = new ArrayList<>();

        String key;

        // Null sources are skipped; the others are sorted into insert, delete and lookup lists by
        // key and isValid().
        for(IRelationShipApplicationCacheable cacheable : cacheables) {
            if(cacheable == null) {
                continue;
            }

            key = cacheable.getRelationShipApplicationCacheKey();

            if(key == null) {
                entities.add(cacheable.copy());
                continue;
            }

            if(cacheable.isValid()) {
                delete.add(key);
                continue;
            }

            keys.add(key);
            destroy.add(cacheable);
        }

        return runInTransaction(new Callable<List<RelationShipApplication>>() {
            @Override
            public List<RelationShipApplication> call() throws Exception {
                String key;
                List<RelationShipApplication> result = new ArrayList<>();

                // One query loads every stored application for the collected keys inside the
                // transaction.
                List<RelationShipApplication> exists = loadByKeys(keys).singleElement().blockingGet();

                for(IRelationShipApplicationCacheable cacheable : destroy) {
                    boolean flag = false;

                    key = cacheable.getRelationShipApplicationCacheKey();

                    if(!exists.isEmpty()) {
                        // The first stored application with an equal key is changed in place and
                        // added to the result.
                        for(RelationShipApplication relationShipApplication : exists) {
                            key = cacheable.getRelationShipApplicationCacheKey();
                            if(key.equals(relationShipApplication.getRelationShipApplicationCacheKey())) {
                                cacheable.cloneTo(relationShipApplication);
                                result.add(relationShipApplication);
                                flag = true;
                                break;
                            }
                        }
                    }

                    if(!flag) {
                        // With no stored match, a source sharing its key with a queued copy is
                        // merged into it, so each new key is inserted once.
                        for(RelationShipApplication relationShipApplication : entities) {
                            key = cacheable.getRelationShipApplicationCacheKey();
                            if(key.equals(relationShipApplication.getRelationShipApplicationCacheKey())) {
                                cacheable.cloneTo(relationShipApplication);
                                flag = true;
                                break;
                            }
                        }

                        if(!flag) {
                            entities.add(cacheable.copy());
                        }
                    }
                }

                // Inserts run first, then updates, then deletes; the result lists updated rows and
                // then inserted copies, and leaves out deleted keys.
                if(!entities.isEmpty()) {
                    insertAll(entities).subscribe();
                    result.addAll(entities);
                }

                if(!exists.isEmpty()) {
                    updateAll(exists).subscribe();
                }

                if(!delete.isEmpty()) {
                    deleteKeys(delete).subscribe();
                }

                return result;
            }
        });
    }
}
