/*
 * Keeps medicine records through one lazily created instance, offers a substring search over three
 * name columns, and maps cacheable objects onto rows. With no key a copy is inserted; when
 * isValid() is true the row with that key is deleted; otherwise the stored row is updated from the
 * cacheable, or a copy is inserted if none is stored. The batch method sorts a list into these
 * groups and performs every load and write in a single transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Medicine;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.MedicineDao;
import cn.com.braletor.health.doctor.storage.icacheable.IMedicineCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MedicineStorage extends AbstractObservableStorage<Long, Medicine, MedicineDao, IMedicineCacheable> {
    private static MedicineStorage instance;

    private MedicineStorage() {
    }

    public static synchronized MedicineStorage getInstance() {
        if (instance == null) {
            instance = new MedicineStorage();
        }
        return instance;
    }

    @Override
    protected MedicineDao createDao(DaoSession session) {
        return session.getMedicineDao();
    }

    @Override
    public Observable<Medicine> save(IMedicineCacheable cacheable) {
        // A null argument returns null rather than an Observable.
        if (cacheable == null) return null;
        Long cacheKey = cacheable.getMedicineCacheKey();
        if (cacheKey == null) {
            return insert(cacheable.copy());
        }
        if (cacheable.isValid()) {
            // Emits a new copy of the argument once the delete completes.
            return deleteByKey(cacheKey).map(b -> cacheable.copy());
        }
        return runInTransaction(() -> {
            // An empty load becomes null through blockingGet and leads to an insert of a copy.
            Medicine entity = loadByKey(cacheKey).singleElement().blockingGet();
            if (entity == null) {
                entity = cacheable.copy();
                insert(entity).subscribe();
            } else {
                cacheable.cloneTo(entity);
                update(entity).subscribe();
            }
            return entity;
        });
    }

    public Observable<List<Medicine>> search(String text){
        // Wrapping in % makes each LIKE a substring match, so "asp" becomes "%asp%"; % or _ inside
        // text also act as wildcards, and a null text becomes "%null%".
        String query = "%"+text+"%";
        return queryBuilder()
                .whereOr(MedicineDao.NAME.like(query),MedicineDao.ALIAS.like(query),MedicineDao.ABBREVIATION.like(query))
                .rx()
                .list();
    }

    @Override
    protected Observable<List<Medicine>> loadEntityBatch(List<? extends IMedicineCacheable> list) {
        // A null list gives an Observable with no emission.
        if (list == null) return Observable.empty();

        List<Medicine> emptyKeyEntityList = new ArrayList<>();
        Set<Long> cacheKeys = new HashSet<>();
        List<IMedicineCacheable> cacheableList = new ArrayList<>();
        List<Long> deleteKeys = new ArrayList<>();
        // 分类：key为空，key不为空，isValid
        for (IMedicineCacheable item : list) {
            if (item == null) continue;
            Long cacheKey = item.getMedicineCacheKey();
            if (cacheKey == null) {
                emptyKeyEntityList.add(item.copy());
            } else if (item.isValid()) {
                deleteKeys.add(cacheKey);
            } else {
                cacheKeys.add(cacheKey);
                cacheableList.add(item);
            }
        }

        return runInTransaction(() -> {
            List<Medicine> entities = new ArrayList<>();
            // Example: keys null, 5 (valid), 7, 9, 9 with only 7 stored: row 7 is updated, one
            // copy for 9 is inserted with the second 9's data cloned onto it, the no-key copy is
            // inserted, and 5 is deleted.
            List<Medicine> queryResult = loadByKeys(cacheKeys).singleElement().blockingGet();
            label_for:
            for (IMedicineCacheable cacheable : cacheableList) {
                if (!queryResult.isEmpty()) {
                    for (Medicine item : queryResult) {
                        if (cacheable.getMedicineCacheKey().equals(item.getMedicineCacheKey())) {
                            cacheable.cloneTo(item);
                            entities.add(item);
                            continue label_for;
                        }
                    }
                }
                // A key already queued for insert by an earlier input is merged into that copy, so
                // each missing key is inserted once.
                for (Medicine item : emptyKeyEntityList) {
                    if (cacheable.getMedicineCacheKey().equals(item.getMedicineCacheKey())) {
                        cacheable.cloneTo(item);
                        continue label_for;
                    }
                }
                emptyKeyEntityList.add(cacheable.copy());
            }

            if (!emptyKeyEntityList.isEmpty()) {
                insertAll(emptyKeyEntityList).subscribe();
                entities.addAll(emptyKeyEntityList);
            }
            // Every loaded row was matched by some input, since the load used only those inputs'
            // keys.
            if (!queryResult.isEmpty()) {
                updateAll(queryResult).subscribe();
            }
            // Deletes run last, so a key that also appeared for merge ends up deleted.
            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys).subscribe();
            }
            return entities;
        });
    }


}
