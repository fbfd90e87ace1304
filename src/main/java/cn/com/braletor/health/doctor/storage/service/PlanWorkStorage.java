/*
 * Keeps PlanWork rows, keyed by String, in step with IPlanWorkCacheable sources through one shared
 * storage object built on AbstractObservableStorage. save and loadEntityBatch apply the same rule
 * to each source. A null key inserts a copy, isValid() true deletes by key, and otherwise the
 * stored row is loaded and then updated in place or inserted as a copy. deleteByPlanId works apart
 * from these and removes every PlanWork row of one plan with a single raw SQL DELETE.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.PlanWork;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.PlanWorkDao;
import cn.com.braletor.health.doctor.storage.icacheable.IPlanWorkCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 管理 PlanWork 数据
 */

public class PlanWorkStorage extends AbstractObservableStorage<String, PlanWork,PlanWorkDao,IPlanWorkCacheable> {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static PlanWorkStorage instance;

    private PlanWorkStorage() {

    }

    /**
     * synchronized keeps concurrent first calls from building two instances.
     */
    public synchronized static PlanWorkStorage getInstance() {
        if(instance == null) {
            instance = new PlanWorkStorage();
        }
        return instance;
    }

    /**
     * 用 SQL 删除某计划下的 PlanWork
     */
    public Observable<Boolean> deleteByPlanId(final long planId) {
        // The delete runs in the Callable given to Rx2Utils.wrap; call() returns true once execSQL
        // finishes, and an exception from execSQL leaves call() instead.
        return Rx2Utils.wrap(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Builds a DELETE on the PLAN_WORK table limited to rows whose plan id equals
                // planId, so rows of other plans stay.
                String sql = new SQLBuilder()
                        .delete()
                        .from("PLAN_WORK")
                        .where(PlanWorkDao.planIdProperty.eq(planId))
                        .build();

                // Logs the generated statement before it runs.
                Timber.d(sql);
                // Runs on the DAO's database directly rather than through the key-based delete
                // helpers.
                getDao().getDatabase().execSQL(sql);
                return true;
            }
        });
    }

    @Override
    protected PlanWorkDao createDao(DaoSession session) {
        return session.getPlanWorkDao();
    }

    @Override
    public Observable<PlanWork> save(final IPlanWorkCacheable cacheable) {
        // A null source gives null, not an Observable; callers must check for it.
        if(cacheable == null) {
            return null;
        }

        final String key = cacheable.getPlanWorkCacheKey();

        if(key == null) {
            // With no key there is nothing to match, so a copy is inserted.
            return insert(cacheable.copy());
        }

        if(cacheable.isValid()) {
            // When isValid() is true the row with this key is deleted and a copy of the source is
            // emitted.
            return deleteByKey(key)
                    .map(new Function<Object, PlanWork>() {
                        @Override
                        public PlanWork apply(Object deletedKey) {
                            return cacheable.copy();
                        }
                    });
        }

        return runInTransaction(new Callable<PlanWork>() {
            @Override
            public PlanWork call() throws Exception {
                // null from the awaited load means no stored row has this key and selects the
                // insert branch.
                PlanWork planWork = loadByKey(key).singleElement().blockingGet();
                if(planWork == null) {
                    planWork = cacheable.copy();
                    // Subscribing here runs the insert inside this transaction.
                    insert(planWork).subscribe();
                } else {
                    // The loaded entity receives the source's fields, so the update targets the
                    // existing row.
                    cacheable.cloneTo(planWork);
                    update(planWork).subscribe();
                }

                return planWork;
            }
        });
    }

    @Override
    protected Observable<List<PlanWork>> loadEntityBatch(List<? extends IPlanWorkCacheable> cacheables) {
        // A null list gives an Observable that emits nothing.
        if(cacheables == null) {
            return Observable.empty();
        }

        List<PlanWork> entities = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        List<IPlanWorkCacheable> destroy = new ArrayList<>();
        List<String> delete = new ArrayList<>();

        String key;

        // Null sources are skipped; the others are sorted into insert, delete and lookup lists by
        // key and isValid().
        for(IPlanWorkCacheable cacheable : cacheables) {
            if(cacheable == null) {
                continue;
            }

            key = cacheable.getPlanWorkCacheKey();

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

        return runInTransaction(new Callable<List<PlanWork>>() {
            @Override
            public List<PlanWork> call() throws Exception {
                String key;
                List<PlanWork> result = new ArrayList<>();

                // All stored rows for the collected keys are loaded in one query inside the
                // transaction.
                List<PlanWork> exists = loadByKeys(keys).singleElement().blockingGet();

                for(IPlanWorkCacheable cacheable : destroy) {
                    boolean flag = false;

                    key = cacheable.getPlanWorkCacheKey();

                    if(!exists.isEmpty()) {
                        // The first stored row with an equal key is updated in place and added to
                        // the result.
                        for(PlanWork planWork : exists) {
                            key = cacheable.getPlanWorkCacheKey();
                            if(key.equals(planWork.getPlanWorkCacheKey())) {
                                cacheable.cloneTo(planWork);
                                result.add(planWork);
                                flag = true;
                                break;
                            }
                        }
                    }

                    if(!flag) {
                        // With no stored row, a source sharing its key with a queued copy is
                        // merged into that copy, so each new key is inserted once.
                        for(PlanWork planWork : entities) {
                            key = cacheable.getPlanWorkCacheKey();
                            if(key.equals(planWork.getPlanWorkCacheKey())) {
                                cacheable.cloneTo(planWork);
                                flag = true;
                                break;
                            }
                        }

                        if(!flag) {
                            entities.add(cacheable.copy());
                        }
                    }
                }

                // Inserts come first, then updates, then deletes; the result lists updated rows
                // and then inserted copies.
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
