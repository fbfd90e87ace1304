/*
 * Base of the storage chain: wraps greenDAO calls on one entity table into RxJava Observables
 * through Rx2Utils.wrap. Each operation fetches its Dao through getDao, so it uses the DaoSession
 * that DatabaseManager returns at that moment. Reads load by key, by key list or all rows, and the
 * write methods emit back the object they were given. nextId and loadAllKeys run raw SQL built
 * with SQLBuilder, and subclasses provide createDao and the two save methods.
 */
package cn.com.braletor.health.doctor.storage.service.base;

import android.database.Cursor;

import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseStorage<Key, Entity extends ICacheable, Dao extends AbstractDao<Entity, Key>, ICacheable> {
    protected abstract Dao createDao(DaoSession session);

    /**
     * Calls createDao on every use, passing whatever DaoSession DatabaseManager returns then;
     * nothing here caches the result.
     */
    public Dao getDao() {
        return createDao(DatabaseManager.getDaoSession());
    }

    /**
     * Emits an empty list for null or empty keys, otherwise the rows whose primary key is in the
     * keys. A non-Collection Iterable is first copied into an ArrayList because the in condition
     * takes a Collection.
     */
    public Observable<List<Entity>> loadByKeys(Iterable<Key> keys) {
        return Rx2Utils.wrap(() -> {
            if (keys == null) {
                return new ArrayList<>();
            }

            final Collection<Key> keysList;
            if (keys instanceof Collection<?>) {
                keysList = (Collection<Key>) keys;
            } else {
                keysList = new ArrayList<>();
                for (Key key : keys) {
                    keysList.add(key);
                }
            }
            if (keysList.isEmpty()) {
                return new ArrayList<>();
            }
            return queryBuilder().where(getDao().getPkProperty().in(keysList)).list();
        });
    }

    public Observable<Entity> loadByKey(Key key) {
        return Rx2Utils.wrap(() -> getDao().load(key));
    }

    public Observable<List<Entity>> loadByKeyArray(Key... keys) {
        return Rx2Utils.wrap(() -> {
            if (keys == null || keys.length == 0) {
                return new ArrayList<>();
            }

            return queryBuilder().where(getDao().getPkProperty().in(keys)).list();
        });
    }

    public abstract Observable<List<Entity>> saveAll(List<? extends ICacheable> entities);

    /**
     * Unlike loadByKeyArray, null or empty input yields an Observable that emits nothing and
     * completes, not an empty list. Otherwise the array is viewed as a fixed-size list and handed
     * to saveAll.
     */
    public Observable<List<Entity>> loadEntityArray(ICacheable[] entities) {
        if (entities == null || entities.length == 0) {
            return Observable.empty();
        }

        return saveAll(Arrays.asList(entities));
    }

    public Observable<List<Entity>> loadAll() {
        return Rx2Utils.wrap(() -> getDao().loadAll());
    }

    /**
     * Reads only the primary-key column of every row through a raw SELECT, converting column 0
     * with the Dao's readKey; a null cursor gives an empty list.
     */
    public Observable<List<Key>> loadAllKeys() {
        return Rx2Utils.wrap(() -> {
            final String sql = new SQLBuilder()
                    .select(getDao().getPkProperty())
                    .from(getDao().getTablename())
                    .build();
            Timber.d(sql);
            final Cursor cursor = getDao().getDatabase().rawQuery(sql, null);

            final List<Key> keys = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final Key key = getDao().readKey(cursor, 0);
                    keys.add(key);
                }
                cursor.close();
            }
            return keys;
        });
    }

    public QueryBuilder<Entity> queryBuilder() {
        return getDao().queryBuilder();
    }

    public Observable<Entity> refresh(Entity entity) {
        return Rx2Utils.wrap(() -> {
            getDao().refresh(entity);
            return entity;
        });
    }

    /**
     * Runs the callable in one database transaction. It is marked successful only if call returns,
     * and endTransaction in finally always runs, so a thrown exception ends the transaction
     * unmarked and reaches the Observable as an error.
     */
    protected <T> Observable<T> runInTransaction(Callable<T> callable) {
        return Rx2Utils.wrap(() -> {
            T result;
            final Database database = getDao().getDatabase();
            database.beginTransaction();
            try {
                result = callable.call();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
            return result;
        });
    }

    public abstract Observable<Entity> save(ICacheable keyHolder);

    /**
     * Finds the largest primary key that is -1 or lower and emits it plus one. Example: keys -7
     * and -3 give -2, and a largest key of -1 gives 0. With no such key, or a null max, it emits
     * Integer.MIN_VALUE, which is -2147483648.
     */
    public Observable<Long> nextId() {
        return Rx2Utils.wrap(() -> {
            final String sql = new SQLBuilder()
                    .select("max(" + getDao().getPkProperty() + ")")
                    .from(getDao().getTablename())
                    .where(getDao().getPkProperty().le(-1L))
                    .build();
            Timber.d(sql);
            final Cursor cursor = getDao().getDatabase().rawQuery(sql, null);

            long nextId = Integer.MIN_VALUE;
            if (cursor != null) {
                if (cursor.moveToNext() && !cursor.isNull(0)) {
                    nextId = cursor.getLong(0) + 1;
                }
                cursor.close();
            }
            return nextId;
        });
    }

    /**
     * The write methods below emit the same object or collection they were given once the Dao call
     * returns, so the emitted value is the caller's instance.
     */
    public Observable<Entity> insert(Entity entity) {
        return Rx2Utils.wrap(() -> {
            getDao().insert(entity);
            return entity;
        });
    }

    public Observable<List<Entity>> insertAll(List<Entity> entities) {
        return Rx2Utils.wrap(() -> {
            getDao().insertInTx(entities);
            return entities;
        });
    }

    public Observable<Entity[]> insertArray(Entity... entities) {
        return Rx2Utils.wrap(() -> {
            getDao().insertInTx(entities);
            return entities;
        });
    }

    /**
     * Emits the row count from the Dao.
     */
    public Observable<Long> count2() {
        return Rx2Utils.wrap(() -> getDao().count());
    }

    public Observable<Entity> update(Entity entity) {
        return Rx2Utils.wrap(() -> {
            getDao().update(entity);
            return entity;
        });
    }

    public Observable<List<Entity>> updateAll(List<Entity> entities) {
        return Rx2Utils.wrap(() -> {
            getDao().updateInTx(entities);
            return entities;
        });
    }

    public Observable<Entity[]> updateArray(Entity... entities) {
        return Rx2Utils.wrap(() -> {
            getDao().updateInTx(entities);
            return entities;
        });
    }

    /**
     * Emits true once every row is deleted; a failure arrives as an error, never as false.
     */
    public Observable<Boolean> deleteAll() {
        return Rx2Utils.wrap(() -> {
            getDao().deleteAll();
            return true;
        });
    }

    public Observable<Key> deleteByKey(Key key) {
        return Rx2Utils.wrap(() -> {
            getDao().deleteByKey(key);
            return key;
        });
    }

    public Observable<List<Key>> deleteKeys(List<Key> keys) {
        return Rx2Utils.wrap(() -> {
            getDao().deleteByKeyInTx(keys);
            return keys;
        });
    }

    public Observable<Key[]> deleteKeyArray(Key... keys) {
        return Rx2Utils.wrap(() -> {
            getDao().deleteByKeyInTx(keys);
            return keys;
        });
    }

    public Observable<Entity> delete(Entity entity) {
        return Rx2Utils.wrap(() -> {
            getDao().delete(entity);
            return entity;
        });
    }

    public Observable<List<Entity>> deleteEntities(List<Entity> entities) {
        return Rx2Utils.wrap(() -> {
            getDao().deleteInTx(entities);
            return entities;
        });
    }

    public Observable<Entity[]> deleteEntityArray(Entity... entities) {
        return Rx2Utils.wrap(() -> {
            getDao().deleteInTx(entities);
            return entities;
        });
    }
}
