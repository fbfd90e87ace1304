package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.TeamMember;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "TEAM_MEMBER".
 */
public class TeamMemberDao extends AbstractDao<TeamMember, String> {

    public static final String TABLE_NAME = "TEAM_MEMBER";

    /** Properties of entity TeamMember. */
    public final static Property idProperty = new Property("TEAM_MEMBER", 0, String.class, "id", true, "ID");
    public final static Property teamIdProperty = new Property("TEAM_MEMBER", 1, Long.class, "teamId", false, "TEAM_ID");
    public final static Property userIdProperty = new Property("TEAM_MEMBER", 2, Long.class, "userId", false, "USER_ID");
    public final static Property joinTimeProperty = new Property("TEAM_MEMBER", 3, Date.class, "joinTime", false, "JOIN_TIME");


    public TeamMemberDao(DaoConfig config) {
        super(config);
    }

    public TeamMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEAM_MEMBER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TEAM_ID\" INTEGER ," + // 1: teamId
                "\"USER_ID\" INTEGER ," + // 2: userId
                "\"JOIN_TIME\" INTEGER);"); // 3: joinTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEAM_MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeamMember entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        Long teamId_ = entity.getTeamId();
        if (teamId_ != null) {
            stmt.bindLong(2, teamId_);
        }
 
        Long userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindLong(3, userId_);
        }
 
        Date joinTime_ = entity.getJoinTime();
        if (joinTime_ != null) {
            stmt.bindLong(4, joinTime_.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TeamMember entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        Long teamId_ = entity.getTeamId();
        if (teamId_ != null) {
            stmt.bindLong(2, teamId_);
        }
 
        Long userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindLong(3, userId_);
        }
 
        Date joinTime_ = entity.getJoinTime();
        if (joinTime_ != null) {
            stmt.bindLong(4, joinTime_.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public TeamMember readEntity(Cursor cursor, int offset) {
        TeamMember entity = new TeamMember();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TeamMember entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTeamId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setJoinTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }

    @Override
    protected final String updateKeyAfterInsert(TeamMember entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(TeamMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TeamMember entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
