/*
 * Maps SpkgContract objects to rows of the SPKG_CONTRACT SQLite table for greenDAO's AbstractDao,
 * keyed by a Long id held in the _id column. createTable and dropTable manage the schema, the
 * static Property constants name each column for query building, bindValues copies an entity's
 * fields into a prepared insert or update statement, and readKey and both readEntity methods turn
 * cursor rows back into objects. The column order in createTable, the bind indexes, the cursor
 * offsets and the Property ordinals must agree: column n (counting from 0) is bind index n+1 and
 * cursor position offset+n. A null field travels as SQL NULL in both directions.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.SpkgContract;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class SpkgContractDao extends AbstractDao<SpkgContract, Long> {

    public static final String TABLE_NAME = "SPKG_CONTRACT";

    /**
     * Id is the only constant flagged as primary key. Each ordinal here equals the column's
     * position in createTable and its cursor offset from the row start, and is one less than its
     * bind index, so TeamId at 14 binds at 15.
     */
    public final static Property Id = new Property("SPKG_CONTRACT", 0, Long.class, "id", true, "_id");
    public final static Property ResidentHealthRecordId = new Property("SPKG_CONTRACT", 1, String.class, "residentHealthRecordId", false, "RESIDENT_HEALTH_RECORD_ID");
    public final static Property SpkgId = new Property("SPKG_CONTRACT", 2, Long.class, "spkgId", false, "SPKG_ID");
    public final static Property StaffId = new Property("SPKG_CONTRACT", 3, Long.class, "staffId", false, "STAFF_ID");
    public final static Property ServiceStartTime = new Property("SPKG_CONTRACT", 4, Date.class, "serviceStartTime", false, "SERVICE_START_TIME");
    public final static Property ServiceEndTime = new Property("SPKG_CONTRACT", 5, Date.class, "serviceEndTime", false, "SERVICE_END_TIME");
    public final static Property SignedTime = new Property("SPKG_CONTRACT", 6, Date.class, "signedTime", false, "SIGNED_TIME");
    /**
     * The Byte type is kept in an INTEGER column; bindValues widens it to long and readEntity
     * narrows it back with a byte cast.
     */
    public final static Property Type = new Property("SPKG_CONTRACT", 7, Byte.class, "type", false, "TYPE");
    public final static Property ContactPerson = new Property("SPKG_CONTRACT", 8, String.class, "contactPerson", false, "CONTACT_PERSON");
    public final static Property ContactTel = new Property("SPKG_CONTRACT", 9, String.class, "contactTel", false, "CONTACT_TEL");
    public final static Property LastServiceTime = new Property("SPKG_CONTRACT", 10, Date.class, "lastServiceTime", false, "LAST_SERVICE_TIME");
    public final static Property Updated = new Property("SPKG_CONTRACT", 11, Date.class, "updated", false, "UPDATED");
    public final static Property Voucher = new Property("SPKG_CONTRACT", 12, String.class, "voucher", false, "VOUCHER");
    public final static Property SyncStatus = new Property("SPKG_CONTRACT", 13, String.class, "syncStatus", false, "SYNC_STATUS");
    public final static Property TeamId = new Property("SPKG_CONTRACT", 14, Long.class, "teamId", false, "TEAM_ID");
    /** Names the queries use for the columns above. */
    public final static Property AccountId = StaffId;
    /**
     * AccountId, OwnerId and staffIdProperty are the same object as StaffId, and ExpireTime and
     * serviceEndTimeProperty are ServiceEndTime, so a condition built from any alias targets the
     * same column, and only the original constant carries the column name.
     */
    public final static Property ExpireTime = ServiceEndTime;
    public final static Property OwnerId = StaffId;
    public final static Property idProperty = Id;
    public final static Property lastServiceTimeProperty = LastServiceTime;
    public final static Property residentHealthRecordIdProperty = ResidentHealthRecordId;
    public final static Property serviceEndTimeProperty = ServiceEndTime;
    public final static Property signedTimeProperty = SignedTime;
    public final static Property spkgIdProperty = SpkgId;
    public final static Property staffIdProperty = StaffId;
    public final static Property teamIdProperty = TeamId;
    public final static Property typeProperty = Type;
    /**
     * Columns named only by SpkgContractStorage's code/value/sort-order queries, which nothing
     * calls; the table has none of them, so those queries fail with "no such column" if run.
     */
    public final static Property Code = new Property("SPKG_CONTRACT", -1, String.class, "code", false, "CODE");
    public final static Property Value = new Property("SPKG_CONTRACT", -1, String.class, "value", false, "VALUE");
    public final static Property RecordId = new Property("SPKG_CONTRACT", -1, Long.class, "recordId", false, "RECORD_ID");
    public final static Property SortOrder = new Property("SPKG_CONTRACT", -1, Integer.class, "sortOrder", false, "SORT_ORDER");


    /**
     * Builds a DAO without a session; the second constructor also passes the DaoSession on to
     * AbstractDao.
     */
    public SpkgContractDao(DaoConfig config) {
        super(config);
    }
    
    public SpkgContractDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing with a SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The five Date fields get INTEGER columns because bindValues writes them as epoch
        // milliseconds, and the Byte type also uses INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "\"SPKG_CONTRACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RESIDENT_HEALTH_RECORD_ID\" TEXT," + // 1: residentHealthRecordId
                "\"SPKG_ID\" INTEGER," + // 2: spkgId
                "\"STAFF_ID\" INTEGER," + // 3: staffId
                "\"SERVICE_START_TIME\" INTEGER," + // 4: serviceStartTime
                "\"SERVICE_END_TIME\" INTEGER," + // 5: serviceEndTime
                "\"SIGNED_TIME\" INTEGER," + // 6: signedTime
                "\"TYPE\" INTEGER," + // 7: type
                "\"CONTACT_PERSON\" TEXT," + // 8: contactPerson
                "\"CONTACT_TEL\" TEXT," + // 9: contactTel
                "\"LAST_SERVICE_TIME\" INTEGER," + // 10: lastServiceTime
                "\"UPDATED\" INTEGER," + // 11: updated
                "\"VOUCHER\" TEXT," + // 12: voucher
                "\"SYNC_STATUS\" TEXT," + // 13: syncStatus
                "\"TEAM_ID\" INTEGER);"); // 14: teamId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPKG_CONTRACT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SpkgContract entity) {
        // Clearing first resets every parameter to NULL, so a field left unbound below because it
        // is null is written as NULL rather than as a value bound by an earlier use of the same
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, _id stays NULL; since _id is an INTEGER PRIMARY KEY, SQLite then
        // assigns the next rowid on insert, and updateKeyAfterInsert copies it back into the
        // entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String residentHealthRecordId = entity.getResidentHealthRecordId();
        if (residentHealthRecordId != null) {
            stmt.bindString(2, residentHealthRecordId);
        }
 
        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(3, spkgId);
        }
 
        Long staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindLong(4, staffId);
        }
 
        Date serviceStartTime = entity.getServiceStartTime();
        if (serviceStartTime != null) {
            stmt.bindLong(5, serviceStartTime.getTime());
        }
 
        Date serviceEndTime = entity.getServiceEndTime();
        if (serviceEndTime != null) {
            stmt.bindLong(6, serviceEndTime.getTime());
        }
 
        Date signedTime = entity.getSignedTime();
        if (signedTime != null) {
            stmt.bindLong(7, signedTime.getTime());
        }
 
        // A Byte of -3 is bound as the long -3; readEntity reads it back with getShort and the
        // byte cast.
        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type.byteValue());
        }
 
        String contactPerson = entity.getContactPerson();
        if (contactPerson != null) {
            stmt.bindString(9, contactPerson);
        }
 
        String contactTel = entity.getContactTel();
        if (contactTel != null) {
            stmt.bindString(10, contactTel);
        }
 
        Date lastServiceTime = entity.getLastServiceTime();
        if (lastServiceTime != null) {
            stmt.bindLong(11, lastServiceTime.getTime());
        }
 
        Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(12, updated.getTime());
        }
 
        String voucher = entity.getVoucher();
        if (voucher != null) {
            stmt.bindString(13, voucher);
        }
 
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(14, syncStatus);
        }
 
        Long teamId = entity.getTeamId();
        if (teamId != null) {
            // Index 15 is the last of the fifteen columns; a new column needs a new index here, in
            // the other bindValues, in createTable and in both readEntity methods.
            stmt.bindLong(15, teamId);
        }
    }

    /**
     * Same bindings as the method above, but for Android's SQLiteStatement rather than greenDAO's
     * DatabaseStatement wrapper; the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SpkgContract entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String residentHealthRecordId = entity.getResidentHealthRecordId();
        if (residentHealthRecordId != null) {
            stmt.bindString(2, residentHealthRecordId);
        }
 
        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(3, spkgId);
        }
 
        Long staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindLong(4, staffId);
        }
 
        Date serviceStartTime = entity.getServiceStartTime();
        if (serviceStartTime != null) {
            // Dates are stored as epoch milliseconds, so a Date of 1500 ms after the epoch becomes
            // 1500. Both readEntity methods rebuild them with new Date(long).
            stmt.bindLong(5, serviceStartTime.getTime());
        }
 
        Date serviceEndTime = entity.getServiceEndTime();
        if (serviceEndTime != null) {
            stmt.bindLong(6, serviceEndTime.getTime());
        }
 
        Date signedTime = entity.getSignedTime();
        if (signedTime != null) {
            stmt.bindLong(7, signedTime.getTime());
        }
 
        Byte type = entity.getType();
        if (type != null) {
            stmt.bindLong(8, type.byteValue());
        }
 
        String contactPerson = entity.getContactPerson();
        if (contactPerson != null) {
            stmt.bindString(9, contactPerson);
        }
 
        String contactTel = entity.getContactTel();
        if (contactTel != null) {
            stmt.bindString(10, contactTel);
        }
 
        Date lastServiceTime = entity.getLastServiceTime();
        if (lastServiceTime != null) {
            stmt.bindLong(11, lastServiceTime.getTime());
        }
 
        Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(12, updated.getTime());
        }
 
        String voucher = entity.getVoucher();
        if (voucher != null) {
            stmt.bindString(13, voucher);
        }
 
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(14, syncStatus);
        }
 
        Long teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindLong(15, teamId);
        }
    }

    @Override
    public boolean hasKey(SpkgContract entity) {
        // An entity counts as keyed only once its id is set, either by the caller or by
        // updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity within the row, so offset selects
        // where this table's columns start in a wider result set.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SpkgContract readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, so the SpkgContract constructor must take its fifteen
        // parameters in the same order as the Property ordinals; a NULL column gives a null field
        // rather than 0 or an empty string.
        SpkgContract entity = new SpkgContract(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // residentHealthRecordId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // spkgId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // staffId
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // serviceStartTime
            cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)), // serviceEndTime
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // signedTime
            cursor.isNull(offset + 7) ? null : (byte) cursor.getShort(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // contactPerson
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // contactTel
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // lastServiceTime
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // updated
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // voucher
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // syncStatus
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // teamId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpkgContract entity, int offset) {
        // Overwrites every field of an existing entity from the row, including the id, so a field
        // not NULL in the object becomes null when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResidentHealthRecordId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpkgId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStaffId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setServiceStartTime(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setServiceEndTime(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setSignedTime(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        // The cast keeps only the low 8 bits, so a stored 5 comes back as 5 and a stored 300 as
        // 44.
        entity.setType(cursor.isNull(offset + 7) ? null : (byte) cursor.getShort(offset + 7));
        entity.setContactPerson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContactTel(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastServiceTime(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setUpdated(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setVoucher(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSyncStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTeamId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SpkgContract entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY it is the rowid, so the rowId returned by the
        // insert is the new entity's key and is stored back into it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SpkgContract entity) {
        // Returns null both for a null entity and for an entity whose id is not yet set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this entity may be changed in place after
        // they are first written.
        return true;
    }
    
}
