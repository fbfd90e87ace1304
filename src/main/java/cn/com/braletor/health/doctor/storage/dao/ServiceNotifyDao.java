package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.ServiceNotify;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "SERVICE_NOTIFY".
 */
public class ServiceNotifyDao extends AbstractDao<ServiceNotify, Long> {

    public static final String TABLE_NAME = "SERVICE_NOTIFY";

    /** Properties of entity ServiceNotify. */
    public final static Property idProperty = new Property("SERVICE_NOTIFY", 0, Long.class, "id", true, "_id");
    public final static Property typeProperty = new Property("SERVICE_NOTIFY", 1, Byte.class, "type", false, "TYPE");
    public final static Property dataIdProperty = new Property("SERVICE_NOTIFY", 2, Long.class, "dataId", false, "DATA_ID");
    public final static Property contractIdProperty = new Property("SERVICE_NOTIFY", 3, Long.class, "contractId", false, "CONTRACT_ID");
    public final static Property staffIdProperty = new Property("SERVICE_NOTIFY", 4, Long.class, "staffId", false, "STAFF_ID");
    public final static Property contentProperty = new Property("SERVICE_NOTIFY", 5, String.class, "content", false, "CONTENT");
    public final static Property timeProperty = new Property("SERVICE_NOTIFY", 6, Date.class, "time", false, "TIME");
    public final static Property isReadedProperty = new Property("SERVICE_NOTIFY", 7, Boolean.class, "isReaded", false, "IS_READED");
    /** Names the queries use for the columns above. */
    public final static Property IS_READ = isReadedProperty;
    public final static Property SORT_PROPERTY = timeProperty;


    public ServiceNotifyDao(DaoConfig config) {
        super(config);
    }

    public ServiceNotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_NOTIFY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER ," + // 1: type
                "\"DATA_ID\" INTEGER ," + // 2: dataId
                "\"CONTRACT_ID\" INTEGER ," + // 3: contractId
                "\"STAFF_ID\" INTEGER ," + // 4: staffId
                "\"CONTENT\" TEXT ," + // 5: content
                "\"TIME\" INTEGER ," + // 6: time
                "\"IS_READED\" INTEGER);"); // 7: isReaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_NOTIFY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServiceNotify entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(2, type_);
        }
 
        Long dataId_ = entity.getDataId();
        if (dataId_ != null) {
            stmt.bindLong(3, dataId_);
        }
 
        Long contractId_ = entity.getContractId();
        if (contractId_ != null) {
            stmt.bindLong(4, contractId_);
        }
 
        Long staffId_ = entity.getStaffId();
        if (staffId_ != null) {
            stmt.bindLong(5, staffId_);
        }
 
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(6, content_);
        }
 
        Date time_ = entity.getTime();
        if (time_ != null) {
            stmt.bindLong(7, time_.getTime());
        }
 
        Boolean isReaded_ = entity.isReaded();
        if (isReaded_ != null) {
            stmt.bindLong(8, isReaded_ ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ServiceNotify entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(2, type_);
        }
 
        Long dataId_ = entity.getDataId();
        if (dataId_ != null) {
            stmt.bindLong(3, dataId_);
        }
 
        Long contractId_ = entity.getContractId();
        if (contractId_ != null) {
            stmt.bindLong(4, contractId_);
        }
 
        Long staffId_ = entity.getStaffId();
        if (staffId_ != null) {
            stmt.bindLong(5, staffId_);
        }
 
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(6, content_);
        }
 
        Date time_ = entity.getTime();
        if (time_ != null) {
            stmt.bindLong(7, time_.getTime());
        }
 
        Boolean isReaded_ = entity.isReaded();
        if (isReaded_ != null) {
            stmt.bindLong(8, isReaded_ ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ServiceNotify readEntity(Cursor cursor, int offset) {
        ServiceNotify entity = new ServiceNotify();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ServiceNotify entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : (byte) cursor.getShort(offset + 1));
        entity.setDataId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContractId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStaffId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setReaded(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(ServiceNotify entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ServiceNotify entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ServiceNotify entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
