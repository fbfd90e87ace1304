/*
 * Maps HealthEducation objects to and from rows of the SQLite table HEALTH_EDUCATION through
 * greenDAO's AbstractDao, with a Long id as the key. The Property constants give each field an
 * ordinal and a column name. createTable, dropTable and addSpkgIdColumn shape the schema. The two
 * bindValues methods write fields into statement slots numbered ordinal + 1. The readEntity
 * methods and readKey read cursor columns at offset + ordinal. Column order in createTable, the
 * property ordinals, the bind slots and the cursor offsets must all agree, so adding a column
 * means changing each of them together.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.com.braletor.health.doctor.storage.bean.HealthEducation;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HEALTH_EDUCATION".
 */
public class HealthEducationDao extends AbstractDao<HealthEducation, Long> {

    /**
     * The same table name is also written as a literal in each Property, in createTable, dropTable
     * and addSpkgIdColumn, so renaming it means changing all of those.
     */
    public static final String TABLE_NAME = "HEALTH_EDUCATION";

    /*
     * Properties of entity HealthEducation.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static final Property Id = new Property("HEALTH_EDUCATION", 0, Long.class, "id", true, "_id");
    /**
     * Date properties such as this one and UbirthDay are stored in INTEGER columns as epoch
     * milliseconds from Date.getTime(), and are rebuilt with new Date(long) when read.
     */
    public static final Property Activitytime = new Property("HEALTH_EDUCATION", 1, java.util.Date.class, "activitytime", false, "ACTIVITYTIME");
    public static final Property Businesstype = new Property("HEALTH_EDUCATION", 2, Integer.class, "businesstype", false, "BUSINESSTYPE");
    public static final Property DoctorName = new Property("HEALTH_EDUCATION", 3, String.class, "doctorName", false, "DOCTOR_NAME");
    public static final Property Doctorid = new Property("HEALTH_EDUCATION", 4, String.class, "doctorid", false, "DOCTORID");
    public static final Property EduId = new Property("HEALTH_EDUCATION", 5, String.class, "eduId", false, "EDU_ID");
    public static final Property Educontent = new Property("HEALTH_EDUCATION", 6, String.class, "educontent", false, "EDUCONTENT");
    public static final Property Personid = new Property("HEALTH_EDUCATION", 7, String.class, "personid", false, "PERSONID");
    public static final Property RhrId = new Property("HEALTH_EDUCATION", 8, String.class, "rhrId", false, "RHR_ID");
    public static final Property StaffId = new Property("HEALTH_EDUCATION", 9, String.class, "staffId", false, "STAFF_ID");
    public static final Property SyncMsg = new Property("HEALTH_EDUCATION", 10, String.class, "syncMsg", false, "SYNC_MSG");
    public static final Property SyncStatus = new Property("HEALTH_EDUCATION", 11, String.class, "syncStatus", false, "SYNC_STATUS");
    public static final Property UbirthDay = new Property("HEALTH_EDUCATION", 12, java.util.Date.class, "ubirthDay", false, "UBIRTH_DAY");
    public static final Property UidCard = new Property("HEALTH_EDUCATION", 13, String.class, "uidCard", false, "UID_CARD");
    public static final Property Uname = new Property("HEALTH_EDUCATION", 14, String.class, "uname", false, "UNAME");
    /**
     * Updated is a plain Long, stored and read unchanged, unlike the Date columns which are
     * converted.
     */
    public static final Property Updated = new Property("HEALTH_EDUCATION", 15, Long.class, "updated", false, "UPDATED");
    public static final Property Uphoto = new Property("HEALTH_EDUCATION", 16, String.class, "uphoto", false, "UPHOTO");

    /**
     * The Boolean is stored in an INTEGER column: true becomes 1 and false becomes 0. A null value
     * stays SQL NULL, so the column keeps three states.
     */
    public static final Property ToDeleteOnServer = new Property("HEALTH_EDUCATION", 17, Boolean.class, "toDeleteOnServer", false, "TO_DELETE_ON_SERVER");

    public static final Property OurSyncStatus = new Property("HEALTH_EDUCATION", 18, Integer.class, "ourSyncStatus", false, "OUR_SYNC_STATUS");

    /**
     * This is the last ordinal, 19, which gives bind slot 20 and cursor offset + 19. Its property
     * name is "SpkgId", written exactly that way, while its column is SPKG_ID.
     */
    public static final Property SpkgId = new Property("HEALTH_EDUCATION", 19, Long.class, "SpkgId", false, "SPKG_ID");
    /** Names the queries use for the columns above. */
    public final static Property ACTIVITY_TIME = Activitytime;
    /**
     * Each alias is the very same Property object as the field it names, ACTIVITY_TIME included,
     * so conditions built from either name target the same column.
     */
    public final static Property ID = Id;
    public final static Property RHR_ID = RhrId;
    public final static Property SYNC_STATUS = SyncStatus;
    public final static Property TO_DELETE_ON_SERVER = ToDeleteOnServer;


    /**
     * Passes only the config to the base class. The second constructor also hands over the
     * DaoSession.
     */
    public HealthEducationDao(DaoConfig config) {
        super(config);
    }

    public HealthEducationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Appends a nullable INTEGER column SPKG_ID to an existing table. ALTER TABLE adds columns at
     * the end, so this must run only on a table that lacks SPKG_ID. SQLite rejects a duplicate
     * column name with an error. The step then logs an info line under the tag "update24".
     */
    public static void addSpkgIdColumn(Database db) {
        db.execSQL("ALTER TABLE HEALTH_EDUCATION ADD SPKG_ID INTEGER");
        Log.i("update24", "个人健康教育表升级成功");
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is left exactly as it is, so an older table
        // without SPKG_ID gains nothing here; addSpkgIdColumn covers that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" makes the id an alias of SQLite's rowid, so inserting with no
        // id bound yields a fresh one. Every other column is nullable with no default.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_EDUCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ACTIVITYTIME\" INTEGER," + // 1: activitytime
                "\"BUSINESSTYPE\" INTEGER," + // 2: businesstype
                "\"DOCTOR_NAME\" TEXT," + // 3: doctorName
                "\"DOCTORID\" TEXT," + // 4: doctorid
                "\"EDU_ID\" TEXT," + // 5: eduId
                "\"EDUCONTENT\" TEXT," + // 6: educontent
                "\"PERSONID\" TEXT," + // 7: personid
                "\"RHR_ID\" TEXT," + // 8: rhrId
                "\"STAFF_ID\" TEXT," + // 9: staffId
                "\"SYNC_MSG\" TEXT," + // 10: syncMsg
                "\"SYNC_STATUS\" TEXT," + // 11: syncStatus
                "\"UBIRTH_DAY\" INTEGER," + // 12: ubirthDay
                "\"UID_CARD\" TEXT," + // 13: uidCard
                "\"UNAME\" TEXT," + // 14: uname
                "\"UPDATED\" INTEGER," + // 15: updated
                "\"UPHOTO\" TEXT," + // 16: uphoto

                "\"TO_DELETE_ON_SERVER\" INTEGER," + // 17: toDeleteOnServer
                "\"OUR_SYNC_STATUS\" INTEGER," + // 18: ourSyncStatus

                "\"SPKG_ID\" INTEGER" +      // 19: SpkgId
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes all stored rows. With ifExists false, a missing table makes execSQL
        // fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_EDUCATION\"";
        db.execSQL(sql);
    }

    @Override
    public boolean hasKey(HealthEducation entity) {
        // Only a non-null id counts as a key, so a freshly built entity with id null reports no
        // key until an insert assigns one.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthEducation entity) {
        // The statement may be reused across entities. Clearing first resets every slot to NULL,
        // so a null field skipped below becomes NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slots are 1-based, so ordinal 0 (id) binds to slot 1 and each later field uses
            // ordinal + 1.
            stmt.bindLong(1, id);
        }

        java.util.Date activitytime = entity.getActivitytime();
        if (activitytime != null) {
            // Example: a Date one second after the epoch binds as 1000.
            stmt.bindLong(2, activitytime.getTime());
        }

        Integer businesstype = entity.getBusinesstype();
        if (businesstype != null) {
            // The Integer is widened to long, since the statement binds whole numbers only as
            // longs.
            stmt.bindLong(3, businesstype);
        }

        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(4, doctorName);
        }

        String doctorid = entity.getDoctorid();
        if (doctorid != null) {
            stmt.bindString(5, doctorid);
        }

        String eduId = entity.getEduId();
        if (eduId != null) {
            stmt.bindString(6, eduId);
        }

        String educontent = entity.getEducontent();
        if (educontent != null) {
            stmt.bindString(7, educontent);
        }

        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(8, personid);
        }

        String rhrId = entity.getRhrId();
        if (rhrId != null) {
            stmt.bindString(9, rhrId);
        }

        String staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindString(10, staffId);
        }

        String syncMsg = entity.getSyncMsg();
        if (syncMsg != null) {
            stmt.bindString(11, syncMsg);
        }

        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(12, syncStatus);
        }

        java.util.Date ubirthDay = entity.getUbirthDay();
        if (ubirthDay != null) {
            stmt.bindLong(13, ubirthDay.getTime());
        }

        String uidCard = entity.getUidCard();
        if (uidCard != null) {
            stmt.bindString(14, uidCard);
        }

        String uname = entity.getUname();
        if (uname != null) {
            stmt.bindString(15, uname);
        }

        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(16, updated);
        }

        String uphoto = entity.getUphoto();
        if (uphoto != null) {
            stmt.bindString(17, uphoto);
        }

        Boolean toDeleteOnServer = entity.isToDeleteOnServer();
        if (toDeleteOnServer != null) {
            // Example: Boolean.TRUE binds 1L, Boolean.FALSE binds 0L, and null skips binding so
            // the cleared slot stays NULL.
            stmt.bindLong(18, toDeleteOnServer ? 1L : 0L);
        }

        Integer ourSyncStatus = entity.getOurSyncStatus();
        if (ourSyncStatus != null) {
            stmt.bindLong(19, ourSyncStatus);
        }

        Long SpkgId = entity.getSpkgId();
        if (SpkgId != null) {
            // Slot 20 is the highest, one per column, matching the 20 columns in createTable.
            stmt.bindLong(20, SpkgId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement with identical slots
     * and null handling. Any change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthEducation entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        java.util.Date activitytime = entity.getActivitytime();
        if (activitytime != null) {
            stmt.bindLong(2, activitytime.getTime());
        }

        Integer businesstype = entity.getBusinesstype();
        if (businesstype != null) {
            stmt.bindLong(3, businesstype);
        }

        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(4, doctorName);
        }

        String doctorid = entity.getDoctorid();
        if (doctorid != null) {
            stmt.bindString(5, doctorid);
        }

        String eduId = entity.getEduId();
        if (eduId != null) {
            stmt.bindString(6, eduId);
        }

        String educontent = entity.getEducontent();
        if (educontent != null) {
            stmt.bindString(7, educontent);
        }

        String personid = entity.getPersonid();
        if (personid != null) {
            stmt.bindString(8, personid);
        }

        String rhrId = entity.getRhrId();
        if (rhrId != null) {
            stmt.bindString(9, rhrId);
        }

        String staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindString(10, staffId);
        }

        String syncMsg = entity.getSyncMsg();
        if (syncMsg != null) {
            stmt.bindString(11, syncMsg);
        }

        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(12, syncStatus);
        }

        java.util.Date ubirthDay = entity.getUbirthDay();
        if (ubirthDay != null) {
            stmt.bindLong(13, ubirthDay.getTime());
        }

        String uidCard = entity.getUidCard();
        if (uidCard != null) {
            stmt.bindString(14, uidCard);
        }

        String uname = entity.getUname();
        if (uname != null) {
            stmt.bindString(15, uname);
        }

        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(16, updated);
        }

        String uphoto = entity.getUphoto();
        if (uphoto != null) {
            stmt.bindString(17, uphoto);
        }

        Boolean toDeleteOnServer = entity.isToDeleteOnServer();
        if (toDeleteOnServer != null) {
            stmt.bindLong(18, toDeleteOnServer ? 1L : 0L);
        }

        Integer ourSyncStatus = entity.getOurSyncStatus();
        if (ourSyncStatus != null) {
            stmt.bindLong(19, ourSyncStatus);
        }

        Long SpkgId = entity.getSpkgId();
        if (SpkgId != null) {
            stmt.bindLong(20, SpkgId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the given offset. A NULL there gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public HealthEducation readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in the row; each field is read at offset
        // + ordinal. The isNull checks keep SQL NULL as Java null, so a NULL date does not become
        // the epoch and a NULL number does not become 0.
        HealthEducation entity = new HealthEducation( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // activitytime
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // businesstype
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // doctorName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // doctorid
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // eduId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // educontent
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // personid
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // rhrId
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // staffId
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // syncMsg
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // syncStatus
                cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // ubirthDay
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // uidCard
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // uname
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // updated
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // uphoto

                cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // toDeleteOnServer
                cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // ourSyncStatus

                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19)  // SpkgId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, HealthEducation entity, int offset) {
        // Overwrites every field of the given entity from the cursor. A NULL column sets the field
        // to null, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActivitytime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setBusinesstype(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDoctorName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDoctorid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEduId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEducontent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPersonid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRhrId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStaffId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSyncMsg(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSyncStatus(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUbirthDay(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setUidCard(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUname(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdated(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setUphoto(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));

        // Any nonzero stored value reads back as true. For example, 1 gives true, 2 also gives
        // true, and only 0 gives false.
        entity.setToDeleteOnServer(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setOurSyncStatus(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));

        // The last field sits at offset + 19, matching the SpkgId ordinal and bind slot 20.
        entity.setSpkgId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));                // SpkgId
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(HealthEducation entity, long rowId) {
        // The rowId that SQLite returns for the insert becomes the entity's id and is also
        // returned as the key. Because _id aliases the rowid, the two values are the same number.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(HealthEducation entity) {
        // A null entity yields a null key rather than throwing, and an entity whose id is still
        // null also yields null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on existing rows, which it matches by the
        // id key.
        return true;
    }

}
