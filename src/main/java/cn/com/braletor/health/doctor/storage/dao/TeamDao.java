package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Team;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "TEAM".
 */
public class TeamDao extends AbstractDao<Team, Long> {

    public static final String TABLE_NAME = "TEAM";

    /** Properties of entity Team. */
    public final static Property idProperty = new Property("TEAM", 0, Long.class, "id", true, "_id");
    public final static Property nameProperty = new Property("TEAM", 1, String.class, "name", false, "NAME");
    public final static Property leaderUserIdProperty = new Property("TEAM", 2, Long.class, "leaderUserId", false, "LEADER_USER_ID");
    public final static Property addressProperty = new Property("TEAM", 3, String.class, "address", false, "ADDRESS");
    public final static Property describeProperty = new Property("TEAM", 4, String.class, "describe", false, "DESCRIBE");
    public final static Property iconUrlProperty = new Property("TEAM", 5, String.class, "iconUrl", false, "ICON_URL");
    public final static Property createdUserIdProperty = new Property("TEAM", 6, Long.class, "createdUserId", false, "CREATED_USER_ID");
    public final static Property locationCodeProperty = new Property("TEAM", 7, String.class, "locationCode", false, "LOCATION_CODE");
    public final static Property locationLongitudeProperty = new Property("TEAM", 8, Double.class, "locationLongitude", false, "LOCATION_LONGITUDE");
    public final static Property locationLatitudeProperty = new Property("TEAM", 9, Double.class, "locationLatitude", false, "LOCATION_LATITUDE");
    public final static Property createdTimeProperty = new Property("TEAM", 10, Date.class, "createdTime", false, "CREATED_TIME");
    public final static Property updatedProperty = new Property("TEAM", 11, Date.class, "updated", false, "UPDATED");
    public final static Property deletedProperty = new Property("TEAM", 12, Boolean.class, "deleted", false, "DELETED");
    public final static Property relatedOtherProperty = new Property("TEAM", 13, String.class, "relatedOther", false, "RELATED_OTHER");


    public TeamDao(DaoConfig config) {
        super(config);
    }

    public TeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEAM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"LEADER_USER_ID\" INTEGER ," + // 2: leaderUserId
                "\"ADDRESS\" TEXT ," + // 3: address
                "\"DESCRIBE\" TEXT ," + // 4: describe
                "\"ICON_URL\" TEXT ," + // 5: iconUrl
                "\"CREATED_USER_ID\" INTEGER ," + // 6: createdUserId
                "\"LOCATION_CODE\" TEXT ," + // 7: locationCode
                "\"LOCATION_LONGITUDE\" REAL ," + // 8: locationLongitude
                "\"LOCATION_LATITUDE\" REAL ," + // 9: locationLatitude
                "\"CREATED_TIME\" INTEGER ," + // 10: createdTime
                "\"UPDATED\" INTEGER ," + // 11: updated
                "\"DELETED\" INTEGER ," + // 12: deleted
                "\"RELATED_OTHER\" TEXT);"); // 13: relatedOther
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Team entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        Long leaderUserId_ = entity.getLeaderUserId();
        if (leaderUserId_ != null) {
            stmt.bindLong(3, leaderUserId_);
        }
 
        String address_ = entity.getAddress();
        if (address_ != null) {
            stmt.bindString(4, address_);
        }
 
        String describe_ = entity.getDescribe();
        if (describe_ != null) {
            stmt.bindString(5, describe_);
        }
 
        String iconUrl_ = entity.getIconUrl();
        if (iconUrl_ != null) {
            stmt.bindString(6, iconUrl_);
        }
 
        Long createdUserId_ = entity.getCreatedUserId();
        if (createdUserId_ != null) {
            stmt.bindLong(7, createdUserId_);
        }
 
        String locationCode_ = entity.getLocationCode();
        if (locationCode_ != null) {
            stmt.bindString(8, locationCode_);
        }
 
        Double locationLongitude_ = entity.getLocationLongitude();
        if (locationLongitude_ != null) {
            stmt.bindDouble(9, locationLongitude_);
        }
 
        Double locationLatitude_ = entity.getLocationLatitude();
        if (locationLatitude_ != null) {
            stmt.bindDouble(10, locationLatitude_);
        }
 
        Date createdTime_ = entity.getCreatedTime();
        if (createdTime_ != null) {
            stmt.bindLong(11, createdTime_.getTime());
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(12, updated_.getTime());
        }
 
        Boolean deleted_ = entity.getDeleted();
        if (deleted_ != null) {
            stmt.bindLong(13, deleted_ ? 1L: 0L);
        }
 
        String relatedOther_ = entity.getRelatedOther();
        if (relatedOther_ != null) {
            stmt.bindString(14, relatedOther_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Team entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        Long leaderUserId_ = entity.getLeaderUserId();
        if (leaderUserId_ != null) {
            stmt.bindLong(3, leaderUserId_);
        }
 
        String address_ = entity.getAddress();
        if (address_ != null) {
            stmt.bindString(4, address_);
        }
 
        String describe_ = entity.getDescribe();
        if (describe_ != null) {
            stmt.bindString(5, describe_);
        }
 
        String iconUrl_ = entity.getIconUrl();
        if (iconUrl_ != null) {
            stmt.bindString(6, iconUrl_);
        }
 
        Long createdUserId_ = entity.getCreatedUserId();
        if (createdUserId_ != null) {
            stmt.bindLong(7, createdUserId_);
        }
 
        String locationCode_ = entity.getLocationCode();
        if (locationCode_ != null) {
            stmt.bindString(8, locationCode_);
        }
 
        Double locationLongitude_ = entity.getLocationLongitude();
        if (locationLongitude_ != null) {
            stmt.bindDouble(9, locationLongitude_);
        }
 
        Double locationLatitude_ = entity.getLocationLatitude();
        if (locationLatitude_ != null) {
            stmt.bindDouble(10, locationLatitude_);
        }
 
        Date createdTime_ = entity.getCreatedTime();
        if (createdTime_ != null) {
            stmt.bindLong(11, createdTime_.getTime());
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(12, updated_.getTime());
        }
 
        Boolean deleted_ = entity.getDeleted();
        if (deleted_ != null) {
            stmt.bindLong(13, deleted_ ? 1L: 0L);
        }
 
        String relatedOther_ = entity.getRelatedOther();
        if (relatedOther_ != null) {
            stmt.bindString(14, relatedOther_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Team readEntity(Cursor cursor, int offset) {
        Team entity = new Team();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Team entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLeaderUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescribe(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreatedUserId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLocationCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLocationLongitude(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLocationLatitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setCreatedTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setUpdated(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setDeleted(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setRelatedOther(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    @Override
    protected final Long updateKeyAfterInsert(Team entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Team entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Team entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
