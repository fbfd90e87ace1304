package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.CooperateGroupMember;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "COOPERATE_GROUP_MEMBER".
 */
public class CooperateGroupMemberDao extends AbstractDao<CooperateGroupMember, String> {

    public static final String TABLE_NAME = "COOPERATE_GROUP_MEMBER";

    /** Properties of entity CooperateGroupMember. */
    public final static Property idProperty = new Property("COOPERATE_GROUP_MEMBER", 0, String.class, "id", true, "ID");
    public final static Property groupIdProperty = new Property("COOPERATE_GROUP_MEMBER", 1, Long.class, "groupId", false, "GROUP_ID");
    public final static Property staffIdProperty = new Property("COOPERATE_GROUP_MEMBER", 2, Long.class, "staffId", false, "STAFF_ID");
    public final static Property typeProperty = new Property("COOPERATE_GROUP_MEMBER", 3, Byte.class, "type", false, "TYPE");
    public final static Property joinTimeProperty = new Property("COOPERATE_GROUP_MEMBER", 4, Date.class, "joinTime", false, "JOIN_TIME");
    /** Names the queries use for the columns above. */
    public final static Property COOPERATE_GROUP_ID = groupIdProperty;
    public final static Property GROUP_ID = groupIdProperty;
    public final static Property IS_LEADER = typeProperty;
    public final static Property TYPE = typeProperty;
    public final static Property USER_ID = staffIdProperty;


    public CooperateGroupMemberDao(DaoConfig config) {
        super(config);
    }

    public CooperateGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COOPERATE_GROUP_MEMBER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"GROUP_ID\" INTEGER ," + // 1: groupId
                "\"STAFF_ID\" INTEGER ," + // 2: staffId
                "\"TYPE\" INTEGER ," + // 3: type
                "\"JOIN_TIME\" INTEGER);"); // 4: joinTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOPERATE_GROUP_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CooperateGroupMember entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        Long groupId_ = entity.getGroupId();
        if (groupId_ != null) {
            stmt.bindLong(2, groupId_);
        }
 
        Long staffId_ = entity.getStaffId();
        if (staffId_ != null) {
            stmt.bindLong(3, staffId_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(4, type_);
        }
 
        Date joinTime_ = entity.getJoinTime();
        if (joinTime_ != null) {
            stmt.bindLong(5, joinTime_.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CooperateGroupMember entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        Long groupId_ = entity.getGroupId();
        if (groupId_ != null) {
            stmt.bindLong(2, groupId_);
        }
 
        Long staffId_ = entity.getStaffId();
        if (staffId_ != null) {
            stmt.bindLong(3, staffId_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(4, type_);
        }
 
        Date joinTime_ = entity.getJoinTime();
        if (joinTime_ != null) {
            stmt.bindLong(5, joinTime_.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CooperateGroupMember readEntity(Cursor cursor, int offset) {
        CooperateGroupMember entity = new CooperateGroupMember();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CooperateGroupMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setStaffId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3));
        entity.setJoinTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }

    @Override
    protected final String updateKeyAfterInsert(CooperateGroupMember entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(CooperateGroupMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CooperateGroupMember entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
