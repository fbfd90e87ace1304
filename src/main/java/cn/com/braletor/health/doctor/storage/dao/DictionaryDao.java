package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Dictionary;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "DICTIONARY".
 */
public class DictionaryDao extends AbstractDao<Dictionary, String> {

    public static final String TABLE_NAME = "DICTIONARY";

    /** Properties of entity Dictionary. */
    public final static Property keyProperty = new Property("DICTIONARY", 0, String.class, "key", true, "KEY");
    public final static Property valueProperty = new Property("DICTIONARY", 1, String.class, "value", false, "VALUE");
    public final static Property remarkProperty = new Property("DICTIONARY", 2, String.class, "remark", false, "REMARK");


    public DictionaryDao(DaoConfig config) {
        super(config);
    }

    public DictionaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DICTIONARY\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT ," + // 1: value
                "\"REMARK\" TEXT);"); // 2: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DICTIONARY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Dictionary entity) {
        stmt.clearBindings();
 
        String key_ = entity.getKey();
        if (key_ != null) {
            stmt.bindString(1, key_);
        }
 
        String value_ = entity.getValue();
        if (value_ != null) {
            stmt.bindString(2, value_);
        }
 
        String remark_ = entity.getRemark();
        if (remark_ != null) {
            stmt.bindString(3, remark_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Dictionary entity) {
        stmt.clearBindings();
 
        String key_ = entity.getKey();
        if (key_ != null) {
            stmt.bindString(1, key_);
        }
 
        String value_ = entity.getValue();
        if (value_ != null) {
            stmt.bindString(2, value_);
        }
 
        String remark_ = entity.getRemark();
        if (remark_ != null) {
            stmt.bindString(3, remark_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Dictionary readEntity(Cursor cursor, int offset) {
        Dictionary entity = new Dictionary();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Dictionary entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRemark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    protected final String updateKeyAfterInsert(Dictionary entity, long rowId) {
        return entity.getKey();
    }

    @Override
    public String getKey(Dictionary entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Dictionary entity) {
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
