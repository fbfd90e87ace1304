/*
 * Maps EcgRecord objects to and from rows of the ECG_RECORD SQLite table, on behalf of the
 * AbstractDao base class. The static methods create the table either with all 40 columns or with
 * the 39 columns that come before MARK, add MARK to an existing table, or drop the table. The two
 * bindValues overloads write an entity's fields into statement parameters in column order, and the
 * readEntity overloads read cursor columns back in that same order. The readKey, getKey, hasKey
 * and updateKeyAfterInsert methods deal with the "_id" key. Each Property ordinal, the column
 * order in the CREATE statements, the bind positions and the cursor offsets must stay in step, so
 * a new column has to be added in all four places.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.EcgRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "ECG_RECORD".
*/
public class EcgRecordDao extends AbstractDao<EcgRecord, Long> {

    /**
     * Table name as a constant, for code that builds SQL against this table; the DDL below spells
     * the same name out literally, so both must change together.
     */
    public static final String TABLE_NAME = "ECG_RECORD";

    /* Properties of entity EcgRecord. */
    public static final Property Id = new Property("ECG_RECORD", 0, Long.class, "id", true, "_id");
    /**
     * The number in each Property is the column's position. For example, ordinal 1 is
     * ID_ON_SERVER: it is the second column in createTable, it is read at cursor offset + 1 in
     * readEntity, and it is bound at parameter 2 in bindValues, because bind positions are
     * one-based.
     */
    public static final Property IdOnServer = new Property("ECG_RECORD", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public static final Property HealthRecordId = new Property("ECG_RECORD", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public static final Property TestDevId = new Property("ECG_RECORD", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    /**
     * Date properties are kept in INTEGER columns as milliseconds from Date.getTime(). A Date of
     * 1000 ms is stored as 1000, and readEntity turns it back into new Date(1000), so any
     * time-zone meaning stays with the caller.
     */
    public static final Property TestTime = new Property("ECG_RECORD", 4, Date.class, "testTime", false, "TEST_TIME");
    public static final Property Status = new Property("ECG_RECORD", 5, Integer.class, "status", false, "STATUS");
    /**
     * This is a TEXT column named "ID" at ordinal 6. It is separate from the "_id" primary key at
     * ordinal 0, and the DAO key methods below only ever use "_id".
     */
    public static final Property ID = new Property("ECG_RECORD", 6, String.class, "ID", false, "ID");
    public static final Property Name = new Property("ECG_RECORD", 7, String.class, "name", false, "NAME");
    public static final Property Idcard = new Property("ECG_RECORD", 8, String.class, "idcard", false, "IDCARD");
    /**
     * Gender is held as a Byte but stored in an INTEGER column. It is widened when it is bound and
     * narrowed back to a byte when it is read.
     */
    public static final Property Gender = new Property("ECG_RECORD", 9, Byte.class, "gender", false, "GENDER");
    public static final Property Birthday = new Property("ECG_RECORD", 10, Date.class, "birthday", false, "BIRTHDAY");
    public static final Property Address = new Property("ECG_RECORD", 11, String.class, "address", false, "ADDRESS");
    public static final Property HeartRate = new Property("ECG_RECORD", 12, Integer.class, "heartRate", false, "HEART_RATE");
    public static final Property P = new Property("ECG_RECORD", 13, Integer.class, "p", false, "P");
    public static final Property Pr = new Property("ECG_RECORD", 14, Integer.class, "pr", false, "PR");
    public static final Property Qrs = new Property("ECG_RECORD", 15, Integer.class, "qrs", false, "QRS");
    public static final Property Qt = new Property("ECG_RECORD", 16, Integer.class, "qt", false, "QT");
    public static final Property Qtc = new Property("ECG_RECORD", 17, Integer.class, "qtc", false, "QTC");
    public static final Property PAxis = new Property("ECG_RECORD", 18, Integer.class, "pAxis", false, "P_AXIS");
    public static final Property QrsAxis = new Property("ECG_RECORD", 19, Integer.class, "qrsAxis", false, "QRS_AXIS");
    public static final Property TAxis = new Property("ECG_RECORD", 20, Integer.class, "tAxis", false, "T_AXIS");
    public static final Property Rv5 = new Property("ECG_RECORD", 21, Float.class, "rv5", false, "RV5");
    public static final Property Sv1 = new Property("ECG_RECORD", 22, Float.class, "sv1", false, "SV1");
    public static final Property Rv6 = new Property("ECG_RECORD", 23, Float.class, "rv6", false, "RV6");
    public static final Property Sv2 = new Property("ECG_RECORD", 24, Float.class, "sv2", false, "SV2");
    public static final Property SrcDir = new Property("ECG_RECORD", 25, String.class, "srcDir", false, "SRC_DIR");
    public static final Property ReportTitle = new Property("ECG_RECORD", 26, String.class, "reportTitle", false, "REPORT_TITLE");
    /**
     * Booleans are stored as the INTEGER 1 or 0. Reading treats any non-zero value as true, so a
     * stored 2 also comes back as true.
     */
    public static final Property IsNormal = new Property("ECG_RECORD", 27, Boolean.class, "isNormal", false, "IS_NORMAL");
    public static final Property Diagnosis = new Property("ECG_RECORD", 28, String.class, "diagnosis", false, "DIAGNOSIS");
    public static final Property CheckDoctorId = new Property("ECG_RECORD", 29, Long.class, "checkDoctorId", false, "CHECK_DOCTOR_ID");
    public static final Property CheckDoctorName = new Property("ECG_RECORD", 30, String.class, "checkDoctorName", false, "CHECK_DOCTOR_NAME");
    public static final Property CheckDate = new Property("ECG_RECORD", 31, Date.class, "checkDate", false, "CHECK_DATE");
    public static final Property DiagnoseDoctorId = new Property("ECG_RECORD", 32, Long.class, "diagnoseDoctorId", false, "DIAGNOSE_DOCTOR_ID");
    public static final Property DiagnoseDoctorName = new Property("ECG_RECORD", 33, String.class, "diagnoseDoctorName", false, "DIAGNOSE_DOCTOR_NAME");
    public static final Property DiagnoseDate = new Property("ECG_RECORD", 34, Date.class, "diagnoseDate", false, "DIAGNOSE_DATE");
    public static final Property ReviewDoctorId = new Property("ECG_RECORD", 35, Long.class, "reviewDoctorId", false, "REVIEW_DOCTOR_ID");
    public static final Property ReviewDoctorSignPath = new Property("ECG_RECORD", 36, String.class, "reviewDoctorSignPath", false, "REVIEW_DOCTOR_SIGN_PATH");
    public static final Property ReviewDate = new Property("ECG_RECORD", 37, Date.class, "reviewDate", false, "REVIEW_DATE");
    public static final Property UploadedToPhs = new Property("ECG_RECORD", 38, Boolean.class, "uploadedToPhs", false, "UPLOADED_TO_PHS");
    /** Name the record-number queries use for ID. */
    public static final Property IDProperty = ID;

    /**
     * MARK has the highest ordinal, 39, and is the last column in createTable. Tables built with
     * createTableBeforeMark only gain it through addMarkColumn, and ALTER TABLE appends it at the
     * end, which keeps position 39 valid.
     */
    public static final Property Mark = new Property("ECG_RECORD", 39, String.class, "mark", false, "MARK");

    public EcgRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant of the constructor that also passes the DaoSession on to the base class.
     */
    public EcgRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the prefix makes the CREATE a no-op when the table is already
        // there. With false, SQLite raises an error if the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order in this statement must match the Property ordinals, because readEntity
        // reads columns by position (offset + ordinal) and not by name. The AUTOINCREMENT "_id"
        // column means that an insert that leaves parameter 1 unbound gets a row id chosen by
        // SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"ECG_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"ID\" TEXT," + // 6: ID
                "\"NAME\" TEXT," + // 7: name
                "\"IDCARD\" TEXT," + // 8: idcard
                "\"GENDER\" INTEGER," + // 9: gender
                "\"BIRTHDAY\" INTEGER," + // 10: birthday
                "\"ADDRESS\" TEXT," + // 11: address
                "\"HEART_RATE\" INTEGER," + // 12: heartRate
                "\"P\" INTEGER," + // 13: p
                "\"PR\" INTEGER," + // 14: pr
                "\"QRS\" INTEGER," + // 15: qrs
                "\"QT\" INTEGER," + // 16: qt
                "\"QTC\" INTEGER," + // 17: qtc
                "\"P_AXIS\" INTEGER," + // 18: pAxis
                "\"QRS_AXIS\" INTEGER," + // 19: qrsAxis
                "\"T_AXIS\" INTEGER," + // 20: tAxis
                "\"RV5\" REAL," + // 21: rv5
                "\"SV1\" REAL," + // 22: sv1
                "\"RV6\" REAL," + // 23: rv6
                "\"SV2\" REAL," + // 24: sv2
                "\"SRC_DIR\" TEXT," + // 25: srcDir
                "\"REPORT_TITLE\" TEXT," + // 26: reportTitle
                "\"IS_NORMAL\" INTEGER," + // 27: isNormal
                "\"DIAGNOSIS\" TEXT," + // 28: diagnosis
                "\"CHECK_DOCTOR_ID\" INTEGER," + // 29: checkDoctorId
                "\"CHECK_DOCTOR_NAME\" TEXT," + // 30: checkDoctorName
                "\"CHECK_DATE\" INTEGER," + // 31: checkDate
                "\"DIAGNOSE_DOCTOR_ID\" INTEGER," + // 32: diagnoseDoctorId
                "\"DIAGNOSE_DOCTOR_NAME\" TEXT," + // 33: diagnoseDoctorName
                "\"DIAGNOSE_DATE\" INTEGER," + // 34: diagnoseDate
                "\"REVIEW_DOCTOR_ID\" INTEGER," + // 35: reviewDoctorId
                "\"REVIEW_DOCTOR_SIGN_PATH\" TEXT," + // 36: reviewDoctorSignPath
                "\"REVIEW_DATE\" INTEGER," + // 37: reviewDate
                "\"UPLOADED_TO_PHS\" INTEGER," + // 38: uploadedToPhs
                "\"MARK\" TEXT);"); // 39: mark
    }

    /**
     * Builds the same schema as createTable but stops after UPLOADED_TO_PHS, giving 39 columns and
     * no MARK. Calling addMarkColumn afterwards produces the same column list as createTable, with
     * MARK appended last.
     */
    public static void createTableBeforeMark(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ECG_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"ID\" TEXT," + // 6: ID
                "\"NAME\" TEXT," + // 7: name
                "\"IDCARD\" TEXT," + // 8: idcard
                "\"GENDER\" INTEGER," + // 9: gender
                "\"BIRTHDAY\" INTEGER," + // 10: birthday
                "\"ADDRESS\" TEXT," + // 11: address
                "\"HEART_RATE\" INTEGER," + // 12: heartRate
                "\"P\" INTEGER," + // 13: p
                "\"PR\" INTEGER," + // 14: pr
                "\"QRS\" INTEGER," + // 15: qrs
                "\"QT\" INTEGER," + // 16: qt
                "\"QTC\" INTEGER," + // 17: qtc
                "\"P_AXIS\" INTEGER," + // 18: pAxis
                "\"QRS_AXIS\" INTEGER," + // 19: qrsAxis
                "\"T_AXIS\" INTEGER," + // 20: tAxis
                "\"RV5\" REAL," + // 21: rv5
                "\"SV1\" REAL," + // 22: sv1
                "\"RV6\" REAL," + // 23: rv6
                "\"SV2\" REAL," + // 24: sv2
                "\"SRC_DIR\" TEXT," + // 25: srcDir
                "\"REPORT_TITLE\" TEXT," + // 26: reportTitle
                "\"IS_NORMAL\" INTEGER," + // 27: isNormal
                "\"DIAGNOSIS\" TEXT," + // 28: diagnosis
                "\"CHECK_DOCTOR_ID\" INTEGER," + // 29: checkDoctorId
                "\"CHECK_DOCTOR_NAME\" TEXT," + // 30: checkDoctorName
                "\"CHECK_DATE\" INTEGER," + // 31: checkDate
                "\"DIAGNOSE_DOCTOR_ID\" INTEGER," + // 32: diagnoseDoctorId
                "\"DIAGNOSE_DOCTOR_NAME\" TEXT," + // 33: diagnoseDoctorName
                "\"DIAGNOSE_DATE\" INTEGER," + // 34: diagnoseDate
                "\"REVIEW_DOCTOR_ID\" INTEGER," + // 35: reviewDoctorId
                "\"REVIEW_DOCTOR_SIGN_PATH\" TEXT," + // 36: reviewDoctorSignPath
                "\"REVIEW_DATE\" INTEGER," + // 37: reviewDate
                "\"UPLOADED_TO_PHS\" INTEGER);"); // 38: uploadedToPhs
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is missing. With true, the
        // drop is silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ECG_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Appends the MARK TEXT column to an existing ECG_RECORD table. The table must already exist
     * and must not yet have MARK; otherwise SQLite rejects the ALTER. Rows that already exist get
     * NULL in MARK, which readEntity maps to a null mark.
     */
    public static void addMarkColumn(Database db, boolean ifExists) {
        db.execSQL("ALTER TABLE ECG_RECORD ADD MARK TEXT");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EcgRecord entity) {
        // The statement may be reused from an earlier entity, and fields that are null are skipped
        // below rather than bound. Without this clear, a null field would keep the previous
        // entity's value instead of becoming SQL NULL.
        stmt.clearBindings();
 
        // Parameter n takes the column at ordinal n - 1, so id goes to 1 and mark goes to 40.
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next row id.
            // updateKeyAfterInsert then copies that id into the entity.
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
 
        // The Date is bound as its millisecond value, so for example a testTime of 1500000000000
        // ms is stored as that exact long.
        java.util.Date testTime = entity.getTestTime();
        if (testTime != null) {
            stmt.bindLong(5, testTime.getTime());
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(7, ID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String idcard = entity.getIdcard();
        if (idcard != null) {
            stmt.bindString(9, idcard);
        }
 
        Byte gender = entity.getGender();
        if (gender != null) {
            // The Byte is unboxed and widened to long, so a gender of -1 is stored as -1 and not
            // as 255.
            stmt.bindLong(10, gender);
        }
 
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(11, birthday.getTime());
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(12, address);
        }
 
        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(13, heartRate);
        }
 
        Integer p = entity.getP();
        if (p != null) {
            stmt.bindLong(14, p);
        }
 
        Integer pr = entity.getPr();
        if (pr != null) {
            stmt.bindLong(15, pr);
        }
 
        Integer qrs = entity.getQrs();
        if (qrs != null) {
            stmt.bindLong(16, qrs);
        }
 
        Integer qt = entity.getQt();
        if (qt != null) {
            stmt.bindLong(17, qt);
        }
 
        Integer qtc = entity.getQtc();
        if (qtc != null) {
            stmt.bindLong(18, qtc);
        }
 
        Integer pAxis = entity.getPAxis();
        if (pAxis != null) {
            stmt.bindLong(19, pAxis);
        }
 
        Integer qrsAxis = entity.getQrsAxis();
        if (qrsAxis != null) {
            stmt.bindLong(20, qrsAxis);
        }
 
        Integer tAxis = entity.getTAxis();
        if (tAxis != null) {
            stmt.bindLong(21, tAxis);
        }
 
        // Float values are widened to double for binding. readEntity narrows them back with
        // getFloat, so a value such as 0.1f comes back as the same float.
        Float rv5 = entity.getRv5();
        if (rv5 != null) {
            stmt.bindDouble(22, rv5);
        }
 
        Float sv1 = entity.getSv1();
        if (sv1 != null) {
            stmt.bindDouble(23, sv1);
        }
 
        Float rv6 = entity.getRv6();
        if (rv6 != null) {
            stmt.bindDouble(24, rv6);
        }
 
        Float sv2 = entity.getSv2();
        if (sv2 != null) {
            stmt.bindDouble(25, sv2);
        }
 
        String srcDir = entity.getSrcDir();
        if (srcDir != null) {
            stmt.bindString(26, srcDir);
        }
 
        String reportTitle = entity.getReportTitle();
        if (reportTitle != null) {
            stmt.bindString(27, reportTitle);
        }
 
        // The getter here is isNormal(), not a get-prefixed name, and it returns a Boolean that
        // may be null. Null is left as SQL NULL rather than stored as false.
        Boolean isNormal = entity.isNormal();
        if (isNormal != null) {
            // true binds 1 and false binds 0. This is the same encoding that readEntity decodes
            // with getShort != 0.
            stmt.bindLong(28, isNormal ? 1L: 0L);
        }
 
        String diagnosis = entity.getDiagnosis();
        if (diagnosis != null) {
            stmt.bindString(29, diagnosis);
        }
 
        Long checkDoctorId = entity.getCheckDoctorId();
        if (checkDoctorId != null) {
            stmt.bindLong(30, checkDoctorId);
        }
 
        String checkDoctorName = entity.getCheckDoctorName();
        if (checkDoctorName != null) {
            stmt.bindString(31, checkDoctorName);
        }
 
        java.util.Date checkDate = entity.getCheckDate();
        if (checkDate != null) {
            stmt.bindLong(32, checkDate.getTime());
        }
 
        Long diagnoseDoctorId = entity.getDiagnoseDoctorId();
        if (diagnoseDoctorId != null) {
            stmt.bindLong(33, diagnoseDoctorId);
        }
 
        String diagnoseDoctorName = entity.getDiagnoseDoctorName();
        if (diagnoseDoctorName != null) {
            stmt.bindString(34, diagnoseDoctorName);
        }
 
        java.util.Date diagnoseDate = entity.getDiagnoseDate();
        if (diagnoseDate != null) {
            stmt.bindLong(35, diagnoseDate.getTime());
        }
 
        Long reviewDoctorId = entity.getReviewDoctorId();
        if (reviewDoctorId != null) {
            stmt.bindLong(36, reviewDoctorId);
        }
 
        String reviewDoctorSignPath = entity.getReviewDoctorSignPath();
        if (reviewDoctorSignPath != null) {
            stmt.bindString(37, reviewDoctorSignPath);
        }
 
        java.util.Date reviewDate = entity.getReviewDate();
        if (reviewDate != null) {
            stmt.bindLong(38, reviewDate.getTime());
        }
 
        // Same 1/0 encoding as isNormal, at parameter 39 for ordinal 38.
        Boolean uploadedToPhs = entity.getUploadedToPhs();
        if (uploadedToPhs != null) {
            stmt.bindLong(39, uploadedToPhs ? 1L: 0L);
        }
 
        String mark = entity.getMark();
        if (mark != null) {
            // Parameter 40 is the last one. Against a table created by createTableBeforeMark
            // without addMarkColumn, a statement that lists MARK could not be prepared, so
            // addMarkColumn has to run first.
            stmt.bindString(40, mark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EcgRecord entity) {
        // Same binding as the DatabaseStatement overload, but for the Android SQLiteStatement
        // type. The positions and null handling are identical, and a change to one overload has to
        // be copied into the other.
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
 
        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(7, ID);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String idcard = entity.getIdcard();
        if (idcard != null) {
            stmt.bindString(9, idcard);
        }
 
        Byte gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(10, gender);
        }
 
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(11, birthday.getTime());
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(12, address);
        }
 
        Integer heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindLong(13, heartRate);
        }
 
        Integer p = entity.getP();
        if (p != null) {
            stmt.bindLong(14, p);
        }
 
        Integer pr = entity.getPr();
        if (pr != null) {
            stmt.bindLong(15, pr);
        }
 
        Integer qrs = entity.getQrs();
        if (qrs != null) {
            stmt.bindLong(16, qrs);
        }
 
        Integer qt = entity.getQt();
        if (qt != null) {
            stmt.bindLong(17, qt);
        }
 
        Integer qtc = entity.getQtc();
        if (qtc != null) {
            stmt.bindLong(18, qtc);
        }
 
        Integer pAxis = entity.getPAxis();
        if (pAxis != null) {
            stmt.bindLong(19, pAxis);
        }
 
        Integer qrsAxis = entity.getQrsAxis();
        if (qrsAxis != null) {
            stmt.bindLong(20, qrsAxis);
        }
 
        Integer tAxis = entity.getTAxis();
        if (tAxis != null) {
            stmt.bindLong(21, tAxis);
        }
 
        Float rv5 = entity.getRv5();
        if (rv5 != null) {
            stmt.bindDouble(22, rv5);
        }
 
        Float sv1 = entity.getSv1();
        if (sv1 != null) {
            stmt.bindDouble(23, sv1);
        }
 
        Float rv6 = entity.getRv6();
        if (rv6 != null) {
            stmt.bindDouble(24, rv6);
        }
 
        Float sv2 = entity.getSv2();
        if (sv2 != null) {
            stmt.bindDouble(25, sv2);
        }
 
        String srcDir = entity.getSrcDir();
        if (srcDir != null) {
            stmt.bindString(26, srcDir);
        }
 
        String reportTitle = entity.getReportTitle();
        if (reportTitle != null) {
            stmt.bindString(27, reportTitle);
        }
 
        Boolean isNormal = entity.isNormal();
        if (isNormal != null) {
            stmt.bindLong(28, isNormal ? 1L: 0L);
        }
 
        String diagnosis = entity.getDiagnosis();
        if (diagnosis != null) {
            stmt.bindString(29, diagnosis);
        }
 
        Long checkDoctorId = entity.getCheckDoctorId();
        if (checkDoctorId != null) {
            stmt.bindLong(30, checkDoctorId);
        }
 
        String checkDoctorName = entity.getCheckDoctorName();
        if (checkDoctorName != null) {
            stmt.bindString(31, checkDoctorName);
        }
 
        java.util.Date checkDate = entity.getCheckDate();
        if (checkDate != null) {
            stmt.bindLong(32, checkDate.getTime());
        }
 
        Long diagnoseDoctorId = entity.getDiagnoseDoctorId();
        if (diagnoseDoctorId != null) {
            stmt.bindLong(33, diagnoseDoctorId);
        }
 
        String diagnoseDoctorName = entity.getDiagnoseDoctorName();
        if (diagnoseDoctorName != null) {
            stmt.bindString(34, diagnoseDoctorName);
        }
 
        java.util.Date diagnoseDate = entity.getDiagnoseDate();
        if (diagnoseDate != null) {
            stmt.bindLong(35, diagnoseDate.getTime());
        }
 
        Long reviewDoctorId = entity.getReviewDoctorId();
        if (reviewDoctorId != null) {
            stmt.bindLong(36, reviewDoctorId);
        }
 
        String reviewDoctorSignPath = entity.getReviewDoctorSignPath();
        if (reviewDoctorSignPath != null) {
            stmt.bindString(37, reviewDoctorSignPath);
        }
 
        java.util.Date reviewDate = entity.getReviewDate();
        if (reviewDate != null) {
            stmt.bindLong(38, reviewDate.getTime());
        }
 
        Boolean uploadedToPhs = entity.getUploadedToPhs();
        if (uploadedToPhs != null) {
            stmt.bindLong(39, uploadedToPhs ? 1L: 0L);
        }
 
        String mark = entity.getMark();
        if (mark != null) {
            stmt.bindString(40, mark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row, so with offset 5 the key
        // is read from column 5. A NULL "_id" gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EcgRecord readEntity(Cursor cursor, int offset) {
        // Builds the entity from the constructor's positional arguments, which must follow ordinal
        // order 0 to 39. Each column is null-checked first, because getLong or getInt on a NULL
        // column returns 0 and would hide the difference between "absent" and zero. Gender is read
        // as a short and cast to byte, so a stored 300 would come back as 44. Dates are rebuilt
        // from millisecond values, and the two booleans are true for any non-zero value.
        EcgRecord entity = new EcgRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ID
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // idcard
            cursor.isNull(offset + 9) ? null : (byte) cursor.getShort(offset + 9), // gender
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // birthday
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // address
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // heartRate
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // p
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // pr
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // qrs
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // qt
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // qtc
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // pAxis
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // qrsAxis
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // tAxis
            cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21), // rv5
            cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22), // sv1
            cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23), // rv6
            cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24), // sv2
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // srcDir
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // reportTitle
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // isNormal
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // diagnosis
            cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29), // checkDoctorId
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // checkDoctorName
            cursor.isNull(offset + 31) ? null : new java.util.Date(cursor.getLong(offset + 31)), // checkDate
            cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32), // diagnoseDoctorId
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // diagnoseDoctorName
            cursor.isNull(offset + 34) ? null : new java.util.Date(cursor.getLong(offset + 34)), // diagnoseDate
            cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35), // reviewDoctorId
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // reviewDoctorSignPath
            cursor.isNull(offset + 37) ? null : new java.util.Date(cursor.getLong(offset + 37)), // reviewDate
            cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0, // uploadedToPhs
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39) // mark
        );
        // The returned object is new and not attached to any session or cache; that is left to the
        // base class caller.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EcgRecord entity, int offset) {
        // Refills an existing entity in place from the same column layout as the constructor path.
        // Every field is overwritten, and a NULL column sets the field to null rather than leaving
        // its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setID(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIdcard(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The same short-to-byte narrowing as in the constructor path, so values outside -128 to
        // 127 wrap around.
        entity.setGender(cursor.isNull(offset + 9) ? null : (byte) cursor.getShort(offset + 9));
        entity.setBirthday(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setAddress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHeartRate(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setP(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setPr(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setQrs(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setQt(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setQtc(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setPAxis(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setQrsAxis(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setTAxis(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setRv5(cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21));
        entity.setSv1(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
        entity.setRv6(cursor.isNull(offset + 23) ? null : cursor.getFloat(offset + 23));
        entity.setSv2(cursor.isNull(offset + 24) ? null : cursor.getFloat(offset + 24));
        entity.setSrcDir(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setReportTitle(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // The setter is setNormal, which matches the isNormal getter used in bindValues. Any
        // non-zero stored value sets true.
        entity.setNormal(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setDiagnosis(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setCheckDoctorId(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
        entity.setCheckDoctorName(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setCheckDate(cursor.isNull(offset + 31) ? null : new java.util.Date(cursor.getLong(offset + 31)));
        entity.setDiagnoseDoctorId(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
        entity.setDiagnoseDoctorName(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setDiagnoseDate(cursor.isNull(offset + 34) ? null : new java.util.Date(cursor.getLong(offset + 34)));
        entity.setReviewDoctorId(cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35));
        entity.setReviewDoctorSignPath(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setReviewDate(cursor.isNull(offset + 37) ? null : new java.util.Date(cursor.getLong(offset + 37)));
        entity.setUploadedToPhs(cursor.isNull(offset + 38) ? null : cursor.getShort(offset + 38) != 0);
        // Reading offset + 39 needs the MARK column. A cursor over a table built by
        // createTableBeforeMark alone has only 39 columns, which would make this read fail.
        entity.setMark(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EcgRecord entity, long rowId) {
        // rowId is the value SQLite reported for the inserted row. Storing it in the entity lets
        // later updates and deletes through this DAO find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EcgRecord entity) {
        // A null entity gives a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(EcgRecord entity) {
        // Unlike getKey, this calls getId() on the entity directly, so the entity must not be
        // null. A record is treated as stored only when its "_id" is set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
