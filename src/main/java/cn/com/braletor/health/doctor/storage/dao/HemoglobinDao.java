package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "HEMOGLOBIN".
 */
public class HemoglobinDao extends AbstractDao<Hemoglobin, Long> {

    public static final String TABLE_NAME = "HEMOGLOBIN";

    /** Properties of entity Hemoglobin. */
    public final static Property idProperty = new Property("HEMOGLOBIN", 0, Long.class, "id", true, "_id");
    public final static Property idOnServerProperty = new Property("HEMOGLOBIN", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("HEMOGLOBIN", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("HEMOGLOBIN", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property testTimeProperty = new Property("HEMOGLOBIN", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("HEMOGLOBIN", 5, Integer.class, "status", false, "STATUS");
    public final static Property typeProperty = new Property("HEMOGLOBIN", 6, Byte.class, "type", false, "TYPE");
    public final static Property hemoglobinProperty = new Property("HEMOGLOBIN", 7, Float.class, "hemoglobin", false, "HEMOGLOBIN");
    /** Names the queries use for the columns above. */
    public final static Property PATIENT_ID = healthRecordIdProperty;
    public final static Property RECORD_TIME = testTimeProperty;


    public HemoglobinDao(DaoConfig config) {
        super(config);
    }

    public HemoglobinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEMOGLOBIN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER ," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT ," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT ," + // 3: testDevId
                "\"TEST_TIME\" INTEGER ," + // 4: testTime
                "\"STATUS\" INTEGER ," + // 5: status
                "\"TYPE\" INTEGER ," + // 6: type
                "\"HEMOGLOBIN\" REAL);"); // 7: hemoglobin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEMOGLOBIN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Hemoglobin entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long idOnServer_ = entity.getIdOnServer();
        if (idOnServer_ != null) {
            stmt.bindLong(2, idOnServer_);
        }
 
        String healthRecordId_ = entity.getHealthRecordId();
        if (healthRecordId_ != null) {
            stmt.bindString(3, healthRecordId_);
        }
 
        String testDevId_ = entity.getTestDevId();
        if (testDevId_ != null) {
            stmt.bindString(4, testDevId_);
        }
 
        Date testTime_ = entity.getTestTime();
        if (testTime_ != null) {
            stmt.bindLong(5, testTime_.getTime());
        }
 
        Integer status_ = entity.getStatus();
        if (status_ != null) {
            stmt.bindLong(6, status_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(7, type_);
        }
 
        Float hemoglobin_ = entity.getHemoglobin();
        if (hemoglobin_ != null) {
            stmt.bindDouble(8, hemoglobin_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Hemoglobin entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long idOnServer_ = entity.getIdOnServer();
        if (idOnServer_ != null) {
            stmt.bindLong(2, idOnServer_);
        }
 
        String healthRecordId_ = entity.getHealthRecordId();
        if (healthRecordId_ != null) {
            stmt.bindString(3, healthRecordId_);
        }
 
        String testDevId_ = entity.getTestDevId();
        if (testDevId_ != null) {
            stmt.bindString(4, testDevId_);
        }
 
        Date testTime_ = entity.getTestTime();
        if (testTime_ != null) {
            stmt.bindLong(5, testTime_.getTime());
        }
 
        Integer status_ = entity.getStatus();
        if (status_ != null) {
            stmt.bindLong(6, status_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(7, type_);
        }
 
        Float hemoglobin_ = entity.getHemoglobin();
        if (hemoglobin_ != null) {
            stmt.bindDouble(8, hemoglobin_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Hemoglobin readEntity(Cursor cursor, int offset) {
        Hemoglobin entity = new Hemoglobin();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Hemoglobin entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6));
        entity.setHemoglobin(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(Hemoglobin entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Hemoglobin entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Hemoglobin entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
