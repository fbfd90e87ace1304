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

/**
 * Write methods emit the same instance, list or keys they were given once the dao call returns.
 */
public abstract class BaseStorage<Key, Entity extends ICacheable, Dao extends AbstractDao<Entity, Key>, ICacheable> {
    protected abstract Dao createDao(DaoSession session);

    /**
     * createDao runs with the current DaoSession on every call; nothing here keeps the result.
     */
    public Dao getDao() {
        return createDao(DatabaseManager.getDaoSession());
    }

    public Observable<List<Entity>> loadByKeys(Iterable<Key> keys) {
        return Rx2Utils.b(() -> {
            // Null or empty keys give an empty list without running a query; an Iterable that is
            // not a Collection is copied first.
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
            // All keys go into one query; the 500-item batching in AbsPressureControlStorage does
            // not wrap this method.
            return queryBuilder().M(getDao().z().j(keysList)).v();
        });
    }

    public Observable<Entity> loadByKey(Key key) {
        return Rx2Utils.b(() -> getDao().Q(key));
    }

    public Observable<List<Entity>> loadByKeyArray(Key... keys) {
        return Rx2Utils.b(() -> {
            // Same rule for arrays: null or empty gives an empty list.
            if (keys == null || keys.length == 0) {
                return new ArrayList<>();
            }

            return queryBuilder().M(getDao().z().k(keys)).v();
        });
    }

    public abstract Observable<List<Entity>> saveAll(List<? extends ICacheable> entities);

    public Observable<List<Entity>> loadEntityArray(ICacheable[] entities) {
        // Unlike the key loaders, null or empty input yields Observable.empty(), which emits no
        // list at all.
        if (entities == null || entities.length == 0) {
            return Observable.empty();
        }

        return saveAll(Arrays.asList(entities));
    }

    public Observable<List<Entity>> loadAll() {
        return Rx2Utils.b(() -> getDao().R());
    }

    public Observable<List<Key>> loadAllKeys() {
        return Rx2Utils.b(() -> {
            final String sql = new SQLBuilder()
                    .B0(getDao().z())
                    .n0(getDao().D())
                    .j0();
            Timber.c(sql);
            final Cursor cursor = getDao().u().i(sql, null);

            final List<Key> keys = new ArrayList<>();
            // Column 0 of each row becomes one key; a null cursor yields an empty list.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final Key key = getDao().h0(cursor, 0);
                    keys.add(key);
                }
                cursor.close();
            }
            return keys;
        });
    }

    public QueryBuilder<Entity> queryBuilder() {
        return getDao().b0();
    }

    public Observable<Entity> refresh(Entity entity) {
        return Rx2Utils.b(() -> {
            getDao().i0(entity);
            return entity;
        });
    }

    protected <T> Observable<T> runInTransaction(Callable<T> callable) {
        return Rx2Utils.b(() -> {
            T result;
            final Database database = getDao().u();
            // The step after call() runs only if the callable returns normally; the finally step
            // runs on both success and exception, and the exception still propagates.
            database.a();
            try {
                result = callable.call();
                database.d();
            } finally {
                database.g();
            }
            return result;
        });
    }

    public abstract Observable<Entity> save(ICacheable keyHolder);

    public Observable<Long> nextId() {
        return Rx2Utils.b(() -> {
            final String sql = new SQLBuilder()
                    .B0("max(" + getDao().z() + ")")
                    .n0(getDao().D())
                    .G0(getDao().z().t(-1L))
                    .j0();
            Timber.c(sql);
            final Cursor cursor = getDao().u().i(sql, null);

            // With no row or a null max the result stays Integer.MIN_VALUE, which callers must
            // check; otherwise it is max plus one, e.g. max 41 gives 42.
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

    public Observable<Entity> insert(Entity entity) {
        return Rx2Utils.b(() -> {
            getDao().o0(entity);
            return entity;
        });
    }

    public Observable<List<Entity>> insertAll(List<Entity> entities) {
        return Rx2Utils.b(() -> {
            getDao().p0(entities);
            return entities;
        });
    }

    public Observable<Entity[]> insertArray(Entity... entities) {
        return Rx2Utils.b(() -> {
            getDao().q0(entities);
            return entities;
        });
    }

    public Observable<Long> count2() {
        return Rx2Utils.b(() -> getDao().f());
    }

    public Observable<Entity> update(Entity entity) {
        return Rx2Utils.b(() -> {
            getDao().g(entity);
            return entity;
        });
    }

    public Observable<List<Entity>> updateAll(List<Entity> entities) {
        return Rx2Utils.b(() -> {
            getDao().m(entities);
            return entities;
        });
    }

    public Observable<Entity[]> updateArray(Entity... entities) {
        return Rx2Utils.b(() -> {
            getDao().n(entities);
            return entities;
        });
    }

    /**
     * Always emits true once the dao call returns.
     */
    public Observable<Boolean> deleteAll() {
        return Rx2Utils.b(() -> {
            getDao().h();
            return true;
        });
    }

    public Observable<Key> deleteByKey(Key key) {
        return Rx2Utils.b(() -> {
            getDao().i(key);
            return key;
        });
    }

    public Observable<List<Key>> deleteKeys(List<Key> keys) {
        return Rx2Utils.b(() -> {
            getDao().j(keys);
            return keys;
        });
    }

    public Observable<Key[]> deleteKeyArray(Key... keys) {
        return Rx2Utils.b(() -> {
            getDao().k(keys);
            return keys;
        });
    }

    public Observable<Entity> delete(Entity entity) {
        return Rx2Utils.b(() -> {
            getDao().F(entity);
            return entity;
        });
    }

    public Observable<List<Entity>> deleteEntities(List<Entity> entities) {
        return Rx2Utils.b(() -> {
            getDao().G(entities);
            return entities;
        });
    }

    public Observable<Entity[]> deleteEntityArray(Entity... entities) {
        return Rx2Utils.b(() -> {
            getDao().I(entities);
            return entities;
        });
    }
}
