/*
 * Maps BodyTemp readings to the seven-column BODY_TEMP table for greenDAO's AbstractDao, using the
 * same pattern as BodyFatDao: the same first six columns plus one REAL temperature column.
 * Property ordinals, the createTable column order, bind indices (ordinal plus one) and cursor
 * offsets (offset plus ordinal) must stay aligned. A null field leaves its parameter unbound, and
 * a NULL column is read back as a null field.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.BodyTemp;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class BodyTempDao extends AbstractDao<BodyTemp, Long> {

    /**
     * The table and its temperature column share the name BODY_TEMP, and both appear quoted in the
     * SQL. The table name is repeated as literals instead of being read from this constant.
     */
    public static final String TABLE_NAME = "BODY_TEMP";

    /**
     * Properties of entity BodyTemp, one per column.
     */
    public final static Property id = new Property("BODY_TEMP", 0, Long.class, "id", true, "_id");
    public final static Property idOnServer = new Property("BODY_TEMP", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordId = new Property("BODY_TEMP", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevId = new Property("BODY_TEMP", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property testTime = new Property("BODY_TEMP", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property status = new Property("BODY_TEMP", 5, Integer.class, "status", false, "STATUS");
    /**
     * Ordinal 6 is the last column, so it binds at index 7 and is read at offset + 6.
     */
    public final static Property bodyTemp = new Property("BODY_TEMP", 6, Float.class, "bodyTemp", false, "BODY_TEMP");

    public BodyTempDao(DaoConfig config) {
        super(config);
    }

    public BodyTempDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run against a database that already has the table without an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite gives _id a value when it is inserted as NULL. New columns must be added in the
        // same position here, in the Properties, in both bindValues overloads and in both
        // readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"BODY_TEMP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"BODY_TEMP\" REAL);"); // 6: bodyTemp
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, execSQL raises an SQL error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BODY_TEMP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BodyTemp entity) {
        // Clears the previous entity's parameters so that a null field here is written as NULL and
        // does not keep the last row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long idOnServer = entity.getIdOnServer();
        if (idOnServer != null) {
            stmt.bindLong(2, idOnServer);
        }

        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(3, healthRecordId);
        }

        String testDevId = entity.getTestDevId();
        if (testDevId != null) {
            stmt.bindString(4, testDevId);
        }

        Date testTime = entity.getTestTime();
        if (testTime != null) {
            // Stored as epoch milliseconds and read back by new Date(long) in both readEntity methods. For
            // example, a Date one second after the epoch is stored as 1000.
            stmt.bindLong(5, testTime.getTime());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }

        Float bodyTemp = entity.getBodyTemp();
        if (bodyTemp != null) {
            // bindDouble widens the Float. For example, 36.6f is stored as about 36.5999985, and
            // getFloat narrows it back to 36.6f.
            stmt.bindDouble(7, bodyTemp);
        }
    }

    /**
     * Must match the SQLiteStatement overload in indices and conversions so both write the same
     * row layout.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BodyTemp entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long idOnServer = entity.getIdOnServer();
        if (idOnServer != null) {
            stmt.bindLong(2, idOnServer);
        }

        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(3, healthRecordId);
        }

        String testDevId = entity.getTestDevId();
        if (testDevId != null) {
            stmt.bindString(4, testDevId);
        }

        Date testTime = entity.getTestTime();
        if (testTime != null) {
            stmt.bindLong(5, testTime.getTime());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }

        Float bodyTemp = entity.getBodyTemp();
        if (bodyTemp != null) {
            stmt.bindDouble(7, bodyTemp);
        }
    }

    @Override
    public Long getKey(BodyTemp entity) {
        // Gives null for a null entity and for an entity whose id is not yet set.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BodyTemp entity) {
        // A null entity throws NullPointerException here, whereas getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so the base class treats BodyTemp rows as updatable.
        return true;
    }

    @Override
    public BodyTemp readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter because a NULL column can read as 0, which would be
        // indistinguishable from a real zero reading.
        BodyTemp entity = new BodyTemp( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
                cursor.isNull(offset + 6) ? null : (float) cursor.getFloat(offset + 6) // bodyTemp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BodyTemp entity, int offset) {
        // Sets every field from the row, including null for each NULL column, so nothing from the
        // entity's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBodyTemp(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(BodyTemp entity, long rowId) {
        // Stores the row id in the entity, so getKey returns it afterwards and hasKey returns true.
        entity.setId(rowId);
        // The SQLite row id of an INTEGER PRIMARY KEY table is the _id value, so readKey later
        // returns this same number.
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset + 0 and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
