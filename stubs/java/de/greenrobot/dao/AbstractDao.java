// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads and writes one entity type in its table. Generated DAOs supply binding, reading and key
 * handling; the SQL runs here through the Database.
 */
public abstract class AbstractDao<T, K> {
    protected final DaoConfig config;
    protected final Database db;
    protected final AbstractDaoSession session;

    public AbstractDao(DaoConfig config) {
        this(config, null);
    }

    public AbstractDao(DaoConfig config, AbstractDaoSession daoSession) {
        this.config = config;
        this.db = config.db;
        this.session = daoSession;
    }

    public abstract T readEntity(Cursor cursor, int offset);

    public abstract K readKey(Cursor cursor, int offset);

    public abstract void readEntity(Cursor cursor, T entity, int offset);

    protected abstract void bindValues(DatabaseStatement stmt, T entity);

    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    protected abstract K updateKeyAfterInsert(T entity, long rowId);

    public abstract K getKey(T entity);

    public abstract boolean hasKey(T entity);

    protected abstract boolean isEntityUpdateable();

    public String getTablename() {
        return config.tablename;
    }

    public Property[] getProperties() {
        return config.properties;
    }

    public Property getPkProperty() {
        return config.pkProperty;
    }

    public String[] getAllColumns() {
        String[] columns = new String[config.properties.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = config.properties[i].columnName;
        }
        return columns;
    }

    public Database getDatabase() {
        return db;
    }

    /** "SELECT "T"."A","T"."B",... FROM "T"", columns in ordinal order as readEntity expects. */
    public String selectAll() {
        StringBuilder sb = new StringBuilder("SELECT ");
        for (int i = 0; i < config.properties.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(config.properties[i].columnRef());
        }
        return sb.append(" FROM \"").append(config.tablename).append('"').toString();
    }

    private String pkWhere() {
        if (config.pkProperty == null) {
            throw new DaoException(getClass().getSimpleName() + " has no primary key");
        }
        return " WHERE \"" + config.pkProperty.columnName + "\"=?";
    }

    private static void bindKey(DatabaseStatement stmt, int index, Object key) {
        if (key instanceof Number) {
            stmt.bindLong(index, ((Number) key).longValue());
        } else {
            stmt.bindString(index, String.valueOf(key));
        }
    }

    public List<T> loadAllFromCursor(Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(readEntity(cursor, 0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public List<T> queryRaw(String where, String... selectionArgs) {
        return loadAllFromCursor(db.rawQuery(selectAll() + " " + where, selectionArgs));
    }

    public T load(K key) {
        if (key == null) {
            return null;
        }
        List<T> list = queryRaw(pkWhere(), String.valueOf(key));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> loadAll() {
        return loadAllFromCursor(db.rawQuery(selectAll(), null));
    }

    private long executeInsert(T entity, String verb) {
        StringBuilder sb = new StringBuilder(verb).append(" INTO \"").append(config.tablename).append("\" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < config.properties.length; i++) {
            sb.append(i > 0 ? ",\"" : "\"").append(config.properties[i].columnName).append('"');
            values.append(i > 0 ? ",?" : "?");
        }
        sb.append(") VALUES (").append(values).append(')');
        DatabaseStatement stmt = db.compileStatement(sb.toString());
        try {
            bindValues(stmt, entity);
            long rowId = stmt.executeInsert();
            updateKeyAfterInsert(entity, rowId);
            return rowId;
        } finally {
            stmt.close();
        }
    }

    public long insert(T entity) {
        return executeInsert(entity, "INSERT");
    }

    public long insertOrReplace(T entity) {
        return executeInsert(entity, "INSERT OR REPLACE");
    }

    public void update(T entity) {
        StringBuilder sb = new StringBuilder("UPDATE \"").append(config.tablename).append("\" SET ");
        for (int i = 0; i < config.properties.length; i++) {
            sb.append(i > 0 ? ",\"" : "\"").append(config.properties[i].columnName).append("\"=?");
        }
        sb.append(pkWhere());
        DatabaseStatement stmt = db.compileStatement(sb.toString());
        try {
            bindValues(stmt, entity);
            bindKey(stmt, config.properties.length + 1, getKey(entity));
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void deleteByKey(K key) {
        DatabaseStatement stmt = db.compileStatement("DELETE FROM \"" + config.tablename + "\"" + pkWhere());
        try {
            bindKey(stmt, 1, key);
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void delete(T entity) {
        deleteByKey(getKey(entity));
    }

    public void deleteAll() {
        db.execSQL("DELETE FROM \"" + config.tablename + "\"");
    }

    public long count() {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM \"" + config.tablename + "\"", null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void refresh(T entity) {
        Cursor cursor = db.rawQuery(selectAll() + pkWhere(), new String[]{String.valueOf(getKey(entity))});
        try {
            if (!cursor.moveToFirst()) {
                throw new DaoException("Entity does not exist in the database anymore: " + entity.getClass() + " with key " + getKey(entity));
            }
            readEntity(cursor, entity, 0);
        } finally {
            cursor.close();
        }
    }

    public QueryBuilder<T> queryBuilder() {
        return new QueryBuilder<>(this);
    }

    /** Runs each element in one transaction. */
    private <E> void inTx(Iterable<E> items, java.util.function.Consumer<E> action) {
        db.beginTransaction();
        try {
            for (E item : items) {
                action.accept(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertInTx(Iterable<T> entities) {
        inTx(entities, this::insert);
    }

    public void insertOrReplaceInTx(Iterable<T> entities) {
        inTx(entities, this::insertOrReplace);
    }

    public void updateInTx(Iterable<T> entities) {
        inTx(entities, this::update);
    }

    public void deleteInTx(Iterable<T> entities) {
        inTx(entities, this::delete);
    }

    public void deleteByKeyInTx(Iterable<K> keys) {
        inTx(keys, this::deleteByKey);
    }

    // Further forms of the operations above.

    public void readEntityInto(Cursor cursor, T entity, int offset) {
        readEntity(cursor, entity, offset);
    }

    @SafeVarargs
    public final void insertInTx(T... entities) {
        insertInTx(Arrays.asList(entities));
    }

    @SafeVarargs
    public final void updateInTx(T... entities) {
        updateInTx(Arrays.asList(entities));
    }

    @SafeVarargs
    public final void deleteByKeyInTx(K... keys) {
        deleteByKeyInTx(Arrays.asList(keys));
    }

    @SafeVarargs
    public final void deleteInTx(T... entities) {
        deleteInTx(Arrays.asList(entities));
    }
}
