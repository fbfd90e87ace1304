package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.DataUpdateInfo;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "DATA_UPDATE_INFO".
 */
public class DataUpdateInfoDao extends AbstractDao<DataUpdateInfo, String> {

    public static final String TABLE_NAME = "DATA_UPDATE_INFO";

    /** Properties of entity DataUpdateInfo. */
    public final static Property apiKeyProperty = new Property("DATA_UPDATE_INFO", 0, String.class, "apiKey", true, "API_KEY");
    public final static Property lastRequestTimeProperty = new Property("DATA_UPDATE_INFO", 1, Date.class, "lastRequestTime", false, "LAST_REQUEST_TIME");


    public DataUpdateInfoDao(DaoConfig config) {
        super(config);
    }

    public DataUpdateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DATA_UPDATE_INFO\" (" + //
                "\"API_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: apiKey
                "\"LAST_REQUEST_TIME\" INTEGER);"); // 1: lastRequestTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA_UPDATE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataUpdateInfo entity) {
        stmt.clearBindings();
 
        String apiKey_ = entity.getApiKey();
        if (apiKey_ != null) {
            stmt.bindString(1, apiKey_);
        }
 
        Date lastRequestTime_ = entity.getLastRequestTime();
        if (lastRequestTime_ != null) {
            stmt.bindLong(2, lastRequestTime_.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataUpdateInfo entity) {
        stmt.clearBindings();
 
        String apiKey_ = entity.getApiKey();
        if (apiKey_ != null) {
            stmt.bindString(1, apiKey_);
        }
 
        Date lastRequestTime_ = entity.getLastRequestTime();
        if (lastRequestTime_ != null) {
            stmt.bindLong(2, lastRequestTime_.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DataUpdateInfo readEntity(Cursor cursor, int offset) {
        DataUpdateInfo entity = new DataUpdateInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DataUpdateInfo entity, int offset) {
        entity.setApiKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastRequestTime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
     }

    @Override
    protected final String updateKeyAfterInsert(DataUpdateInfo entity, long rowId) {
        return entity.getApiKey();
    }

    @Override
    public String getKey(DataUpdateInfo entity) {
        if(entity != null) {
            return entity.getApiKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DataUpdateInfo entity) {
        return entity.getApiKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
