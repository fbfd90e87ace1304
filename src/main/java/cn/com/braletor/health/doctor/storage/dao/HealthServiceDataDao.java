/*
 * Maps HealthServiceData entities to rows of the HEALTH_SERVICE_DATA SQLite table for greenDAO's
 * AbstractDao, keyed by a Long stored in the _id column. Each Property constant carries a column
 * ordinal. That ordinal must match the CREATE TABLE column order, the statement bind positions and
 * the cursor offsets used when reading. On writes, bindValues fills an insert or update statement
 * from the entity's getters. On reads, readEntity rebuilds an entity from a cursor row starting at
 * a given offset. The Object-typed value passes through one shared ObjectConverter in both
 * directions and is stored as TEXT.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.converters.ObjectConverter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "HEALTH_SERVICE_DATA".
 */
public class HealthServiceDataDao extends AbstractDao<HealthServiceData, Long> {

    /**
     * The same table name is repeated in every Property and in the SQL strings below, so renaming
     * the table means changing all of them together.
     */
    public static final String TABLE_NAME = "HEALTH_SERVICE_DATA";

    /*
     * Properties of entity HealthServiceData.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public final static Property Id = new Property("HEALTH_SERVICE_DATA", 0, Long.class, "id", true, "_id");
    /**
     * The second argument is the column ordinal. Ordinals 0 to 7 are the cursor offsets in
     * readEntity, and each ordinal plus one is the bind index in bindValues.
     */
    public final static Property ServiceNodeId = new Property("HEALTH_SERVICE_DATA", 1, Long.class, "serviceNodeId", false, "SERVICE_NODE_ID");
    public final static Property ServiceRecordId = new Property("HEALTH_SERVICE_DATA", 2, Long.class, "serviceRecordId", false, "SERVICE_RECORD_ID");
    public final static Property SpkgFileItemId = new Property("HEALTH_SERVICE_DATA", 3, Long.class, "spkgFileItemId", false, "SPKG_FILE_ITEM_ID");
    public final static Property OperatorStaffId = new Property("HEALTH_SERVICE_DATA", 4, Long.class, "operatorStaffId", false, "OPERATOR_STAFF_ID");
    public final static Property SpkgElementItemId = new Property("HEALTH_SERVICE_DATA", 5, Long.class, "spkgElementItemId", false, "SPKG_ELEMENT_ITEM_ID");
    public final static Property Value = new Property("HEALTH_SERVICE_DATA", 6, String.class, "value", false, "VALUE");
    public final static Property HealthIndexCode = new Property("HEALTH_SERVICE_DATA", 7, Integer.class, "healthIndexCode", false, "HEALTH_INDEX_CODE");
    /** Names the queries use for the columns above. */
    public final static Property PROPERTY_VALUE = Value;
    /**
     * These aliases are the same Property objects, not copies, so WorkNodeId and
     * serviceNodeIdProperty both filter on SERVICE_NODE_ID.
     */
    public final static Property WorkNodeId = ServiceNodeId;
    public final static Property healthServiceRecordIdProperty = ServiceRecordId;
    public final static Property itemIdProperty = SpkgFileItemId;
    public final static Property serviceNodeIdProperty = ServiceNodeId;
    public final static Property spkgElementItemIdProperty = SpkgElementItemId;
    public final static Property spkgFileItemIdProperty = SpkgFileItemId;
    public final static Property valueProperty = Value;

    /**
     * One converter instance per DAO is shared by both bindValues overloads and both readEntity
     * overloads, so stored text and decoded values go through the same conversion.
     */
    private final ObjectConverter objectConverter = new ObjectConverter();


    public HealthServiceDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Both constructors only hand their arguments to AbstractDao. This variant also passes the
     * owning DaoSession.
     */
    public HealthServiceDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "HEALTH_SERVICE_DATA" (...), so running it against an existing table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SERVICE_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERVICE_NODE_ID\" INTEGER," + // 1: serviceNodeId
                "\"SERVICE_RECORD_ID\" INTEGER," + // 2: serviceRecordId
                "\"SPKG_FILE_ITEM_ID\" INTEGER," + // 3: spkgFileItemId
                "\"OPERATOR_STAFF_ID\" INTEGER," + // 4: operatorStaffId
                "\"SPKG_ELEMENT_ITEM_ID\" INTEGER," + // 5: spkgElementItemId
                "\"VALUE\" TEXT," + // 6: value
                "\"HEALTH_INDEX_CODE\" INTEGER);"); // 7: healthIndexCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_SERVICE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthServiceData entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound. Clearing first makes a skipped parameter NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so id, at ordinal 0, binds at position 1, and every later
            // column is shifted by one.
            stmt.bindLong(1, id);
        }
 
        Long serviceNodeId = entity.getServiceNodeId();
        if (serviceNodeId != null) {
            stmt.bindLong(2, serviceNodeId);
        }
 
        Long serviceRecordId = entity.getServiceRecordId();
        if (serviceRecordId != null) {
            stmt.bindLong(3, serviceRecordId);
        }
 
        Long spkgFileItemId = entity.getSpkgFileItemId();
        if (spkgFileItemId != null) {
            stmt.bindLong(4, spkgFileItemId);
        }
 
        Long operatorStaffId = entity.getOperatorStaffId();
        if (operatorStaffId != null) {
            stmt.bindLong(5, operatorStaffId);
        }
 
        Long spkgElementItemId = entity.getSpkgElementItemId();
        if (spkgElementItemId != null) {
            stmt.bindLong(6, spkgElementItemId);
        }
 
        Object value = entity.getValue();
        if (value != null) {
            // The Object value is turned into a String by the converter before it is bound to the
            // TEXT column.
            stmt.bindString(7, objectConverter.convertToDatabaseValue(value));
        }
 
        Integer healthIndexCode = entity.getHealthIndexCode();
        if (healthIndexCode != null) {
            // The Integer is widened to long for bindLong, and SQLite stores it in the INTEGER
            // column.
            stmt.bindLong(8, healthIndexCode);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthServiceData entity) {
        // This mirrors the DatabaseStatement overload for a raw Android SQLiteStatement. Both must
        // keep identical positions and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long serviceNodeId = entity.getServiceNodeId();
        if (serviceNodeId != null) {
            stmt.bindLong(2, serviceNodeId);
        }
 
        Long serviceRecordId = entity.getServiceRecordId();
        if (serviceRecordId != null) {
            stmt.bindLong(3, serviceRecordId);
        }
 
        Long spkgFileItemId = entity.getSpkgFileItemId();
        if (spkgFileItemId != null) {
            stmt.bindLong(4, spkgFileItemId);
        }
 
        Long operatorStaffId = entity.getOperatorStaffId();
        if (operatorStaffId != null) {
            stmt.bindLong(5, operatorStaffId);
        }
 
        Long spkgElementItemId = entity.getSpkgElementItemId();
        if (spkgElementItemId != null) {
            stmt.bindLong(6, spkgElementItemId);
        }
 
        Object value = entity.getValue();
        if (value != null) {
            stmt.bindString(7, objectConverter.convertToDatabaseValue(value));
        }
 
        Integer healthIndexCode = entity.getHealthIndexCode();
        if (healthIndexCode != null) {
            stmt.bindLong(8, healthIndexCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset shifts every column position. For example, with offset 3 the key is read from
        // cursor column 3, so the entity's columns can sit after other columns in a row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HealthServiceData readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before it is read, so a NULL cell becomes a null field
        // rather than a default such as 0. The arguments follow the constructor's parameter order,
        // which must match the ordinals.
        HealthServiceData entity = new HealthServiceData(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serviceNodeId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // serviceRecordId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // spkgFileItemId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // operatorStaffId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // spkgElementItemId
            cursor.isNull(offset + 6) ? null : objectConverter.convertToEntityProperty(cursor.getString(offset + 6)), // value
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // healthIndexCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HealthServiceData entity, int offset) {
        // Refills an existing entity in place, using the same offsets and null rules as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServiceNodeId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setServiceRecordId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSpkgFileItemId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setOperatorStaffId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSpkgElementItemId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // Only a non-null TEXT cell is passed to the converter. A NULL cell leaves value null
        // without calling it.
        entity.setValue(cursor.isNull(offset + 6) ? null : objectConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setHealthIndexCode(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HealthServiceData entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which in SQLite aliases the rowid. So inserting an
        // entity with a null id that gets rowId 42 leaves the entity's id at 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HealthServiceData entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthServiceData entity) {
        // Unlike getKey, this dereferences the entity directly, so callers must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated, not only
        // inserted and deleted.
        return true;
    }
    
}
