/*
 * Stores ServiceTemplate rows built from cacheable sources and answers two lookups on them, all
 * through one lazily created shared instance. findByRange and queryTemplates are plain filtered
 * queries that emit lists. save and loadEntityBatch map each source onto a row by its key. A null
 * key inserts a copy made by copyForCache. A key flagged by isToDeleteServiceTemplate() deletes
 * that row. Any other key updates the stored row, or inserts a copy when no row exists. In the
 * keyed path, the read and every write run within one runInTransaction call.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.ServiceTemplateDao;
import cn.com.braletor.health.doctor.storage.icacheable.IServiceTemplateCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServiceTemplateStorage extends AbstractObservableStorage<Long, ServiceTemplate, ServiceTemplateDao, IServiceTemplateCacheable> {

    /**
     * Held for the life of the class once getInstance first assigns it.
     */
    private static ServiceTemplateStorage instance;

    /**
     * Locking the whole method keeps concurrent first calls from each creating an instance.
     */
    public static synchronized ServiceTemplateStorage getInstance() {
        if (instance == null) {
            instance = new ServiceTemplateStorage();
        }
        return instance;
    }

    private ServiceTemplateStorage() {

    }

    @Override
    protected ServiceTemplateDao createDao(DaoSession daoSession) {
        return daoSession.getServiceTemplateDao();
    }

    /**
     * Both conditions must match: a row is returned only when its FROM_SID equals fromSid and its
     * TO_SID equals toSid, and no ordering is applied.
     */
    public Observable<List<ServiceTemplate>> findByRange(long fromSid, long toSid) {
        return queryBuilder()
            .where(
                ServiceTemplateDao.FROM_SID.eq(fromSid),
                ServiceTemplateDao.TO_SID.eq(toSid)
            )
            .rx()
            .list();
    }

    /** The templates of one item (csvId) of a service package, in id order. */
    public Observable<List<ServiceTemplate>> queryTemplates(long spkgId, long csvId) {
        // The two where conditions are joined by AND, so both spkgId and csvId must match.
        return queryBuilder()
                .where(ServiceTemplateDao.spkgIdProperty.eq(spkgId), ServiceTemplateDao.csvIdProperty.eq(csvId))
                .orderAsc(ServiceTemplateDao.idProperty)
                .rx()
                .list();
    }

    @Override
    public Observable<ServiceTemplate> save(IServiceTemplateCacheable cacheable) {
        if (cacheable == null) {
            // Null input yields null rather than an empty Observable.
            return null;
        }
        Long key = cacheable.getServiceTemplateCacheKey();
        if (key == null) {
            // A source without a key has no row to match, so a copyForCache copy is always
            // inserted.
            return insert(cacheable.copyForCache());
        }
        if (cacheable.isToDeleteServiceTemplate()) {
            // The emitted value is a copyForCache copy made after the delete, not a stored row.
            return deleteByKey(key).map(it -> cacheable.copyForCache());
        }
        return runInTransaction(() -> {
            // Blocks in the transaction until the row for this key is read; if none exists, the
            // insert below uses a new copy instead of cloneTo.
            ServiceTemplate exist = loadByKey(key).singleElement().blockingGet();
            if (exist == null) {
                exist = cacheable.copyForCache();
                insert(exist).subscribe();
            } else {
                cacheable.cloneTo(exist);
                update(exist).subscribe();
            }
            return exist;
        });
    }

    @Override
    protected Observable<List<ServiceTemplate>> loadEntityBatch(final List<? extends IServiceTemplateCacheable> cacheableList) {
        // Null input completes at once with no list emitted.
        if (cacheableList == null) {
            return Observable.empty();
        }

        final List<ServiceTemplate> newEntities = new ArrayList<>();
        final Set<Long> keys = new HashSet<>();
        final List<IServiceTemplateCacheable> toUpdate = new ArrayList<>();
        final List<Long> toDelete = new ArrayList<>();
        // Sorting runs before any database work; each non-null source goes to exactly one of the
        // insert, delete or update lists.
        for (final IServiceTemplateCacheable cacheable : cacheableList) {
            if (cacheable == null) {
                continue;
            }
            final Long key = cacheable.getServiceTemplateCacheKey();
            if (key == null) {
                newEntities.add(cacheable.copyForCache());
            } else if (cacheable.isToDeleteServiceTemplate()) {
                toDelete.add(key);
            } else {
                keys.add(key);
                toUpdate.add(cacheable);
            }
        }

        return runInTransaction(() -> {
            final List<ServiceTemplate> entities = new ArrayList<>();
            // One read inside the transaction fetches every stored row for the collected keys;
            // repeated keys are fetched once because they are kept in a set.
            List<ServiceTemplate> exists = loadByKeys(keys).singleElement().blockingGet();
            // Each keyed source is matched against loaded rows, then against copies already queued
            // for insert, and only then queued as a new copy. Example: two sources with key 12 and
            // no stored row 12 give a single insert holding the second source's fields.
            OUT:
            for (final IServiceTemplateCacheable cacheable : toUpdate) {
                if (!exists.isEmpty()) {
                    for (final ServiceTemplate exist : exists) {
                        if (cacheable.getServiceTemplateCacheKey().equals(exist.getServiceTemplateCacheKey())) {
                            cacheable.cloneTo(exist);
                            entities.add(exist);
                            continue OUT;
                        }
                    }
                }
                for (final ServiceTemplate newServiceTemplate : newEntities) {
                    if (cacheable.getServiceTemplateCacheKey().equals(newServiceTemplate.getServiceTemplateCacheKey())) {
                        // Just update entity
                        cacheable.cloneTo(newServiceTemplate);
                        continue OUT;
                    }
                }
                newEntities.add(cacheable.copyForCache());
            }

            // The order is insertAll, then updateAll over every loaded row, then deleteKeys; each
            // is subscribed inside the transaction callback before the list returns.
            if (!newEntities.isEmpty()) {
                insertAll(newEntities).subscribe();
                entities.addAll(newEntities);
            }
            if (!exists.isEmpty()) {
                updateAll(exists).subscribe();
            }
            // Deleted keys are written last and are left out of the returned list.
            if (!toDelete.isEmpty()) {
                deleteKeys(toDelete).subscribe();
            }
            return entities;
        });
    }
}
