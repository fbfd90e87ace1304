package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "ECG_EXCEPTION_TEMPLATE".
 */
public class EcgExceptionTemplateDao extends AbstractDao<EcgExceptionTemplate, Long> {

    public static final String TABLE_NAME = "ECG_EXCEPTION_TEMPLATE";

    /** Properties of entity EcgExceptionTemplate. */
    public final static Property idProperty = new Property("ECG_EXCEPTION_TEMPLATE", 0, Long.class, "id", true, "_id");
    public final static Property nameProperty = new Property("ECG_EXCEPTION_TEMPLATE", 1, String.class, "name", false, "NAME");
    public final static Property parentIdProperty = new Property("ECG_EXCEPTION_TEMPLATE", 2, Long.class, "parentId", false, "PARENT_ID");


    public EcgExceptionTemplateDao(DaoConfig config) {
        super(config);
    }

    public EcgExceptionTemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ECG_EXCEPTION_TEMPLATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"PARENT_ID\" INTEGER);"); // 2: parentId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ECG_EXCEPTION_TEMPLATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EcgExceptionTemplate entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        Long parentId_ = entity.getParentId();
        if (parentId_ != null) {
            stmt.bindLong(3, parentId_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EcgExceptionTemplate entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        Long parentId_ = entity.getParentId();
        if (parentId_ != null) {
            stmt.bindLong(3, parentId_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EcgExceptionTemplate readEntity(Cursor cursor, int offset) {
        EcgExceptionTemplate entity = new EcgExceptionTemplate();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EcgExceptionTemplate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(EcgExceptionTemplate entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EcgExceptionTemplate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EcgExceptionTemplate entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
