package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.PlanWork;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "PLAN_WORK".
 */
public class PlanWorkDao extends AbstractDao<PlanWork, String> {

    public static final String TABLE_NAME = "PLAN_WORK";

    /** Properties of entity PlanWork. */
    public final static Property idProperty = new Property("PLAN_WORK", 0, String.class, "id", true, "ID");
    public final static Property planIdProperty = new Property("PLAN_WORK", 1, Long.class, "planId", false, "PLAN_ID");
    public final static Property indexProperty = new Property("PLAN_WORK", 2, Byte.class, "index", false, "INDEX");
    public final static Property healthRecordIdProperty = new Property("PLAN_WORK", 3, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property spkgIdProperty = new Property("PLAN_WORK", 4, Long.class, "spkgId", false, "SPKG_ID");
    public final static Property workItemIdProperty = new Property("PLAN_WORK", 5, Long.class, "workItemId", false, "WORK_ITEM_ID");


    public PlanWorkDao(DaoConfig config) {
        super(config);
    }

    public PlanWorkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_WORK\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PLAN_ID\" INTEGER ," + // 1: planId
                "\"INDEX\" INTEGER ," + // 2: index
                "\"HEALTH_RECORD_ID\" TEXT ," + // 3: healthRecordId
                "\"SPKG_ID\" INTEGER ," + // 4: spkgId
                "\"WORK_ITEM_ID\" INTEGER);"); // 5: workItemId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_WORK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlanWork entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        Long planId_ = entity.getPlanId();
        if (planId_ != null) {
            stmt.bindLong(2, planId_);
        }
 
        Byte index_ = entity.getIndex();
        if (index_ != null) {
            stmt.bindLong(3, index_);
        }
 
        String healthRecordId_ = entity.getHealthRecordId();
        if (healthRecordId_ != null) {
            stmt.bindString(4, healthRecordId_);
        }
 
        Long spkgId_ = entity.getSpkgId();
        if (spkgId_ != null) {
            stmt.bindLong(5, spkgId_);
        }
 
        Long workItemId_ = entity.getWorkItemId();
        if (workItemId_ != null) {
            stmt.bindLong(6, workItemId_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlanWork entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        Long planId_ = entity.getPlanId();
        if (planId_ != null) {
            stmt.bindLong(2, planId_);
        }
 
        Byte index_ = entity.getIndex();
        if (index_ != null) {
            stmt.bindLong(3, index_);
        }
 
        String healthRecordId_ = entity.getHealthRecordId();
        if (healthRecordId_ != null) {
            stmt.bindString(4, healthRecordId_);
        }
 
        Long spkgId_ = entity.getSpkgId();
        if (spkgId_ != null) {
            stmt.bindLong(5, spkgId_);
        }
 
        Long workItemId_ = entity.getWorkItemId();
        if (workItemId_ != null) {
            stmt.bindLong(6, workItemId_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PlanWork readEntity(Cursor cursor, int offset) {
        PlanWork entity = new PlanWork();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlanWork entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPlanId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIndex(cursor.isNull(offset + 2) ? null : (byte) cursor.getShort(offset + 2));
        entity.setHealthRecordId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSpkgId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setWorkItemId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    @Override
    protected final String updateKeyAfterInsert(PlanWork entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(PlanWork entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlanWork entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
