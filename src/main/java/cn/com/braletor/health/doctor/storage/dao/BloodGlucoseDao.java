/*
 * Maps BloodGlucose entities to rows of the BLOOD_GLUCOSE SQLite table through greenDAO's
 * AbstractDao. The Property ordinals, the CREATE TABLE column order, the cursor indexes (offset +
 * ordinal) and the statement positions (ordinal + 1) all describe the same eight columns and must
 * change together. Nullable fields round-trip as SQL NULL. Dates are stored as epoch milliseconds,
 * the one-byte type as an INTEGER and the glucose reading as a REAL. The _id that SQLite generates
 * is copied back into the entity after an insert.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * 血糖数据实体Dao
 */
public class BloodGlucoseDao extends AbstractDao<BloodGlucose, Long> {

    /**
     * The table and one of its columns share the name BLOOD_GLUCOSE; the column is quoted in the
     * SQL and referred to through bloodGlucoseProperty.
     */
    public static final String TABLE_NAME = "BLOOD_GLUCOSE";

    /*
     * Properties of entity BloodGlucose.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public final static Property idProperty = new Property("BLOOD_GLUCOSE", 0, Long.class, "id", true, "_id");
    /**
     * Each ordinal is the column's position in the table and in readEntity, and is one less than
     * its bind position.
     */
    public final static Property idOnServerProperty = new Property("BLOOD_GLUCOSE", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("BLOOD_GLUCOSE", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("BLOOD_GLUCOSE", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property testTimeProperty = new Property("BLOOD_GLUCOSE", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("BLOOD_GLUCOSE", 5, Integer.class, "status", false, "STATUS");
    /**
     * The field is a Byte in Java but is stored in an INTEGER column, so it is narrowed when read
     * back.
     */
    public final static Property typeProperty = new Property("BLOOD_GLUCOSE", 6, Byte.class, "type", false, "TYPE");
    public final static Property bloodGlucoseProperty = new Property("BLOOD_GLUCOSE", 7, Float.class, "bloodGlucose", false, "BLOOD_GLUCOSE");


    public BloodGlucoseDao(DaoConfig config) {
        super(config);
    }

    /**
     * Hands the session to AbstractDao together with the config; the one-argument constructor
     * gives the base class no session.
     */
    public BloodGlucoseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing if the table already exists instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY is SQLite's rowid, and AUTOINCREMENT stops ids of deleted
        // rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOOD_GLUCOSE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"TYPE\" INTEGER," + // 6: type
                "\"BLOOD_GLUCOSE\" REAL);"); // 7: bloodGlucose
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD_GLUCOSE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(BloodGlucose entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(BloodGlucose entity) {
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates against existing rows of this table.
        return true;
    }

    /** @inheritdoc */
    @Override
    public BloodGlucose readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because the typed getters return 0 for NULL.
        // Example: with offset 2, type is read from cursor index 8 and bloodGlucose from index 9.
        BloodGlucose entity = new BloodGlucose(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
                cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6), // type
                cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7) // bloodGlucose
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BloodGlucose entity, int offset) {
        // Refills an existing instance in place, using the same layout and null handling as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // type is read as a short and cast to byte, so only values from -128 to 127 round-trip
        // unchanged; a stored 200 comes back as -56.
        entity.setType(cursor.isNull(offset + 6) ? null : (byte)cursor.getShort(offset + 6));
        // getFloat narrows the stored REAL back to a float.
        entity.setBloodGlucose(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BloodGlucose entity, long rowId) {
        // The returned row id equals _id for this table, so it becomes the entity's key for later
        // updates and deletes.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, returning null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BloodGlucose entity) {
        // Clearing first makes sure a field that is null now does not keep a value bound for an
        // earlier entity on the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL and SQLite assigns the next _id on insert.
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
 
        java.util.Date testTime = entity.getTestTime();
        if (testTime != null) {
            // Example: a Date built from 1000 ms is bound as the integer 1000.
            stmt.bindLong(5, testTime.getTime());
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        Byte type = entity.getType();
        if (type != null) {
            // The Byte is widened to long; for example, type 5 is bound as 5.
            stmt.bindLong(7, type);
        }
 
        Float bloodGlucose = entity.getBloodGlucose();
        if (bloodGlucose != null) {
            // The Float is widened to double for the REAL column.
            stmt.bindDouble(8, bloodGlucose);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodGlucose entity) {
        // Binds exactly like the SQLiteStatement overload, through the library's statement
        // wrapper; the two overloads must be changed together whenever columns change.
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
 
        java.util.Date testTime = entity.getTestTime();
        if (testTime != null) {
            stmt.bindLong(5, testTime.getTime());
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }
 
        Float bloodGlucose = entity.getBloodGlucose();
        if (bloodGlucose != null) {
            stmt.bindDouble(8, bloodGlucose);
        }
    }

}
