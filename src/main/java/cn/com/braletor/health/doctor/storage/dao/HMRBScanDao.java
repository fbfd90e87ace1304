package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.HMRBScan;

import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.converters.FileConverter;
import cn.com.braletor.health.doctor.usecase.measure.bscan.BScan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "HMRBSCAN".
 */
public class HMRBScanDao extends AbstractDao<HMRBScan, Long> {

    public static final String TABLE_NAME = "HMRBSCAN";

    /** Properties of entity HMRBScan. */
    public final static Property idProperty = new Property("HMRBSCAN", 0, Long.class, "id", true, "_id");
    public final static Property idOnServerProperty = new Property("HMRBSCAN", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("HMRBSCAN", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("HMRBSCAN", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property testTimeProperty = new Property("HMRBSCAN", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("HMRBSCAN", 5, Integer.class, "status", false, "STATUS");
    public final static Property imgsProperty = new Property("HMRBSCAN", 6, String.class, "imgs", false, "IMGS");
    public final static Property videosProperty = new Property("HMRBSCAN", 7, String.class, "videos", false, "VIDEOS");
    public final static Property dcmsProperty = new Property("HMRBSCAN", 8, String.class, "dcms", false, "DCMS");
    public final static Property reportsProperty = new Property("HMRBSCAN", 9, String.class, "reports", false, "REPORTS");
    public final static Property positionProperty = new Property("HMRBSCAN", 10, String.class, "position", false, "POSITION");
    public final static Property ultNumberProperty = new Property("HMRBSCAN", 11, String.class, "ultNumber", false, "ULT_NUMBER");
    public final static Property departmentProperty = new Property("HMRBSCAN", 12, String.class, "department", false, "DEPARTMENT");
    public final static Property applyDoctorProperty = new Property("HMRBSCAN", 13, String.class, "applyDoctor", false, "APPLY_DOCTOR");
    public final static Property caseNumberProperty = new Property("HMRBSCAN", 14, String.class, "caseNumber", false, "CASE_NUMBER");
    public final static Property hospitalNumberProperty = new Property("HMRBSCAN", 15, String.class, "hospitalNumber", false, "HOSPITAL_NUMBER");
    public final static Property areaNumberProperty = new Property("HMRBSCAN", 16, String.class, "areaNumber", false, "AREA_NUMBER");
    public final static Property bedNumberProperty = new Property("HMRBSCAN", 17, String.class, "bedNumber", false, "BED_NUMBER");
    public final static Property descProperty = new Property("HMRBSCAN", 18, String.class, "desc", false, "DESC");
    public final static Property diagnosisProperty = new Property("HMRBSCAN", 19, String.class, "diagnosis", false, "DIAGNOSIS");
    public final static Property tipsProperty = new Property("HMRBSCAN", 20, String.class, "tips", false, "TIPS");
    public final static Property diagnosisDoctorProperty = new Property("HMRBSCAN", 21, String.class, "diagnosisDoctor", false, "DIAGNOSIS_DOCTOR");
    public final static Property approvalDoctorProperty = new Property("HMRBSCAN", 22, String.class, "approvalDoctor", false, "APPROVAL_DOCTOR");
    public final static Property residentProperty = new Property("HMRBSCAN", 23, String.class, "resident", false, "RESIDENT");
    public final static Property bscansProperty = new Property("HMRBSCAN", 24, String.class, "bscans", false, "BSCANS");
    public final static Property reportfileProperty = new Property("HMRBSCAN", 25, String.class, "reportfile", false, "REPORTFILE");
    /** Names the queries use for the columns above. */
    public final static Property PROPERTY_IMAGE = imgsProperty;
    public final static Property PROPERTY_IMAGES = imgsProperty;

    private final HealthMeasureResident.Converter residentConverter = new HealthMeasureResident.Converter();
    private final BScan.ListConverter bscansConverter = new BScan.ListConverter();
    private final FileConverter reportfileConverter = new FileConverter();

    public HMRBScanDao(DaoConfig config) {
        super(config);
    }

    public HMRBScanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HMRBSCAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER ," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT ," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT ," + // 3: testDevId
                "\"TEST_TIME\" INTEGER ," + // 4: testTime
                "\"STATUS\" INTEGER ," + // 5: status
                "\"IMGS\" TEXT ," + // 6: imgs
                "\"VIDEOS\" TEXT ," + // 7: videos
                "\"DCMS\" TEXT ," + // 8: dcms
                "\"REPORTS\" TEXT ," + // 9: reports
                "\"POSITION\" TEXT ," + // 10: position
                "\"ULT_NUMBER\" TEXT ," + // 11: ultNumber
                "\"DEPARTMENT\" TEXT ," + // 12: department
                "\"APPLY_DOCTOR\" TEXT ," + // 13: applyDoctor
                "\"CASE_NUMBER\" TEXT ," + // 14: caseNumber
                "\"HOSPITAL_NUMBER\" TEXT ," + // 15: hospitalNumber
                "\"AREA_NUMBER\" TEXT ," + // 16: areaNumber
                "\"BED_NUMBER\" TEXT ," + // 17: bedNumber
                "\"DESC\" TEXT ," + // 18: desc
                "\"DIAGNOSIS\" TEXT ," + // 19: diagnosis
                "\"TIPS\" TEXT ," + // 20: tips
                "\"DIAGNOSIS_DOCTOR\" TEXT ," + // 21: diagnosisDoctor
                "\"APPROVAL_DOCTOR\" TEXT ," + // 22: approvalDoctor
                "\"RESIDENT\" TEXT ," + // 23: resident
                "\"BSCANS\" TEXT ," + // 24: bscans
                "\"REPORTFILE\" TEXT);"); // 25: reportfile
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HMRBSCAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HMRBScan entity) {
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
 
        String imgs_ = entity.getImgs();
        if (imgs_ != null) {
            stmt.bindString(7, imgs_);
        }
 
        String videos_ = entity.getVideos();
        if (videos_ != null) {
            stmt.bindString(8, videos_);
        }
 
        String dcms_ = entity.getDcms();
        if (dcms_ != null) {
            stmt.bindString(9, dcms_);
        }
 
        String reports_ = entity.getReports();
        if (reports_ != null) {
            stmt.bindString(10, reports_);
        }
 
        String position_ = entity.getPosition();
        if (position_ != null) {
            stmt.bindString(11, position_);
        }
 
        String ultNumber_ = entity.getUltNumber();
        if (ultNumber_ != null) {
            stmt.bindString(12, ultNumber_);
        }
 
        String department_ = entity.getDepartment();
        if (department_ != null) {
            stmt.bindString(13, department_);
        }
 
        String applyDoctor_ = entity.getApplyDoctor();
        if (applyDoctor_ != null) {
            stmt.bindString(14, applyDoctor_);
        }
 
        String caseNumber_ = entity.getCaseNumber();
        if (caseNumber_ != null) {
            stmt.bindString(15, caseNumber_);
        }
 
        String hospitalNumber_ = entity.getHospitalNumber();
        if (hospitalNumber_ != null) {
            stmt.bindString(16, hospitalNumber_);
        }
 
        String areaNumber_ = entity.getAreaNumber();
        if (areaNumber_ != null) {
            stmt.bindString(17, areaNumber_);
        }
 
        String bedNumber_ = entity.getBedNumber();
        if (bedNumber_ != null) {
            stmt.bindString(18, bedNumber_);
        }
 
        String desc_ = entity.getDesc();
        if (desc_ != null) {
            stmt.bindString(19, desc_);
        }
 
        String diagnosis_ = entity.getDiagnosis();
        if (diagnosis_ != null) {
            stmt.bindString(20, diagnosis_);
        }
 
        String tips_ = entity.getTips();
        if (tips_ != null) {
            stmt.bindString(21, tips_);
        }
 
        String diagnosisDoctor_ = entity.getDiagnosisDoctor();
        if (diagnosisDoctor_ != null) {
            stmt.bindString(22, diagnosisDoctor_);
        }
 
        String approvalDoctor_ = entity.getApprovalDoctor();
        if (approvalDoctor_ != null) {
            stmt.bindString(23, approvalDoctor_);
        }
 
        HealthMeasureResident resident_ = entity.getResident();
        if (resident_ != null) {
            stmt.bindString(24, residentConverter.convertToDatabaseValue(resident_));
        }
 
        List<BScan> bscans_ = entity.getBscans();
        if (bscans_ != null) {
            stmt.bindString(25, bscansConverter.convertToDatabaseValue(bscans_));
        }
 
        File reportfile_ = entity.getReportfile();
        if (reportfile_ != null) {
            stmt.bindString(26, reportfileConverter.convertToDatabaseValue(reportfile_));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HMRBScan entity) {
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
 
        String imgs_ = entity.getImgs();
        if (imgs_ != null) {
            stmt.bindString(7, imgs_);
        }
 
        String videos_ = entity.getVideos();
        if (videos_ != null) {
            stmt.bindString(8, videos_);
        }
 
        String dcms_ = entity.getDcms();
        if (dcms_ != null) {
            stmt.bindString(9, dcms_);
        }
 
        String reports_ = entity.getReports();
        if (reports_ != null) {
            stmt.bindString(10, reports_);
        }
 
        String position_ = entity.getPosition();
        if (position_ != null) {
            stmt.bindString(11, position_);
        }
 
        String ultNumber_ = entity.getUltNumber();
        if (ultNumber_ != null) {
            stmt.bindString(12, ultNumber_);
        }
 
        String department_ = entity.getDepartment();
        if (department_ != null) {
            stmt.bindString(13, department_);
        }
 
        String applyDoctor_ = entity.getApplyDoctor();
        if (applyDoctor_ != null) {
            stmt.bindString(14, applyDoctor_);
        }
 
        String caseNumber_ = entity.getCaseNumber();
        if (caseNumber_ != null) {
            stmt.bindString(15, caseNumber_);
        }
 
        String hospitalNumber_ = entity.getHospitalNumber();
        if (hospitalNumber_ != null) {
            stmt.bindString(16, hospitalNumber_);
        }
 
        String areaNumber_ = entity.getAreaNumber();
        if (areaNumber_ != null) {
            stmt.bindString(17, areaNumber_);
        }
 
        String bedNumber_ = entity.getBedNumber();
        if (bedNumber_ != null) {
            stmt.bindString(18, bedNumber_);
        }
 
        String desc_ = entity.getDesc();
        if (desc_ != null) {
            stmt.bindString(19, desc_);
        }
 
        String diagnosis_ = entity.getDiagnosis();
        if (diagnosis_ != null) {
            stmt.bindString(20, diagnosis_);
        }
 
        String tips_ = entity.getTips();
        if (tips_ != null) {
            stmt.bindString(21, tips_);
        }
 
        String diagnosisDoctor_ = entity.getDiagnosisDoctor();
        if (diagnosisDoctor_ != null) {
            stmt.bindString(22, diagnosisDoctor_);
        }
 
        String approvalDoctor_ = entity.getApprovalDoctor();
        if (approvalDoctor_ != null) {
            stmt.bindString(23, approvalDoctor_);
        }
 
        HealthMeasureResident resident_ = entity.getResident();
        if (resident_ != null) {
            stmt.bindString(24, residentConverter.convertToDatabaseValue(resident_));
        }
 
        List<BScan> bscans_ = entity.getBscans();
        if (bscans_ != null) {
            stmt.bindString(25, bscansConverter.convertToDatabaseValue(bscans_));
        }
 
        File reportfile_ = entity.getReportfile();
        if (reportfile_ != null) {
            stmt.bindString(26, reportfileConverter.convertToDatabaseValue(reportfile_));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HMRBScan readEntity(Cursor cursor, int offset) {
        HMRBScan entity = new HMRBScan();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HMRBScan entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setImgs(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVideos(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDcms(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReports(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPosition(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUltNumber(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDepartment(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setApplyDoctor(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCaseNumber(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHospitalNumber(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAreaNumber(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setBedNumber(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDesc(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDiagnosis(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTips(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDiagnosisDoctor(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setApprovalDoctor(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setResident(cursor.isNull(offset + 23) ? null : residentConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setBscans(cursor.isNull(offset + 24) ? null : bscansConverter.convertToEntityProperty(cursor.getString(offset + 24)));
        entity.setReportfile(cursor.isNull(offset + 25) ? null : reportfileConverter.convertToEntityProperty(cursor.getString(offset + 25)));
     }

    @Override
    protected final Long updateKeyAfterInsert(HMRBScan entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HMRBScan entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HMRBScan entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
