package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.District;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "DISTRICT".
 */
public class DistrictDao extends AbstractDao<District, Long> {

    public static final String TABLE_NAME = "DISTRICT";

    /** Properties of entity District. */
    public final static Property idProperty = new Property("DISTRICT", 0, Long.class, "id", true, "_id");
    public final static Property areaCodeProperty = new Property("DISTRICT", 1, String.class, "areaCode", false, "AREA_CODE");
    public final static Property fullNameProperty = new Property("DISTRICT", 2, String.class, "fullName", false, "FULL_NAME");
    public final static Property parentIdProperty = new Property("DISTRICT", 3, String.class, "parentId", false, "PARENT_ID");
    public final static Property postCodeProperty = new Property("DISTRICT", 4, String.class, "postCode", false, "POST_CODE");
    public final static Property regionCodeProperty = new Property("DISTRICT", 5, String.class, "regionCode", false, "REGION_CODE");
    public final static Property regionIdProperty = new Property("DISTRICT", 6, String.class, "regionId", false, "REGION_ID");
    public final static Property regionLevelProperty = new Property("DISTRICT", 7, Integer.class, "regionLevel", false, "REGION_LEVEL");


    public DistrictDao(DaoConfig config) {
        super(config);
    }

    public DistrictDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DISTRICT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AREA_CODE\" TEXT ," + // 1: areaCode
                "\"FULL_NAME\" TEXT ," + // 2: fullName
                "\"PARENT_ID\" TEXT ," + // 3: parentId
                "\"POST_CODE\" TEXT ," + // 4: postCode
                "\"REGION_CODE\" TEXT ," + // 5: regionCode
                "\"REGION_ID\" TEXT ," + // 6: regionId
                "\"REGION_LEVEL\" INTEGER);"); // 7: regionLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISTRICT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, District entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String areaCode_ = entity.getAreaCode();
        if (areaCode_ != null) {
            stmt.bindString(2, areaCode_);
        }
 
        String fullName_ = entity.getFullName();
        if (fullName_ != null) {
            stmt.bindString(3, fullName_);
        }
 
        String parentId_ = entity.getParentId();
        if (parentId_ != null) {
            stmt.bindString(4, parentId_);
        }
 
        String postCode_ = entity.getPostCode();
        if (postCode_ != null) {
            stmt.bindString(5, postCode_);
        }
 
        String regionCode_ = entity.getRegionCode();
        if (regionCode_ != null) {
            stmt.bindString(6, regionCode_);
        }
 
        String regionId_ = entity.getRegionId();
        if (regionId_ != null) {
            stmt.bindString(7, regionId_);
        }
 
        Integer regionLevel_ = entity.getRegionLevel();
        if (regionLevel_ != null) {
            stmt.bindLong(8, regionLevel_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, District entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String areaCode_ = entity.getAreaCode();
        if (areaCode_ != null) {
            stmt.bindString(2, areaCode_);
        }
 
        String fullName_ = entity.getFullName();
        if (fullName_ != null) {
            stmt.bindString(3, fullName_);
        }
 
        String parentId_ = entity.getParentId();
        if (parentId_ != null) {
            stmt.bindString(4, parentId_);
        }
 
        String postCode_ = entity.getPostCode();
        if (postCode_ != null) {
            stmt.bindString(5, postCode_);
        }
 
        String regionCode_ = entity.getRegionCode();
        if (regionCode_ != null) {
            stmt.bindString(6, regionCode_);
        }
 
        String regionId_ = entity.getRegionId();
        if (regionId_ != null) {
            stmt.bindString(7, regionId_);
        }
 
        Integer regionLevel_ = entity.getRegionLevel();
        if (regionLevel_ != null) {
            stmt.bindLong(8, regionLevel_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public District readEntity(Cursor cursor, int offset) {
        District entity = new District();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, District entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAreaCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFullName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPostCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRegionCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRegionId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRegionLevel(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(District entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(District entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(District entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
