/*
 * Maps UricAcid entities to rows of the URIC_ACID SQLite table for the greenDAO AbstractDao base
 * class. createTable and dropTable manage the table, bindValues writes an entity's fields as
 * statement parameters 1 to 8, and the two readEntity methods build or refresh an entity from
 * cursor columns offset to offset+7. All of these follow one column order with the _id key first,
 * which is why readKey reads only offset + 0. After an insert, updateKeyAfterInsert puts the row
 * id SQLite assigned on the entity, and getKey and hasKey read that id back. Null fields stay SQL
 * NULL on write and come back as null on read.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.UricAcid;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

public class UricAcidDao extends AbstractDao<UricAcid, Long> {
    public static final String TABLE_NAME = "URIC_ACID";

    /**
     * Properties of entity UricAcid.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public  static final Property idProperty = new Property("URIC_ACID", 0, Long.class, "id", true, "_id");
    /**
     * The number in each Property is the column's position: readEntity reads it at offset plus
     * that number and bindValues binds it as that number plus one, so testTime, numbered 4, is
     * read at offset + 4 and bound as parameter 5.
     */
    public  static final Property idOnServerProperty = new Property("URIC_ACID", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public  static final Property healthRecordIdProperty = new Property("URIC_ACID", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public  static final Property testDevIdProperty = new Property("URIC_ACID", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public  static final Property testTimeProperty = new Property("URIC_ACID", 4, java.util.Date.class, "testTime", false, "TEST_TIME");
    public  static final Property statusProperty = new Property("URIC_ACID", 5, Integer.class, "status", false, "STATUS");
    public  static final Property typeProperty = new Property("URIC_ACID", 6, Byte.class, "type", false, "TYPE");
    public  static final Property valueProperty = new Property("URIC_ACID", 7, Float.class, "value", false, "VALUE");
    /** Names the queries use for the columns above. */
    public final static Property HmrId = healthRecordIdProperty;
    /**
     * HmrId and Time are the same Property objects as healthRecordIdProperty and testTimeProperty,
     * so a query built with either name targets the same column.
     */
    public final static Property Time = testTimeProperty;

    public UricAcidDao(DaoConfig config) {
        super(config);
    }

    public UricAcidDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, running this on a database that already has the table makes
        // SQLite throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must stay in step with the Property numbers, the bindValues indexes
        // and the readEntity offsets. A NULL bound for _id lets AUTOINCREMENT assign a new key.
        db.execSQL("CREATE TABLE " + constraint + "\"URIC_ACID\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"TYPE\" INTEGER," + // 6: type
                "\"VALUE\" REAL);"); // 7: value
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"URIC_ACID\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UricAcid entity) {
        // SQLite keeps bindings on a reused statement until they are cleared, so clearing first
        // makes each parameter skipped below for a null field NULL rather than the previous
        // entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long idOnServer = entity.getIdOnServer();
        if (idOnServer != null) {
            stmt.bindLong(2, idOnServer);
        }

        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(3, healthRecordId);
        }

        String testDevId = entity.getTestDevId();
        if (testDevId != null) {
            stmt.bindString(4, testDevId);
        }

        java.util.Date testTime = entity.getTestTime();
        if (testTime != null) {
            // Stored as milliseconds since the epoch, the same long that readEntity turns back
            // into a Date.
            stmt.bindLong(5, testTime.getTime());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }

        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }

        Float value = entity.getValue();
        if (value != null) {
            // The Float widens to double for the REAL column; readEntity narrows it again with
            // getFloat.
            stmt.bindDouble(8, value);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UricAcid entity) {
        // Same binding as the SQLiteStatement overload, for DatabaseStatement; a column change
        // must be made identically in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long idOnServer = entity.getIdOnServer();
        if (idOnServer != null) {
            stmt.bindLong(2, idOnServer);
        }

        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(3, healthRecordId);
        }

        String testDevId = entity.getTestDevId();
        if (testDevId != null) {
            stmt.bindString(4, testDevId);
        }

        java.util.Date testTime = entity.getTestTime();
        if (testTime != null) {
            stmt.bindLong(5, testTime.getTime());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }

        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }

        Float value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(8, value);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(UricAcid entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(UricAcid entity) {
        // There is no null check here, unlike getKey, so a null entity throws
        // NullPointerException; an unsaved entity with a null id returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public UricAcid readEntity(Cursor cursor, int offset) {
        // Arguments go to the constructor in column order, and each isNull test gives null instead
        // of the 0 a numeric getter returns for NULL. type is read as a short and cast to byte,
        // which keeps only the low 8 bits, so a stored 200 comes back as -56.
        UricAcid entity = new UricAcid(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
                cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6), // type
                cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7) // value
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, UricAcid entity, int offset) {
        // Same mapping as the constructing readEntity, but it overwrites the fields of an existing
        // entity, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6));
        entity.setValue(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(UricAcid entity, long rowId) {
        // Storing the assigned id on the entity makes later updates or deletes of the same object
        // target this row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column, so the key is read from offset + 0 alone; a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
