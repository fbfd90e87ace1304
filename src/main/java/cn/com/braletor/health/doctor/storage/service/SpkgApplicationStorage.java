/*
 * Stores SpkgApplication rows keyed by String through one lazily created shared instance, with the
 * DAO coming from the session given to createDao. Besides greenDAO queries, several methods build
 * SQL with SQLBuilder or a raw statement, run it on the DAO's database inside Rx2Utils.wrap, and
 * emit true or a count. Status value 2 drives both existsAny and countItems. save and
 * loadEntityBatch map cacheables to inserts, updates or deletes by cache key and delete flag,
 * doing their lookups and writes within runInTransaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import android.database.Cursor;

import cn.com.braletor.health.doctor.storage.bean.SpkgApplication;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.SpkgApplicationDao;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgApplicationCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpkgApplicationStorage extends AbstractObservableStorage<String, SpkgApplication, SpkgApplicationDao, ISpkgApplicationCacheable> {

    private SpkgApplicationStorage() {
    }

    private static SpkgApplicationStorage instance;

    public static synchronized SpkgApplicationStorage getInstance() {
        if (null == instance) {
            instance = new SpkgApplicationStorage();
        }
        return instance;
    }

    /**
     * Emits true when at least one row has Status 2. limit(1) stops at the first match, and
     * unique() gives null when there is none.
     */
    public Observable<Boolean> existsAny() {
        return Rx2Utils.wrap(() -> queryBuilder().where(SpkgApplicationDao.Status.eq((byte) 2))
                .limit(1)
                .unique() != null);
    }

    /**
     * Deletes every row with both this type and this applyId, logs the statement, then emits true;
     * the value does not reflect how many rows were removed.
     */
    public Observable<Boolean> deleteByTypeAndId(byte type, long applyId) {
        return Rx2Utils.wrap(() -> {
            String sql = new SQLBuilder()
                    .delete()
                    .from("SPKG_APPLICATION")
                    .where(SpkgApplicationDao.Type.eq(type))
                    .and(SpkgApplicationDao.ApplyId.eq(applyId))
                    .build();
            Timber.d(sql);
            getDao().getDatabase().execSQL(sql);
            return true;
        });
    }

    /**
     * Follows the same steps as deleteByTypeAndId but matches on Code only; the raw Observable
     * type still emits true.
     */
    public Observable deleteByCode(String code) {
        return Rx2Utils.wrap(() -> {
            String sql = new SQLBuilder()
                    .delete()
                    .from("SPKG_APPLICATION")
                    .where(SpkgApplicationDao.Code.eq(code))
                    .build();
            Timber.d(sql);
            getDao().getDatabase().execSQL(sql);
            return true;
        });
    }

    @Override
    protected SpkgApplicationDao createDao(DaoSession daoSession) {
        return daoSession.getSpkgApplicationDao();
    }

    public Observable<SpkgApplication> queryByTypeAndId(byte type, long applyId) {
        // Both conditions must hold, and unique() expects at most one matching row for a type and
        // applyId pair.
        return queryBuilder().where(SpkgApplicationDao.Type.eq(type),
                SpkgApplicationDao.ApplyId.eq(applyId))
                .rx().unique();
    }

    public Observable<List<SpkgApplication>> queryList(long userId, long spkgId, Byte... status) {
        QueryBuilder<SpkgApplication> builder = queryBuilder();

        // Consecutive where calls are combined with AND, so both userId and spkgId must match.
        builder.where(SpkgApplicationDao.UserId.eq(userId));
        builder.where(SpkgApplicationDao.SpkgId.eq(spkgId));

        // With null or no status values, every status is returned; otherwise Status must be one of
        // the given values.
        if (status != null && status.length > 0) {
            builder.where(SpkgApplicationDao.Status.in(status));
        }

        return builder.rx().list();
    }

    public Observable<Integer> countItems() {
        return Rx2Utils.wrap(() -> {
            // Counts rows whose Status is 2; SQL count over ApplyId skips any row where that
            // column is NULL.
            String sql = new SQLBuilder()
                    .select("count(" + SpkgApplicationDao.ApplyId + ") count")
                    .from("SPKG_APPLICATION")
                    .where(SpkgApplicationDao.Status.eq((byte) 2))
                    .build();
            Timber.d(sql);
            int result = 0;
            // Only the first column of the first result row is read; a null cursor leaves the
            // count at 0.
            Cursor cursor = getDao().getDatabase().rawQuery(sql, null);
            if (null != cursor) {
                cursor.moveToNext();
                result = cursor.getInt(0);
                cursor.close();
            }
            return result;
        });
    }

    @Override
    public Observable<SpkgApplication> save(final ISpkgApplicationCacheable cacheable) {
        // A null cacheable returns null, not an Observable.
        if (null == cacheable) {
            return null;
        }
        String cachedId = cacheable.getSpkgApplicationCacheKey();
        if (null == cachedId) {
            return insert(cacheable.asSpkgApplication());
        } else if (cacheable.isToDeleteSpkgApplication()) {
            // The deletion's emitted value is swapped for an entity built from the cacheable.
            return deleteByKey(cachedId).map(aVoid -> cacheable.asSpkgApplication());
        } else {
            return runInTransaction(() -> {
                // Null from blockingGet means no row has this key, so the cacheable's entity is
                // inserted. Otherwise its values are copied onto the loaded row, which is then
                // updated.
                SpkgApplication byKey = loadByKey(cachedId).singleElement().blockingGet();
                if (null == byKey) {
                    byKey = cacheable.asSpkgApplication();
                    insert(byKey).subscribe();
                } else {
                    cacheable.cloneTo(byKey);
                    update(byKey).subscribe();
                }
                return byKey;
            });
        }
    }

    @Override
    protected Observable<List<SpkgApplication>> loadEntityBatch(List<? extends ISpkgApplicationCacheable> collection) {
        if (null == collection) {
            return Observable.empty();
        }
        // toDeleteCache holds the entities destined for insertAll; it starts with the cacheables
        // that lack a key.
        List<SpkgApplication> toDeleteCache = new ArrayList<>();
        // ids is a Set, so a repeated key is loaded once; both duplicates then copy into the same
        // row, and that row appears twice in the result.
        Set<String> ids = new HashSet<>();
        List<ISpkgApplicationCacheable> usefulCacheable = new ArrayList<>();
        List<String> deleteIds = new ArrayList<>();
        for (ISpkgApplicationCacheable i : collection) {
            if (null == i) {
                continue;
            }
            String cachedId = i.getSpkgApplicationCacheKey();
            if (null == cachedId) {
                toDeleteCache.add(i.asSpkgApplication());
            } else if (i.isToDeleteSpkgApplication()) {
                deleteIds.add(cachedId);
            } else {
                ids.add(cachedId);
                usefulCacheable.add(i);
            }
        }
        return runInTransaction(() -> {
            List<SpkgApplication> savedItems = new ArrayList<>();
            List<SpkgApplication> cachedItems = loadByKeys(ids).singleElement().blockingGet();

            // Example: take inputs A (no key), B (key "x", delete flag), C (key "y", stored) and D
            // (key "z", matching neither a loaded row nor a queued entity). C copies into loaded
            // row y and D is queued after A. Row y is updated, A and D are inserted, "x" is
            // deleted, and the result is [row y, A, D].
            for (ISpkgApplicationCacheable i : usefulCacheable) {
                boolean added = false;
                if (!cachedItems.isEmpty()) {
                    for (SpkgApplication cached : cachedItems) {
                        if (i.getSpkgApplicationCacheKey().equals(cached.getSpkgApplicationCacheKey())) {
                            i.cloneTo(cached);
                            savedItems.add(cached);
                            added = true;
                            break;
                        }
                    }
                }
                if (!added) {
                    if (!toDeleteCache.isEmpty()) {
                        for (SpkgApplication b : toDeleteCache) {
                            if (i.getSpkgApplicationCacheKey().equals(b.getSpkgApplicationCacheKey())) {
                                i.cloneTo(b);
                                added = true;
                                break;
                            }
                        }
                    }
                    if (!added) {
                        toDeleteCache.add(i.asSpkgApplication());
                    }
                }
            }

            if (!toDeleteCache.isEmpty()) {
                insertAll(toDeleteCache).subscribe();
                savedItems.addAll(toDeleteCache);
            }
            if (!cachedItems.isEmpty()) {
                // All loaded rows are updated, whether or not a cacheable matched them.
                updateAll(cachedItems).subscribe();
            }
            if (!deleteIds.isEmpty()) {
                deleteKeys(deleteIds).subscribe();
            }

            return savedItems;
        });
    }


    /** Removes the stored applications for a resident's health record. */
    public Observable<Boolean> deleteByResidentId(String healthRecordId) {
        return Rx2Utils.wrap(() -> {
            // healthRecordId is bound as a parameter rather than joined into the SQL text, and
            // true is emitted once execSQL returns.
            getDao().getDatabase().execSQL("DELETE FROM \"SPKG_APPLICATION\" WHERE \"" + SpkgApplicationDao.HEALTH_RECORD_ID.columnName + "\"=?",
                    new Object[]{healthRecordId});
            return true;
        });
    }
}
