package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Ecg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "ECG".
 */
public class EcgDao extends AbstractDao<Ecg, Long> {

    public static final String TABLE_NAME = "ECG";

    /** Properties of entity Ecg. */
    public final static Property idProperty = new Property("ECG", 0, Long.class, "id", true, "_id");
    public final static Property idOnServerProperty = new Property("ECG", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("ECG", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("ECG", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property testTimeProperty = new Property("ECG", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("ECG", 5, Integer.class, "status", false, "STATUS");
    public final static Property heartRateProperty = new Property("ECG", 6, Integer.class, "heartRate", false, "HEART_RATE");
    public final static Property pwaveAxisProperty = new Property("ECG", 7, Integer.class, "pwaveAxis", false, "PWAVE_AXIS");
    public final static Property qrsWaveAxisProperty = new Property("ECG", 8, Integer.class, "qrsWaveAxis", false, "QRS_WAVE_AXIS");
    public final static Property twaveAxisProperty = new Property("ECG", 9, Integer.class, "twaveAxis", false, "TWAVE_AXIS");
    public final static Property pwavetProperty = new Property("ECG", 10, Integer.class, "pwavet", false, "PWAVET");
    public final static Property qrswavetProperty = new Property("ECG", 11, Integer.class, "qrswavet", false, "QRSWAVET");
    public final static Property prProperty = new Property("ECG", 12, Integer.class, "pr", false, "PR");
    public final static Property qtProperty = new Property("ECG", 13, Integer.class, "qt", false, "QT");
    public final static Property qtcProperty = new Property("ECG", 14, Integer.class, "qtc", false, "QTC");
    public final static Property rv5Property = new Property("ECG", 15, Float.class, "rv5", false, "RV5");
    public final static Property sv1Property = new Property("ECG", 16, Float.class, "sv1", false, "SV1");
    public final static Property rv6Property = new Property("ECG", 17, Float.class, "rv6", false, "RV6");
    public final static Property sv2Property = new Property("ECG", 18, Float.class, "sv2", false, "SV2");
    public final static Property resultProperty = new Property("ECG", 19, String.class, "result", false, "RESULT");
    public final static Property isNormalProperty = new Property("ECG", 20, Integer.class, "isNormal", false, "IS_NORMAL");
    public final static Property reportPathProperty = new Property("ECG", 21, String.class, "reportPath", false, "REPORT_PATH");
    public final static Property jpegPathProperty = new Property("ECG", 22, String.class, "jpegPath", false, "JPEG_PATH");
    public final static Property pdfPathProperty = new Property("ECG", 23, String.class, "pdfPath", false, "PDF_PATH");
    public final static Property xmlPathProperty = new Property("ECG", 24, String.class, "xmlPath", false, "XML_PATH");
    public final static Property localJpegPathProperty = new Property("ECG", 25, String.class, "localJpegPath", false, "LOCAL_JPEG_PATH");
    public final static Property ecgDataProperty = new Property("ECG", 26, byte[].class, "ecgData", false, "ECG_DATA");
    /** Names the queries use for the columns above. */
    public final static Property PROPERTY_IMAGE = jpegPathProperty;
    public final static Property hmrProperty = healthRecordIdProperty;
    public final static Property timeProperty = testTimeProperty;


    public EcgDao(DaoConfig config) {
        super(config);
    }

    public EcgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ECG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER ," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT ," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT ," + // 3: testDevId
                "\"TEST_TIME\" INTEGER ," + // 4: testTime
                "\"STATUS\" INTEGER ," + // 5: status
                "\"HEART_RATE\" INTEGER ," + // 6: heartRate
                "\"PWAVE_AXIS\" INTEGER ," + // 7: pwaveAxis
                "\"QRS_WAVE_AXIS\" INTEGER ," + // 8: qrsWaveAxis
                "\"TWAVE_AXIS\" INTEGER ," + // 9: twaveAxis
                "\"PWAVET\" INTEGER ," + // 10: pwavet
                "\"QRSWAVET\" INTEGER ," + // 11: qrswavet
                "\"PR\" INTEGER ," + // 12: pr
                "\"QT\" INTEGER ," + // 13: qt
                "\"QTC\" INTEGER ," + // 14: qtc
                "\"RV5\" REAL ," + // 15: rv5
                "\"SV1\" REAL ," + // 16: sv1
                "\"RV6\" REAL ," + // 17: rv6
                "\"SV2\" REAL ," + // 18: sv2
                "\"RESULT\" TEXT ," + // 19: result
                "\"IS_NORMAL\" INTEGER ," + // 20: isNormal
                "\"REPORT_PATH\" TEXT ," + // 21: reportPath
                "\"JPEG_PATH\" TEXT ," + // 22: jpegPath
                "\"PDF_PATH\" TEXT ," + // 23: pdfPath
                "\"XML_PATH\" TEXT ," + // 24: xmlPath
                "\"LOCAL_JPEG_PATH\" TEXT ," + // 25: localJpegPath
                "\"ECG_DATA\" BLOB);"); // 26: ecgData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ECG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ecg entity) {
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
 
        Integer heartRate_ = entity.getHeartRate();
        if (heartRate_ != null) {
            stmt.bindLong(7, heartRate_);
        }
 
        Integer pwaveAxis_ = entity.getPwaveAxis();
        if (pwaveAxis_ != null) {
            stmt.bindLong(8, pwaveAxis_);
        }
 
        Integer qrsWaveAxis_ = entity.getQrsWaveAxis();
        if (qrsWaveAxis_ != null) {
            stmt.bindLong(9, qrsWaveAxis_);
        }
 
        Integer twaveAxis_ = entity.getTwaveAxis();
        if (twaveAxis_ != null) {
            stmt.bindLong(10, twaveAxis_);
        }
 
        Integer pwavet_ = entity.getPwavet();
        if (pwavet_ != null) {
            stmt.bindLong(11, pwavet_);
        }
 
        Integer qrswavet_ = entity.getQrswavet();
        if (qrswavet_ != null) {
            stmt.bindLong(12, qrswavet_);
        }
 
        Integer pr_ = entity.getPr();
        if (pr_ != null) {
            stmt.bindLong(13, pr_);
        }
 
        Integer qt_ = entity.getQt();
        if (qt_ != null) {
            stmt.bindLong(14, qt_);
        }
 
        Integer qtc_ = entity.getQtc();
        if (qtc_ != null) {
            stmt.bindLong(15, qtc_);
        }
 
        Float rv5_ = entity.getRv5();
        if (rv5_ != null) {
            stmt.bindDouble(16, rv5_);
        }
 
        Float sv1_ = entity.getSv1();
        if (sv1_ != null) {
            stmt.bindDouble(17, sv1_);
        }
 
        Float rv6_ = entity.getRv6();
        if (rv6_ != null) {
            stmt.bindDouble(18, rv6_);
        }
 
        Float sv2_ = entity.getSv2();
        if (sv2_ != null) {
            stmt.bindDouble(19, sv2_);
        }
 
        String result_ = entity.getResult();
        if (result_ != null) {
            stmt.bindString(20, result_);
        }
 
        Integer isNormal_ = entity.getIsNormal();
        if (isNormal_ != null) {
            stmt.bindLong(21, isNormal_);
        }
 
        String reportPath_ = entity.getReportPath();
        if (reportPath_ != null) {
            stmt.bindString(22, reportPath_);
        }
 
        String jpegPath_ = entity.getJpegPath();
        if (jpegPath_ != null) {
            stmt.bindString(23, jpegPath_);
        }
 
        String pdfPath_ = entity.getPdfPath();
        if (pdfPath_ != null) {
            stmt.bindString(24, pdfPath_);
        }
 
        String xmlPath_ = entity.getXmlPath();
        if (xmlPath_ != null) {
            stmt.bindString(25, xmlPath_);
        }
 
        String localJpegPath_ = entity.getLocalJpegPath();
        if (localJpegPath_ != null) {
            stmt.bindString(26, localJpegPath_);
        }
 
        byte[] ecgData_ = entity.getEcgData();
        if (ecgData_ != null) {
            stmt.bindBlob(27, ecgData_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Ecg entity) {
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
 
        Integer heartRate_ = entity.getHeartRate();
        if (heartRate_ != null) {
            stmt.bindLong(7, heartRate_);
        }
 
        Integer pwaveAxis_ = entity.getPwaveAxis();
        if (pwaveAxis_ != null) {
            stmt.bindLong(8, pwaveAxis_);
        }
 
        Integer qrsWaveAxis_ = entity.getQrsWaveAxis();
        if (qrsWaveAxis_ != null) {
            stmt.bindLong(9, qrsWaveAxis_);
        }
 
        Integer twaveAxis_ = entity.getTwaveAxis();
        if (twaveAxis_ != null) {
            stmt.bindLong(10, twaveAxis_);
        }
 
        Integer pwavet_ = entity.getPwavet();
        if (pwavet_ != null) {
            stmt.bindLong(11, pwavet_);
        }
 
        Integer qrswavet_ = entity.getQrswavet();
        if (qrswavet_ != null) {
            stmt.bindLong(12, qrswavet_);
        }
 
        Integer pr_ = entity.getPr();
        if (pr_ != null) {
            stmt.bindLong(13, pr_);
        }
 
        Integer qt_ = entity.getQt();
        if (qt_ != null) {
            stmt.bindLong(14, qt_);
        }
 
        Integer qtc_ = entity.getQtc();
        if (qtc_ != null) {
            stmt.bindLong(15, qtc_);
        }
 
        Float rv5_ = entity.getRv5();
        if (rv5_ != null) {
            stmt.bindDouble(16, rv5_);
        }
 
        Float sv1_ = entity.getSv1();
        if (sv1_ != null) {
            stmt.bindDouble(17, sv1_);
        }
 
        Float rv6_ = entity.getRv6();
        if (rv6_ != null) {
            stmt.bindDouble(18, rv6_);
        }
 
        Float sv2_ = entity.getSv2();
        if (sv2_ != null) {
            stmt.bindDouble(19, sv2_);
        }
 
        String result_ = entity.getResult();
        if (result_ != null) {
            stmt.bindString(20, result_);
        }
 
        Integer isNormal_ = entity.getIsNormal();
        if (isNormal_ != null) {
            stmt.bindLong(21, isNormal_);
        }
 
        String reportPath_ = entity.getReportPath();
        if (reportPath_ != null) {
            stmt.bindString(22, reportPath_);
        }
 
        String jpegPath_ = entity.getJpegPath();
        if (jpegPath_ != null) {
            stmt.bindString(23, jpegPath_);
        }
 
        String pdfPath_ = entity.getPdfPath();
        if (pdfPath_ != null) {
            stmt.bindString(24, pdfPath_);
        }
 
        String xmlPath_ = entity.getXmlPath();
        if (xmlPath_ != null) {
            stmt.bindString(25, xmlPath_);
        }
 
        String localJpegPath_ = entity.getLocalJpegPath();
        if (localJpegPath_ != null) {
            stmt.bindString(26, localJpegPath_);
        }
 
        byte[] ecgData_ = entity.getEcgData();
        if (ecgData_ != null) {
            stmt.bindBlob(27, ecgData_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Ecg readEntity(Cursor cursor, int offset) {
        Ecg entity = new Ecg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Ecg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHeartRate(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPwaveAxis(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setQrsWaveAxis(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTwaveAxis(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setPwavet(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setQrswavet(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setPr(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setQt(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setQtc(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setRv5(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setSv1(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setRv6(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setSv2(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setResult(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIsNormal(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setReportPath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setJpegPath(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPdfPath(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setXmlPath(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLocalJpegPath(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setEcgData(cursor.isNull(offset + 26) ? null : cursor.getBlob(offset + 26));
     }

    @Override
    protected final Long updateKeyAfterInsert(Ecg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Ecg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Ecg entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
