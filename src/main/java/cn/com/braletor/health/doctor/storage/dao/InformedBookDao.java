/*
 * Maps InformedBook objects onto the SQLite table INFORMED_BOOK for greenDAO's AbstractDao, which
 * holds the generic insert, update, query and delete logic and calls back into this class for the
 * table-specific parts. On writes the framework calls one of the bindValues overloads to copy
 * entity fields into statement parameters, and after an insert it calls updateKeyAfterInsert so
 * the entity learns its new ID. On reads it calls readKey and one of the readEntity methods to
 * turn cursor columns back into objects. All of these rely on one shared column order, 0 to 26,
 * set by the Property ordinals and the CREATE TABLE text: a bind uses position ordinal + 1 and a
 * read uses cursor index offset + ordinal.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.bean.InformedBook;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * <p>描述：告知书Dao</p>
 */

public class InformedBookDao extends AbstractDao<InformedBook, Long> {

    /**
     * Table name shared by the Property declarations and the SQL strings below, which spell the
     * same name out literally, so a rename must touch all of them.
     */
    public static final String TABLE_NAME = "INFORMED_BOOK";

    /**
     * Each Property gives the ordinal, Java type, entity field name, primary-key flag and column
     * name of one column, and the ordinal fixes the position everywhere else; for example
     * BloodSugar has ordinal 12, so bindValues binds it at parameter 13 and readEntity reads it at
     * offset + 12. Only Id is flagged as the primary key, and it is a Long to match the DAO's key
     * type.
     */
    public final static Property Id = new Property("INFORMED_BOOK", 0, Long.class, "id", true, "ID");
    /**
     * Title of the consent document, stored as nullable TEXT at ordinal 1.
     */
    public final static Property Title = new Property("INFORMED_BOOK", 1, String.class, "title", false, "TITLE");
    //医生电话号码
    public final static Property DoctorPhoneNum = new Property("INFORMED_BOOK", 2, String.class, "doctorPhoneNum", false, "DOCTOR_PHONE_NUM");
    //住户手机号码
    public final static Property ResidentPhoneNum = new Property("INFORMED_BOOK", 3, String.class, "residentPhoneNum", false, "RESIDENT_PHONE_NUM");
    //医生签名路径
    public final static Property DoctorSignPath = new Property("INFORMED_BOOK", 4, String.class, "doctorSignPath", false, "DOCTOR_SIGN_PATH");
    //住户签名路径
    public final static Property ResidentSignPath = new Property("INFORMED_BOOK", 5, String.class, "residentSignPath", false, "RESIDENT_SIGN_PATH");
    //常规检查
    public final static Property RoutineInspection = new Property("INFORMED_BOOK", 6, Integer.class, "routineInspection", false, "ROUTINE_INSPECTION");
    //常规检查不同意原因
    public final static Property RoutineInspectionReason = new Property("INFORMED_BOOK", 7, String.class, "routineInspectionReason", false, "ROUTINE_INSPECTION_REASON");
    //血常规
    public final static Property BloodRoutine = new Property("INFORMED_BOOK", 8, Integer.class, "bloodRoutine", false, "BLOOD_ROUTINE");
    //血常规不同意原因
    public final static Property BloodRoutineReason = new Property("INFORMED_BOOK", 9, String.class, "bloodRoutineReason", false, "BLOOD_ROUTINE_REASON");
    //尿常规
    public final static Property UrineRoutine = new Property("INFORMED_BOOK", 10, Integer.class, "urineRoutine", false, "URINE_ROUTINE");
    //尿常规不同意的原因
    public final static Property UrineRoutineReason = new Property("INFORMED_BOOK", 11, String.class, "urineRoutineReason", false, "URINE_ROUTINE_REASON");
    //空腹血糖
    public final static Property BloodSugar = new Property("INFORMED_BOOK", 12, Integer.class, "bloodSugar", false, "BLOOD_SUGAR");
    //空腹血糖不同意原因
    public final static Property BloodSugarReason = new Property("INFORMED_BOOK", 13, String.class, "bloodSugarReason", false, "BLOOD_SUGAR_REASON");
    //心电图
    public final static Property Ecg = new Property("INFORMED_BOOK", 14, Integer.class, "ecg", false, "ECG");
    //心电图不同意原因
    public final static Property EcgReason = new Property("INFORMED_BOOK", 15, String.class, "ecgReason", false, "ECG_REASON");
    //B超
    public final static Property BScan = new Property("INFORMED_BOOK", 16, Integer.class, "bScan", false, "B_SCAN");
    //B超不同意原因
    public final static Property BScanReason = new Property("INFORMED_BOOK", 17, String.class, "bScanReason", false, "B_SCAN_REASON");
    //肝肾功能
    public final static Property LiverAndKidney = new Property("INFORMED_BOOK", 18, Integer.class, "liverAndKidney", false, "LIVER_AND_KIDNEY");
    //肝肾功能不同意的原因
    public final static Property LiverAndKidneyReason = new Property("INFORMED_BOOK", 19, String.class, "liverAndKidneyReason", false, "LIVER_AND_KIDNEY_REASON");
    //血脂
    public final static Property BloodLipid = new Property("INFORMED_BOOK", 20, Integer.class, "bloodLipid", false, "BLOOD_LIPID");
    //血脂不同意原因
    public final static Property BloodLipidReason = new Property("INFORMED_BOOK", 21, String.class, "bloodLipidReason", false, "BLOOD_LIPID_REASON");
    //签字时间
    public final static Property SignTime = new Property("INFORMED_BOOK", 22, String.class, "signTime", false, "SIGN_TIME");
    //关联的健康档案Id
    public final static Property HealthRecordId = new Property("INFORMED_BOOK", 23, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    //文件路径
    public final static Property ImagePath = new Property("INFORMED_BOOK", 24, String.class, "imagePath", false, "IMAGE_PATH");
    //是否已经上传
    public final static Property Upload = new Property("INFORMED_BOOK", 25, Integer.class, "iSUpLoad", false, "IS_UP_LOAD");
    //关联的服务包
    public final static Property SpkgWorkNodeId = new Property("INFORMED_BOOK", 26, Long.class, "spkgWorkNodeId", false, "SPKG_WORK_NODE_ID");

    /**
     * Builds the DAO from table metadata alone, with no session attached.
     */
    public InformedBookDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the other constructor, but also hands the owning DaoSession to AbstractDao so the
     * DAO can work with the session it was created for.
     */
    public InformedBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    /**
     * Issues the CREATE TABLE statement for this entity, and the column list must stay in Property
     * ordinal order. With ifNotExists true, for example, the SQL begins CREATE TABLE IF NOT EXISTS
     * "INFORMED_BOOK"; with false the clause is omitted and SQLite raises an error if the table is
     * already there. ID is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite fills it in whenever it is
     * left unbound, and every other column is nullable.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INFORMED_BOOK\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DOCTOR_PHONE_NUM\" TEXT," + // 2: doctorPhoneNum
                "\"RESIDENT_PHONE_NUM\" TEXT," + // 3: residentPhoneNum
                "\"DOCTOR_SIGN_PATH\" TEXT," + // 4: doctorSignPath
                "\"RESIDENT_SIGN_PATH\" TEXT," + // 5: residentSignPath
                "\"ROUTINE_INSPECTION\" INTEGER," + // 6: routineInspection
                "\"ROUTINE_INSPECTION_REASON\" TEXT," + // 7: routineInspectionReason
                "\"BLOOD_ROUTINE\" INTEGER," + // 8: bloodRoutine
                "\"BLOOD_ROUTINE_REASON\" TEXT," + // 9: bloodRoutineReason
                "\"URINE_ROUTINE\" INTEGER," + // 10: urineRoutine
                "\"URINE_ROUTINE_REASON\" TEXT," + // 11: urineRoutineReason
                "\"BLOOD_SUGAR\" INTEGER," + // 12: bloodSugar
                "\"BLOOD_SUGAR_REASON\" TEXT," + // 13: bloodSugarReason
                "\"ECG\" INTEGER," + // 14: ecg
                "\"ECG_REASON\" TEXT," + // 15: ecgReason
                "\"B_SCAN\" INTEGER," + // 16: bScan
                "\"B_SCAN_REASON\" TEXT," + // 17: bScanReason
                "\"LIVER_AND_KIDNEY\" INTEGER," + // 18: liverAndKidney
                "\"LIVER_AND_KIDNEY_REASON\" TEXT," + // 19: liverAndKidneyReason
                "\"BLOOD_LIPID\" INTEGER," + // 20: bloodLipid
                "\"BLOOD_LIPID_REASON\" TEXT," + // 21: bloodLipidReason
                "\"SIGN_TIME\" TEXT," + // 22: signTime
                "\"HEALTH_RECORD_ID\" TEXT," + // 23: healthRecordId
                "\"IMAGE_PATH\" TEXT," + // 24: imagePath
                "\"IS_UP_LOAD\" INTEGER," + // 25: isUpload
                "\"SPKG_WORK_NODE_ID\" INTEGER);"); // 26: spkgWorkNodeId
    }

    /**
     * Runs exactly the same SQL as createTable. The IF NOT EXISTS clause is added only when
     * ifNotExists is true; passing false gives a plain CREATE TABLE that fails on an existing
     * table.
     */
    public static void createTableIfNotExists(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INFORMED_BOOK\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DOCTOR_PHONE_NUM\" TEXT," + // 2: doctorPhoneNum
                "\"RESIDENT_PHONE_NUM\" TEXT," + // 3: residentPhoneNum
                "\"DOCTOR_SIGN_PATH\" TEXT," + // 4: doctorSignPath
                "\"RESIDENT_SIGN_PATH\" TEXT," + // 5: residentSignPath
                "\"ROUTINE_INSPECTION\" INTEGER," + // 6: routineInspection
                "\"ROUTINE_INSPECTION_REASON\" TEXT," + // 7: routineInspectionReason
                "\"BLOOD_ROUTINE\" INTEGER," + // 8: bloodRoutine
                "\"BLOOD_ROUTINE_REASON\" TEXT," + // 9: bloodRoutineReason
                "\"URINE_ROUTINE\" INTEGER," + // 10: urineRoutine
                "\"URINE_ROUTINE_REASON\" TEXT," + // 11: urineRoutineReason
                "\"BLOOD_SUGAR\" INTEGER," + // 12: bloodSugar
                "\"BLOOD_SUGAR_REASON\" TEXT," + // 13: bloodSugarReason
                "\"ECG\" INTEGER," + // 14: ecg
                "\"ECG_REASON\" TEXT," + // 15: ecgReason
                "\"B_SCAN\" INTEGER," + // 16: bScan
                "\"B_SCAN_REASON\" TEXT," + // 17: bScanReason
                "\"LIVER_AND_KIDNEY\" INTEGER," + // 18: liverAndKidney
                "\"LIVER_AND_KIDNEY_REASON\" TEXT," + // 19: liverAndKidneyReason
                "\"BLOOD_LIPID\" INTEGER," + // 20: bloodLipid
                "\"BLOOD_LIPID_REASON\" TEXT," + // 21: bloodLipidReason
                "\"SIGN_TIME\" TEXT," + // 22: signTime
                "\"HEALTH_RECORD_ID\" TEXT," + // 23: healthRecordId
                "\"IMAGE_PATH\" TEXT," + // 24: imagePath
                "\"IS_UP_LOAD\" INTEGER," + // 25: isUpload
                "\"SPKG_WORK_NODE_ID\" INTEGER);"); // 26: spkgWorkNodeId
    }

    /**
     * Removes the table and every row in it. With ifExists true a missing table is not an error;
     * with false SQLite raises one.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFORMED_BOOK\"";
        db.execSQL(sql);
    }

    /**
     * Fills the prepared INSERT or UPDATE statement through greenDAO's DatabaseStatement wrapper,
     * whose parameter positions are 1-based and equal to the Property ordinal plus one. This
     * overload and the SQLiteStatement overload must stay in step, field for field.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, InformedBook entity) {
        // The statement object is reused across entities, and a skipped null field simply leaves
        // its parameter unbound, which SQLite writes as NULL. Clearing first stops a value bound
        // for the previous entity from being written into this row.
        stmt.clearBindings();

        // A null id is left unbound, so on insert the NULL primary key lets SQLite's AUTOINCREMENT
        // choose the next ID, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String doctorPhoneNum = entity.getDoctorPhoneNum();
        if (doctorPhoneNum != null) {
            stmt.bindString(3, doctorPhoneNum);
        }

        String residentPhoneNum = entity.getResidentPhoneNum();
        if (residentPhoneNum != null) {
            stmt.bindString(4, residentPhoneNum);
        }

        String doctorSignPath = entity.getDoctorSignPath();
        if (doctorSignPath != null) {
            stmt.bindString(5, doctorSignPath);
        }

        String residentSignPath = entity.getResidentSignPath();
        if (residentSignPath != null) {
            stmt.bindString(6, residentSignPath);
        }

        // The examination fields are Integer objects, widened to long for bindLong; a null leaves
        // the column NULL.
        Integer routineInspection = entity.getRoutineInspection();
        if (routineInspection != null) {
            stmt.bindLong(7, routineInspection);
        }

        String routineInspectionReason = entity.getRoutineInspectionReason();
        if (routineInspectionReason != null) {
            stmt.bindString(8, routineInspectionReason);
        }

        Integer bloodRoutine = entity.getBloodRoutine();
        if (bloodRoutine != null) {
            stmt.bindLong(9, bloodRoutine);
        }

        String bloodRoutineReason = entity.getBloodRoutineReason();
        if (bloodRoutineReason != null) {
            stmt.bindString(10, bloodRoutineReason);
        }

        Integer urineRoutine = entity.getUrineRoutine();
        if (urineRoutine != null) {
            stmt.bindLong(11, urineRoutine);
        }

        String urineRoutineReason = entity.getUrineRoutineReason();
        if (urineRoutineReason != null) {
            stmt.bindString(12, urineRoutineReason);
        }

        Integer bloodSugar = entity.getBloodSugar();
        if (bloodSugar != null) {
            stmt.bindLong(13, bloodSugar);
        }

        String bloodSugarReason = entity.getBloodSugarReason();
        if (bloodSugarReason != null) {
            stmt.bindString(14, bloodSugarReason);
        }

        Integer ecg = entity.getEcg();
        if (ecg != null) {
            stmt.bindLong(15, ecg);
        }

        String ecgReason = entity.getEcgReason();
        if (ecgReason != null) {
            stmt.bindString(16, ecgReason);
        }

        Integer bScan = entity.getBScan();
        if (bScan != null) {
            stmt.bindLong(17, bScan);
        }

        String bScanReason = entity.getBScanReason();
        if (bScanReason != null) {
            stmt.bindString(18, bScanReason);
        }

        Integer liverAndKidney = entity.getLiverAndKidney();
        if (liverAndKidney != null) {
            stmt.bindLong(19, liverAndKidney);
        }

        String liverAndKidneyReason = entity.getLiverAndKidneyReason();
        if (liverAndKidneyReason != null) {
            stmt.bindString(20, liverAndKidneyReason);
        }

        Integer bloodLipid = entity.getBloodLipid();
        if (bloodLipid != null) {
            stmt.bindLong(21, bloodLipid);
        }

        String bloodLipidReason = entity.getBloodLipidReason();
        if (bloodLipidReason != null) {
            stmt.bindString(22, bloodLipidReason);
        }

        String signTime = entity.getSignTime();
        if (signTime != null) {
            stmt.bindString(23, signTime);
        }

        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(24, healthRecordId);
        }

        // Unlike the other text fields, the path is tested with TextUtils.isEmpty, so both null
        // and "" leave the parameter unbound and the column holds NULL; a blank path read back
        // later therefore comes out as null.
        String imagePath = entity.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            stmt.bindString(25, imagePath);
        }

        // The upload flag is bound on every call, with no null check, so column 26 always receives
        // the number returned by isUpload.
        stmt.bindLong(26, entity.isUpload());

        // Last parameter, 27, for ordinal 26; this must be the highest index used, matching the
        // number of columns.
        Long spkgWorkNodeId = entity.getSpkgWorkNodeId();
        if (spkgWorkNodeId != null) {
            stmt.bindLong(27, spkgWorkNodeId);
        }


    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement directly,
     * using the same 1-based positions and the same null and empty rules. A change to one overload
     * has to be repeated here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, InformedBook entity) {
        stmt.clearBindings();

        // A null id stays unbound here too, so the insert lets AUTOINCREMENT assign the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String doctorPhoneNum = entity.getDoctorPhoneNum();
        if (doctorPhoneNum != null) {
            stmt.bindString(3, doctorPhoneNum);
        }

        String residentPhoneNum = entity.getResidentPhoneNum();
        if (residentPhoneNum != null) {
            stmt.bindString(4, residentPhoneNum);
        }

        String doctorSignPath = entity.getDoctorSignPath();
        if (doctorSignPath != null) {
            stmt.bindString(5, doctorSignPath);
        }

        String residentSignPath = entity.getResidentSignPath();
        if (residentSignPath != null) {
            stmt.bindString(6, residentSignPath);
        }

        Integer routineInspection = entity.getRoutineInspection();
        if (routineInspection != null) {
            stmt.bindLong(7, routineInspection);
        }

        String routineInspectionReason = entity.getRoutineInspectionReason();
        if (routineInspectionReason != null) {
            stmt.bindString(8, routineInspectionReason);
        }

        Integer bloodRoutine = entity.getBloodRoutine();
        if (bloodRoutine != null) {
            stmt.bindLong(9, bloodRoutine);
        }

        String bloodRoutineReason = entity.getBloodRoutineReason();
        if (bloodRoutineReason != null) {
            stmt.bindString(10, bloodRoutineReason);
        }

        Integer urineRoutine = entity.getUrineRoutine();
        if (urineRoutine != null) {
            stmt.bindLong(11, urineRoutine);
        }

        String urineRoutineReason = entity.getUrineRoutineReason();
        if (urineRoutineReason != null) {
            stmt.bindString(12, urineRoutineReason);
        }

        Integer bloodSugar = entity.getBloodSugar();
        if (bloodSugar != null) {
            stmt.bindLong(13, bloodSugar);
        }

        String bloodSugarReason = entity.getBloodSugarReason();
        if (bloodSugarReason != null) {
            stmt.bindString(14, bloodSugarReason);
        }

        Integer ecg = entity.getEcg();
        if (ecg != null) {
            stmt.bindLong(15, ecg);
        }

        String ecgReason = entity.getEcgReason();
        if (ecgReason != null) {
            stmt.bindString(16, ecgReason);
        }

        Integer bScan = entity.getBScan();
        if (bScan != null) {
            stmt.bindLong(17, bScan);
        }

        String bScanReason = entity.getBScanReason();
        if (bScanReason != null) {
            stmt.bindString(18, bScanReason);
        }

        Integer liverAndKidney = entity.getLiverAndKidney();
        if (liverAndKidney != null) {
            stmt.bindLong(19, liverAndKidney);
        }

        String liverAndKidneyReason = entity.getLiverAndKidneyReason();
        if (liverAndKidneyReason != null) {
            stmt.bindString(20, liverAndKidneyReason);
        }

        Integer bloodLipid = entity.getBloodLipid();
        if (bloodLipid != null) {
            stmt.bindLong(21, bloodLipid);
        }

        String bloodLipidReason = entity.getBloodLipidReason();
        if (bloodLipidReason != null) {
            stmt.bindString(22, bloodLipidReason);
        }

        String signTime = entity.getSignTime();
        if (signTime != null) {
            stmt.bindString(23, signTime);
        }

        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(24, healthRecordId);
        }

        // Both null and empty paths are skipped, so the column is stored as NULL.
        String imagePath = entity.getImagePath();
        if (!TextUtils.isEmpty(imagePath)) {
            stmt.bindString(25, imagePath);
        }

        // Always bound, so the row always gets a concrete upload value from isUpload.
        stmt.bindLong(26, entity.isUpload());

        Long spkgWorkNodeId = entity.getSpkgWorkNodeId();
        if (spkgWorkNodeId != null) {
            stmt.bindLong(27, spkgWorkNodeId);
        }
    }

    /**
     * The primary key sits at ordinal 0, so it is read at the row's offset; a NULL column yields a
     * null key rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a fresh InformedBook from the columns starting at offset, passing them positionally
     * to the constructor in ordinal order, so the constructor's parameter list must match the
     * column order. Text columns and the two Long columns turn NULL into null, while the seven
     * examination columns and the upload column turn NULL into 0; for example, a row whose ECG
     * column is NULL yields an entity with ecg 0.
     */
    @Override
    public InformedBook readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor, letting the same code read a
        // row whose columns do not start at index 0.
        InformedBook entity = new InformedBook(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // doctorPhoneNum
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // residentPhoneNum
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // doctorSignPath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // residentSignPath
                cursor.isNull(offset + 6) ? 0 : cursor.getInt(offset + 6), // routineInspection
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // routineInspectionReason
                cursor.isNull(offset + 8) ? 0 : cursor.getInt(offset + 8), // bloodRoutine
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bloodRoutineReason
                cursor.isNull(offset + 10) ? 0 : cursor.getInt(offset + 10), // urineRoutine
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // urineRoutineReason
                cursor.isNull(offset + 12) ? 0 : cursor.getInt(offset + 12), // bloodSugar
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // bloodSugarReason
                cursor.isNull(offset + 14) ? 0 : cursor.getInt(offset + 14), // ecg
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // ecgReason
                cursor.isNull(offset + 16) ? 0 : cursor.getInt(offset + 16), // bScan
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // bScanReason
                cursor.isNull(offset + 18) ? 0 : cursor.getInt(offset + 18), // liverAndKidney
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // liverAndKidneyReason
                cursor.isNull(offset + 20) ? 0 : cursor.getInt(offset + 20), // bloodLipid
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // bloodLipidReason
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // signTime
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // healthRecordId
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // imagePath
                cursor.isNull(offset + 25) ? 0 : cursor.getInt(offset + 25), // isUpLoad
                cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26) // spkgWorkNodeId
        );
        // The entity is newly created for each call and is not shared with the cursor.
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the current cursor row instead of
     * allocating a new one, using the same offset + ordinal positions. Here a NULL examination
     * column is set as null on the entity, while a NULL upload column is set to 0.
     */
    @Override
    public void readEntity(Cursor cursor, InformedBook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDoctorPhoneNum(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setResidentPhoneNum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDoctorSignPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResidentSignPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Examination values go through the Integer setters, so NULL can be kept as null on this
        // path.
        entity.setRoutineInspection(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRoutineInspectionReason(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBloodRoutine(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setBloodRoutineReason(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUrineRoutine(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUrineRoutineReason(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBloodSugar(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setBloodSugarReason(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEcg(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setEcgReason(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBScan(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setBScanReason(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLiverAndKidney(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setLiverAndKidneyReason(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setBloodLipid(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setBloodLipidReason(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSignTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setHealthRecordId(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setImagePath(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        // The upload flag gets 0 when its column is NULL, so the entity always receives a number
        // for it.
        entity.setUpload(cursor.isNull(offset + 25) ? 0 : cursor.getInt(offset + 25));
        // Reading the final column at offset + 26 completes the row; every field is assigned, so
        // no value from the entity's earlier state survives.
        entity.setSpkgWorkNodeId(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
    }

    /**
     * Called by AbstractDao after an insert with the rowid SQLite returned. Because ID is declared
     * INTEGER PRIMARY KEY, that rowid is the ID value itself; for example, the first row inserted
     * into an empty table comes back as 1 and is stored on the entity as id 1.
     */
    @Override
    protected final Long updateKeyAfterInsert(InformedBook entity, long rowId) {

        // Writing the key back makes the same object usable for later updates and deletes without
        // reloading it.
        entity.setId(rowId);

        // The returned key is the one the framework records for the newly inserted entity.
        return rowId;
    }

    /**
     * Gives the primary key of an entity, and for a null entity returns null instead of throwing;
     * an entity not yet inserted and with no id set also yields null.
     */
    @Override
    public Long getKey(InformedBook entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Treats an entity as having a key only when its id is greater than zero; since AUTOINCREMENT
     * assigns IDs from 1 upward, any row this table has stored passes the check.
     */
    @Override
    public boolean hasKey(InformedBook entity) {
        return entity.getId() > 0;
    }

    /**
     * Returning true tells greenDAO that entity instances may be changed in place, such as by
     * setting the key after an insert in updateKeyAfterInsert and by refilling fields through the
     * in-place readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
