/*
 * Maps RemoteEcgRecord entities to and from the SQLite table REMOTE_ECG_RECORD, which has 36
 * columns and uses the text column EXAM_ID as its primary key. The static Property list gives each
 * column an ordinal, and that ordinal governs every path through the class. createTable lays out
 * the columns in ordinal order. Both bindValues overloads write field N to statement parameter
 * N+1. The two readEntity methods and readKey read column offset+N from a cursor. Adding, removing
 * or reordering a column therefore means changing the Property list, the CREATE statement, both
 * binders and both readers together, or values land in the wrong columns.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.RemoteEcgRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REMOTE_ECG_RECORD".
 */
public class RemoteEcgRecordDao extends AbstractDao<RemoteEcgRecord, String> {

    /**
     * Unquoted table name; createTable and dropTable wrap it in double quotes. The Property
     * constants below repeat the same name as a string literal rather than using this constant, so
     * a rename has to touch both.
     */
    public static final String TABLE_NAME = "REMOTE_ECG_RECORD";

    /*
     * Properties of entity RemoteEcgRecord, used for referencing column names.
     */
    public final static Property ExamItem = new Property("REMOTE_ECG_RECORD", 0, String.class, "examItem", false, "EXAM_ITEM");
    /**
     * Each Property is built from the table name, then the ordinal, the Java type, the entity
     * property name, a primary-key flag and the column name. ExamItem and Exam_item are separate
     * columns, EXAM_ITEM and EXAMITEM, and they hold independent values.
     */
    public final static Property Exam_item = new Property("REMOTE_ECG_RECORD", 1, String.class, "exam_item", false, "EXAMITEM");
    /**
     * Several pairs with near-identical names map to distinct columns. Patient_name/PatientName go
     * to PATIENT_NAME/PATIENTNAME, PatientId/Patient_id to PATIENT_ID/PATIENTID,
     * PhoneNumber/Phonenumber to PHONE_NUMBER/PHONENUMBER, and OrderDateTime/Order_datetime to
     * ORDER_DATE_TIME/ORDER_DATETIME. Queries must pick the Property that matches the column they
     * mean.
     */
    public final static Property Patient_name = new Property("REMOTE_ECG_RECORD", 2, String.class, "patient_name", false, "PATIENT_NAME");
    public final static Property Deptname = new Property("REMOTE_ECG_RECORD", 3, String.class, "deptname", false, "DEPTNAME");
    public final static Property Examdeptcode = new Property("REMOTE_ECG_RECORD", 4, String.class, "examdeptcode", false, "EXAMDEPTCODE");
    /**
     * Boolean property named isUpload, backed by the INTEGER column IS_UPLOAD. The entity exposes
     * it through isUpload() and setUpload(), which is why the binders and readers call those
     * accessors instead of a getter/setter pair.
     */
    public final static Property Upload = new Property("REMOTE_ECG_RECORD", 5, Boolean.class, "isUpload", false, "IS_UPLOAD");
    /**
     * Exam_id is the only Property whose primary-key flag is true. Its column EXAM_ID is declared
     * TEXT PRIMARY KEY NOT NULL, and getKey, hasKey, readKey and updateKeyAfterInsert all read
     * this field.
     */
    public final static Property Exam_id = new Property("REMOTE_ECG_RECORD", 6, String.class, "exam_id", true, "EXAM_ID");
    public final static Property PatientId = new Property("REMOTE_ECG_RECORD", 7, String.class, "patientId", false, "PATIENT_ID");
    public final static Property PatientName = new Property("REMOTE_ECG_RECORD", 8, String.class, "patientName", false, "PATIENTNAME");
    public final static Property Sex = new Property("REMOTE_ECG_RECORD", 9, String.class, "sex", false, "SEX");
    public final static Property DateOfBirth = new Property("REMOTE_ECG_RECORD", 10, String.class, "dateOfBirth", false, "DATE_OF_BIRTH");
    public final static Property PhoneNumber = new Property("REMOTE_ECG_RECORD", 11, String.class, "phoneNumber", false, "PHONE_NUMBER");
    public final static Property Age = new Property("REMOTE_ECG_RECORD", 12, String.class, "age", false, "AGE");
    public final static Property ReqDateTime = new Property("REMOTE_ECG_RECORD", 13, String.class, "reqDateTime", false, "REQ_DATE_TIME");
    public final static Property ReqPhysician = new Property("REMOTE_ECG_RECORD", 14, String.class, "reqPhysician", false, "REQ_PHYSICIAN");
    public final static Property RegistUserId = new Property("REMOTE_ECG_RECORD", 15, String.class, "registUserId", false, "REGIST_USER_ID");
    public final static Property OrderDateTime = new Property("REMOTE_ECG_RECORD", 16, String.class, "orderDateTime", false, "ORDER_DATE_TIME");
    public final static Property Filename = new Property("REMOTE_ECG_RECORD", 17, String.class, "filename", false, "FILENAME");
    public final static Property Custom1 = new Property("REMOTE_ECG_RECORD", 18, String.class, "custom1", false, "CUSTOM1");
    public final static Property Custom2 = new Property("REMOTE_ECG_RECORD", 19, String.class, "custom2", false, "CUSTOM2");
    public final static Property Patient_source = new Property("REMOTE_ECG_RECORD", 20, String.class, "patient_source", false, "PATIENT_SOURCE");
    public final static Property Reqdoctor = new Property("REMOTE_ECG_RECORD", 21, String.class, "reqdoctor", false, "REQDOCTOR");
    public final static Property Req_dept = new Property("REMOTE_ECG_RECORD", 22, String.class, "req_dept", false, "REQ_DEPT");
    public final static Property Patient_id = new Property("REMOTE_ECG_RECORD", 23, String.class, "patient_id", false, "PATIENTID");
    public final static Property Phonenumber = new Property("REMOTE_ECG_RECORD", 24, String.class, "phonenumber", false, "PHONENUMBER");
    public final static Property Examdoc = new Property("REMOTE_ECG_RECORD", 25, String.class, "examdoc", false, "EXAMDOC");
    public final static Property Exam_datetime = new Property("REMOTE_ECG_RECORD", 26, String.class, "exam_datetime", false, "EXAM_DATETIME");
    public final static Property Diagdoc = new Property("REMOTE_ECG_RECORD", 27, String.class, "diagdoc", false, "DIAGDOC");
    public final static Property Report_datetime = new Property("REMOTE_ECG_RECORD", 28, String.class, "report_datetime", false, "REPORT_DATETIME");
    public final static Property Diag_result = new Property("REMOTE_ECG_RECORD", 29, String.class, "diag_result", false, "DIAG_RESULT");
    public final static Property File_guid = new Property("REMOTE_ECG_RECORD", 30, String.class, "file_guid", false, "FILE_GUID");
    public final static Property Order_datetime = new Property("REMOTE_ECG_RECORD", 31, String.class, "order_datetime", false, "ORDER_DATETIME");
    /**
     * Result_status is one of only two non-text properties besides Upload. It is stored as INTEGER
     * and read back with getInt, so values outside the int range would not round-trip.
     */
    public final static Property Result_status = new Property("REMOTE_ECG_RECORD", 32, Integer.class, "result_status", false, "RESULT_STATUS");
    /**
     * The field is named PafPath, but its property name is pdfPath and its column is PDF_PATH. The
     * entity accessors getPafPath and setPafPath are the ones used for this column.
     */
    public final static Property PafPath = new Property("REMOTE_ECG_RECORD", 33, String.class, "pdfPath", false, "PDF_PATH");
    public final static Property AtrPath = new Property("REMOTE_ECG_RECORD", 34, String.class, "atrPath", false, "ATR_PATH");
    public final static Property DatPath = new Property("REMOTE_ECG_RECORD", 35, String.class, "datPath", false, "DAT_PATH");


    /**
     * Builds the DAO from a DaoConfig alone, without a session; all table and column metadata
     * comes from that config.
     */
    public RemoteEcgRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO with a DaoConfig and the DaoSession that owns it, passing both to
     * AbstractDao.
     */
    public RemoteEcgRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "REMOTE_ECG_RECORD" (...), so it can run against a database that already has the table.
        // With false it fails if the table is present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ");
        builder.append(constraint);
        // The table name is wrapped in double quotes so SQLite reads it as an identifier; the
        // column names in the list below are quoted the same way.
        builder.append("\"");
        builder.append(TABLE_NAME);
        builder.append("\"");
        // Column order here must match the ordinals 0 to 35. The trailing comments give each
        // column's ordinal and entity property, and readEntity relies on this order when it reads
        // by position. EXAM_ID is NOT NULL, so a row cannot be stored without an exam_id.
        db.execSQL(builder.toString() + " (" +
                "\"EXAM_ITEM\" TEXT," + // 0: examItem
                "\"EXAMITEM\" TEXT," + // 1: exam_item
                "\"PATIENT_NAME\" TEXT," + // 2: patient_name
                "\"DEPTNAME\" TEXT," + // 3: deptname
                "\"EXAMDEPTCODE\" TEXT," + // 4: examdeptcode
                "\"IS_UPLOAD\" INTEGER," + // 5: isUpload
                "\"EXAM_ID\" TEXT PRIMARY KEY NOT NULL ," + // 6: exam_id
                "\"PATIENT_ID\" TEXT," + // 7: patientId
                "\"PATIENTNAME\" TEXT," + // 8: patientName
                "\"SEX\" TEXT," + // 9: sex
                "\"DATE_OF_BIRTH\" TEXT," + // 10: dateOfBirth
                "\"PHONE_NUMBER\" TEXT," + // 11: phoneNumber
                "\"AGE\" TEXT," + // 12: age
                "\"REQ_DATE_TIME\" TEXT," + // 13: reqDateTime
                "\"REQ_PHYSICIAN\" TEXT," + // 14: reqPhysician
                "\"REGIST_USER_ID\" TEXT," + // 15: registUserId
                "\"ORDER_DATE_TIME\" TEXT," + // 16: orderDateTime
                "\"FILENAME\" TEXT," + // 17: filename
                "\"CUSTOM1\" TEXT," + // 18: custom1
                "\"CUSTOM2\" TEXT," + // 19: custom2
                "\"PATIENT_SOURCE\" TEXT," + // 20: patient_source
                "\"REQDOCTOR\" TEXT," + // 21: reqdoctor
                "\"REQ_DEPT\" TEXT," + // 22: req_dept
                "\"PATIENTID\" TEXT," + // 23: patient_id
                "\"PHONENUMBER\" TEXT," + // 24: phonenumber
                "\"EXAMDOC\" TEXT," + // 25: examdoc
                "\"EXAM_DATETIME\" TEXT," + // 26: exam_datetime
                "\"DIAGDOC\" TEXT," + // 27: diagdoc
                "\"REPORT_DATETIME\" TEXT," + // 28: report_datetime
                "\"DIAG_RESULT\" TEXT," + // 29: diag_result
                "\"FILE_GUID\" TEXT," + // 30: file_guid
                "\"ORDER_DATETIME\" TEXT," + // 31: order_datetime
                "\"RESULT_STATUS\" INTEGER," + // 32: result_status
                "\"PDF_PATH\" TEXT," + // 33: pdfPath
                "\"ATR_PATH\" TEXT," + // 34: atrPath
                "\"DAT_PATH\" TEXT);"); // 35: datPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Builds DROP TABLE, optionally with IF EXISTS, followed by the quoted table name.
        // Dropping removes every stored record along with the table.
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE ");
        // With ifExists false, dropping a table that does not exist makes execSQL fail; with true,
        // it does nothing.
        builder.append(ifExists ? "IF EXISTS " : "");
        builder.append("\"");
        builder.append(TABLE_NAME);
        builder.append("\"");
        db.execSQL(builder.toString());
    }

    /**
     * Fills a prepared insert or update statement from the entity through greenDAO's
     * DatabaseStatement wrapper. Parameter indexes are 1-based, so each field goes to its ordinal
     * plus one, and a null field leaves its parameter unbound, which SQLite treats as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RemoteEcgRecord entity) {
        // Clearing first matters because greenDAO reuses prepared statements. Without it, a
        // parameter skipped for a null field would keep the value bound for the previous entity,
        // and that stale value would be written into this row.
        stmt.clearBindings();
 
        String examItem = entity.getExamItem();
        if (examItem != null) {
            // examItem has ordinal 0, so it binds to parameter 1; every later field follows the
            // same ordinal + 1 rule.
            stmt.bindString(1, examItem);
        }
 
        String exam_item = entity.getExam_item();
        if (exam_item != null) {
            stmt.bindString(2, exam_item);
        }
 
        String patient_name = entity.getPatient_name();
        if (patient_name != null) {
            stmt.bindString(3, patient_name);
        }
 
        String deptname = entity.getDeptname();
        if (deptname != null) {
            stmt.bindString(4, deptname);
        }
 
        String examdeptcode = entity.getExamdeptcode();
        if (examdeptcode != null) {
            stmt.bindString(5, examdeptcode);
        }
 
        Boolean isUpload = entity.isUpload();
        if (isUpload != null) {
            // The Boolean is stored as 1 or 0 in the INTEGER column. A null isUpload stays unbound
            // and is stored as NULL, so the column can hold three states: true, false or unknown.
            stmt.bindLong(6, isUpload ? 1L: 0L);
        }
 
        String exam_id = entity.getExam_id();
        if (exam_id != null) {
            // exam_id has ordinal 6 and binds to parameter 7. If it is null the parameter stays
            // NULL, and the NOT NULL constraint on EXAM_ID makes the database reject the
            // statement.
            stmt.bindString(7, exam_id);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(8, patientId);
        }
 
        String patientName = entity.getPatientName();
        if (patientName != null) {
            stmt.bindString(9, patientName);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(10, sex);
        }
 
        String dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindString(11, dateOfBirth);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(12, phoneNumber);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(13, age);
        }
 
        String reqDateTime = entity.getReqDateTime();
        if (reqDateTime != null) {
            stmt.bindString(14, reqDateTime);
        }
 
        String reqPhysician = entity.getReqPhysician();
        if (reqPhysician != null) {
            stmt.bindString(15, reqPhysician);
        }
 
        String registUserId = entity.getRegistUserId();
        if (registUserId != null) {
            stmt.bindString(16, registUserId);
        }
 
        String orderDateTime = entity.getOrderDateTime();
        if (orderDateTime != null) {
            stmt.bindString(17, orderDateTime);
        }
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(18, filename);
        }
 
        String custom1 = entity.getCustom1();
        if (custom1 != null) {
            stmt.bindString(19, custom1);
        }
 
        String custom2 = entity.getCustom2();
        if (custom2 != null) {
            stmt.bindString(20, custom2);
        }
 
        String patient_source = entity.getPatient_source();
        if (patient_source != null) {
            stmt.bindString(21, patient_source);
        }
 
        String reqdoctor = entity.getReqdoctor();
        if (reqdoctor != null) {
            stmt.bindString(22, reqdoctor);
        }
 
        String req_dept = entity.getReq_dept();
        if (req_dept != null) {
            stmt.bindString(23, req_dept);
        }
 
        String patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindString(24, patient_id);
        }
 
        String phonenumber = entity.getPhonenumber();
        if (phonenumber != null) {
            stmt.bindString(25, phonenumber);
        }
 
        String examdoc = entity.getExamdoc();
        if (examdoc != null) {
            stmt.bindString(26, examdoc);
        }
 
        String exam_datetime = entity.getExam_datetime();
        if (exam_datetime != null) {
            stmt.bindString(27, exam_datetime);
        }
 
        String diagdoc = entity.getDiagdoc();
        if (diagdoc != null) {
            stmt.bindString(28, diagdoc);
        }
 
        String report_datetime = entity.getReport_datetime();
        if (report_datetime != null) {
            stmt.bindString(29, report_datetime);
        }
 
        String diag_result = entity.getDiag_result();
        if (diag_result != null) {
            stmt.bindString(30, diag_result);
        }
 
        String file_guid = entity.getFile_guid();
        if (file_guid != null) {
            stmt.bindString(31, file_guid);
        }
 
        String order_datetime = entity.getOrder_datetime();
        if (order_datetime != null) {
            stmt.bindString(32, order_datetime);
        }
 
        Integer result_status = entity.getResult_status();
        if (result_status != null) {
            // result_status is auto-unboxed and widened from int to long for bindLong, so 3 is
            // bound as 3L.
            stmt.bindLong(33, result_status);
        }
 
        // The value from getPafPath has ordinal 33 and goes to parameter 34, the PDF_PATH column.
        String pdfPath = entity.getPafPath();
        if (pdfPath != null) {
            stmt.bindString(34, pdfPath);
        }
 
        String atrPath = entity.getAtrPath();
        if (atrPath != null) {
            stmt.bindString(35, atrPath);
        }
 
        String datPath = entity.getDatPath();
        if (datPath != null) {
            // datPath has ordinal 35 and takes parameter 36, the last of the 36 columns. A new
            // column would start at parameter 37 in both binders.
            stmt.bindString(36, datPath);
        }
    }

    /**
     * Same binding sequence as the DatabaseStatement overload, but for a raw Android
     * SQLiteStatement. The two methods must stay identical field by field, or rows written through
     * one path will differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RemoteEcgRecord entity) {
        // Clears leftovers from the previous entity bound to this reused statement, so fields that
        // are null now are stored as NULL.
        stmt.clearBindings();
 
        String examItem = entity.getExamItem();
        if (examItem != null) {
            stmt.bindString(1, examItem);
        }
 
        String exam_item = entity.getExam_item();
        if (exam_item != null) {
            stmt.bindString(2, exam_item);
        }
 
        String patient_name = entity.getPatient_name();
        if (patient_name != null) {
            stmt.bindString(3, patient_name);
        }
 
        String deptname = entity.getDeptname();
        if (deptname != null) {
            stmt.bindString(4, deptname);
        }
 
        String examdeptcode = entity.getExamdeptcode();
        if (examdeptcode != null) {
            stmt.bindString(5, examdeptcode);
        }
 
        Boolean isUpload = entity.isUpload();
        if (isUpload != null) {
            // Same 1/0 encoding as the other binder; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(6, isUpload ? 1L: 0L);
        }
 
        String exam_id = entity.getExam_id();
        if (exam_id != null) {
            stmt.bindString(7, exam_id);
        }
 
        String patientId = entity.getPatientId();
        if (patientId != null) {
            stmt.bindString(8, patientId);
        }
 
        String patientName = entity.getPatientName();
        if (patientName != null) {
            stmt.bindString(9, patientName);
        }
 
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(10, sex);
        }
 
        String dateOfBirth = entity.getDateOfBirth();
        if (dateOfBirth != null) {
            stmt.bindString(11, dateOfBirth);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(12, phoneNumber);
        }
 
        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(13, age);
        }
 
        String reqDateTime = entity.getReqDateTime();
        if (reqDateTime != null) {
            stmt.bindString(14, reqDateTime);
        }
 
        String reqPhysician = entity.getReqPhysician();
        if (reqPhysician != null) {
            stmt.bindString(15, reqPhysician);
        }
 
        String registUserId = entity.getRegistUserId();
        if (registUserId != null) {
            stmt.bindString(16, registUserId);
        }
 
        String orderDateTime = entity.getOrderDateTime();
        if (orderDateTime != null) {
            stmt.bindString(17, orderDateTime);
        }
 
        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(18, filename);
        }
 
        String custom1 = entity.getCustom1();
        if (custom1 != null) {
            stmt.bindString(19, custom1);
        }
 
        String custom2 = entity.getCustom2();
        if (custom2 != null) {
            stmt.bindString(20, custom2);
        }
 
        String patient_source = entity.getPatient_source();
        if (patient_source != null) {
            stmt.bindString(21, patient_source);
        }
 
        String reqdoctor = entity.getReqdoctor();
        if (reqdoctor != null) {
            stmt.bindString(22, reqdoctor);
        }
 
        String req_dept = entity.getReq_dept();
        if (req_dept != null) {
            stmt.bindString(23, req_dept);
        }
 
        String patient_id = entity.getPatient_id();
        if (patient_id != null) {
            stmt.bindString(24, patient_id);
        }
 
        String phonenumber = entity.getPhonenumber();
        if (phonenumber != null) {
            stmt.bindString(25, phonenumber);
        }
 
        String examdoc = entity.getExamdoc();
        if (examdoc != null) {
            stmt.bindString(26, examdoc);
        }
 
        String exam_datetime = entity.getExam_datetime();
        if (exam_datetime != null) {
            stmt.bindString(27, exam_datetime);
        }
 
        String diagdoc = entity.getDiagdoc();
        if (diagdoc != null) {
            stmt.bindString(28, diagdoc);
        }
 
        String report_datetime = entity.getReport_datetime();
        if (report_datetime != null) {
            stmt.bindString(29, report_datetime);
        }
 
        String diag_result = entity.getDiag_result();
        if (diag_result != null) {
            stmt.bindString(30, diag_result);
        }
 
        String file_guid = entity.getFile_guid();
        if (file_guid != null) {
            stmt.bindString(31, file_guid);
        }
 
        String order_datetime = entity.getOrder_datetime();
        if (order_datetime != null) {
            stmt.bindString(32, order_datetime);
        }
 
        Integer result_status = entity.getResult_status();
        if (result_status != null) {
            // Uses the same Integer-to-long conversion as the other binder, so both paths store
            // identical values.
            stmt.bindLong(33, result_status);
        }
 
        String pdfPath = entity.getPafPath();
        if (pdfPath != null) {
            stmt.bindString(34, pdfPath);
        }
 
        String atrPath = entity.getAtrPath();
        if (atrPath != null) {
            stmt.bindString(35, atrPath);
        }
 
        String datPath = entity.getDatPath();
        if (datPath != null) {
            // Final parameter, 36, matching the column count in createTable.
            stmt.bindString(36, datPath);
        }
    }

    /**
     * Returns exam_id and ignores the SQLite rowId. The key is a text column that the entity
     * supplies before insert, not a value the database assigns, so nothing has to be copied back
     * after the insert.
     */
    @Override
    protected final String updateKeyAfterInsert(RemoteEcgRecord entity, long rowId) {
        return entity.getExam_id();
    }
    
    /**
     * Returns the text primary key, or null when the entity itself is null. An entity whose
     * exam_id is null also yields null.
     */
    @Override
    public String getKey(RemoteEcgRecord entity) {
        if(entity != null) {
            return entity.getExam_id();
        } else {
            return null;
        }
    }

    /**
     * Reports whether exam_id is set. It dereferences entity directly, so it expects a non-null
     * entity; getKey is the variant that tolerates null.
     */
    @Override 
    public boolean hasKey(RemoteEcgRecord entity) {
        return entity.getExam_id() != null;
    }

    /**
     * Returning true lets greenDAO run UPDATE statements for these entities, matched on EXAM_ID,
     * and not just insert and delete them.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new entity from the cursor row, reading column offset+N for ordinal N. A non-zero
     * offset lets the columns sit after other columns in a wider result. For example, with offset
     * 4 exam_id comes from cursor column 10.
     */
    @Override
    public RemoteEcgRecord readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a Java null rather than an
        // empty string, 0 or false. Constructor arguments follow ordinal order 0 to 35, including
        // the isUpload conversion getShort != 0 and getInt for result_status.
        RemoteEcgRecord entity = new RemoteEcgRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // examItem
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // exam_item
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // patient_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deptname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // examdeptcode
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isUpload
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // exam_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // patientId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // patientName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sex
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // dateOfBirth
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // phoneNumber
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // age
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // reqDateTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // reqPhysician
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // registUserId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // orderDateTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // filename
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // custom1
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // custom2
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // patient_source
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // reqdoctor
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // req_dept
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // patient_id
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // phonenumber
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // examdoc
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // exam_datetime
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // diagdoc
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // report_datetime
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // diag_result
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // file_guid
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // order_datetime
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // result_status
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // pdfPath
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // atrPath
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35) // datPath
        );
        // The returned entity is a fresh object built from this row alone; nothing from other rows
        // is shared.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity with the cursor row, using the same offset and
     * ordinal rules as the constructor-based readEntity. Every field is set, and NULL columns
     * reset their fields to null.
     */
    @Override
    public void readEntity(Cursor cursor, RemoteEcgRecord entity, int offset) {
        // Ordinal 0, examItem, comes from cursor column offset + 0; each following line advances
        // by one ordinal.
        entity.setExamItem(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setExam_item(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPatient_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeptname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExamdeptcode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Decodes IS_UPLOAD: a stored 1 becomes true, 0 becomes false and NULL becomes null. Any
        // other non-zero value, such as 2, also becomes true.
        entity.setUpload(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        // The key column is overwritten too, so after this call the entity's exam_id equals the
        // row's EXAM_ID value.
        entity.setExam_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPatientId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPatientName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSex(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDateOfBirth(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhoneNumber(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAge(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReqDateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setReqPhysician(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRegistUserId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOrderDateTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFilename(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCustom1(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCustom2(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPatient_source(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setReqdoctor(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setReq_dept(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPatient_id(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setPhonenumber(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setExamdoc(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExam_datetime(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDiagdoc(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setReport_datetime(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setDiag_result(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setFile_guid(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setOrder_datetime(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        // RESULT_STATUS is read with getInt; a NULL column gives a null Integer, not 0.
        entity.setResult_status(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        // Column offset + 33 is PDF_PATH, written through setPafPath.
        entity.setPafPath(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setAtrPath(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        // Ordinal 35, DAT_PATH, is the last column; the reader covers offsets 0 through 35.
        entity.setDatPath(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
     }
    
    /**
     * Reads only the primary key from a row without building an entity. It uses the same offset
     * rule as readEntity, so EXAM_ID sits at offset + 6.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL EXAM_ID yields null. For example, with offset 0 the key is cursor column 6, and
        // with offset 2 it is column 8.
        return cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
    }    

}
