/*
 * Maps VitalSigns entities to rows of the VITAL_SIGNS SQLite table through greenDAO's AbstractDao,
 * which calls these methods when it inserts, loads and refreshes rows. Writing goes through
 * bindValues, which copies each non-null getter into a numbered statement parameter. Reading goes
 * through readEntity, which turns each cursor column back into a field or null. The Property
 * ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets all share one
 * ordering, so a column added or moved in one place must be changed in all four. After an insert
 * the new rowid is written back into the entity as its id.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.VitalSigns;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * The Long key type is the _id column, which readKey, getKey, hasKey and updateKeyAfterInsert all
 * work with.
 */
public class VitalSignsDao extends AbstractDao<VitalSigns, Long> {

    /**
     * Matches the table name in every Property below and in the create and drop SQL, so renaming
     * the table means changing all of them together.
     */
    public static final String TABLE_NAME = "VITAL_SIGNS";

    public VitalSignsDao(DaoConfig dao) {
        super(dao);
    }

    public VitalSignsDao(DaoConfig dao, DaoSession daoSession) {
        super(dao, daoSession);
    }

    /** Properties of entity VitalSigns. */
    public final static Property id = new Property("VITAL_SIGNS", 0, Long.class, "id", true, "_id");
    /**
     * The second argument is the ordinal: the column's zero-based position in the table, and the
     * number readEntity adds to offset. It is one less than the bind index. Only id passes true,
     * marking it as primary key.
     */
    public final static Property idOnServer = new Property("VITAL_SIGNS", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordId = new Property("VITAL_SIGNS", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevId = new Property("VITAL_SIGNS", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    /**
     * Stored as an INTEGER of epoch milliseconds, not as text, so the column sorts and compares
     * numerically by time.
     */
    public final static Property testTime = new Property("VITAL_SIGNS", 4, java.util.Date.class, "testTime", false, "TEST_TIME");
    public final static Property status = new Property("VITAL_SIGNS", 5, Integer.class, "status", false, "STATUS");
    public final static Property diastolicPressure = new Property("VITAL_SIGNS", 6, Short.class, "diastolicPressure", false, "DIASTOLIC_PRESSURE");
    public final static Property systolicPressure = new Property("VITAL_SIGNS", 7, Short.class, "systolicPressure", false, "SYSTOLIC_PRESSURE");
    public final static Property pulse = new Property("VITAL_SIGNS", 8, Short.class, "pulse", false, "PULSE");
    public final static Property mapPressure = new Property("VITAL_SIGNS", 9, Short.class, "mapPressure", false, "MAP_PRESSURE");
    public final static Property spo2 = new Property("VITAL_SIGNS", 10, Short.class, "spo2", false, "SPO2");
    public final static Property temp = new Property("VITAL_SIGNS", 11, Float.class, "temp", false, "TEMP");


    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a schema that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing the rowid of a deleted row, so no id is ever
        // given to a second record. The REAL type on TEMP is what lets the float round-trip
        // through bindDouble and getFloat.
        db.execSQL("CREATE TABLE " + constraint + "\"VITAL_SIGNS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"DIASTOLIC_PRESSURE\" INTEGER," + // 6: diastolicPressure
                "\"SYSTOLIC_PRESSURE\" INTEGER," + // 7: systolicPressure
                "\"PULSE\" INTEGER," + // 8: pulse
                "\"MAP_PRESSURE\" INTEGER," + // 9: mapPressure
                "\"SPO2\" INTEGER," + // 10: spo2
                "\"TEMP\" REAL);"); // 11: temp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is missing; with true, it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VITAL_SIGNS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VitalSigns entity) {
        // Parameters keep their values until cleared. Without this, a null field would take the
        // previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        // SQLite parameters are 1-based, so each index is the ordinal plus one. A null id leaves
        // _id NULL on insert, and SQLite then assigns a new rowid.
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

        // Only the millisecond count is kept. For example, a Date 1500 ms after the epoch is
        // stored as 1500 and read back as new Date(1500).
        Date testTime = entity.getTestTime();
        if (testTime != null) {
            stmt.bindLong(5, testTime.getTime());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }

        // A Short widens to long without loss, so any value from -32768 to 32767 comes back
        // unchanged through getShort.
        Short diastolicPressure = entity.getDiastolicPressure();
        if (diastolicPressure != null) {
            stmt.bindLong(7, diastolicPressure);
        }

        Short systolicPressure = entity.getSystolicPressure();
        if (systolicPressure != null) {
            stmt.bindLong(8, systolicPressure);
        }

        Short pulse = entity.getPulse();
        if (pulse != null) {
            stmt.bindLong(9, pulse);
        }

        Short mapPressure = entity.getMapPressure();
        if (mapPressure != null) {
            stmt.bindLong(10, mapPressure);
        }

        Short spo2 = entity.getSpo2();
        if (spo2 != null) {
            stmt.bindLong(11, spo2);
        }

        // The float widens exactly to a double for the REAL column, and getFloat narrows it back
        // to the same float.
        Float temp = entity.getTemp();
        if (temp != null) {
            stmt.bindDouble(12, temp);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but on a raw Android statement.
     * Both must stay identical, or a row's contents would depend on which overload wrote it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VitalSigns entity) {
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

        Short diastolicPressure = entity.getDiastolicPressure();
        if (diastolicPressure != null) {
            stmt.bindLong(7, diastolicPressure);
        }

        Short systolicPressure = entity.getSystolicPressure();
        if (systolicPressure != null) {
            stmt.bindLong(8, systolicPressure);
        }

        Short pulse = entity.getPulse();
        if (pulse != null) {
            stmt.bindLong(9, pulse);
        }

        Short mapPressure = entity.getMapPressure();
        if (mapPressure != null) {
            stmt.bindLong(10, mapPressure);
        }

        Short spo2 = entity.getSpo2();
        if (spo2 != null) {
            stmt.bindLong(11, spo2);
        }

        Float temp = entity.getTemp();
        if (temp != null) {
            stmt.bindDouble(12, temp);
        }
    }

    /** Reads the key column at the given offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset itself. Checking isNull first
        // is what turns a NULL column into null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds a new entity from the columns starting at the given offset. */
    @Override
    public VitalSigns readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row: 0 for a plain query,
        // nonzero when they follow other columns. Each argument reads offset plus its ordinal, in
        // the constructor's parameter order.
        VitalSigns entity = new VitalSigns(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6), // diastolicPressure
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7), // systolicPressure
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8), // pulse
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9), // mapPressure
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10), // spo2
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11) // temp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VitalSigns entity, int offset) {
        // Uses the same column mapping as the constructor form, but overwrites an entity the
        // caller already holds. Every field is replaced, and a NULL column sets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDiastolicPressure(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6));
        entity.setSystolicPressure(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7));
        entity.setPulse(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8));
        entity.setMapPressure(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9));
        entity.setSpo2(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10));
        entity.setTemp(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
     }
    
    /**
     * _id is the rowid alias, so the rowid the insert returned is the new key. Setting it on the
     * entity lets getKey and hasKey see it afterwards.
     */
    @Override
    protected final Long updateKeyAfterInsert(VitalSigns entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's id, or null for a null entity. */
    @Override
    public Long getKey(VitalSigns entity) {
        // A null entity gives null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Whether the entity's id is set. */
    @Override
    public boolean hasKey(VitalSigns entity) {
        // An id that was never set and was not assigned by an insert means no key. An id of 0
        // still counts as a key here.
        return entity.getId() != null;
    }

    /** Always true for this entity type. */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
