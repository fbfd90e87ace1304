/*
 * Maps StepCount records to the STEP_COUNT table for greenDAO's AbstractDao. bindValues writes
 * fields into parameters 1 to 7, storing the test time as epoch milliseconds and the integer
 * fields through bindLong. readEntity decodes cursor columns from a given offset, with a NULL
 * column becoming a null field. The local _id is assigned by SQLite and written back into the
 * entity after an insert. idOnServer is a separate nullable column bound like any other field, so
 * it never changes the local key.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.StepCount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "STEP_COUNT".
*/
public class StepCountDao extends AbstractDao<StepCount, Long> {

    public static final String TABLE_NAME = "STEP_COUNT";

    /** Properties of entity StepCount. */
    public final static Property id = new Property("STEP_COUNT", 0, Long.class, "id", true, "_id");
    /**
     * Ordinal 1 sits right after the local key; it is an ordinary nullable column, not the primary
     * key.
     */
    public final static Property idOnServer = new Property("STEP_COUNT", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordId = new Property("STEP_COUNT", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevId = new Property("STEP_COUNT", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property testTime = new Property("STEP_COUNT", 4, java.util.Date.class, "testTime", false, "TEST_TIME");
    public final static Property status = new Property("STEP_COUNT", 5, Integer.class, "status", false, "STATUS");
    public final static Property steps = new Property("STEP_COUNT", 6, Integer.class, "steps", false, "STEPS");
    /** Names the queries use for the columns above. */
    public final static Property DATE = testTime;
    public final static Property HMR = healthRecordId;

    

    public StepCountDao(DaoConfig config) {
        super(config);
    }
    
    public StepCountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite does not reuse the id of a deleted row, so a new id is always
        // greater than any id the table has held.
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_COUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"STEPS\" INTEGER);"); // 6: steps
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_COUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepCount entity) {
        // Clearing stops a value bound for a previous entity from being reused; every field
        // skipped below because it is null is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next id, and
        // updateKeyAfterInsert then stores it on the entity.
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
            // The date is stored as epoch milliseconds, and readEntity rebuilds it with new
            // Date(millis).
            stmt.bindLong(5, testTime.getTime());
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is widened to long for binding but read back with getInt, so status and
            // steps round-trip as 32-bit values.
            stmt.bindLong(6, status);
        }
 
        Integer steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(7, steps);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepCount entity) {
        // This overload must use the same indexes and encodings as the DatabaseStatement overload
        // above.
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
 
        Integer steps = entity.getSteps();
        if (steps != null) {
            stmt.bindLong(7, steps);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StepCount readEntity(Cursor cursor, int offset) {
        // Arguments follow the ordinals 0 to 6, so with offset 3 the id comes from column 3 and
        // steps from column 9.
        StepCount entity = new StepCount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // steps
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StepCount entity, int offset) {
        // Overwrites every field of the existing entity and sets a field to null when its column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSteps(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StepCount entity, long rowId) {
        // Copies the id SQLite assigned into the entity; for example, a rowId of 42 becomes the
        // entity's id and is also returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StepCount entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StepCount entity) {
        // Only a null id means no key; any number, including 0, counts as one.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
