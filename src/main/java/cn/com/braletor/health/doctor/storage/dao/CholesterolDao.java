package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Cholesterol;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "CHOLESTEROL".
 */
public class CholesterolDao extends AbstractDao<Cholesterol, Long> {

    public static final String TABLE_NAME = "CHOLESTEROL";

    /** Properties of entity Cholesterol. */
    public final static Property idProperty = new Property("CHOLESTEROL", 0, Long.class, "id", true, "_id");
    public final static Property idOnServerProperty = new Property("CHOLESTEROL", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("CHOLESTEROL", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("CHOLESTEROL", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property testTimeProperty = new Property("CHOLESTEROL", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("CHOLESTEROL", 5, Integer.class, "status", false, "STATUS");
    public final static Property valueProperty = new Property("CHOLESTEROL", 6, Float.class, "value", false, "VALUE");


    public CholesterolDao(DaoConfig config) {
        super(config);
    }

    public CholesterolDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHOLESTEROL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER ," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT ," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT ," + // 3: testDevId
                "\"TEST_TIME\" INTEGER ," + // 4: testTime
                "\"STATUS\" INTEGER ," + // 5: status
                "\"VALUE\" REAL);"); // 6: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHOLESTEROL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Cholesterol entity) {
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
 
        Float value_ = entity.getValue();
        if (value_ != null) {
            stmt.bindDouble(7, value_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Cholesterol entity) {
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
 
        Float value_ = entity.getValue();
        if (value_ != null) {
            stmt.bindDouble(7, value_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Cholesterol readEntity(Cursor cursor, int offset) {
        Cholesterol entity = new Cholesterol();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Cholesterol entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setValue(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(Cholesterol entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Cholesterol entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Cholesterol entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
