/*
 * Maps BloodFat entities to rows of the BLOOD_FAT SQLite table through greenDAO's AbstractDao. The
 * same column layout appears in four places that must stay in step: the Property ordinals, the
 * CREATE TABLE column order, the cursor indexes used when reading, and the 1-based statement
 * positions used when binding. Reading starts at a caller-given cursor offset, so ordinal n is
 * read from offset + n, while binding puts ordinal n at parameter n + 1. Every column is nullable:
 * a NULL reads back as a null field, and a null field is left unbound and so stored as NULL. The
 * id is the row key and is written back into the entity after an insert.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.BloodFat;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * 血脂记录Dao
 */
public class BloodFatDao extends AbstractDao<BloodFat, Long> {

    /**
     * The same name is also written as a literal in each Property and in the create and drop SQL,
     * so a rename has to change all of them.
     */
    public static final String TABLE_NAME = "BLOOD_FAT";

    /*
     * Properties of entity BloodFat.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public final static Property idProperty = new Property("BLOOD_FAT", 0, Long.class, "id", true, "_id");
    /**
     * Each ordinal is the column's position in the table and in readEntity, and is one less than
     * its bind position; only idProperty is flagged as the primary key.
     */
    public final static Property idOnServerProperty = new Property("BLOOD_FAT", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("BLOOD_FAT", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("BLOOD_FAT", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    /**
     * Dates are kept in an INTEGER column as milliseconds since the epoch: Date.getTime on write
     * and new Date(long) on read.
     */
    public final static Property testTimeProperty = new Property("BLOOD_FAT", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("BLOOD_FAT", 5, Integer.class, "status", false, "STATUS");
    public final static Property cholProperty = new Property("BLOOD_FAT", 6, String.class, "chol", false, "CHOL");
    public final static Property hdlProperty = new Property("BLOOD_FAT", 7, String.class, "hdl", false, "HDL");
    public final static Property trigProperty = new Property("BLOOD_FAT", 8, String.class, "trig", false, "TRIG");
    public final static Property cholHdlProperty = new Property("BLOOD_FAT", 9, String.class, "chol_hdl", false, "CHOL_HDL");
    public final static Property ldlProperty = new Property("BLOOD_FAT", 10, String.class, "ldl", false, "LDL");


    public BloodFatDao(DaoConfig config) {
        super(config);
    }

    /**
     * Hands the session to AbstractDao together with the config; the one-argument constructor
     * above gives the base class no session.
     */
    public BloodFatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "BLOOD_FAT"
        // (...), which does nothing if the table already exists instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, and AUTOINCREMENT stops
        // ids of deleted rows from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOOD_FAT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"CHOL\" TEXT," + // 6: chol
                "\"HDL\" TEXT," + // 7: hdl
                "\"TRIG\" TEXT," + // 8: trig
                "\"CHOL_HDL\" TEXT," + // 9: cholhdl
                "\"LDL\" TEXT);"); // 10: ldl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD_FAT\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(BloodFat entity) {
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
    public boolean hasKey(BloodFat entity) {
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
    public BloodFat readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong, getInt and similar return 0
        // for NULL, so the check keeps missing values null in the entity. Example: with offset 3,
        // chol is read from cursor index 9.
        BloodFat entity = new BloodFat(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // chol
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // hdl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // trig
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cholhdl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // ldl
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BloodFat entity, int offset) {
        // Refills an existing instance in place, using the same index layout and null handling as
        // the constructor form above; every field is overwritten, with null where the column is
        // NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setChol(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHdl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTrig(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCholhdl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLdl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BloodFat entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the returned row id equals _id, so copying it into the
        // entity lets later updates and deletes find the row by key.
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
    protected final void bindValues(SQLiteStatement stmt, BloodFat entity) {
        // The statement may be reused across entities, so clearing first makes sure a field that
        // is null now does not keep a value bound for an earlier entity.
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
            // The Integer is widened to long, since statements bind whole numbers only as long.
            stmt.bindLong(6, status);
        }
 
        String chol = entity.getChol();
        if (chol != null) {
            stmt.bindString(7, chol);
        }
 
        String hdl = entity.getHdl();
        if (hdl != null) {
            stmt.bindString(8, hdl);
        }
 
        String trig = entity.getTrig();
        if (trig != null) {
            stmt.bindString(9, trig);
        }
 
        String cholhdl = entity.getCholhdl();
        if (cholhdl != null) {
            // Position 10 is ordinal 9 plus one; ldl follows the same rule at 11.
            stmt.bindString(10, cholhdl);
        }
 
        String ldl = entity.getLdl();
        if (ldl != null) {
            stmt.bindString(11, ldl);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodFat entity) {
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
 
        String chol = entity.getChol();
        if (chol != null) {
            stmt.bindString(7, chol);
        }
 
        String hdl = entity.getHdl();
        if (hdl != null) {
            stmt.bindString(8, hdl);
        }
 
        String trig = entity.getTrig();
        if (trig != null) {
            stmt.bindString(9, trig);
        }
 
        String cholhdl = entity.getCholhdl();
        if (cholhdl != null) {
            stmt.bindString(10, cholhdl);
        }
 
        String ldl = entity.getLdl();
        if (ldl != null) {
            stmt.bindString(11, ldl);
        }
    }

}
