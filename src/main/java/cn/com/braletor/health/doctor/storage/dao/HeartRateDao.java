package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.HeartRate;

import cn.com.braletor.health.doctor.storage.converters.ShortListConverter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "HEART_RATE".
 */
public class HeartRateDao extends AbstractDao<HeartRate, Long> {

    public static final String TABLE_NAME = "HEART_RATE";

    /** Properties of entity HeartRate. */
    public final static Property idProperty = new Property("HEART_RATE", 0, Long.class, "id", true, "_id");
    public final static Property idOnServerProperty = new Property("HEART_RATE", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("HEART_RATE", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("HEART_RATE", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property testTimeProperty = new Property("HEART_RATE", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("HEART_RATE", 5, Integer.class, "status", false, "STATUS");
    public final static Property heartRateProperty = new Property("HEART_RATE", 6, Short.class, "heartRate", false, "HEART_RATE");
    public final static Property fetalHrProperty = new Property("HEART_RATE", 7, String.class, "fetalHr", false, "FETAL_HR");

    private final ShortListConverter fetalHrConverter = new ShortListConverter();

    public HeartRateDao(DaoConfig config) {
        super(config);
    }

    public HeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEART_RATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER ," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT ," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT ," + // 3: testDevId
                "\"TEST_TIME\" INTEGER ," + // 4: testTime
                "\"STATUS\" INTEGER ," + // 5: status
                "\"HEART_RATE\" INTEGER ," + // 6: heartRate
                "\"FETAL_HR\" TEXT);"); // 7: fetalHr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEART_RATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeartRate entity) {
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
 
        Short heartRate_ = entity.getHeartRate();
        if (heartRate_ != null) {
            stmt.bindLong(7, heartRate_);
        }
 
        List<Short> fetalHr_ = entity.getFetalHr();
        if (fetalHr_ != null) {
            stmt.bindString(8, fetalHrConverter.convertToDatabaseValue(fetalHr_));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HeartRate entity) {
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
 
        Short heartRate_ = entity.getHeartRate();
        if (heartRate_ != null) {
            stmt.bindLong(7, heartRate_);
        }
 
        List<Short> fetalHr_ = entity.getFetalHr();
        if (fetalHr_ != null) {
            stmt.bindString(8, fetalHrConverter.convertToDatabaseValue(fetalHr_));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HeartRate readEntity(Cursor cursor, int offset) {
        HeartRate entity = new HeartRate();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HeartRate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHeartRate(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6));
        entity.setFetalHr(cursor.isNull(offset + 7) ? null : fetalHrConverter.convertToEntityProperty(cursor.getString(offset + 7)));
     }

    @Override
    protected final Long updateKeyAfterInsert(HeartRate entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HeartRate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HeartRate entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
