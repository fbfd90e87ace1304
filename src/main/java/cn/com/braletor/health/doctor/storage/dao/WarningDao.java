/*
 * Maps Warning entities to rows of the WARNING SQLite table through greenDAO's AbstractDao, in the
 * same pattern as VitalSignsDao: bindValues writes each non-null field into its numbered
 * parameter, and readEntity reads each column back or gives null. Several fields are converted on
 * the way. Byte fields go into INTEGER columns and are read back through a byte cast, Boolean
 * flags are stored as 1 or 0, dates as epoch milliseconds, and the HealthIndex field passes
 * through a converter that each DAO instance holds. The Property ordinals, CREATE TABLE order,
 * bind indexes and cursor offsets share one ordering and must change together. Alias constants
 * give queries second names for some columns.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.storage.bean.Warning;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class WarningDao extends AbstractDao<Warning, Long> {

    /**
     * Matches the table name in every Property and in the create and drop SQL.
     */
    public static final String TABLE_NAME = "WARNING";
    /**
     * This converter is used on every bind and every read of HEALTH_INDEX. Binding stores the
     * converter's database value with bindLong, and reading passes the stored long to
     * convertToEntityProperty.
     */
    private final HealthIndex.HealthIndexConverter healthIndexConverter = new HealthIndex.HealthIndexConverter();

    public WarningDao(DaoConfig dao) {
        super(dao);
    }

    public WarningDao(DaoConfig dao, DaoSession daoSession) {
        super(dao, daoSession);
    }

    /** Properties of entity Warning. */
    public final static Property id = new Property("WARNING", 0, Long.class, "id", true, "_id");
    /**
     * The ordinal is the column's zero-based position and the cursor offset readEntity adds. The
     * bind index is one more.
     */
    public final static Property healthRecordId = new Property("WARNING", 1, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    /**
     * The value comes from a Byte, so it always lies in -128..127. The (byte) cast on read
     * therefore returns it unchanged.
     */
    public final static Property level = new Property("WARNING", 2, Byte.class, "level", false, "LEVEL");
    public final static Property type = new Property("WARNING", 3, Byte.class, "type", false, "TYPE");
    /**
     * The column holds the converter's number for a HealthIndex, not the object. The Property
     * declares the type as Short.
     */
    public final static Property healthIndex = new Property("WARNING", 4, Short.class, "healthIndex", false, "HEALTH_INDEX");
    public final static Property warningTime = new Property("WARNING", 5, java.util.Date.class, "warningTime", false, "WARNING_TIME");
    public final static Property message = new Property("WARNING", 6, String.class, "message", false, "MESSAGE");
    /**
     * The property name string is isHandled and the column is IS_HANDLED, while the constant,
     * getter result and local variable are called handled.
     */
    public final static Property handled = new Property("WARNING", 7, Boolean.class, "isHandled", false, "IS_HANDLED");
    public final static Property handleTime = new Property("WARNING", 8, java.util.Date.class, "handleTime", false, "HANDLE_TIME");
    public final static Property processMode = new Property("WARNING", 9, Byte.class, "processMode", false, "PROCESS_MODE");
    public final static Property remarks = new Property("WARNING", 10, String.class, "remarks", false, "REMARKS");
    public final static Property read = new Property("WARNING", 11, Boolean.class, "isRead", false, "IS_READ");
    /** Names the queries use for the columns above. */
    public final static Property HealthIndexFlag = healthIndex;
    /**
     * Each alias is the same Property object as its original, so either name builds the same query
     * condition.
     */
    public final static Property Id = id;
    public final static Property Level = level;
    public final static Property Read = read;
    public final static Property Time = warningTime;


    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike VITAL_SIGNS, _id has no AUTOINCREMENT. It still aliases the rowid, but SQLite may
        // reuse the id of a deleted row that had the highest id.
        db.execSQL("CREATE TABLE " + constraint + "\"WARNING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HEALTH_RECORD_ID\" TEXT," + // 1: healthRecordId
                "\"LEVEL\" INTEGER," + // 2: level
                "\"TYPE\" INTEGER," + // 3: type
                "\"HEALTH_INDEX\" INTEGER," + // 4: healthIndex
                "\"WARNING_TIME\" INTEGER," + // 5: warningTime
                "\"MESSAGE\" TEXT," + // 6: message
                "\"IS_HANDLED\" INTEGER," + // 7: handled
                "\"HANDLE_TIME\" INTEGER," + // 8: handleTime
                "\"PROCESS_MODE\" INTEGER," + // 9: processMode
                "\"REMARKS\" TEXT," + // 10: remarks
                "\"IS_READ\" INTEGER);"); // 11: read
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WARNING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Warning entity) {
        // Clearing first makes every null field below become NULL instead of keeping a value bound
        // for an earlier entity.
        stmt.clearBindings();

        // A non-null id is inserted as given. A null one lets SQLite choose the rowid, which
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(2, healthRecordId);
        }

        Byte level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(3, level);
        }

        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }

        // The entity's HealthIndex is turned into its stored number here, so the row never holds
        // the object itself.
        HealthIndex healthIndex = entity.getHealthIndex();
        if (healthIndex != null) {
            stmt.bindLong(5, healthIndexConverter.convertToDatabaseValue(healthIndex));
        }

        Date warningTime = entity.getWarningTime();
        if (warningTime != null) {
            stmt.bindLong(6, warningTime.getTime());
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }

        // Stored as 1 for true and 0 for false. A null flag stays NULL, so the column has three
        // states: true, false and unknown.
        Boolean handled = entity.isHandled();
        if (handled != null) {
            stmt.bindLong(8, handled ? 1L: 0L);
        }

        // Handle time is kept in milliseconds like warningTime. A Date 2000 ms after the epoch is
        // stored as 2000.
        Date handleTime = entity.getHandleTime();
        if (handleTime != null) {
            stmt.bindLong(9, handleTime.getTime());
        }

        Byte processMode = entity.getProcessMode();
        if (processMode != null) {
            stmt.bindLong(10, processMode);
        }

        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(11, remarks);
        }

        Boolean read = entity.isRead();
        if (read != null) {
            stmt.bindLong(12, read ? 1L: 0L);
        }
    }

    /**
     * Binds exactly like the DatabaseStatement overload, but on a raw Android statement. The two
     * must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Warning entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(2, healthRecordId);
        }

        Byte level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(3, level);
        }

        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }

        HealthIndex healthIndex = entity.getHealthIndex();
        if (healthIndex != null) {
            stmt.bindLong(5, healthIndexConverter.convertToDatabaseValue(healthIndex));
        }

        Date warningTime = entity.getWarningTime();
        if (warningTime != null) {
            stmt.bindLong(6, warningTime.getTime());
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(7, message);
        }

        Boolean handled = entity.isHandled();
        if (handled != null) {
            stmt.bindLong(8, handled ? 1L: 0L);
        }

        Date handleTime = entity.getHandleTime();
        if (handleTime != null) {
            stmt.bindLong(9, handleTime.getTime());
        }

        Byte processMode = entity.getProcessMode();
        if (processMode != null) {
            stmt.bindLong(10, processMode);
        }

        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(11, remarks);
        }

        Boolean read = entity.isRead();
        if (read != null) {
            stmt.bindLong(12, read ? 1L: 0L);
        }
    }

    /** Reads the key column at the given offset. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first is what lets a NULL _id come back as null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds a new entity from the columns starting at the given offset. */
    @Override
    public Warning readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, each read at offset plus its
        // ordinal. Flags read as true for any nonzero value, so a stored 2 counts as true. Byte
        // fields go through getShort and a (byte) cast, which keeps only the low 8 bits. Values
        // written by bindValues survive this, but a stored 300 would read as 44.
        Warning entity = new Warning(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // healthRecordId
            cursor.isNull(offset + 2) ? null : (byte) cursor.getShort(offset + 2), // level
            cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3), // type
            cursor.isNull(offset + 4) ? null : healthIndexConverter.convertToEntityProperty(cursor.getLong(offset + 4)), // healthIndex
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // warningTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // message
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // handled
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // handleTime
            cursor.isNull(offset + 9) ? null : (byte) cursor.getShort(offset + 9), // processMode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // remarks
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // read
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Warning entity, int offset) {
        // Uses the same conversions as the constructor form, but overwrites a caller's existing
        // entity field by field. NULL columns set their fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHealthRecordId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLevel(cursor.isNull(offset + 2) ? null : (byte) cursor.getShort(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3));
        entity.setHealthIndex(cursor.isNull(offset + 4) ? null : healthIndexConverter.convertToEntityProperty(cursor.getLong(offset + 4)));
        entity.setWarningTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setMessage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHandled(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setHandleTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setProcessMode(cursor.isNull(offset + 9) ? null : (byte) cursor.getShort(offset + 9));
        entity.setRemarks(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRead(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
     }
    
    /**
     * _id aliases the rowid, so rowId is the key that was just assigned. Storing it on the entity
     * lets getKey return it.
     */
    @Override
    protected final Long updateKeyAfterInsert(Warning entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the entity's id, or null for a null entity. */
    @Override
    public Long getKey(Warning entity) {
        // A null entity gives null rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** An entity counts as keyed once its id is positive. */
    @Override
    public boolean hasKey(Warning entity) {
        // Unlike VitalSignsDao, an id of 0 or below counts as no key, so such an entity is treated
        // as not yet stored.
        return entity.getId() > 0L;
    }

    /** Always true for this entity type. */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
