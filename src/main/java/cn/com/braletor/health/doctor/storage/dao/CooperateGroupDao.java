package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;

import cn.com.braletor.health.doctor.storage.bean.SpkgWork;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "COOPERATE_GROUP".
 */
public class CooperateGroupDao extends AbstractDao<CooperateGroup, Long> {

    public static final String TABLE_NAME = "COOPERATE_GROUP";

    /** Properties of entity CooperateGroup. */
    public final static Property idProperty = new Property("COOPERATE_GROUP", 0, Long.class, "id", true, "_id");
    public final static Property nameProperty = new Property("COOPERATE_GROUP", 1, String.class, "name", false, "NAME");
    public final static Property iconProperty = new Property("COOPERATE_GROUP", 2, String.class, "icon", false, "ICON");
    public final static Property spkgIdProperty = new Property("COOPERATE_GROUP", 3, Long.class, "spkgId", false, "SPKG_ID");
    public final static Property spkgWorkListProperty = new Property("COOPERATE_GROUP", 4, String.class, "spkgWorkList", false, "SPKG_WORK_LIST");
    public final static Property createdProperty = new Property("COOPERATE_GROUP", 5, Date.class, "created", false, "CREATED");
    public final static Property updatedProperty = new Property("COOPERATE_GROUP", 6, Date.class, "updated", false, "UPDATED");
    /** Names the queries use for the columns above. */
    public final static Property ICON = iconProperty;
    public final static Property ID = idProperty;
    public final static Property NAME = nameProperty;

    private final SpkgWork.SpkgWorkListConverter spkgWorkListConverter = new SpkgWork.SpkgWorkListConverter();

    public CooperateGroupDao(DaoConfig config) {
        super(config);
    }

    public CooperateGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COOPERATE_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"ICON\" TEXT ," + // 2: icon
                "\"SPKG_ID\" INTEGER ," + // 3: spkgId
                "\"SPKG_WORK_LIST\" TEXT ," + // 4: spkgWorkList
                "\"CREATED\" INTEGER ," + // 5: created
                "\"UPDATED\" INTEGER);"); // 6: updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COOPERATE_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CooperateGroup entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        String icon_ = entity.getIcon();
        if (icon_ != null) {
            stmt.bindString(3, icon_);
        }
 
        Long spkgId_ = entity.getSpkgId();
        if (spkgId_ != null) {
            stmt.bindLong(4, spkgId_);
        }
 
        List<SpkgWork> spkgWorkList_ = entity.getSpkgWorkList();
        if (spkgWorkList_ != null) {
            stmt.bindString(5, spkgWorkListConverter.convertToDatabaseValue(spkgWorkList_));
        }
 
        Date created_ = entity.getCreated();
        if (created_ != null) {
            stmt.bindLong(6, created_.getTime());
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(7, updated_.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CooperateGroup entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        String icon_ = entity.getIcon();
        if (icon_ != null) {
            stmt.bindString(3, icon_);
        }
 
        Long spkgId_ = entity.getSpkgId();
        if (spkgId_ != null) {
            stmt.bindLong(4, spkgId_);
        }
 
        List<SpkgWork> spkgWorkList_ = entity.getSpkgWorkList();
        if (spkgWorkList_ != null) {
            stmt.bindString(5, spkgWorkListConverter.convertToDatabaseValue(spkgWorkList_));
        }
 
        Date created_ = entity.getCreated();
        if (created_ != null) {
            stmt.bindLong(6, created_.getTime());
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
    public CooperateGroup readEntity(Cursor cursor, int offset) {
        CooperateGroup entity = new CooperateGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CooperateGroup entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSpkgId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSpkgWorkList(cursor.isNull(offset + 4) ? null : spkgWorkListConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setCreated(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setUpdated(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }

    @Override
    protected final Long updateKeyAfterInsert(CooperateGroup entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CooperateGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CooperateGroup entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
