/*
 * Maps RegionCode objects to rows of the REGION_CODE SQLite table for greenDAO's AbstractDao. The
 * static createTable, createTableCopy and dropTable methods manage the schema. The bindValues
 * overloads copy an entity's eight fields into statement parameters 1 to 8, and the readEntity
 * overloads copy cursor columns offset to offset + 7 back into an entity. Property ordinals,
 * CREATE TABLE column order, bind indexes and cursor offsets all follow one order, so adding or
 * moving a column means changing every one of them together. The table has no primary key, and
 * getKey, readKey and hasKey report no key for any entity or row.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.RegionCode;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REGION_CODE".
*/
public class RegionCodeDao extends AbstractDao<RegionCode, Void> {

    /**
     * Matches the name written into the SQL of createTable, createTableCopy and dropTable, so
     * renaming the table means changing all four places.
     */
    public static final String TABLE_NAME = "REGION_CODE";

    /*
     * Properties of entity RegionCode.
     */
    public final static Property id = new Property("REGION_CODE", 0, Long.class, "id", false, "ID");
    /**
     * Each ordinal is the column's position: regionId has ordinal 1, is bound at parameter 2 and
     * is read from cursor column offset + 1. The false flag marks no column of this table as
     * primary key.
     */
    public final static Property regionId = new Property("REGION_CODE", 1, String.class, "regionId", false, "REGION_ID");
    public final static Property regionLevel = new Property("REGION_CODE", 2, Long.class, "regionLevel", false, "REGION_LEVEL");
    public final static Property parentId = new Property("REGION_CODE", 3, String.class, "parentId", false, "PARENT_ID");
    public final static Property postCode = new Property("REGION_CODE", 4, String.class, "postCode", false, "POST_CODE");
    public final static Property regionCode = new Property("REGION_CODE", 5, String.class, "regionCode", false, "REGION_CODE");
    public final static Property fullName = new Property("REGION_CODE", 6, String.class, "fullName", false, "FULL_NAME");
    public final static Property areaCode = new Property("REGION_CODE", 7, String.class, "areaCode", false, "AREA_CODE");


    public RegionCodeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also hands the owning DaoSession to AbstractDao along with the table configuration.
     */
    public RegionCodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS and leaves an
        // existing table untouched; with false SQLite rejects it when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is declared PRIMARY KEY, so ID is an ordinary nullable INTEGER rather than an
        // alias of SQLite's rowid, and the schema allows several rows with the same or a null ID.
        db.execSQL("CREATE TABLE " + constraint + "\"REGION_CODE\" (" + //
                "\"ID\" INTEGER," + // 0: id
                "\"REGION_ID\" TEXT," + // 1: regionId
                "\"REGION_LEVEL\" INTEGER," + // 2: regionLevel
                "\"PARENT_ID\" TEXT," + // 3: parentId
                "\"POST_CODE\" TEXT," + // 4: postCode
                "\"REGION_CODE\" TEXT," + // 5: regionCode
                "\"FULL_NAME\" TEXT," + // 6: fullName
                "\"AREA_CODE\" TEXT);"); // 7: areaCode
    }

    /** Creates the underlying database table; runs the same statement as createTable. */
    public static void createTableCopy(Database db, boolean ifNotExists) {
        // Because it creates the same table name, calling this after createTable only succeeds
        // when ifNotExists is true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REGION_CODE\" (" + //
                "\"ID\" INTEGER," + // 0: id
                "\"REGION_ID\" TEXT," + // 1: regionId
                "\"REGION_LEVEL\" INTEGER," + // 2: regionLevel
                "\"PARENT_ID\" TEXT," + // 3: parentId
                "\"POST_CODE\" TEXT," + // 4: postCode
                "\"REGION_CODE\" TEXT," + // 5: regionCode
                "\"FULL_NAME\" TEXT," + // 6: fullName
                "\"AREA_CODE\" TEXT);"); // 7: areaCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "REGION_CODE", which does nothing when the
        // table is absent; false makes a missing table an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGION_CODE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(de.greenrobot.dao.database.DatabaseStatement stmt, RegionCode entity) {
        // Resets every parameter to NULL first, so a field skipped below because it is null is
        // written as NULL instead of keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, so the field with ordinal n is bound at n + 1; id,
            // ordinal 0, goes to parameter 1.
            stmt.bindLong(1, id);
        }
 
        String regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindString(2, regionId);
        }
 
        Long regionLevel = entity.getRegionLevel();
        if (regionLevel != null) {
            stmt.bindLong(3, regionLevel);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
 
        String postCode = entity.getPostCode();
        if (postCode != null) {
            stmt.bindString(5, postCode);
        }
 
        String regionCode = entity.getRegionCode();
        if (regionCode != null) {
            stmt.bindString(6, regionCode);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(7, fullName);
        }
 
        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(8, areaCode);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RegionCode entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both
        // must keep identical indexes so rows read back the same whichever path wrote them.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String regionId = entity.getRegionId();
        if (regionId != null) {
            stmt.bindString(2, regionId);
        }
 
        Long regionLevel = entity.getRegionLevel();
        if (regionLevel != null) {
            stmt.bindLong(3, regionLevel);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(4, parentId);
        }
 
        String postCode = entity.getPostCode();
        if (postCode != null) {
            stmt.bindString(5, postCode);
        }
 
        String regionCode = entity.getRegionCode();
        if (regionCode != null) {
            stmt.bindString(6, regionCode);
        }
 
        String fullName = entity.getFullName();
        if (fullName != null) {
            stmt.bindString(7, fullName);
        }
 
        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(8, areaCode);
        }
    }

    /** @inheritdoc */
    @Override
    public Void getKey(RegionCode entity) {
        // The entity type has no key, so null is returned for every entity and no row can be found
        // by key.
        return null;
    }

    /** @inheritdoc */
    @Override
    public RegionCode readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor: with offset 2, regionId
        // comes from column 3 and areaCode from column 9.
        RegionCode entity = new RegionCode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // regionId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // regionLevel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // postCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // regionCode
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fullName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // areaCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RegionCode entity, int offset) {
        // Fills an existing entity in place with the same column-to-field mapping as the
        // constructor form; each isNull check makes a NULL column set the field to null rather
        // than a default number.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRegionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRegionLevel(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPostCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRegionCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFullName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAreaCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Returns null for every row, consistent with getKey and hasKey.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(RegionCode entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(RegionCode entity) {
        // Every entity reports that it has no key, matching the Void key type.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type may be updated.
        return true;
    }
    
}
