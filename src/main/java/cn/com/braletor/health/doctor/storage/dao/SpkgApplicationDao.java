/*
 * Maps SpkgApplication entities to rows of the SQLite table SPKG_APPLICATION for greenDAO's
 * AbstractDao, keyed by the entity's String id. The 26 Property constants fix each column's
 * ordinal, and createTable, both bindValues methods and both readEntity methods follow that same
 * order, so a column change has to be made in all of them together. Writing binds each non-null
 * field to statement index ordinal+1, turning Date into epoch milliseconds and the SpkgWork list
 * into text through one shared converter. Reading does the reverse from cursor index
 * offset+ordinal. The database never generates the key, so callers must set id before inserting.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.SpkgApplication;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

/**
 * DAO for table "SPKG_APPLICATION".
*/
public class SpkgApplicationDao extends AbstractDao<SpkgApplication, String> {

    /**
     * Same table name that createTable and dropTable write out literally, so renaming the table
     * means changing those SQL strings too.
     */
    public static final String TABLE_NAME = "SPKG_APPLICATION";

    // Column properties of entity SpkgApplication.
    public static final Property ID = new Property("SPKG_APPLICATION", 0, String.class, "id", true, "ID");
    /**
     * Each Property takes the table name, an ordinal, the Java type, the property name, a
     * primary-key flag and the column name. Only ID sets the flag. Ordinal n is read from cursor
     * index offset+n and bound at statement index n+1, so SERVER_ID (ordinal 1) is read at
     * offset+1 and bound at index 2.
     */
    public static final Property SERVER_ID = new Property("SPKG_APPLICATION", 1, Long.class, "serverId", false, "SERVER_ID");
    public static final Property SPKG_ID = new Property("SPKG_APPLICATION", 2, Long.class, "spkgId", false, "SPKG_ID");
    public static final Property STAFF_ID = new Property("SPKG_APPLICATION", 3, Long.class, "staffId", false, "STAFF_ID");
    public static final Property USER_ID = new Property("SPKG_APPLICATION", 4, Long.class, "userId", false, "USER_ID");
    public static final Property HEALTH_RECORD_ID = new Property("SPKG_APPLICATION", 5, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    /**
     * TYPE, STATUS and GENDER hold a Byte but are stored in INTEGER columns, widened to long when
     * bound and narrowed back with a (byte) cast when read.
     */
    public static final Property TYPE = new Property("SPKG_APPLICATION", 6, Byte.class, "type", false, "TYPE");
    public static final Property STATUS = new Property("SPKG_APPLICATION", 7, Byte.class, "status", false, "STATUS");
    /**
     * Date properties (APPLY_TIME, HANDLE_TIME, BIRTH_DAY) are stored as INTEGER milliseconds from
     * Date.getTime() and rebuilt with new Date(long).
     */
    public static final Property APPLY_TIME = new Property("SPKG_APPLICATION", 8, Date.class, "applyTime", false, "APPLY_TIME");
    public static final Property HANDLE_TIME = new Property("SPKG_APPLICATION", 9, Date.class, "handleTime", false, "HANDLE_TIME");
    public static final Property NICKNAME = new Property("SPKG_APPLICATION", 10, String.class, "nickname", false, "NICKNAME");
    public static final Property NAME = new Property("SPKG_APPLICATION", 11, String.class, "name", false, "NAME");
    public static final Property PROFILE_PHOTO = new Property("SPKG_APPLICATION", 12, String.class, "profilePhoto", false, "PROFILE_PHOTO");
    public static final Property GENDER = new Property("SPKG_APPLICATION", 13, Byte.class, "gender", false, "GENDER");
    public static final Property BIRTH_DAY = new Property("SPKG_APPLICATION", 14, Date.class, "birthDay", false, "BIRTH_DAY");
    public static final Property ADDRESS = new Property("SPKG_APPLICATION", 15, String.class, "address", false, "ADDRESS");
    public static final Property PHONE_NUM = new Property("SPKG_APPLICATION", 16, String.class, "phoneNum", false, "PHONE_NUM");
    public static final Property ID_CARD = new Property("SPKG_APPLICATION", 17, String.class, "idCard", false, "ID_CARD");
    public static final Property PHOTO_FACE = new Property("SPKG_APPLICATION", 18, String.class, "photoFace", false, "PHOTO_FACE");
    public static final Property PHOTO_BACK = new Property("SPKG_APPLICATION", 19, String.class, "photoBack", false, "PHOTO_BACK");
    /**
     * The only BLOB column; the byte array is bound and read back whole, with no conversion.
     */
    public static final Property SOUND_RECORDING = new Property("SPKG_APPLICATION", 20, byte[].class, "soundRecording", false, "SOUND_RECORDING");
    public static final Property CONTACT_NAME = new Property("SPKG_APPLICATION", 21, String.class, "contactName", false, "CONTACT_NAME");
    public static final Property CONTACT_PHONE = new Property("SPKG_APPLICATION", 22, String.class, "contactPhone", false, "CONTACT_PHONE");
    public static final Property AIDANT_USER_ID = new Property("SPKG_APPLICATION", 23, Long.class, "aidantUserId", false, "AIDANT_USER_ID");
    public static final Property TEAM_ID = new Property("SPKG_APPLICATION", 24, Long.class, "teamId", false, "TEAM_ID");
    /**
     * Declared as String.class because the column holds the converter's text form, while the
     * entity holds a List<SpkgWork>.
     */
    public static final Property SPKG_WORK_LIST = new Property("SPKG_APPLICATION", 25, String.class, "spkgWorkList", false, "SPKG_WORK_LIST");
    /** Names the queries use for the columns above. */
    public final static Property SpkgId = SPKG_ID;
    /**
     * These aliases are the very same Property objects, not copies, so a condition built on
     * ApplyId or serverIdProperty compares the SERVER_ID column.
     */
    public final static Property ApplyId = SERVER_ID;
    /** The application's local code is its String key. */
    public final static Property Code = ID;
    public final static Property Status = STATUS;
    public final static Property Type = TYPE;
    public final static Property UserId = USER_ID;
    /**
     * The lower-case aliases point at the same five columns as the names above; SERVER_ID,
     * SPKG_ID, STATUS and TYPE each end up with two or more names.
     */
    public final static Property applyTimeProperty = APPLY_TIME;
    public final static Property serverIdProperty = SERVER_ID;
    public final static Property spkgIdProperty = SPKG_ID;
    public final static Property statusProperty = STATUS;
    public final static Property typeProperty = TYPE;

    /**
     * One converter instance per DAO serves both directions: convertToDatabaseValue when binding
     * and convertToEntityProperty when reading. The text format it uses is defined in SpkgWork,
     * not here.
     */
    private final SpkgWork.SpkgWorkListConverter spkgWorkListConverter = new SpkgWork.SpkgWorkListConverter();

    /**
     * Builds the DAO from the table configuration alone, with no session attached.
     */
    public SpkgApplicationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class along with the table configuration.
     */
    public SpkgApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS ", so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order and SQL types here must match the Property ordinals. ID is TEXT PRIMARY KEY
        // NOT NULL and every other column accepts NULL, which the null checks in bindValues and
        // readEntity rely on.
        db.execSQL("CREATE TABLE " + constraint + "\"SPKG_APPLICATION\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SERVER_ID\" INTEGER," + // 1: serverId
                "\"SPKG_ID\" INTEGER," + // 2: spkgId
                "\"STAFF_ID\" INTEGER," + // 3: staffId
                "\"USER_ID\" INTEGER," + // 4: userId
                "\"HEALTH_RECORD_ID\" TEXT," + // 5: healthRecordId
                "\"TYPE\" INTEGER," + // 6: type
                "\"STATUS\" INTEGER," + // 7: status
                "\"APPLY_TIME\" INTEGER," + // 8: applyTime
                "\"HANDLE_TIME\" INTEGER," + // 9: handleTime
                "\"NICKNAME\" TEXT," + // 10: nickname
                "\"NAME\" TEXT," + // 11: name
                "\"PROFILE_PHOTO\" TEXT," + // 12: profilePhoto
                "\"GENDER\" INTEGER," + // 13: gender
                "\"BIRTH_DAY\" INTEGER," + // 14: birthDay
                "\"ADDRESS\" TEXT," + // 15: address
                "\"PHONE_NUM\" TEXT," + // 16: phoneNum
                "\"ID_CARD\" TEXT," + // 17: idCard
                "\"PHOTO_FACE\" TEXT," + // 18: photoFace
                "\"PHOTO_BACK\" TEXT," + // 19: photoBack
                "\"SOUND_RECORDING\" BLOB," + // 20: soundRecording
                "\"CONTACT_NAME\" TEXT," + // 21: contactName
                "\"CONTACT_PHONE\" TEXT," + // 22: contactPhone
                "\"AIDANT_USER_ID\" INTEGER," + // 23: aidantUserId
                "\"TEAM_ID\" INTEGER," + // 24: teamId
                "\"SPKG_WORK_LIST\" TEXT);"); // 25: spkgWorkList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "SPKG_APPLICATION", which succeeds
        // even when the table is absent; with false, dropping a missing table raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPKG_APPLICATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpkgApplication entity) {
        // The compiled statement may be reused for many entities; clearing first makes every field
        // skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // ID goes to index 1. If it is null nothing is bound, the parameter stays NULL, and an
        // insert breaks the NOT NULL primary key constraint.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            // Each bind index is the Property ordinal plus one, because statement parameters are
            // 1-based while ordinals start at 0.
            stmt.bindLong(2, serverId);
        }
 
        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(3, spkgId);
        }
 
        Long staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindLong(4, staffId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }
 
        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(6, healthRecordId);
        }
 
        Byte type = entity.getType();
        if (type != null) {
            // The Byte is widened to long for binding, so only values in -128..127 are ever stored
            // by this method.
            stmt.bindLong(7, type);
        }
 
        Byte status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
 
        java.util.Date applyTime = entity.getApplyTime();
        if (applyTime != null) {
            // Dates are stored as getTime() milliseconds; a Date of 1000 ms after the epoch is
            // written as the integer 1000.
            stmt.bindLong(9, applyTime.getTime());
        }
 
        java.util.Date handleTime = entity.getHandleTime();
        if (handleTime != null) {
            stmt.bindLong(10, handleTime.getTime());
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(11, nickname);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
 
        String profilePhoto = entity.getProfilePhoto();
        if (profilePhoto != null) {
            stmt.bindString(13, profilePhoto);
        }
 
        Byte gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(14, gender);
        }
 
        java.util.Date birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindLong(15, birthDay.getTime());
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(16, address);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(17, phoneNum);
        }
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(18, idCard);
        }
 
        String photoFace = entity.getPhotoFace();
        if (photoFace != null) {
            stmt.bindString(19, photoFace);
        }
 
        String photoBack = entity.getPhotoBack();
        if (photoBack != null) {
            stmt.bindString(20, photoBack);
        }
 
        byte[] soundRecording = entity.getSoundRecording();
        if (soundRecording != null) {
            // The array is bound as raw BLOB data; an empty array is still bound, and only null
            // leaves the column NULL.
            stmt.bindBlob(21, soundRecording);
        }
 
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(22, contactName);
        }
 
        String contactPhone = entity.getContactPhone();
        if (contactPhone != null) {
            stmt.bindString(23, contactPhone);
        }
 
        Long aidantUserId = entity.getAidantUserId();
        if (aidantUserId != null) {
            stmt.bindLong(24, aidantUserId);
        }
 
        Long teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindLong(25, teamId);
        }
 
        List<SpkgWork> spkgWorkList = entity.getSpkgWorkList();
        if (spkgWorkList != null) {
            // The list is turned into one string by the shared converter before binding; a null
            // list leaves SPKG_WORK_LIST NULL instead of calling the converter.
            stmt.bindString(26, spkgWorkListConverter.convertToDatabaseValue(spkgWorkList));
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SpkgApplication entity) {
        // Same binding as the SQLiteStatement version above, but through greenDAO's
        // DatabaseStatement wrapper; the two bodies must stay identical in index order and null
        // handling.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(3, spkgId);
        }
 
        Long staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindLong(4, staffId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(5, userId);
        }
 
        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(6, healthRecordId);
        }
 
        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }
 
        Byte status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
 
        java.util.Date applyTime = entity.getApplyTime();
        if (applyTime != null) {
            stmt.bindLong(9, applyTime.getTime());
        }
 
        java.util.Date handleTime = entity.getHandleTime();
        if (handleTime != null) {
            stmt.bindLong(10, handleTime.getTime());
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(11, nickname);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
 
        String profilePhoto = entity.getProfilePhoto();
        if (profilePhoto != null) {
            stmt.bindString(13, profilePhoto);
        }
 
        Byte gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(14, gender);
        }
 
        java.util.Date birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindLong(15, birthDay.getTime());
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(16, address);
        }
 
        String phoneNum = entity.getPhoneNum();
        if (phoneNum != null) {
            stmt.bindString(17, phoneNum);
        }
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(18, idCard);
        }
 
        String photoFace = entity.getPhotoFace();
        if (photoFace != null) {
            stmt.bindString(19, photoFace);
        }
 
        String photoBack = entity.getPhotoBack();
        if (photoBack != null) {
            stmt.bindString(20, photoBack);
        }
 
        byte[] soundRecording = entity.getSoundRecording();
        if (soundRecording != null) {
            stmt.bindBlob(21, soundRecording);
        }
 
        String contactName = entity.getContactName();
        if (contactName != null) {
            stmt.bindString(22, contactName);
        }
 
        String contactPhone = entity.getContactPhone();
        if (contactPhone != null) {
            stmt.bindString(23, contactPhone);
        }
 
        Long aidantUserId = entity.getAidantUserId();
        if (aidantUserId != null) {
            stmt.bindLong(24, aidantUserId);
        }
 
        Long teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindLong(25, teamId);
        }
 
        List<SpkgWork> spkgWorkList = entity.getSpkgWorkList();
        if (spkgWorkList != null) {
            stmt.bindString(26, spkgWorkListConverter.convertToDatabaseValue(spkgWorkList));
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column ID at the cursor's offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public SpkgApplication readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, passing values in column order 0 to 25. A NULL column
        // becomes null, bytes come from getShort with a (byte) cast, dates from milliseconds, and
        // the work list goes through the converter. With offset 3, STATUS (ordinal 7) is read from
        // cursor index 10.
        SpkgApplication entity = new SpkgApplication(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // spkgId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // staffId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // healthRecordId
            cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6), // type
            cursor.isNull(offset + 7) ? null : (byte) cursor.getShort(offset + 7), // status
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // applyTime
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // handleTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // nickname
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // name
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // profilePhoto
            cursor.isNull(offset + 13) ? null : (byte) cursor.getShort(offset + 13), // gender
            cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)), // birthDay
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // address
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // phoneNum
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // idCard
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // photoFace
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // photoBack
            cursor.isNull(offset + 20) ? null : cursor.getBlob(offset + 20), // soundRecording
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // contactName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // contactPhone
            cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // aidantUserId
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // teamId
            cursor.isNull(offset + 25) ? null : spkgWorkListConverter.convertToEntityProperty(cursor.getString(offset + 25)) // spkgWorkList
        );
        // The returned entity is new on every call; refreshing an existing instance uses the
        // overload below.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SpkgApplication entity, int offset) {
        // Overwrites every field of an existing entity from the row, including setting fields to
        // null where the column is NULL, so no earlier value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSpkgId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStaffId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHealthRecordId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Reads the stored integer as a short, then narrows it to byte; values written by
        // bindValues lie in -128..127, so they come back unchanged.
        entity.setType(cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : (byte) cursor.getShort(offset + 7));
        // Rebuilds the Date from stored milliseconds, so applyTime equals the value written as
        // long as the stored integer came from getTime().
        entity.setApplyTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setHandleTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setNickname(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProfilePhoto(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGender(cursor.isNull(offset + 13) ? null : (byte) cursor.getShort(offset + 13));
        entity.setBirthDay(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
        entity.setAddress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setPhoneNum(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIdCard(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPhotoFace(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPhotoBack(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSoundRecording(cursor.isNull(offset + 20) ? null : cursor.getBlob(offset + 20));
        entity.setContactName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setContactPhone(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAidantUserId(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setTeamId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        // The converter is called only when the column is non-NULL, so it never receives null from
        // this method.
        entity.setSpkgWorkList(cursor.isNull(offset + 25) ? null : spkgWorkListConverter.convertToEntityProperty(cursor.getString(offset + 25)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(SpkgApplication entity, long rowId) {
        // The String id already set by the caller is the key; the SQLite rowId from the insert is
        // ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(SpkgApplication entity) {
        // A null entity gives a null key here instead of being dereferenced.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SpkgApplication entity) {
        // An entity counts as keyed only when its id is non-null; an empty string still counts as
        // a key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares that existing instances may be updated in place, with
        // readEntity(Cursor, SpkgApplication, int) overwriting their fields from a row.
        return true;
    }
    
}
