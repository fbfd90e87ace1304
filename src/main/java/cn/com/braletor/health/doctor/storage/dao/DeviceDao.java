package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Device;

import cn.com.braletor.health.doctor.storage.converters.DeviceTypeConverter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import com.brivitec.health.android.device.DeviceType;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "DEVICE".
 */
public class DeviceDao extends AbstractDao<Device, String> {

    public static final String TABLE_NAME = "DEVICE";

    /** Properties of entity Device. */
    public final static Property idProperty = new Property("DEVICE", 0, String.class, "id", true, "ID");
    public final static Property nameProperty = new Property("DEVICE", 1, String.class, "name", false, "NAME");
    public final static Property typeProperty = new Property("DEVICE", 2, Integer.class, "type", false, "TYPE");
    public final static Property macAddressProperty = new Property("DEVICE", 3, String.class, "macAddress", false, "MAC_ADDRESS");
    public final static Property seriesNoProperty = new Property("DEVICE", 4, String.class, "seriesNo", false, "SERIES_NO");
    public final static Property lastUsedTimeProperty = new Property("DEVICE", 5, Date.class, "lastUsedTime", false, "LAST_USED_TIME");
    /** Names the queries use for the columns above. */
    public final static Property ORDER_PROPERTY = lastUsedTimeProperty;
    public final static Property TYPE = typeProperty;

    private final DeviceTypeConverter typeConverter = new DeviceTypeConverter();

    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"TYPE\" INTEGER ," + // 2: type
                "\"MAC_ADDRESS\" TEXT ," + // 3: macAddress
                "\"SERIES_NO\" TEXT ," + // 4: seriesNo
                "\"LAST_USED_TIME\" INTEGER);"); // 5: lastUsedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Device entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        DeviceType type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(3, typeConverter.convertToDatabaseValue(type_));
        }
 
        String macAddress_ = entity.getMacAddress();
        if (macAddress_ != null) {
            stmt.bindString(4, macAddress_);
        }
 
        String seriesNo_ = entity.getSeriesNo();
        if (seriesNo_ != null) {
            stmt.bindString(5, seriesNo_);
        }
 
        Date lastUsedTime_ = entity.getLastUsedTime();
        if (lastUsedTime_ != null) {
            stmt.bindLong(6, lastUsedTime_.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Device entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        DeviceType type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(3, typeConverter.convertToDatabaseValue(type_));
        }
 
        String macAddress_ = entity.getMacAddress();
        if (macAddress_ != null) {
            stmt.bindString(4, macAddress_);
        }
 
        String seriesNo_ = entity.getSeriesNo();
        if (seriesNo_ != null) {
            stmt.bindString(5, seriesNo_);
        }
 
        Date lastUsedTime_ = entity.getLastUsedTime();
        if (lastUsedTime_ != null) {
            stmt.bindLong(6, lastUsedTime_.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Device readEntity(Cursor cursor, int offset) {
        Device entity = new Device();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : typeConverter.convertToEntityProperty(cursor.getInt(offset + 2)));
        entity.setMacAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeriesNo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastUsedTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }

    @Override
    protected final String updateKeyAfterInsert(Device entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(Device entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Device entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
