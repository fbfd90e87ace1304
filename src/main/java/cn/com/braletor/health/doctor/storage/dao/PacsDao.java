package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Pacs;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "PACS".
 */
public class PacsDao extends AbstractDao<Pacs, Long> {

    public static final String TABLE_NAME = "PACS";

    /** Properties of entity Pacs. */
    public final static Property idProperty = new Property("PACS", 0, Long.class, "id", true, "_id");
    public final static Property idOnServerProperty = new Property("PACS", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("PACS", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("PACS", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property testTimeProperty = new Property("PACS", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("PACS", 5, Integer.class, "status", false, "STATUS");
    public final static Property urlThumbnailProperty = new Property("PACS", 6, String.class, "urlThumbnail", false, "URL_THUMBNAIL");
    public final static Property urlDicomProperty = new Property("PACS", 7, String.class, "urlDicom", false, "URL_DICOM");
    public final static Property descriptionProperty = new Property("PACS", 8, String.class, "description", false, "DESCRIPTION");
    public final static Property diagnoseProperty = new Property("PACS", 9, String.class, "diagnose", false, "DIAGNOSE");
    public final static Property bodyPartsProperty = new Property("PACS", 10, String.class, "bodyParts", false, "BODY_PARTS");
    public final static Property hospitalNameProperty = new Property("PACS", 11, String.class, "hospitalName", false, "HOSPITAL_NAME");
    /** Names the queries use for the columns above. */
    public final static Property PATIENT_ID = healthRecordIdProperty;
    public final static Property RECORD_TIME = testTimeProperty;


    public PacsDao(DaoConfig config) {
        super(config);
    }

    public PacsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PACS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER ," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT ," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT ," + // 3: testDevId
                "\"TEST_TIME\" INTEGER ," + // 4: testTime
                "\"STATUS\" INTEGER ," + // 5: status
                "\"URL_THUMBNAIL\" TEXT ," + // 6: urlThumbnail
                "\"URL_DICOM\" TEXT ," + // 7: urlDicom
                "\"DESCRIPTION\" TEXT ," + // 8: description
                "\"DIAGNOSE\" TEXT ," + // 9: diagnose
                "\"BODY_PARTS\" TEXT ," + // 10: bodyParts
                "\"HOSPITAL_NAME\" TEXT);"); // 11: hospitalName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PACS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Pacs entity) {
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
 
        String urlThumbnail_ = entity.getUrlThumbnail();
        if (urlThumbnail_ != null) {
            stmt.bindString(7, urlThumbnail_);
        }
 
        String urlDicom_ = entity.getUrlDicom();
        if (urlDicom_ != null) {
            stmt.bindString(8, urlDicom_);
        }
 
        String description_ = entity.getDescription();
        if (description_ != null) {
            stmt.bindString(9, description_);
        }
 
        String diagnose_ = entity.getDiagnose();
        if (diagnose_ != null) {
            stmt.bindString(10, diagnose_);
        }
 
        String bodyParts_ = entity.getBodyParts();
        if (bodyParts_ != null) {
            stmt.bindString(11, bodyParts_);
        }
 
        String hospitalName_ = entity.getHospitalName();
        if (hospitalName_ != null) {
            stmt.bindString(12, hospitalName_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Pacs entity) {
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
 
        String urlThumbnail_ = entity.getUrlThumbnail();
        if (urlThumbnail_ != null) {
            stmt.bindString(7, urlThumbnail_);
        }
 
        String urlDicom_ = entity.getUrlDicom();
        if (urlDicom_ != null) {
            stmt.bindString(8, urlDicom_);
        }
 
        String description_ = entity.getDescription();
        if (description_ != null) {
            stmt.bindString(9, description_);
        }
 
        String diagnose_ = entity.getDiagnose();
        if (diagnose_ != null) {
            stmt.bindString(10, diagnose_);
        }
 
        String bodyParts_ = entity.getBodyParts();
        if (bodyParts_ != null) {
            stmt.bindString(11, bodyParts_);
        }
 
        String hospitalName_ = entity.getHospitalName();
        if (hospitalName_ != null) {
            stmt.bindString(12, hospitalName_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Pacs readEntity(Cursor cursor, int offset) {
        Pacs entity = new Pacs();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Pacs entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUrlThumbnail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrlDicom(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDiagnose(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBodyParts(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setHospitalName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(Pacs entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Pacs entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Pacs entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
