/*
 * Maps Bmi entities to rows of the SQLite table "BMI" through greenDAO's AbstractDao, which calls
 * these hooks during inserts, updates and loads. Each field's position 0 to 8 is shared:
 * createTable lays out columns in that order, bindValues writes to statement parameters 1 to 9
 * (position + 1), and readEntity reads cursor columns at offset + position. A null field is left
 * unbound, so it is stored as SQL NULL, and a NULL column reads back as null. The _id key is
 * assigned by SQLite and copied into the entity after each insert.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Bmi;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "BMI".
*/
public class BmiDao extends AbstractDao<Bmi, Long> {

    public static final String TABLE_NAME = "BMI";

    /*
     * Properties of entity Bmi.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public final static Property idProperty = new Property("BMI", 0, Long.class, "id", true, "_id");
    /**
     * The second Property argument is the column position; it must match the column order in
     * createTable, the bind index minus one in bindValues and the cursor offset in readEntity.
     */
    public final static Property idOnServerProperty = new Property("BMI", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("BMI", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("BMI", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    /**
     * Declared as Date but kept in an INTEGER column as epoch milliseconds.
     */
    public final static Property testTimeProperty = new Property("BMI", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("BMI", 5, Integer.class, "status", false, "STATUS");
    /**
     * Short values go into an INTEGER column and are read back with getShort.
     */
    public final static Property heightProperty = new Property("BMI", 6, Short.class, "height", false, "HEIGHT");
    public final static Property weightProperty = new Property("BMI", 7, Short.class, "weight", false, "WEIGHT");
    /**
     * Float is stored in a REAL column and narrowed back with getFloat when read.
     */
    public final static Property bmiProperty = new Property("BMI", 8, Float.class, "bmi", false, "BMI");


    public BmiDao(DaoConfig config) {
        super(config);
    }
    
    public BmiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so
        // schema setup can run repeatedly.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing rowids of deleted rows for new _id values.
        db.execSQL("CREATE TABLE " + constraint + "\"BMI\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"HEIGHT\" INTEGER," + // 6: height
                "\"WEIGHT\" INTEGER," + // 7: weight
                "\"BMI\" REAL);"); // 8: bmi
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BMI\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Bmi entity) {
        // A reused statement keeps earlier bindings; clearing them makes every field skipped below
        // NULL instead of a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so on insert SQLite picks a new rowid.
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
            // Example: a Date one second after the epoch binds as 1000.
            stmt.bindLong(5, testTime.getTime());
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        Short height = entity.getHeight();
        if (height != null) {
            // The Short is widened to long; SQLite has no separate short type.
            stmt.bindLong(7, height);
        }
 
        Short weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(8, weight);
        }
 
        Float bmi = entity.getBmi();
        if (bmi != null) {
            // The Float is widened to double, e.g. 22.5f binds as 22.5.
            stmt.bindDouble(9, bmi);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Bmi entity) {
        // Same binding as the DatabaseStatement version, for the platform SQLiteStatement; both
        // must change together when columns change.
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
 
        Short height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(7, height);
        }
 
        Short weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(8, weight);
        }
 
        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(9, bmi);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Bmi entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Bmi entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows of this table.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Bmi readEntity(Cursor cursor, int offset) {
        // The offset lets a Bmi be read from a wider cursor, e.g. a join; with offset 3, id comes
        // from column 3 and bmi from column 11.
        Bmi entity = new Bmi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6), // height
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7), // weight
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8) // bmi
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Bmi entity, int offset) {
        // Overwrites every field of the given entity, setting null where the column is NULL, so no
        // earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6));
        entity.setWeight(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7));
        entity.setBmi(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Bmi entity, long rowId) {
        // The rowId returned by the insert becomes the entity's id, so later updates and deletes
        // by key find the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first Bmi column, at position offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

 
}
