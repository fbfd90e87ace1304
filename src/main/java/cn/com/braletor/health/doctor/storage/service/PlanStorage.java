/*
 * Keeps Plan rows, keyed by Long, in step with IPlanCacheable sources through one shared storage
 * object built on the AbstractObservableStorage helpers. save and loadEntityBatch apply the same
 * rule to each source. A null key inserts a copy, isValid() true deletes by key, and otherwise the
 * stored row is loaded and then updated in place or inserted as a copy. markFinished and
 * activatePlan each load a plan by primary key, set its status and hand it to update, emitting
 * whatever update emits.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Plan;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.PlanDao;
import cn.com.braletor.health.doctor.storage.icacheable.IPlanCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 管理 Plan 数据
 */

public class PlanStorage extends AbstractObservableStorage<Long,Plan,PlanDao,IPlanCacheable> {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static PlanStorage instance;

    private PlanStorage() {

    }

    /**
     * synchronized keeps concurrent first calls from building two instances.
     */
    public synchronized static PlanStorage getInstance() {
        if(instance == null) {
            instance = new PlanStorage();
        }
        return instance;
    }

    @Override
    protected PlanDao createDao(DaoSession session) {
        return session.getPlanDao();
    }

    @Override
    public Observable<Plan> save(final IPlanCacheable cacheable) {
        // A null source gives null, not an Observable; callers must check for it.
        if(cacheable == null) {
            return null;
        }

        final Long key = cacheable.getPlanCacheKey();

        if(key == null) {
            // With no key there is nothing to match, so a copy is inserted.
            return insert(cacheable.copy());
        }

        if(cacheable.isValid()) {
            // When isValid() is true the stored row with this key is deleted and a copy of the
            // source is emitted in its place.
            return deleteByKey(key)
                    .map(new Function<Object, Plan>() {
                        @Override
                        public Plan apply(Object deletedKey) {
                            return cacheable.copy();
                        }
                    });
        }

        return runInTransaction(new Callable<Plan>() {
            @Override
            public Plan call() throws Exception {
                // Inside the transaction, the load is awaited; null here means no stored plan has
                // this key.
                Plan plan = loadByKey(key).singleElement().blockingGet();
                if(plan == null) {
                    plan = cacheable.copy();
                    // The insert is subscribed at once so it runs within this transaction.
                    insert(plan).subscribe();
                } else {
                    // Updating the loaded instance keeps its identity; only the source's fields
                    // are written onto it.
                    cacheable.cloneTo(plan);
                    update(plan).subscribe();
                }

                return plan;
            }
        });
    }

    /** Sets the stored plan's status to finished; emits it, or nothing when there is no such plan. */
    public Observable<Plan> markFinished(final long id) {
        // concatMap maps the loaded plan to the Observable from update, so no update happens when
        // loadByKey emits nothing.
        return loadByKey(id).concatMap(plan -> {
            plan.setStatus(Plan.STATUS_FINISHED);
            return update(plan);
        });
    }

    /**
     * Every plan the query emits gets status 1 and is passed to update(). concatMap handles them
     * one after another in emission order.
     */
    public Observable<Plan> activatePlan(final long id) {
        // The condition is on the DAO's primary-key property, so at most one row can match id.
        return queryBuilder()
                .where(getDao().getPkProperty().eq(id))
                .rx()
                .unique()
                .concatMap(new Function<Plan, ObservableSource<? extends Plan>>() {
                    @Override
                    public ObservableSource<? extends Plan> apply(Plan plan) throws Exception {
                        // The status is written as the raw byte 1, not through a named constant.
                        plan.setStatus((byte) 1);
                        return update(plan);
                    }
                });
    }

    @Override
    protected Observable<List<Plan>> loadEntityBatch(List<? extends IPlanCacheable> cacheables) {
        // A null list gives an Observable that emits nothing.
        if(cacheables == null) {
            return Observable.empty();
        }

        List<Plan> entities = new ArrayList<>();
        Set<Long> keys = new HashSet<>();
        List<IPlanCacheable> destroy = new ArrayList<>();
        List<Long> delete = new ArrayList<>();

        Long key;

        // Sorting pass: null-key sources go straight to the insert list, valid ones to the delete
        // list, and the rest to destroy with their key added to the lookup set.
        for(IPlanCacheable cacheable : cacheables) {
            if(cacheable == null) {
                continue;
            }

            key = cacheable.getPlanCacheKey();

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

        return runInTransaction(new Callable<List<Plan>>() {
            @Override
            public List<Plan> call() throws Exception {
                Long key;
                List<Plan> result = new ArrayList<>();

                // All stored plans for the collected keys come back from a single query.
                List<Plan> exists = loadByKeys(keys).singleElement().blockingGet();

                for(IPlanCacheable cacheable : destroy) {
                    boolean flag = false;

                    key = cacheable.getPlanCacheKey();

                    if(!exists.isEmpty()) {
                        // The first stored plan with an equal key takes the source's fields and is
                        // added to the result.
                        for(Plan plan : exists) {
                            key = cacheable.getPlanCacheKey();
                            if(key.equals(plan.getPlanCacheKey())) {
                                cacheable.cloneTo(plan);
                                result.add(plan);
                                flag = true;
                                break;
                            }
                        }
                    }

                    if(!flag) {
                        // With no stored match, a duplicate key already queued for insert is
                        // merged into that queued copy instead of adding a second one.
                        for(Plan plan : entities) {
                            key = cacheable.getPlanCacheKey();
                            if(key.equals(plan.getPlanCacheKey())) {
                                cacheable.cloneTo(plan);
                                flag = true;
                                break;
                            }
                        }

                        if(!flag) {
                            entities.add(cacheable.copy());
                        }
                    }
                }

                // Every queued copy is inserted and appended to the result after the updated
                // plans.
                if(!entities.isEmpty()) {
                    insertAll(entities).subscribe();
                    result.addAll(entities);
                }

                if(!exists.isEmpty()) {
                    updateAll(exists).subscribe();
                }

                // Keys from valid sources are deleted last and are not part of the result.
                if(!delete.isEmpty()) {
                    deleteKeys(delete).subscribe();
                }

                return result;
            }
        });
    }
}
