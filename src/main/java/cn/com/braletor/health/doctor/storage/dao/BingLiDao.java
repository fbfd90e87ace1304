/*
 * Maps BingLi entities to rows of a 22-column SQLite table and back, for the greenDAO base class
 * it extends. The Property descriptors give each column a zero-based ordinal and a name, and
 * createTable declares the columns in that same order. The two bindValues methods write entity
 * fields to statement parameters numbered ordinal plus one, and the readEntity methods read cursor
 * columns at offset plus ordinal. Dates are stored as epoch milliseconds, the Boolean as 0 or 1,
 * and the image-path list as text through one shared StringListConverter. These parts agree only
 * by position, so any added, removed or reordered column must be changed in all of them at once.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.BingLi;
import cn.com.braletor.health.doctor.storage.converters.StringListConverter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "BING_LI".
*/
public class BingLiDao extends AbstractDao<BingLi, Long> {

    /**
     * The same literal is repeated in every Property and in both SQL strings, so changing this
     * constant alone does not rename the table.
     */
    public static final String TABLE_NAME = "BING_LI";

    /*
     * Column properties of entity BingLi.
     */
    public final static Property Id = new Property("BING_LI", 0, Long.class, "id", true, "_id");
    /**
     * The second argument is the column's ordinal, which must equal its position in createTable
     * and in the readers. Only Id passes true for the primary-key flag, and it maps to the "_id"
     * column rather than a column named after the field.
     */
    public final static Property IdOnServer = new Property("BING_LI", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property HealthRecordId = new Property("BING_LI", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property TestDevId = new Property("BING_LI", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property TestTime = new Property("BING_LI", 4, java.util.Date.class, "testTime", false, "TEST_TIME");
    public final static Property Status = new Property("BING_LI", 5, Integer.class, "status", false, "STATUS");
    /**
     * Property name "ID" and column "ID" are separate from the "_id" primary key, and this value
     * is read and written through getID and setID below.
     */
    public final static Property IdCode = new Property("BING_LI", 6, String.class, "ID", false, "ID");
    public final static Property Name = new Property("BING_LI", 7, String.class, "name", false, "NAME");
    public final static Property Idcard = new Property("BING_LI", 8, String.class, "idcard", false, "IDCARD");
    /**
     * Stored in an INTEGER column; the readers fetch it with getShort and cast back to byte, so
     * any value written from a Byte comes back unchanged, for example -1 stays -1.
     */
    public final static Property Gender = new Property("BING_LI", 9, Byte.class, "gender", false, "GENDER");
    public final static Property Birthday = new Property("BING_LI", 10, java.util.Date.class, "birthday", false, "BIRTHDAY");
    /**
     * DESC is an SQL keyword, which is why every SQL use of the column name here is wrapped in
     * double quotes.
     */
    public final static Property Desc = new Property("BING_LI", 11, String.class, "desc", false, "DESC");
    public final static Property Tips = new Property("BING_LI", 12, String.class, "tips", false, "TIPS");
    public final static Property SrcDir = new Property("BING_LI", 13, String.class, "srcDir", false, "SRC_DIR");
    /**
     * Declared as String.class because the column holds the converter's text form, while the
     * entity field itself is a List<String>.
     */
    public final static Property PickedImgPaths = new Property("BING_LI", 14, String.class, "pickedImgPaths", false, "PICKED_IMG_PATHS");
    public final static Property CheckResult = new Property("BING_LI", 15, Integer.class, "checkResult", false, "CHECK_RESULT");
    public final static Property ReportTitle = new Property("BING_LI", 16, String.class, "reportTitle", false, "REPORT_TITLE");
    public final static Property DiagnosisDoctor = new Property("BING_LI", 17, String.class, "diagnosisDoctor", false, "DIAGNOSIS_DOCTOR");
    public final static Property ApprovalDoctorSignPath = new Property("BING_LI", 18, String.class, "approvalDoctorSignPath", false, "APPROVAL_DOCTOR_SIGN_PATH");
    public final static Property CreateDate = new Property("BING_LI", 19, java.util.Date.class, "createDate", false, "CREATE_DATE");
    /**
     * The Boolean is kept in an INTEGER column as 1 for true and 0 for false.
     */
    public final static Property UploadedToPhs = new Property("BING_LI", 20, Boolean.class, "uploadedToPhs", false, "UPLOADED_TO_PHS");
    public final static Property Address = new Property("BING_LI", 21, String.class, "address", false, "ADDRESS");

    /**
     * One converter instance serves both directions: the binders turn the list into text, and the
     * readers turn the text back into a list, so its format alone decides what PICKED_IMG_PATHS
     * contains.
     */
    private final StringListConverter stringListConverter = new StringListConverter();


    public BingLiDao(DaoConfig config) {
        // Passes the configuration to the base class without a session.
        super(config);
    }
    
    public BingLiDao(DaoConfig config, DaoSession daoSession) {
        // Same as the other constructor, but also hands the session to the base class.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BING_LI" and is a
        // no-op on an existing table; with false SQLite raises an error if the table is already
        // there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the row
        // holding the highest id is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"BING_LI\" (" +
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
                "\"DESC\" TEXT," + // 11: desc
                "\"TIPS\" TEXT," + // 12: tips
                "\"SRC_DIR\" TEXT," + // 13: srcDir
                "\"PICKED_IMG_PATHS\" TEXT," + // 14: pickedImgPaths
                "\"CHECK_RESULT\" INTEGER," + // 15: checkResult
                "\"REPORT_TITLE\" TEXT," + // 16: reportTitle
                "\"DIAGNOSIS_DOCTOR\" TEXT," + // 17: diagnosisDoctor
                "\"APPROVAL_DOCTOR_SIGN_PATH\" TEXT," + // 18: approvalDoctorSignPath
                "\"CREATE_DATE\" INTEGER," + // 19: createDate
                "\"UPLOADED_TO_PHS\" INTEGER," + // 20: uploadedToPhs
                "\"ADDRESS\" TEXT);"); // 21: address
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For ifExists false this yields DROP TABLE "BING_LI", which fails when the table is
        // absent; true turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BING_LI\"";
        db.execSQL(sql);
    }

    /** Whether the entity already has a primary key. */
    @Override
    public boolean hasKey(BingLi entity) {
        // A new entity whose id is still null reports no key, and its id is filled in only after
        // insert through updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** Binds the entity's values to the statement, skipping null columns. */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BingLi entity) {
        // The statement may be reused for several entities; clearing first makes every parameter
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL and SQLite assigns the next row id on
            // insert.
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
            // Stored as milliseconds since the epoch, so a time one second after the epoch is
            // written as 1000 and later rebuilt by new Date(long).
            stmt.bindLong(5, testTime.getTime());
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        String idCode = entity.getID();
        if (idCode != null) {
            stmt.bindString(7, idCode);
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
            // The byte is widened to long with its sign kept, so -1 is stored as -1.
            stmt.bindLong(10, gender);
        }
 
        java.util.Date birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindLong(11, birthday.getTime());
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(12, desc);
        }
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(13, tips);
        }
 
        String srcDir = entity.getSrcDir();
        if (srcDir != null) {
            stmt.bindString(14, srcDir);
        }
 
        List<String> pickedImgPaths = entity.getPickedImgPaths();
        if (pickedImgPaths != null) {
            // A null list leaves the column NULL, and the readers then return null without calling
            // the converter; an empty list is still passed through the converter.
            stmt.bindString(15, stringListConverter.convertToDatabaseValue(pickedImgPaths));
        }
 
        Integer checkResult = entity.getCheckResult();
        if (checkResult != null) {
            stmt.bindLong(16, checkResult);
        }
 
        String reportTitle = entity.getReportTitle();
        if (reportTitle != null) {
            stmt.bindString(17, reportTitle);
        }
 
        String diagnosisDoctor = entity.getDiagnosisDoctor();
        if (diagnosisDoctor != null) {
            stmt.bindString(18, diagnosisDoctor);
        }
 
        String approvalDoctorSignPath = entity.getApprovalDoctorSignPath();
        if (approvalDoctorSignPath != null) {
            stmt.bindString(19, approvalDoctorSignPath);
        }
 
        java.util.Date createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(20, createDate.getTime());
        }
 
        Boolean uploadedToPhs = entity.getUploadedToPhs();
        if (uploadedToPhs != null) {
            // true is bound as 1 and false as 0, matching the readers' nonzero test.
            stmt.bindLong(21, uploadedToPhs ? 1L: 0L);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            // Parameter 22 is the last one, matching the 22 Property ordinals 0 to 21.
            stmt.bindString(22, address);
        }
    }

    /** Binds the entity's values to the statement, skipping null columns. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BingLi entity) {
        // Same parameter numbers and NULL rules as the DatabaseStatement version above; the two
        // bodies must stay identical in order, or rows written through one path will differ from
        // the other.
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
 
        String idCode = entity.getID();
        if (idCode != null) {
            stmt.bindString(7, idCode);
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
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(12, desc);
        }
 
        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(13, tips);
        }
 
        String srcDir = entity.getSrcDir();
        if (srcDir != null) {
            stmt.bindString(14, srcDir);
        }
 
        List<String> pickedImgPaths = entity.getPickedImgPaths();
        if (pickedImgPaths != null) {
            // As in the other binder, only a non-null list reaches the converter.
            stmt.bindString(15, stringListConverter.convertToDatabaseValue(pickedImgPaths));
        }
 
        Integer checkResult = entity.getCheckResult();
        if (checkResult != null) {
            stmt.bindLong(16, checkResult);
        }
 
        String reportTitle = entity.getReportTitle();
        if (reportTitle != null) {
            stmt.bindString(17, reportTitle);
        }
 
        String diagnosisDoctor = entity.getDiagnosisDoctor();
        if (diagnosisDoctor != null) {
            stmt.bindString(18, diagnosisDoctor);
        }
 
        String approvalDoctorSignPath = entity.getApprovalDoctorSignPath();
        if (approvalDoctorSignPath != null) {
            stmt.bindString(19, approvalDoctorSignPath);
        }
 
        java.util.Date createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindLong(20, createDate.getTime());
        }
 
        Boolean uploadedToPhs = entity.getUploadedToPhs();
        if (uploadedToPhs != null) {
            // Same 1 and 0 encoding as the other binder.
            stmt.bindLong(21, uploadedToPhs ? 1L: 0L);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(22, address);
        }
    }

    /** Reads the primary key from the cursor at the given column offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start later in a wider cursor; with offset 5 the
        // key is read from column 5. A NULL key returns null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a new entity from the cursor at the given column offset. */
    @Override
    public BingLi readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the ordinal order exactly. Each isNull check keeps SQL NULL
        // as Java null, since Cursor getters would otherwise turn NULL into 0 or a default value.
        BingLi entity = new BingLi(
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
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // desc
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tips
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // srcDir
            cursor.isNull(offset + 14) ? null : stringListConverter.convertToEntityProperty(cursor.getString(offset + 14)), // pickedImgPaths
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // checkResult
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // reportTitle
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // diagnosisDoctor
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // approvalDoctorSignPath
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)), // createDate
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // uploadedToPhs
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // address
        );
        // The new entity's fields come only from the cursor, with nothing carried over from any
        // earlier instance.
        return entity;
    }
     
    /** Reads the cursor's values at the given column offset into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, BingLi entity, int offset) {
        // Every field is assigned, including null for NULL columns, so no value from the entity's
        // earlier state survives a reload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Rebuilds the Date from the stored milliseconds, the reverse of getTime in bindValues.
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setID(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIdcard(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The column is read as a short and narrowed to byte, the reverse of the widening in
        // bindValues.
        entity.setGender(cursor.isNull(offset + 9) ? null : (byte) cursor.getShort(offset + 9));
        entity.setBirthday(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setDesc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTips(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSrcDir(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Same NULL rule as in readEntity: the converter only sees non-NULL text.
        entity.setPickedImgPaths(cursor.isNull(offset + 14) ? null : stringListConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setCheckResult(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setReportTitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDiagnosisDoctor(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setApprovalDoctorSignPath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCreateDate(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
        // Any nonzero value reads as true, so a stored 2 also becomes true; only 0 gives false.
        entity.setUploadedToPhs(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setAddress(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }
    
    /** Stores the row id generated by an insert as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(BingLi entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so a later hasKey call
        // returns true.
        entity.setId(rowId);
        // Returned so the base class can use the same value as the key for this entity.
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(BingLi entity) {
        // A null entity yields a null key here instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** Entities of this table can be updated. */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows rows of this table to be changed after insert, not only inserted
        // and deleted.
        return true;
    }
    
}
