package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.RelationShip;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "RELATION_SHIP".
 */
public class RelationShipDao extends AbstractDao<RelationShip, Long> {

    public static final String TABLE_NAME = "RELATION_SHIP";

    /** Properties of entity RelationShip. */
    public final static Property userIdProperty = new Property("RELATION_SHIP", 0, Long.class, "userId", true, "USER_ID");
    public final static Property remarkNameProperty = new Property("RELATION_SHIP", 1, String.class, "remarkName", false, "REMARK_NAME");
    public final static Property shipProperty = new Property("RELATION_SHIP", 2, Byte.class, "ship", false, "SHIP");
    public final static Property groupIdProperty = new Property("RELATION_SHIP", 3, Short.class, "groupId", false, "GROUP_ID");
    public final static Property startTimeProperty = new Property("RELATION_SHIP", 4, Date.class, "startTime", false, "START_TIME");
    public final static Property isStarProperty = new Property("RELATION_SHIP", 5, Boolean.class, "isStar", false, "IS_STAR");
    public final static Property updatedProperty = new Property("RELATION_SHIP", 6, Date.class, "updated", false, "UPDATED");
    /** Names the queries use for the columns above. */
    public final static Property SORT_PROPERTY = updatedProperty;
    public final static Property typeProperty = shipProperty;


    public RelationShipDao(DaoConfig config) {
        super(config);
    }

    public RelationShipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RELATION_SHIP\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY ," + // 0: userId
                "\"REMARK_NAME\" TEXT ," + // 1: remarkName
                "\"SHIP\" INTEGER ," + // 2: ship
                "\"GROUP_ID\" INTEGER ," + // 3: groupId
                "\"START_TIME\" INTEGER ," + // 4: startTime
                "\"IS_STAR\" INTEGER ," + // 5: isStar
                "\"UPDATED\" INTEGER);"); // 6: updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATION_SHIP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RelationShip entity) {
        stmt.clearBindings();
 
        Long userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindLong(1, userId_);
        }
 
        String remarkName_ = entity.getRemarkName();
        if (remarkName_ != null) {
            stmt.bindString(2, remarkName_);
        }
 
        Byte ship_ = entity.getShip();
        if (ship_ != null) {
            stmt.bindLong(3, ship_);
        }
 
        Short groupId_ = entity.getGroupId();
        if (groupId_ != null) {
            stmt.bindLong(4, groupId_);
        }
 
        Date startTime_ = entity.getStartTime();
        if (startTime_ != null) {
            stmt.bindLong(5, startTime_.getTime());
        }
 
        Boolean isStar_ = entity.isStar();
        if (isStar_ != null) {
            stmt.bindLong(6, isStar_ ? 1L: 0L);
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(7, updated_.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RelationShip entity) {
        stmt.clearBindings();
 
        Long userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindLong(1, userId_);
        }
 
        String remarkName_ = entity.getRemarkName();
        if (remarkName_ != null) {
            stmt.bindString(2, remarkName_);
        }
 
        Byte ship_ = entity.getShip();
        if (ship_ != null) {
            stmt.bindLong(3, ship_);
        }
 
        Short groupId_ = entity.getGroupId();
        if (groupId_ != null) {
            stmt.bindLong(4, groupId_);
        }
 
        Date startTime_ = entity.getStartTime();
        if (startTime_ != null) {
            stmt.bindLong(5, startTime_.getTime());
        }
 
        Boolean isStar_ = entity.isStar();
        if (isStar_ != null) {
            stmt.bindLong(6, isStar_ ? 1L: 0L);
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(7, updated_.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RelationShip readEntity(Cursor cursor, int offset) {
        RelationShip entity = new RelationShip();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RelationShip entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemarkName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShip(cursor.isNull(offset + 2) ? null : (byte) cursor.getShort(offset + 2));
        entity.setGroupId(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStar(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setUpdated(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }

    @Override
    protected final Long updateKeyAfterInsert(RelationShip entity, long rowId) {
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RelationShip entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RelationShip entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
