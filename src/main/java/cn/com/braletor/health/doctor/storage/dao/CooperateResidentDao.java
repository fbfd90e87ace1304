package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.CooperateResident;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "COOPERATE_RESIDENT".
 */
public class CooperateResidentDao extends AbstractDao<CooperateResident, String> {

    public static final String TABLE_NAME = "COOPERATE_RESIDENT";

    /** Properties of entity CooperateResident. */
    public final static Property idProperty = new Property("COOPERATE_RESIDENT", 0, String.class, "id", true, "ID");
    public final static Property groupIdProperty = new Property("COOPERATE_RESIDENT", 1, Long.class, "groupId", false, "GROUP_ID");
    public final static Property healthRecordIdProperty = new Property("COOPERATE_RESIDENT", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property joinTimeProperty = new Property("COOPERATE_RESIDENT", 3, Date.class, "joinTime", false, "JOIN_TIME");
    /** Names the queries use for the columns above. */
    public final static Property GROUP_ID = groupIdProperty;
    public final static Property HEALTH_RECORD_ID = healthRecordIdProperty;
    public final static Property RESIDENT_ID = healthRecordIdProperty;
    public final static Property SORT_ORDER = joinTimeProperty;


    public CooperateResidentDao(DaoConfig config) {
        super(config);
    }

    public CooperateResidentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COOPERATE_RESIDENT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"GROUP_ID\" INTEGER ," + // 1: groupId
                "\"HEALTH_RECORD_ID\" TEXT ," + // 2: healthRecordId
                "\"JOIN_TIME\" INTEGER);"); // 3: joinTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOPERATE_RESIDENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CooperateResident entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        Long groupId_ = entity.getGroupId();
        if (groupId_ != null) {
            stmt.bindLong(2, groupId_);
        }
 
        String healthRecordId_ = entity.getHealthRecordId();
        if (healthRecordId_ != null) {
            stmt.bindString(3, healthRecordId_);
        }
 
        Date joinTime_ = entity.getJoinTime();
        if (joinTime_ != null) {
            stmt.bindLong(4, joinTime_.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CooperateResident entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        Long groupId_ = entity.getGroupId();
        if (groupId_ != null) {
            stmt.bindLong(2, groupId_);
        }
 
        String healthRecordId_ = entity.getHealthRecordId();
        if (healthRecordId_ != null) {
            stmt.bindString(3, healthRecordId_);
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
    public CooperateResident readEntity(Cursor cursor, int offset) {
        CooperateResident entity = new CooperateResident();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CooperateResident entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setJoinTime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }

    @Override
    protected final String updateKeyAfterInsert(CooperateResident entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(CooperateResident entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CooperateResident entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
