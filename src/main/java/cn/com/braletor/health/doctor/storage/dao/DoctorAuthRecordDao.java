/*
 * Maps DoctorAuthRecord objects to rows of the DOCTOR_AUTH_RECORD SQLite table through greenDAO's
 * AbstractDao, with a caller-supplied String id as the primary key. Each column has a fixed
 * position: its Property ordinal (0 to 14), its place in the CREATE TABLE statement, its bind
 * index (ordinal plus one) and its cursor offset. Writes go through bindValues, which clears the
 * statement and binds only non-null fields, so a null field is stored as SQL NULL. Reads go
 * through readKey and the two readEntity methods, which turn NULL back into null. Byte fields are
 * stored as INTEGER and the Date as epoch milliseconds, so any change to a column must be made in
 * all of these places together.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.DoctorAuthRecord;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "DOCTOR_AUTH_RECORD".
*/
public class DoctorAuthRecordDao extends AbstractDao<DoctorAuthRecord, String> {

    /**
     * The same table name is written out again in every Property and in both SQL strings, so
     * renaming the table means changing each of those literals as well.
     */
    public static final String TABLE_NAME = "DOCTOR_AUTH_RECORD";

    /*
     * Properties of entity DoctorAuthRecord.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public final static Property Id = new Property("DOCTOR_AUTH_RECORD", 0, String.class, "id", true, "ID");
    /**
     * The ordinal argument (0 for Id, 1 here, and so on) fixes the column position that the bind
     * indices and cursor offsets below depend on.
     */
    public final static Property ServerId = new Property("DOCTOR_AUTH_RECORD", 1, Long.class, "serverId", false, "SERVER_ID");
    public final static Property UserId = new Property("DOCTOR_AUTH_RECORD", 2, Long.class, "userId", false, "USER_ID");
    /**
     * Byte-typed properties are kept in INTEGER columns and converted back with a narrowing cast
     * when read.
     */
    public final static Property Type = new Property("DOCTOR_AUTH_RECORD", 3, Byte.class, "type", false, "TYPE");
    public final static Property CertNumberId = new Property("DOCTOR_AUTH_RECORD", 4, Long.class, "certNumberId", false, "CERT_NUMBER_ID");
    public final static Property CertCategory = new Property("DOCTOR_AUTH_RECORD", 5, Byte.class, "certCategory", false, "CERT_CATEGORY");
    public final static Property CertArea = new Property("DOCTOR_AUTH_RECORD", 6, Byte.class, "certArea", false, "CERT_AREA");
    public final static Property CertCode = new Property("DOCTOR_AUTH_RECORD", 7, String.class, "certCode", false, "CERT_CODE");
    public final static Property JobCode = new Property("DOCTOR_AUTH_RECORD", 8, String.class, "jobCode", false, "JOB_CODE");
    public final static Property Photo1 = new Property("DOCTOR_AUTH_RECORD", 9, String.class, "photo1", false, "PHOTO1");
    public final static Property Photo2 = new Property("DOCTOR_AUTH_RECORD", 10, String.class, "photo2", false, "PHOTO2");
    public final static Property Photo3 = new Property("DOCTOR_AUTH_RECORD", 11, String.class, "photo3", false, "PHOTO3");
    public final static Property Photo4 = new Property("DOCTOR_AUTH_RECORD", 12, String.class, "photo4", false, "PHOTO4");
    public final static Property Status = new Property("DOCTOR_AUTH_RECORD", 13, Byte.class, "status", false, "STATUS");
    /**
     * Date is kept as a long count of milliseconds, matching the INTEGER column in createTable.
     */
    public final static Property ApplyTime = new Property("DOCTOR_AUTH_RECORD", 14, Date.class, "applyTime", false, "APPLY_TIME");
    /** Names the queries use for the columns above. */
    public final static Property applyTimeProperty = ApplyTime;
    /**
     * Each alias is the same Property instance as its capitalised counterpart, so a condition
     * built with either name refers to the same column.
     */
    public final static Property statusProperty = Status;
    public final static Property typeProperty = Type;
    public final static Property userIdProperty = UserId;


    /**
     * Builds a DAO without a session, for use outside a DaoSession.
     */
    public DoctorAuthRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class so the DAO can take part in that session.
     */
    public DoctorAuthRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, repeated calls leave an existing table alone. With false, SQLite
        // rejects the statement if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is a TEXT primary key rather than an integer rowid alias, so SQLite never generates
        // it and every row needs an id set before insert.
        db.execSQL("CREATE TABLE " + constraint + "\"DOCTOR_AUTH_RECORD\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"USER_ID\" INTEGER," + // 2: userId
                "\"TYPE\" INTEGER," + // 3: type
                "\"CERT_NUMBER_ID\" INTEGER," + // 4: certNumberId
                "\"CERT_CATEGORY\" INTEGER," + // 5: certCategory
                "\"CERT_AREA\" INTEGER," + // 6: certArea
                "\"CERT_CODE\" TEXT," + // 7: certCode
                "\"JOB_CODE\" TEXT," + // 8: jobCode
                "\"PHOTO1\" TEXT," + // 9: photo1
                "\"PHOTO2\" TEXT," + // 10: photo2
                "\"PHOTO3\" TEXT," + // 11: photo3
                "\"PHOTO4\" TEXT," + // 12: photo4
                "\"STATUS\" INTEGER," + // 13: status
                "\"APPLY_TIME\" INTEGER);"); // 14: applyTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all its rows. With ifExists false, SQLite raises an error if the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCTOR_AUTH_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DoctorAuthRecord entity) {
        // The statement is reused for many entities. Clearing resets every parameter to NULL, so a
        // field skipped below because it is null does not keep the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL, and the NOT NULL constraint on ID makes the
            // insert fail.
            stmt.bindString(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Byte type = entity.getType();
        if (type != null) {
            // The Byte widens to long with its sign kept, so a type of -3 is stored as -3.
            stmt.bindLong(4, type);
        }
 
        Long certNumberId = entity.getCertNumberId();
        if (certNumberId != null) {
            stmt.bindLong(5, certNumberId);
        }
 
        Byte certCategory = entity.getCertCategory();
        if (certCategory != null) {
            stmt.bindLong(6, certCategory);
        }
 
        Byte certArea = entity.getCertArea();
        if (certArea != null) {
            stmt.bindLong(7, certArea);
        }
 
        String certCode = entity.getCertCode();
        if (certCode != null) {
            stmt.bindString(8, certCode);
        }
 
        String jobCode = entity.getJobCode();
        if (jobCode != null) {
            stmt.bindString(9, jobCode);
        }
 
        String photo1 = entity.getPhoto1();
        if (photo1 != null) {
            stmt.bindString(10, photo1);
        }
 
        String photo2 = entity.getPhoto2();
        if (photo2 != null) {
            stmt.bindString(11, photo2);
        }
 
        String photo3 = entity.getPhoto3();
        if (photo3 != null) {
            stmt.bindString(12, photo3);
        }
 
        String photo4 = entity.getPhoto4();
        if (photo4 != null) {
            stmt.bindString(13, photo4);
        }
 
        Byte status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        Date applyTime = entity.getApplyTime();
        if (applyTime != null) {
            // getTime gives milliseconds since the epoch, so a Date 1500 ms after the epoch is
            // stored as 1500.
            stmt.bindLong(15, applyTime.getTime());
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but for the Android SQLiteStatement
     * type. Both overloads must keep identical indices and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DoctorAuthRecord entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }
 
        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        Long certNumberId = entity.getCertNumberId();
        if (certNumberId != null) {
            stmt.bindLong(5, certNumberId);
        }
 
        Byte certCategory = entity.getCertCategory();
        if (certCategory != null) {
            stmt.bindLong(6, certCategory);
        }
 
        Byte certArea = entity.getCertArea();
        if (certArea != null) {
            stmt.bindLong(7, certArea);
        }
 
        String certCode = entity.getCertCode();
        if (certCode != null) {
            stmt.bindString(8, certCode);
        }
 
        String jobCode = entity.getJobCode();
        if (jobCode != null) {
            stmt.bindString(9, jobCode);
        }
 
        String photo1 = entity.getPhoto1();
        if (photo1 != null) {
            stmt.bindString(10, photo1);
        }
 
        String photo2 = entity.getPhoto2();
        if (photo2 != null) {
            stmt.bindString(11, photo2);
        }
 
        String photo3 = entity.getPhoto3();
        if (photo3 != null) {
            stmt.bindString(12, photo3);
        }
 
        String photo4 = entity.getPhoto4();
        if (photo4 != null) {
            stmt.bindString(13, photo4);
        }
 
        Byte status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        Date applyTime = entity.getApplyTime();
        if (applyTime != null) {
            stmt.bindLong(15, applyTime.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start within the cursor row, so the key is the
        // first of the 15 columns from that point.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DoctorAuthRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow column order and must match the parameter order of the DoctorAuthRecord
        // constructor. Each column is checked with isNull first, so NULL becomes null rather than
        // a primitive default. Byte columns are read as short and cast, which keeps only the low 8
        // bits: a stored -3 reads back as -3, but a stored 300 would read as 44.
        DoctorAuthRecord entity = new DoctorAuthRecord(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // certNumberId
            cursor.isNull(offset + 5) ? null : (byte) cursor.getShort(offset + 5), // certCategory
            cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6), // certArea
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // certCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // jobCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // photo1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // photo2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // photo3
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // photo4
            cursor.isNull(offset + 13) ? null : (byte) cursor.getShort(offset + 13), // status
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)) // applyTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DoctorAuthRecord entity, int offset) {
        // Overwrites every field of an existing instance in the same order as the constructor
        // form, including setting fields to null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3));
        entity.setCertNumberId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCertCategory(cursor.isNull(offset + 5) ? null : (byte) cursor.getShort(offset + 5));
        entity.setCertArea(cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6));
        entity.setCertCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJobCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPhoto1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhoto2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhoto3(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPhoto4(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : (byte) cursor.getShort(offset + 13));
        // Rebuilds the Date from the stored milliseconds, reversing the getTime conversion in
        // bindValues.
        entity.setApplyTime(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(DoctorAuthRecord entity, long rowId) {
        // The key is the caller-supplied string id, so the SQLite rowId is ignored and the
        // entity's own id is returned unchanged.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DoctorAuthRecord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DoctorAuthRecord entity) {
        // Unlike getKey, there is no null check here, so callers must pass a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that existing entity instances may be refilled in
        // place, which the setter-based readEntity overload supports.
        return true;
    }
    
}
