/*
 * Maps RelationShipApplication objects to rows of the RELATION_SHIP_APPLICATION SQLite table
 * through greenDAO's AbstractDao, keyed by the text ID column. createTable and dropTable manage
 * the schema. Each bindValues overload writes the sixteen fields into statement parameters 1 to
 * 16, and the readEntity overloads read cursor columns offset to offset + 15 back into an entity.
 * Date fields are stored as millisecond INTEGERs and Byte fields as INTEGERs, and both are
 * converted back on read. Property ordinals, column order, bind indexes and cursor offsets must
 * change together. getKey, readKey, updateKeyAfterInsert and hasKey all use the ID value held by
 * the entity or row.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.RelationShipApplication;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "RELATION_SHIP_APPLICATION".
*/
public class RelationShipApplicationDao extends AbstractDao<RelationShipApplication, String> {

    /**
     * Matches the table name written into the SQL of createTable and dropTable, so a rename must
     * change all three.
     */
    public static final String TABLE_NAME = "RELATION_SHIP_APPLICATION";

    /*
     * Properties of entity RelationShipApplication.
     */
    public final static Property id = new Property("RELATION_SHIP_APPLICATION", 0, String.class, "id", true, "ID");
    /**
     * Ordinal n is both the column's position in createTable and the cursor offset read in
     * readEntity, with statement parameter n + 1. Only id, ordinal 0, carries the true primary-key
     * flag, matching ID TEXT PRIMARY KEY NOT NULL.
     */
    public final static Property applyUserId = new Property("RELATION_SHIP_APPLICATION", 1, Long.class, "applyUserId", false, "APPLY_USER_ID");
    public final static Property respondUserId = new Property("RELATION_SHIP_APPLICATION", 2, Long.class, "respondUserId", false, "RESPOND_USER_ID");
    /**
     * Byte properties live in INTEGER columns; a value is widened to long when bound and narrowed
     * back with a byte cast when read.
     */
    public final static Property applyShip = new Property("RELATION_SHIP_APPLICATION", 3, Byte.class, "applyShip", false, "APPLY_SHIP");
    /**
     * Date properties hold milliseconds since the epoch in INTEGER columns, so comparing or
     * sorting on APPLY_TIME orders by time.
     */
    public final static Property applyTime = new Property("RELATION_SHIP_APPLICATION", 4, java.util.Date.class, "applyTime", false, "APPLY_TIME");
    public final static Property validationMsg = new Property("RELATION_SHIP_APPLICATION", 5, String.class, "validationMsg", false, "VALIDATION_MSG");
    public final static Property status = new Property("RELATION_SHIP_APPLICATION", 6, Byte.class, "status", false, "STATUS");
    public final static Property updated = new Property("RELATION_SHIP_APPLICATION", 7, java.util.Date.class, "updated", false, "UPDATED");
    public final static Property created = new Property("RELATION_SHIP_APPLICATION", 8, java.util.Date.class, "created", false, "CREATED");
    public final static Property nickname = new Property("RELATION_SHIP_APPLICATION", 9, String.class, "nickname", false, "NICKNAME");
    public final static Property iconUrl = new Property("RELATION_SHIP_APPLICATION", 10, String.class, "iconUrl", false, "ICON_URL");
    public final static Property name = new Property("RELATION_SHIP_APPLICATION", 11, String.class, "name", false, "NAME");
    public final static Property birthDay = new Property("RELATION_SHIP_APPLICATION", 12, java.util.Date.class, "birthDay", false, "BIRTH_DAY");
    public final static Property gender = new Property("RELATION_SHIP_APPLICATION", 13, Byte.class, "gender", false, "GENDER");
    public final static Property role = new Property("RELATION_SHIP_APPLICATION", 14, Byte.class, "role", false, "ROLE");
    public final static Property isAuthenticated = new Property("RELATION_SHIP_APPLICATION", 15, Byte.class, "isAuthenticated", false, "IS_AUTHENTICATED");
    /** Names the queries use for the columns above. */
    public final static Property applyShipProperty = applyShip;
    /**
     * Each alias is the same Property object as its column constant, so a condition built from
     * either name targets the same column.
     */
    public final static Property applyUserIdProperty = applyUserId;
    public final static Property respondUserIdProperty = respondUserId;
    public final static Property statusProperty = status;


    public RelationShipApplicationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to AbstractDao along with the table configuration.
     */
    public RelationShipApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS, leaving an existing table and its
        // rows as they are; false makes an existing table an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so a plain insert fails a constraint when the id is
        // null or already stored; every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RELATION_SHIP_APPLICATION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"APPLY_USER_ID\" INTEGER," + // 1: applyUserId
                "\"RESPOND_USER_ID\" INTEGER," + // 2: respondUserId
                "\"APPLY_SHIP\" INTEGER," + // 3: applyShip
                "\"APPLY_TIME\" INTEGER," + // 4: applyTime
                "\"VALIDATION_MSG\" TEXT," + // 5: validationMsg
                "\"STATUS\" INTEGER," + // 6: status
                "\"UPDATED\" INTEGER," + // 7: updated
                "\"CREATED\" INTEGER," + // 8: created
                "\"NICKNAME\" TEXT," + // 9: nickname
                "\"ICON_URL\" TEXT," + // 10: iconUrl
                "\"NAME\" TEXT," + // 11: name
                "\"BIRTH_DAY\" INTEGER," + // 12: birthDay
                "\"GENDER\" INTEGER," + // 13: gender
                "\"ROLE\" INTEGER," + // 14: role
                "\"IS_AUTHENTICATED\" INTEGER);"); // 15: isAuthenticated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS, which does nothing when the table is absent;
        // false makes a missing table an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATION_SHIP_APPLICATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(de.greenrobot.dao.database.DatabaseStatement stmt, RelationShipApplication entity) {
        // Resets all sixteen parameters to NULL, so each field skipped below for being null is
        // written as NULL rather than a value left from an earlier binding.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL and the NOT NULL key column rejects the row.
            stmt.bindString(1, id);
        }
 
        Long applyUserId = entity.getApplyUserId();
        if (applyUserId != null) {
            stmt.bindLong(2, applyUserId);
        }
 
        Long respondUserId = entity.getRespondUserId();
        if (respondUserId != null) {
            stmt.bindLong(3, respondUserId);
        }
 
        Byte applyShip = entity.getApplyShip();
        if (applyShip != null) {
            // bindLong widens the Byte, so a byte of 5 is written as 5 and a negative byte such as
            // -1 stays -1.
            stmt.bindLong(4, applyShip);
        }
 
        java.util.Date applyTime = entity.getApplyTime();
        if (applyTime != null) {
            // Only the getTime() millisecond value is written. Both readEntity methods rebuild an equal Date
            // from it.
            stmt.bindLong(5, applyTime.getTime());
        }
 
        String validationMsg = entity.getValidationMsg();
        if (validationMsg != null) {
            stmt.bindString(6, validationMsg);
        }
 
        Byte status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        java.util.Date updated = entity.getUpdated();
        if (updated != null) {
            // updated and created use the same millisecond conversion as applyTime.
            stmt.bindLong(8, updated.getTime());
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(9, created.getTime());
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(10, nickname);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(11, iconUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
 
        java.util.Date birthDay = entity.getBirthDay();
        if (birthDay != null) {
            // A birthDay before the epoch has a negative getTime() and is stored as that negative
            // number.
            stmt.bindLong(13, birthDay.getTime());
        }
 
        Byte gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(14, gender);
        }
 
        Byte role = entity.getRole();
        if (role != null) {
            stmt.bindLong(15, role);
        }
 
        Byte isAuthenticated = entity.getIsAuthenticated();
        if (isAuthenticated != null) {
            stmt.bindLong(16, isAuthenticated);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RelationShipApplication entity) {
        // Same parameter order as the DatabaseStatement overload, for Android's SQLiteStatement; a
        // change to either must be made to both.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long applyUserId = entity.getApplyUserId();
        if (applyUserId != null) {
            stmt.bindLong(2, applyUserId);
        }
 
        Long respondUserId = entity.getRespondUserId();
        if (respondUserId != null) {
            stmt.bindLong(3, respondUserId);
        }
 
        Byte applyShip = entity.getApplyShip();
        if (applyShip != null) {
            stmt.bindLong(4, applyShip);
        }
 
        java.util.Date applyTime = entity.getApplyTime();
        if (applyTime != null) {
            // getTime() gives milliseconds: a Date 1500 ms past the epoch is stored as 1500.
            stmt.bindLong(5, applyTime.getTime());
        }
 
        String validationMsg = entity.getValidationMsg();
        if (validationMsg != null) {
            stmt.bindString(6, validationMsg);
        }
 
        Byte status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }
 
        java.util.Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(8, updated.getTime());
        }
 
        java.util.Date created = entity.getCreated();
        if (created != null) {
            stmt.bindLong(9, created.getTime());
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(10, nickname);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(11, iconUrl);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(12, name);
        }
 
        java.util.Date birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindLong(13, birthDay.getTime());
        }
 
        Byte gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(14, gender);
        }
 
        Byte role = entity.getRole();
        if (role != null) {
            stmt.bindLong(15, role);
        }
 
        Byte isAuthenticated = entity.getIsAuthenticated();
        if (isAuthenticated != null) {
            stmt.bindLong(16, isAuthenticated);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(RelationShipApplication entity) {
        // A null entity yields null rather than an exception; otherwise the key is the entity's
        // own id, which is null if never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public RelationShipApplication readEntity(Cursor cursor, int offset) {
        // offset lets the row start at any cursor column: with offset 2, id is read from column 2
        // and isAuthenticated from column 17.
        RelationShipApplication entity = new RelationShipApplication( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // applyUserId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // respondUserId
            cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3), // applyShip
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // applyTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // validationMsg
            cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6), // status
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // updated
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // created
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // nickname
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // iconUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // name
            cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)), // birthDay
            cursor.isNull(offset + 13) ? null : (byte) cursor.getShort(offset + 13), // gender
            cursor.isNull(offset + 14) ? null : (byte) cursor.getShort(offset + 14), // role
            cursor.isNull(offset + 15) ? null : (byte) cursor.getShort(offset + 15) // isAuthenticated
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RelationShipApplication entity, int offset) {
        // Overwrites every field of the supplied entity, including id, with the same mapping as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setApplyUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRespondUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        // Byte columns are read with getShort and cast, so values in -128..127 come back unchanged
        // while a stored 300 comes back as 44 once the cast drops the high bits.
        entity.setApplyShip(cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3));
        // new Date(millis) rebuilds the value bound from getTime(); a NULL column leaves the field
        // null instead of the epoch.
        entity.setApplyTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setValidationMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6));
        entity.setUpdated(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setCreated(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setNickname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIconUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBirthDay(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
        entity.setGender(cursor.isNull(offset + 13) ? null : (byte) cursor.getShort(offset + 13));
        entity.setRole(cursor.isNull(offset + 14) ? null : (byte) cursor.getShort(offset + 14));
        entity.setIsAuthenticated(cursor.isNull(offset + 15) ? null : (byte) cursor.getShort(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column at offset, so the key can be taken from a row without building
        // the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RelationShipApplication entity, long rowId) {
        // The key is the text id already on the entity; the rowId passed in is ignored because ID
        // is not an alias of SQLite's rowid.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(RelationShipApplication entity) {
        // An entity counts as keyed as soon as its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type may be updated.
        return true;
    }
    
}
