/*
 * Maps SpkgWorkNode objects to the SPKG_WORK_NODE table for greenDAO's AbstractDao. Writes go from
 * the entity through bindValues into statement parameters 1 to 15, and reads go from a cursor
 * through readEntity. Both directions use one encoding: dates as epoch milliseconds, the completed
 * flag as 1 or 0, and the work list and done array as text through the two converter fields. Every
 * column other than _id accepts NULL, so each field is bound only when it is non-null and is read
 * back as null when its column is NULL. When the numeric _id is absent, SQLite assigns it, and
 * updateKeyAfterInsert copies it into the entity.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.converters.LongArrayConverter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

/** 
 * DAO for table "SPKG_WORK_NODE".
*/
public class SpkgWorkNodeDao extends AbstractDao<SpkgWorkNode, Long> {

    public static final String TABLE_NAME = "SPKG_WORK_NODE";

    /** Properties of entity SpkgWorkNode. */
    public final static Property id = new Property("SPKG_WORK_NODE", 0, Long.class, "id", true, "_id");
    public final static Property healthRecordId = new Property("SPKG_WORK_NODE", 1, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property spkgId = new Property("SPKG_WORK_NODE", 2, Long.class, "spkgId", false, "SPKG_ID");
    public final static Property contractId = new Property("SPKG_WORK_NODE", 3, Long.class, "contractId", false, "CONTRACT_ID");
    public final static Property itemId = new Property("SPKG_WORK_NODE", 4, Long.class, "itemId", false, "ITEM_ID");
    public final static Property spkgWorkList = new Property("SPKG_WORK_NODE", 5, String.class, "spkgWorkList", false, "SPKG_WORK_LIST");
    public final static Property timeNode = new Property("SPKG_WORK_NODE", 6, java.util.Date.class, "timeNode", false, "TIME_NODE");
    public final static Property isCompleted = new Property("SPKG_WORK_NODE", 7, Boolean.class, "isCompleted", false, "IS_COMPLETED");
    public final static Property done = new Property("SPKG_WORK_NODE", 8, String.class, "done", false, "DONE");
    public final static Property finishTime = new Property("SPKG_WORK_NODE", 9, java.util.Date.class, "finishTime", false, "FINISH_TIME");
    public final static Property timeNodeEnd = new Property("SPKG_WORK_NODE", 10, java.util.Date.class, "timeNodeEnd", false, "TIME_NODE_END");
    public final static Property updated = new Property("SPKG_WORK_NODE", 11, java.util.Date.class, "updated", false, "UPDATED");
    public final static Property syncStatus = new Property("SPKG_WORK_NODE", 12, String.class, "syncStatus", false, "SYNC_STATUS");
    public final static Property phisId = new Property("SPKG_WORK_NODE", 13, String.class, "phisId", false, "PHIS_ID");
    public final static Property errorMsg = new Property("SPKG_WORK_NODE", 14, String.class, "errorMsg", false, "ERROR_MSG");
    /** Names the queries use for the columns above. */
    public final static Property HEALTH_RECORD_ID = healthRecordId;
    public final static Property ID = id;
    public final static Property Id = id;
    public final static Property NODE_TIME = timeNode;
    /**
     * SERVICE_DATE has no column of its own; it filters FINISH_TIME.
     */
    public final static Property SERVICE_DATE = finishTime;
    public final static Property SPKG_ID = spkgId;
    public final static Property SPKG_ITEM_ID = itemId;
    public final static Property SPKG_WORK_ITEM_ID = itemId;
    public final static Property SYNC_STATUS = syncStatus;
    public final static Property USER_SPKG_PACK_ID = spkgId;
    public final static Property contractIdProperty = contractId;
    public final static Property healthRecordIdProperty = healthRecordId;
    public final static Property idProperty = id;
    public final static Property isCompletedProperty = isCompleted;
    public final static Property itemIdProperty = itemId;
    public final static Property spkgIdProperty = spkgId;
    public final static Property syncStatusProperty = syncStatus;
    public final static Property timeNodeProperty = timeNode;

    /**
     * One converter instance per DAO serves bindValues and both readEntity methods, so each TEXT
     * value is decoded by the same converter type that encoded it.
     */
    private final SpkgWork.SpkgWorkListConverter spkgWorkListConverter = new SpkgWork.SpkgWorkListConverter();
    private final LongArrayConverter longArrayConverter = new LongArrayConverter();

    public SpkgWorkNodeDao(DaoConfig config) {
        super(config);
    }
    
    public SpkgWorkNodeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY without AUTOINCREMENT is SQLite's rowid alias. A NULL on insert
        // gets one more than the largest current id, so an id freed by deleting the highest row
        // can be handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"SPKG_WORK_NODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"HEALTH_RECORD_ID\" TEXT," + // 1: healthRecordId
                "\"SPKG_ID\" INTEGER," + // 2: spkgId
                "\"CONTRACT_ID\" INTEGER," + // 3: contractId
                "\"ITEM_ID\" INTEGER," + // 4: itemId
                "\"SPKG_WORK_LIST\" TEXT," + // 5: spkgWorkList
                "\"TIME_NODE\" INTEGER," + // 6: timeNode
                "\"IS_COMPLETED\" INTEGER," + // 7: isCompleted
                "\"DONE\" TEXT," + // 8: done
                "\"FINISH_TIME\" INTEGER," + // 9: finishTime
                "\"TIME_NODE_END\" INTEGER," + // 10: timeNodeEnd
                "\"UPDATED\" INTEGER," + // 11: updated
                "\"SYNC_STATUS\" TEXT," + // 12: syncStatus
                "\"PHIS_ID\" TEXT," + // 13: phisId
                "\"ERROR_MSG\" TEXT);"); // 14: errorMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPKG_WORK_NODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpkgWorkNode entity) {
        // The statement may be reused between entities, so bindings are cleared first; every field
        // skipped below because it is null is then written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the rowid; on an empty table the
        // first such insert gets 1.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(2, healthRecordId);
        }
 
        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(3, spkgId);
        }
 
        Long contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindLong(4, contractId);
        }
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(5, itemId);
        }
 
        List<SpkgWork> spkgWorkList = entity.getSpkgWorkList();
        // The list becomes a single TEXT value; a null list is not passed to the converter and
        // leaves the column NULL.
        if (spkgWorkList != null) {
            stmt.bindString(6, spkgWorkListConverter.convertToDatabaseValue(spkgWorkList));
        }
 
        Date timeNode = entity.getTimeNode();
        if (timeNode != null) {
            // Dates are stored as milliseconds since the epoch. A Date whose getTime() is
            // 1500000000000 is bound as that long, and readEntity rebuilds it with new
            // Date(1500000000000).
            stmt.bindLong(7, timeNode.getTime());
        }
 
        Boolean isCompleted = entity.isCompleted();
        if (isCompleted != null) {
            // true is stored as 1 and false as 0, while null leaves the column NULL, so all three
            // states survive a round trip.
            stmt.bindLong(8, isCompleted ? 1L: 0L);
        }
 
        Long[] done = entity.getDone();
        if (done != null) {
            // The Long[] is encoded to one TEXT value by longArrayConverter, and readEntity
            // decodes it with the same converter.
            stmt.bindString(9, longArrayConverter.convertToDatabaseValue(done));
        }
 
        Date finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindLong(10, finishTime.getTime());
        }
 
        Date timeNodeEnd = entity.getTimeNodeEnd();
        if (timeNodeEnd != null) {
            stmt.bindLong(11, timeNodeEnd.getTime());
        }
 
        Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(12, updated.getTime());
        }
 
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(13, syncStatus);
        }
 
        String phisId = entity.getPhisId();
        if (phisId != null) {
            stmt.bindString(14, phisId);
        }
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(15, errorMsg);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpkgWorkNode entity) {
        // This overload must keep exactly the same indexes and encodings as the DatabaseStatement
        // overload above, or rows written through the two paths would differ.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(2, healthRecordId);
        }
 
        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(3, spkgId);
        }
 
        Long contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindLong(4, contractId);
        }
 
        Long itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindLong(5, itemId);
        }
 
        List<SpkgWork> spkgWorkList = entity.getSpkgWorkList();
        if (spkgWorkList != null) {
            stmt.bindString(6, spkgWorkListConverter.convertToDatabaseValue(spkgWorkList));
        }
 
        Date timeNode = entity.getTimeNode();
        if (timeNode != null) {
            stmt.bindLong(7, timeNode.getTime());
        }
 
        Boolean isCompleted = entity.isCompleted();
        if (isCompleted != null) {
            stmt.bindLong(8, isCompleted ? 1L: 0L);
        }
 
        Long[] done = entity.getDone();
        if (done != null) {
            stmt.bindString(9, longArrayConverter.convertToDatabaseValue(done));
        }
 
        Date finishTime = entity.getFinishTime();
        if (finishTime != null) {
            stmt.bindLong(10, finishTime.getTime());
        }
 
        Date timeNodeEnd = entity.getTimeNodeEnd();
        if (timeNodeEnd != null) {
            stmt.bindLong(11, timeNodeEnd.getTime());
        }
 
        Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(12, updated.getTime());
        }
 
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(13, syncStatus);
        }
 
        String phisId = entity.getPhisId();
        if (phisId != null) {
            stmt.bindString(14, phisId);
        }
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(15, errorMsg);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at the offset itself; a NULL there yields a null key rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SpkgWorkNode readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column ordinals 0 to 14, so with offset 5 the id comes
        // from column 5 and errorMsg from column 19.
        SpkgWorkNode entity = new SpkgWorkNode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // healthRecordId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // spkgId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // contractId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // itemId
            cursor.isNull(offset + 5) ? null : spkgWorkListConverter.convertToEntityProperty(cursor.getString(offset + 5)), // spkgWorkList
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // timeNode
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isCompleted
            cursor.isNull(offset + 8) ? null : longArrayConverter.convertToEntityProperty(cursor.getString(offset + 8)), // done
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // finishTime
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // timeNodeEnd
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // updated
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // syncStatus
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // phisId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // errorMsg
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpkgWorkNode entity, int offset) {
        // Applies the same decoding as the constructor path but overwrites an existing entity's
        // fields, setting each field to null when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHealthRecordId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpkgId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContractId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setItemId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setSpkgWorkList(cursor.isNull(offset + 5) ? null : spkgWorkListConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setTimeNode(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setCompleted(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDone(cursor.isNull(offset + 8) ? null : longArrayConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setFinishTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setTimeNodeEnd(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setUpdated(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setSyncStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPhisId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setErrorMsg(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SpkgWorkNode entity, long rowId) {
        // Stores the rowid SQLite assigned, so the entity's id matches the row just inserted and
        // later updates or deletes by key find it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SpkgWorkNode entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SpkgWorkNode entity) {
        // Only a null id means no key; an id of 0 still counts as one.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
