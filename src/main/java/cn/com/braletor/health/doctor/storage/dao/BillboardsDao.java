/*
 * Maps Billboards entities to rows of the SQLite table BILLBOARDS for the greenDAO base class. The
 * static Property list fixes each field's column and position, and createTable, both bindValues
 * overloads and both readEntity methods rely on that same thirteen-column order. On writes,
 * AbstractDao fills an insert or update statement through bindValues, then calls
 * updateKeyAfterInsert to copy the new row id into the entity. On reads it calls readKey and
 * readEntity with the cursor offset where this entity's columns begin. The static methods create
 * or drop the table, or upgrade the older twelve-column layout through addSpkgIdColumn.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.com.braletor.health.doctor.storage.bean.Billboards;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "BILLBOARDS".
*/
public class BillboardsDao extends AbstractDao<Billboards, Long> {

    /**
     * Only addSpkgIdColumn reads this constant; createTable, createOldVersionTable and dropTable
     * spell out the name themselves, so changing it alone would not rename the table.
     */
    public static final String TABLE_NAME = "BILLBOARDS";

    /**
     * Properties of entity Billboards, for referencing column names.
*/
    public final static Property Id = new Property("BILLBOARDS", 0, Long.class, "id", true, "ID");
    /**
     * The second argument is the column position: it must equal the offset used in readEntity and
     * be one less than the bind index in bindValues, e.g. SYNC_MSG is 7, read at offset + 7 and
     * bound at index 8.
     */
    public final static Property BillboarksDescription = new Property("BILLBOARDS", 1, String.class, "billboarksDescription", false, "BILLBOARKS_DESCRIPTION");
    public final static Property BillboarksName = new Property("BILLBOARDS", 2, String.class, "billboarksName", false, "BILLBOARKS_NAME");
    public final static Property BillboarksPlace = new Property("BILLBOARDS", 3, String.class, "billboarksPlace", false, "BILLBOARKS_PLACE");
    public final static Property EduId = new Property("BILLBOARDS", 4, String.class, "eduId", false, "EDU_ID");
    public final static Property OrgName = new Property("BILLBOARDS", 5, String.class, "orgName", false, "ORG_NAME");
    public final static Property StaffId = new Property("BILLBOARDS", 6, String.class, "staffId", false, "STAFF_ID");
    public final static Property SyncMsg = new Property("BILLBOARDS", 7, String.class, "syncMsg", false, "SYNC_MSG");
    public final static Property Status = new Property("BILLBOARDS", 8, String.class, "status", false, "STATUS");
    public final static Property SyncStatus = new Property("BILLBOARDS", 9, String.class, "syncStatus", false, "SYNC_STATUS");
    public final static Property UpdateBoardDate = new Property("BILLBOARDS", 10, String.class, "updateBoardDate", false, "UPDATE_BOARD_DATE");
    /**
     * Held as a Date but stored in an INTEGER column as Date.getTime() milliseconds, and rebuilt
     * with new Date(long) on read.
     */
    public final static Property Updated = new Property("BILLBOARDS", 11, Date.class, "updated", false, "UPDATED");
    /**
     * Last column, position 12; tables made by createOldVersionTable only gain it through
     * addSpkgIdColumn.
     */
    public final static Property SpkgId = new Property("BILLBOARDS", 12, Long.class, "spkgId", false, "SPKG_ID");
    /** Names the queries use for the columns above. */
    public final static Property syncMsgProperty = SyncMsg;
    /**
     * Both aliases point at the same Property objects as SyncMsg and SyncStatus, so either name
     * yields identical query conditions.
     */
    public final static Property syncStatusProperty = SyncStatus;


    public BillboardsDao(DaoConfig config) {
        super(config);
    }
    
    public BillboardsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When false the prefix is empty, so the CREATE fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite does not hand out again the ids of rows that were deleted
        // earlier.
        db.execSQL("CREATE TABLE " + constraint + "\"BILLBOARDS\" (" +
                "\"ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BILLBOARKS_DESCRIPTION\" TEXT," + // 1: billboarksDescription
                "\"BILLBOARKS_NAME\" TEXT," + // 2: billboarksName
                "\"BILLBOARKS_PLACE\" TEXT," + // 3: billboarksPlace
                "\"EDU_ID\" TEXT," + // 4: eduId
                "\"ORG_NAME\" TEXT," + // 5: orgName
                "\"STAFF_ID\" TEXT," + // 6: staffId
                "\"SYNC_MSG\" TEXT," + // 7: syncMsg
                "\"STATUS\" TEXT," + // 8: status
                "\"SYNC_STATUS\" TEXT," + // 9: syncStatus
                "\"UPDATE_BOARD_DATE\" TEXT," + // 10: updateBoardDate
                "\"UPDATED\" INTEGER," + // 11: updated
                "\"SPKG_ID\" INTEGER);"); // 12: spkgId
    }

    /** Creates the table in its older layout, without AUTOINCREMENT and without the SPKG_ID column. */
    public static void createOldVersionTable(Database db, boolean ifNotExists) {
        // Columns appear in the same order as the first twelve of createTable, so positions 0 to
        // 11 match the Properties; addSpkgIdColumn appends SPKG_ID as position 12.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "")
                + "\"BILLBOARDS\" (\"ID\" INTEGER PRIMARY KEY ,\"BILLBOARKS_DESCRIPTION\" TEXT,\"BILLBOARKS_NAME\" TEXT,\"BILLBOARKS_PLACE\" TEXT,\"EDU_ID\" TEXT,\"ORG_NAME\" TEXT,\"STAFF_ID\" TEXT,\"SYNC_MSG\" TEXT,\"STATUS\" TEXT,\"SYNC_STATUS\" TEXT,\"UPDATE_BOARD_DATE\" TEXT,\"UPDATED\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite reports an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BILLBOARDS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Billboards entity) {
        // Resets every parameter to NULL, so a field skipped below because it is null is written
        // as NULL rather than keeping a value bound for a previous entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next id, which
        // updateKeyAfterInsert then stores on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String billboarksDescription = entity.getBillboarksDescription();
        if (billboarksDescription != null) {
            stmt.bindString(2, billboarksDescription);
        }
 
        String billboarksName = entity.getBillboarksName();
        if (billboarksName != null) {
            stmt.bindString(3, billboarksName);
        }
 
        String billboarksPlace = entity.getBillboarksPlace();
        if (billboarksPlace != null) {
            stmt.bindString(4, billboarksPlace);
        }
 
        String eduId = entity.getEduId();
        if (eduId != null) {
            stmt.bindString(5, eduId);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(6, orgName);
        }
 
        String staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindString(7, staffId);
        }
 
        String syncMsg = entity.getSyncMsg();
        if (syncMsg != null) {
            stmt.bindString(8, syncMsg);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(10, syncStatus);
        }
 
        String updateBoardDate = entity.getUpdateBoardDate();
        if (updateBoardDate != null) {
            stmt.bindString(11, updateBoardDate);
        }
 
        java.util.Date updated = entity.getUpdated();
        if (updated != null) {
            // Stored as epoch milliseconds, e.g. a Date one second after the epoch is written as
            // 1000.
            stmt.bindLong(12, updated.getTime());
        }
 
        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            // Index 13 is the last parameter; bind indexes run in Property order, each one more
            // than the ordinal.
            stmt.bindLong(13, spkgId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Billboards entity) {
        // Mirrors the DatabaseStatement overload field for field; changing a column means changing
        // both overloads the same way.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String billboarksDescription = entity.getBillboarksDescription();
        if (billboarksDescription != null) {
            stmt.bindString(2, billboarksDescription);
        }
 
        String billboarksName = entity.getBillboarksName();
        if (billboarksName != null) {
            stmt.bindString(3, billboarksName);
        }
 
        String billboarksPlace = entity.getBillboarksPlace();
        if (billboarksPlace != null) {
            stmt.bindString(4, billboarksPlace);
        }
 
        String eduId = entity.getEduId();
        if (eduId != null) {
            stmt.bindString(5, eduId);
        }
 
        String orgName = entity.getOrgName();
        if (orgName != null) {
            stmt.bindString(6, orgName);
        }
 
        String staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindString(7, staffId);
        }
 
        String syncMsg = entity.getSyncMsg();
        if (syncMsg != null) {
            stmt.bindString(8, syncMsg);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(10, syncStatus);
        }
 
        String updateBoardDate = entity.getUpdateBoardDate();
        if (updateBoardDate != null) {
            stmt.bindString(11, updateBoardDate);
        }
 
        java.util.Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(12, updated.getTime());
        }
 
        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(13, spkgId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset, so entity columns can sit after other columns
        // in a joined cursor, e.g. offset 13 reads the key at cursor index 13.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Billboards readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; a NULL column becomes null here, not 0 or an empty
        // string.
        Billboards entity = new Billboards(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // billboarksDescription
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // billboarksName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // billboarksPlace
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // eduId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // staffId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // syncMsg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // status
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // syncStatus
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // updateBoardDate
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // updated
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // spkgId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Billboards entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field, including setting
        // fields to null where the row has NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBillboarksDescription(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBillboarksName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBillboarksPlace(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEduId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStaffId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSyncMsg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSyncStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateBoardDate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpdated(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setSpkgId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Billboards entity, long rowId) {
        // Because ID is an INTEGER PRIMARY KEY, the row id from the insert is the ID column value,
        // so the entity now carries its stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Billboards entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Billboards entity) {
        // True only once an id is set, e.g. a new entity whose getId is null gives false until
        // insert assigns one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows and refresh entities through
        // readEntity(cursor, entity, offset).
        return true;
    }
    

    /** Upgrades an older table by adding the SPKG_ID column. */
    static public void addSpkgIdColumn(Database db) {
        // Builds ALTER TABLE BILLBOARDS ADD SPKG_ID INTEGER; existing rows get NULL there, which
        // readEntity turns into a null spkgId, and a second run fails because SQLite rejects a
        // duplicate column name.
        String sql = "ALTER TABLE " + TABLE_NAME + " " + "ADD SPKG_ID INTEGER";
        db.execSQL(sql);
        // Logs at info level under tag update24 only after execSQL returns, so a failed ALTER
        // produces no log line here.
        Log.i("update24", "健康教育宣传栏表升级成功");
    }
    
}
