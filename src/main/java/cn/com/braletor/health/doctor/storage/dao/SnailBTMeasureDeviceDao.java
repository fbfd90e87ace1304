/*
 * Maps SnailBTMeasureDevice objects to and from the SNAIL_BTMEASURE_DEVICE table through the
 * greenDAO AbstractDao, keyed by the MAC address text column. The static Property fields give each
 * column's ordinal and name, createTable and dropTable manage the table, readEntity turns a cursor
 * row into an entity, and the two bindValues overloads turn an entity into statement parameters.
 * These paths share one column order: ordinal n is read at cursor offset+n and bound as parameter
 * n+1. A column change must therefore be made in the Property list, the CREATE statement, both
 * readers and both binders together. The two converter fields serve reads and writes alike,
 * turning the factory and type objects into integers and back.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.dalvimex.bluetooth.library.device.SupportDeviceType;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.storage.converters.SupportDeviceTypeConverter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * The key type is String because the primary key is the MAC address, not a row id.
 */
public class SnailBTMeasureDeviceDao extends AbstractDao<SnailBTMeasureDevice, String> {

    public static final String TABLE_NAME = "SNAIL_BTMEASURE_DEVICE";

    /**
     * Each Property's ordinal must match the column's position in createTable, the cursor offset
     * used by readEntity and, plus one, the bind index in bindValues; only macAddress is flagged
     * as the primary key.
     */
    public static final Property macAddress = new Property(TABLE_NAME, 0, String.class, "mMacAddress", true, "M_MAC_ADDRESS");
    public static final Property deviceName = new Property(TABLE_NAME, 1, String.class, "mDeviceName", false, "M_DEVICE_NAME");
    public static final Property deviceAlias = new Property(TABLE_NAME, 2, String.class, "mDeviceAlias", false, "M_DEVICE_ALIAS");
    public static final Property rssi = new Property(TABLE_NAME, 3, Integer.class, "mRssi", false, "M_RSSI");
    public static final Property autoConnect = new Property(TABLE_NAME, 4, Boolean.class, "mAutoConnect", false, "M_AUTO_CONNECT");
    public static final Property code = new Property(TABLE_NAME, 5, String.class, "code", false, "CODE");
    public static final Property brand = new Property(TABLE_NAME, 6, String.class, "brand", false, "BRAND");
    public static final Property oem = new Property(TABLE_NAME, 7, String.class, "OEM", false, "OEM");
    public static final Property model = new Property(TABLE_NAME, 8, String.class, "Model", false, "MODEL");
    public static final Property healthIndexCode = new Property(TABLE_NAME, 9, Long.class, "healthIndexCode", false, "HEALTH_INDEX_CODE");
    public static final Property deviceFactory = new Property(TABLE_NAME, 10, Integer.class, "deviceFactory", false, "DEVICE_FACTORY");
    public static final Property deviceType = new Property(TABLE_NAME, 11, Integer.class, "deviceType", false, "DEVICE_TYPE");
    public static final Property seriesNo = new Property(TABLE_NAME, 12, String.class, "seriesNo", false, "SERIES_NO");
    /**
     * Held in an INTEGER column as epoch milliseconds, as bindValues and readEntity show.
     */
    public static final Property usedTime = new Property(TABLE_NAME, 13, Date.class, "usedTime", false, "USED_TIME");
    public static final Property iconResId = new Property(TABLE_NAME, 14, Integer.class, "iconResId", false, "ICON_RES_ID");
    // Names the storage queries by.
    public static final Property IndexFlags = healthIndexCode;
    public static final Property Factory = deviceFactory;
    public static final Property SupportDevice = deviceType;
    public static final Property SortIndex = usedTime;

    /**
     * One pair of converters per DAO instance, used by both readEntity overloads and both
     * bindValues overloads; null values never reach them because each caller checks for null
     * first.
     */
    private final SupportDeviceFactory.Converter deviceFactoryConverter = new SupportDeviceFactory.Converter();
    private final SupportDeviceTypeConverter deviceTypeConverter = new SupportDeviceTypeConverter();

    /**
     * Builds the DAO from a config alone; the second constructor also hands a DaoSession to
     * AbstractDao.
     */
    public SnailBTMeasureDeviceDao(DaoConfig config) {
        super(config);
    }

    public SnailBTMeasureDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "SNAIL_BTMEASURE_DEVICE" (...), so running it where the table already exists does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // M_MAC_ADDRESS is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a row whose MAC address is
        // left unbound; booleans, converted factory and type values and dates all go into INTEGER
        // columns.
        db.execSQL("CREATE TABLE " + constraint + "\"SNAIL_BTMEASURE_DEVICE\" (" +
                "\"M_MAC_ADDRESS\" TEXT PRIMARY KEY NOT NULL ," + // 0: mMacAddress
                "\"M_DEVICE_NAME\" TEXT," + // 1: mDeviceName
                "\"M_DEVICE_ALIAS\" TEXT," + // 2: mDeviceAlias
                "\"M_RSSI\" INTEGER," + // 3: mRssi
                "\"M_AUTO_CONNECT\" INTEGER," + // 4: mAutoConnect
                "\"CODE\" TEXT," + // 5: code
                "\"BRAND\" TEXT," + // 6: brand
                "\"OEM\" TEXT," + // 7: OEM
                "\"MODEL\" TEXT," + // 8: Model
                "\"HEALTH_INDEX_CODE\" INTEGER," + // 9: healthIndexCode
                "\"DEVICE_FACTORY\" INTEGER," + // 10: deviceFactory
                "\"DEVICE_TYPE\" INTEGER," + // 11: deviceType
                "\"SERIES_NO\" TEXT," + // 12: seriesNo
                "\"USED_TIME\" INTEGER," + // 13: usedTime
                "\"ICON_RES_ID\" INTEGER);"); // 14: iconResId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SNAIL_BTMEASURE_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    public boolean hasKey(SnailBTMeasureDevice entity) {
        // An entity counts as keyed only once its MAC address is non-null; an empty string still
        // counts as a key.
        return entity.getmMacAddress() != null;
    }

    @Override
    public SnailBTMeasureDevice readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so with offset 3 the MAC
        // address is read from column 3 and iconResId from column 17. Each column is null-checked
        // first, so a NULL stays null rather than becoming 0, false or an epoch date.
        SnailBTMeasureDevice entity = new SnailBTMeasureDevice(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mMacAddress
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mDeviceName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mDeviceAlias
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // mRssi
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // mAutoConnect
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // code
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // brand
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // OEM
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Model
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // healthIndexCode
                cursor.isNull(offset + 10) ? null : deviceFactoryConverter.convertToEntityProperty(cursor.getInt(offset + 10)), // deviceFactory
                cursor.isNull(offset + 11) ? null : deviceTypeConverter.convertToEntityProperty(cursor.getInt(offset + 11)), // deviceType
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // seriesNo
                cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // usedTime
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14) // iconResId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SnailBTMeasureDevice entity, int offset) {
        // Fills an existing entity in place using the same column layout as the other readEntity;
        // every field is overwritten, with null where the column is NULL.
        entity.setmMacAddress(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setmDeviceName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setmDeviceAlias(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setmRssi(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        // Any nonzero stored value reads as true, for example 2 gives true; bindValues only ever
        // writes 1 or 0.
        entity.setmAutoConnect(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrand(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOEM(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setModel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHealthIndexCode(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDeviceFactory(cursor.isNull(offset + 10) ? null : deviceFactoryConverter.convertToEntityProperty(cursor.getInt(offset + 10)));
        entity.setDeviceType(cursor.isNull(offset + 11) ? null : deviceTypeConverter.convertToEntityProperty(cursor.getInt(offset + 11)));
        entity.setSeriesNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // The long is epoch milliseconds as written by usedTime.getTime(); a stored 0 reads back
        // as the epoch, not as null.
        entity.setUsedTime(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setIconResId(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
    }

    @Override
    protected final String updateKeyAfterInsert(SnailBTMeasureDevice entity, long rowId) {
        // The key is the MAC address the entity already holds, so the SQLite row id from the
        // insert is not copied into the entity.
        return entity.getmMacAddress();
    }

    @Override
    public String getKey(SnailBTMeasureDevice entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getmMacAddress();
        } else {
            return null;
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, so a row can be identified without building a whole
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on these entities.
        return true;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SnailBTMeasureDevice entity) {
        // Clearing first matters when a statement is reused: a null field is skipped rather than
        // bound, and without the clear it would keep the previous entity's value instead of being
        // NULL.
        stmt.clearBindings();

        String macAddress = entity.getmMacAddress();
        if (macAddress != null) {
            // Bind indices are one-based, so property ordinal n binds at n+1; the MAC address,
            // ordinal 0, goes to parameter 1.
            stmt.bindString(1, macAddress);
        }

        String deviceName = entity.getmDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }

        String deviceAlias = entity.getmDeviceAlias();
        if (deviceAlias != null) {
            stmt.bindString(3, deviceAlias);
        }

        Integer rssi = entity.getmRssi();
        if (rssi != null) {
            stmt.bindLong(4, rssi);
        }

        Boolean autoConnect = entity.ismAutoConnect();
        if (autoConnect != null) {
            // True is stored as 1 and false as 0.
            stmt.bindLong(5, autoConnect ? 1L : 0L);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(6, code);
        }

        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(7, brand);
        }

        String OEM = entity.getOEM();
        if (OEM != null) {
            stmt.bindString(8, OEM);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(9, model);
        }

        Long healthIndexCode = entity.getHealthIndexCode();
        if (healthIndexCode != null) {
            stmt.bindLong(10, healthIndexCode);
        }

        SupportDeviceFactory deviceFactory = entity.getDeviceFactory();
        if (deviceFactory != null) {
            // The converter turns the factory object into the integer stored in DEVICE_FACTORY;
            // readEntity reverses it with convertToEntityProperty.
            stmt.bindLong(11, deviceFactoryConverter.convertToDatabaseValue(deviceFactory));
        }

        SupportDeviceType deviceType = entity.getDeviceType();
        if (deviceType != null) {
            // Same round trip as the factory column, through the type converter into DEVICE_TYPE.
            stmt.bindLong(12, deviceTypeConverter.convertToDatabaseValue(deviceType));
        }

        String seriesNo = entity.getSeriesNo();
        if (seriesNo != null) {
            stmt.bindString(13, seriesNo);
        }

        Date usedTime = entity.getUsedTime();
        if (usedTime != null) {
            // Stored as epoch milliseconds, for example a Date of 1000 ms binds 1000.
            stmt.bindLong(14, usedTime.getTime());
        }

        Integer iconResId = entity.getIconResId();
        if (iconResId != null) {
            stmt.bindLong(15, iconResId);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SnailBTMeasureDevice entity) {
        // As in the other overload, any parameter left unbound after the clear is NULL.
        stmt.clearBindings();

        String macAddress = entity.getmMacAddress();
        if (macAddress != null) {
            stmt.bindString(1, macAddress);
        }

        String deviceName = entity.getmDeviceName();
        if (deviceName != null) {
            stmt.bindString(2, deviceName);
        }

        String deviceAlias = entity.getmDeviceAlias();
        if (deviceAlias != null) {
            stmt.bindString(3, deviceAlias);
        }

        Integer rssi = entity.getmRssi();
        if (rssi != null) {
            stmt.bindLong(4, rssi);
        }

        Boolean autoConnect = entity.ismAutoConnect();
        if (autoConnect != null) {
            stmt.bindLong(5, autoConnect ? 1L : 0L);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(6, code);
        }

        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(7, brand);
        }

        String OEM = entity.getOEM();
        if (OEM != null) {
            stmt.bindString(8, OEM);
        }

        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(9, model);
        }

        Long healthIndexCode = entity.getHealthIndexCode();
        if (healthIndexCode != null) {
            stmt.bindLong(10, healthIndexCode);
        }

        SupportDeviceFactory deviceFactory = entity.getDeviceFactory();
        if (deviceFactory != null) {
            // Uses the same converter instance as the reads, so a factory value written here reads
            // back to the same object type.
            stmt.bindLong(11, deviceFactoryConverter.convertToDatabaseValue(deviceFactory));
        }

        SupportDeviceType deviceType = entity.getDeviceType();
        if (deviceType != null) {
            stmt.bindLong(12, deviceTypeConverter.convertToDatabaseValue(deviceType));
        }

        String seriesNo = entity.getSeriesNo();
        if (seriesNo != null) {
            stmt.bindString(13, seriesNo);
        }

        Date usedTime = entity.getUsedTime();
        if (usedTime != null) {
            stmt.bindLong(14, usedTime.getTime());
        }

        Integer iconResId = entity.getIconResId();
        if (iconResId != null) {
            // The last parameter, 15, matches ordinal 14, the final column in createTable.
            stmt.bindLong(15, iconResId);
        }
    }

}
