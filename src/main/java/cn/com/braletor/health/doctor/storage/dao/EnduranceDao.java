package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Endurance;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "ENDURANCE".
 */
public class EnduranceDao extends AbstractDao<Endurance, Long> {

    public static final String TABLE_NAME = "ENDURANCE";

    /** Properties of entity Endurance. */
    public final static Property idProperty = new Property("ENDURANCE", 0, Long.class, "id", true, "ID");
    public final static Property keyProperty = new Property("ENDURANCE", 1, String.class, "key", false, "KEY");
    public final static Property valueProperty = new Property("ENDURANCE", 2, String.class, "value", false, "VALUE");
    public final static Property userIdProperty = new Property("ENDURANCE", 3, String.class, "userId", false, "USER_ID");
    public final static Property remarkProperty = new Property("ENDURANCE", 4, String.class, "remark", false, "REMARK");


    public EnduranceDao(DaoConfig config) {
        super(config);
    }

    public EnduranceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ENDURANCE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT ," + // 1: key
                "\"VALUE\" TEXT ," + // 2: value
                "\"USER_ID\" TEXT ," + // 3: userId
                "\"REMARK\" TEXT);"); // 4: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ENDURANCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Endurance entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String key_ = entity.getKey();
        if (key_ != null) {
            stmt.bindString(2, key_);
        }
 
        String value_ = entity.getValue();
        if (value_ != null) {
            stmt.bindString(3, value_);
        }
 
        String userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindString(4, userId_);
        }
 
        String remark_ = entity.getRemark();
        if (remark_ != null) {
            stmt.bindString(5, remark_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Endurance entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String key_ = entity.getKey();
        if (key_ != null) {
            stmt.bindString(2, key_);
        }
 
        String value_ = entity.getValue();
        if (value_ != null) {
            stmt.bindString(3, value_);
        }
 
        String userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindString(4, userId_);
        }
 
        String remark_ = entity.getRemark();
        if (remark_ != null) {
            stmt.bindString(5, remark_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Endurance readEntity(Cursor cursor, int offset) {
        Endurance entity = new Endurance();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Endurance entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemark(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(Endurance entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Endurance entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Endurance entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
