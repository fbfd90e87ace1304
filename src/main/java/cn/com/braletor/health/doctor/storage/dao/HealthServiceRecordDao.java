/*
 * Maps HealthServiceRecord objects to rows of the HEALTH_SERVICE_RECORD SQLite table and back, as
 * a greenDAO AbstractDao keyed by a Long id. On insert or update, AbstractDao calls one of the
 * bindValues overloads to copy the 27 entity fields into statement parameters. On query, it calls
 * readKey and readEntity to rebuild objects from cursor columns. After an insert,
 * updateKeyAfterInsert writes the new row id back into the entity. The Property ordinals, the
 * column order in createTable, the bind indexes and the cursor offsets all describe one column
 * layout and must be changed together.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceRecord;
import cn.com.braletor.health.doctor.storage.converters.LongArrayConverter;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for the table; every column except _id is nullable, and a null entity field is stored as SQL
 * NULL and read back as null.
 */
public class HealthServiceRecordDao extends AbstractDao<HealthServiceRecord, Long> {

    /**
     * The same table name is also written out as a literal in each Property and in the createTable
     * and dropTable SQL, so a rename must touch all of those places.
     */
    public static final String TABLE_NAME = "HEALTH_SERVICE_RECORD";

    // Properties of entity HealthServiceRecord, usable for queries and for referencing column names.
    public final static Property Id = new Property("HEALTH_SERVICE_RECORD", 0, Long.class, "id", true, "_id");
    /**
     * The second Property argument is the column ordinal: it equals the 0-based cursor offset used
     * in readEntity, and one more than it is the 1-based bind index used in bindValues (ContractId
     * is ordinal 1, offset 1, bind index 2); only Id passes true as the primary-key flag.
     */
    public final static Property ContractId = new Property("HEALTH_SERVICE_RECORD", 1, Long.class, "contractId", false, "CONTRACT_ID");
    public final static Property ServiceStaffId = new Property("HEALTH_SERVICE_RECORD", 2, Long.class, "serviceStaffId", false, "SERVICE_STAFF_ID");
    public final static Property ServiceNodeId = new Property("HEALTH_SERVICE_RECORD", 3, Long.class, "serviceNodeId", false, "SERVICE_NODE_ID");
    public final static Property RemoteServiceId = new Property("HEALTH_SERVICE_RECORD", 4, Long.class, "remoteServiceId", false, "REMOTE_SERVICE_ID");
    /**
     * Declared Byte but stored in an INTEGER column; it is widened to long when bound and narrowed
     * back with a byte cast when read.
     */
    public final static Property Mode = new Property("HEALTH_SERVICE_RECORD", 5, Byte.class, "mode", false, "MODE");
    public final static Property Todo = new Property("HEALTH_SERVICE_RECORD", 6, String.class, "todo", false, "TODO");
    public final static Property Done = new Property("HEALTH_SERVICE_RECORD", 7, String.class, "done", false, "DONE");
    /**
     * Date columns hold Date.getTime() milliseconds in INTEGER columns, so comparisons in queries
     * against this property are numeric comparisons on epoch milliseconds.
     */
    public final static Property ServiceStartTime = new Property("HEALTH_SERVICE_RECORD", 8, Date.class, "serviceStartTime", false, "SERVICE_START_TIME");
    public final static Property ServiceEndTime = new Property("HEALTH_SERVICE_RECORD", 9, Date.class, "serviceEndTime", false, "SERVICE_END_TIME");
    public final static Property LocationLongitude = new Property("HEALTH_SERVICE_RECORD", 10, Double.class, "locationLongitude", false, "LOCATION_LONGITUDE");
    public final static Property LocationLatitude = new Property("HEALTH_SERVICE_RECORD", 11, Double.class, "locationLatitude", false, "LOCATION_LATITUDE");
    public final static Property Pictures = new Property("HEALTH_SERVICE_RECORD", 12, String.class, "pictures", false, "PICTURES");
    /**
     * Raw bytes are bound as a BLOB and read back with getBlob, with no conversion in between;
     * Video on the next line is handled the same way.
     */
    public final static Property Voice = new Property("HEALTH_SERVICE_RECORD", 13, byte[].class, "voice", false, "VOICE");
    public final static Property Video = new Property("HEALTH_SERVICE_RECORD", 14, byte[].class, "video", false, "VIDEO");
    public final static Property Remarks = new Property("HEALTH_SERVICE_RECORD", 15, String.class, "remarks", false, "REMARKS");
    public final static Property ConfirmStatus = new Property("HEALTH_SERVICE_RECORD", 16, Byte.class, "confirmStatus", false, "CONFIRM_STATUS");
    public final static Property ConfirmTime = new Property("HEALTH_SERVICE_RECORD", 17, Date.class, "confirmTime", false, "CONFIRM_TIME");
    /**
     * Booleans are stored as INTEGER 1 or 0, and any non-zero value is read back as true;
     * IsComplained on the next line works the same way.
     */
    public final static Property IsCommented = new Property("HEALTH_SERVICE_RECORD", 18, Boolean.class, "isCommented", false, "IS_COMMENTED");
    public final static Property IsComplained = new Property("HEALTH_SERVICE_RECORD", 19, Boolean.class, "isComplained", false, "IS_COMPLAINED");
    public final static Property RootSpkgItemId = new Property("HEALTH_SERVICE_RECORD", 20, Long.class, "rootSpkgItemId", false, "ROOT_SPKG_ITEM_ID");
    public final static Property HealthRecordId = new Property("HEALTH_SERVICE_RECORD", 21, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property Name = new Property("HEALTH_SERVICE_RECORD", 22, String.class, "name", false, "NAME");
    public final static Property IdCard = new Property("HEALTH_SERVICE_RECORD", 23, String.class, "idCard", false, "ID_CARD");
    public final static Property SpkgId = new Property("HEALTH_SERVICE_RECORD", 24, Long.class, "spkgId", false, "SPKG_ID");
    public final static Property IsCooperation = new Property("HEALTH_SERVICE_RECORD", 25, Byte.class, "isCooperation", false, "IS_COOPERATION");
    /**
     * Declared String because measureDatasConverter stores the entity's Request_PostExamData
     * object as TEXT.
     */
    public final static Property MeasureDatas = new Property("HEALTH_SERVICE_RECORD", 26, String.class, "measureDatas", false, "MEASURE_DATAS");
    /** Names the queries use for the columns above. */
    public final static Property HEALTH_RECORD_ID = HealthRecordId;
    /**
     * Each alias is the same Property object as the column it is assigned from, so a query built
     * with SPKG_ITEM_ID filters ROOT_SPKG_ITEM_ID and one built with USER_SPKG_PACK_ID filters
     * SPKG_ID.
     */
    public final static Property SPKG_ITEM_ID = RootSpkgItemId;
    public final static Property USER_SPKG_PACK_ID = SpkgId;
    /**
     * WorkNodeId, serviceNodeIdProperty and spkgWorkNodeIdProperty all point to ServiceNodeId, so
     * every one of them targets the SERVICE_NODE_ID column.
     */
    public final static Property WorkNodeId = ServiceNodeId;
    public final static Property idProperty = Id;
    /**
     * performByIdProperty targets SERVICE_STAFF_ID and recordTimeProperty targets
     * SERVICE_START_TIME, which holds epoch milliseconds.
     */
    public final static Property performByIdProperty = ServiceStaffId;
    public final static Property recordTimeProperty = ServiceStartTime;
    public final static Property serviceNodeIdProperty = ServiceNodeId;
    public final static Property spkgWorkNodeIdProperty = ServiceNodeId;

    /**
     * There is one converter instance per converted column. Each value written through
     * convertToDatabaseValue is read back through convertToEntityProperty, so every converter must
     * round-trip its own output. Null values never reach a converter: the bind methods skip null
     * fields and the read methods check isNull first.
     */
    private final LongArrayConverter todoConverter = new LongArrayConverter();
    private final LongArrayConverter doneConverter = new LongArrayConverter();
    private final Request_PostExamData.Converter measureDatasConverter = new Request_PostExamData.Converter();

    /**
     * The single-argument form builds the DAO from its configuration alone, with no session.
     */
    public HealthServiceRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This form also hands the session to AbstractDao, which the base class keeps for
     * session-level operations.
     */
    public HealthServiceRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The keyword carries its own trailing space, so true gives CREATE TABLE IF NOT EXISTS
        // "HEALTH_SERVICE_RECORD" (...) and false gives CREATE TABLE "HEALTH_SERVICE_RECORD"
        // (...).
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are listed in ordinal order. Because _id is declared INTEGER PRIMARY KEY,
        // SQLite treats it as the rowid, so inserting with _id left NULL makes SQLite pick the
        // next row id. Dates and booleans use INTEGER, and converted values use TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_SERVICE_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTRACT_ID\" INTEGER," + // 1: contractId
                "\"SERVICE_STAFF_ID\" INTEGER," + // 2: serviceStaffId
                "\"SERVICE_NODE_ID\" INTEGER," + // 3: serviceNodeId
                "\"REMOTE_SERVICE_ID\" INTEGER," + // 4: remoteServiceId
                "\"MODE\" INTEGER," + // 5: mode
                "\"TODO\" TEXT," + // 6: todo
                "\"DONE\" TEXT," + // 7: done
                "\"SERVICE_START_TIME\" INTEGER," + // 8: serviceStartTime
                "\"SERVICE_END_TIME\" INTEGER," + // 9: serviceEndTime
                "\"LOCATION_LONGITUDE\" REAL," + // 10: locationLongitude
                "\"LOCATION_LATITUDE\" REAL," + // 11: locationLatitude
                "\"PICTURES\" TEXT," + // 12: pictures
                "\"VOICE\" BLOB," + // 13: voice
                "\"VIDEO\" BLOB," + // 14: video
                "\"REMARKS\" TEXT," + // 15: remarks
                "\"CONFIRM_STATUS\" INTEGER," + // 16: confirmStatus
                "\"CONFIRM_TIME\" INTEGER," + // 17: confirmTime
                "\"IS_COMMENTED\" INTEGER," + // 18: isCommented
                "\"IS_COMPLAINED\" INTEGER," + // 19: isComplained
                "\"ROOT_SPKG_ITEM_ID\" INTEGER," + // 20: rootSpkgItemId
                "\"HEALTH_RECORD_ID\" TEXT," + // 21: healthRecordId
                "\"NAME\" TEXT," + // 22: name
                "\"ID_CARD\" TEXT," + // 23: idCard
                "\"SPKG_ID\" INTEGER," + // 24: spkgId
                "\"IS_COOPERATION\" INTEGER," + // 25: isCooperation
                "\"MEASURE_DATAS\" TEXT);"); // 26: measureDatas
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this becomes DROP TABLE "HEALTH_SERVICE_RECORD", and SQLite raises
        // an error if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_SERVICE_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity for the database wrapper's statement
     * type; the parameter positions 1 to 27 follow the column order of createTable.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthServiceRecord entity) {
        // Statements are reused across entities, and null fields are skipped rather than bound.
        // Without clearing, a field that is null on this entity would keep the value bound for the
        // previous one; after clearing, any unbound parameter is NULL.
        stmt.clearBindings();
 
        // A null id is left unbound and so stored as NULL, which lets SQLite assign a row id that
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindLong(2, contractId);
        }
 
        Long serviceStaffId = entity.getServiceStaffId();
        if (serviceStaffId != null) {
            stmt.bindLong(3, serviceStaffId);
        }
 
        Long serviceNodeId = entity.getServiceNodeId();
        if (serviceNodeId != null) {
            stmt.bindLong(4, serviceNodeId);
        }
 
        Long remoteServiceId = entity.getRemoteServiceId();
        if (remoteServiceId != null) {
            stmt.bindLong(5, remoteServiceId);
        }
 
        Byte mode = entity.getMode();
        if (mode != null) {
            // The byte is widened to long with its sign kept, so a mode of -1 is stored as -1.
            stmt.bindLong(6, mode.byteValue());
        }
 
        Long[] todo = entity.getTodo();
        if (todo != null) {
            // The Long[] is turned into a single string by the converter and stored in the TEXT
            // column.
            stmt.bindString(7, todoConverter.convertToDatabaseValue(todo));
        }
 
        Long[] done = entity.getDone();
        if (done != null) {
            stmt.bindString(8, doneConverter.convertToDatabaseValue(done));
        }
 
        Date serviceStartTime = entity.getServiceStartTime();
        if (serviceStartTime != null) {
            // Stored as milliseconds since the epoch; readEntity rebuilds the Date from the same
            // number.
            stmt.bindLong(9, serviceStartTime.getTime());
        }
 
        Date serviceEndTime = entity.getServiceEndTime();
        if (serviceEndTime != null) {
            stmt.bindLong(10, serviceEndTime.getTime());
        }
 
        Double locationLongitude = entity.getLocationLongitude();
        if (locationLongitude != null) {
            stmt.bindDouble(11, locationLongitude);
        }
 
        Double locationLatitude = entity.getLocationLatitude();
        if (locationLatitude != null) {
            stmt.bindDouble(12, locationLatitude);
        }
 
        String pictures = entity.getPictures();
        if (pictures != null) {
            stmt.bindString(13, pictures);
        }
 
        byte[] voice = entity.getVoice();
        if (voice != null) {
            stmt.bindBlob(14, voice);
        }
 
        byte[] video = entity.getVideo();
        if (video != null) {
            stmt.bindBlob(15, video);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(16, remarks);
        }
 
        Byte confirmStatus = entity.getConfirmStatus();
        if (confirmStatus != null) {
            stmt.bindLong(17, confirmStatus.byteValue());
        }
 
        Date confirmTime = entity.getConfirmTime();
        if (confirmTime != null) {
            stmt.bindLong(18, confirmTime.getTime());
        }
 
        Boolean isCommented = entity.isCommented();
        if (isCommented != null) {
            // true is stored as 1 and false as 0.
            stmt.bindLong(19, isCommented ? 1L: 0L);
        }
 
        Boolean isComplained = entity.isComplained();
        if (isComplained != null) {
            stmt.bindLong(20, isComplained ? 1L: 0L);
        }
 
        Long rootSpkgItemId = entity.getRootSpkgItemId();
        if (rootSpkgItemId != null) {
            stmt.bindLong(21, rootSpkgItemId);
        }
 
        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(22, healthRecordId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(23, name);
        }
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(24, idCard);
        }
 
        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(25, spkgId);
        }
 
        Byte isCooperation = entity.getIsCooperation();
        if (isCooperation != null) {
            stmt.bindLong(26, isCooperation.byteValue());
        }
 
        Request_PostExamData measureDatas = entity.getMeasureDatas();
        if (measureDatas != null) {
            // Index 27 is ordinal 26 plus one, the last column in the table.
            stmt.bindString(27, measureDatasConverter.convertToDatabaseValue(measureDatas));
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's SQLiteStatement. The two must
     * stay identical in order and conversions, or rows would differ depending on which statement
     * type AbstractDao uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthServiceRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindLong(2, contractId);
        }
 
        Long serviceStaffId = entity.getServiceStaffId();
        if (serviceStaffId != null) {
            stmt.bindLong(3, serviceStaffId);
        }
 
        Long serviceNodeId = entity.getServiceNodeId();
        if (serviceNodeId != null) {
            stmt.bindLong(4, serviceNodeId);
        }
 
        Long remoteServiceId = entity.getRemoteServiceId();
        if (remoteServiceId != null) {
            stmt.bindLong(5, remoteServiceId);
        }
 
        Byte mode = entity.getMode();
        if (mode != null) {
            stmt.bindLong(6, mode.byteValue());
        }
 
        Long[] todo = entity.getTodo();
        if (todo != null) {
            stmt.bindString(7, todoConverter.convertToDatabaseValue(todo));
        }
 
        Long[] done = entity.getDone();
        if (done != null) {
            stmt.bindString(8, doneConverter.convertToDatabaseValue(done));
        }
 
        Date serviceStartTime = entity.getServiceStartTime();
        if (serviceStartTime != null) {
            stmt.bindLong(9, serviceStartTime.getTime());
        }
 
        Date serviceEndTime = entity.getServiceEndTime();
        if (serviceEndTime != null) {
            stmt.bindLong(10, serviceEndTime.getTime());
        }
 
        Double locationLongitude = entity.getLocationLongitude();
        if (locationLongitude != null) {
            stmt.bindDouble(11, locationLongitude);
        }
 
        Double locationLatitude = entity.getLocationLatitude();
        if (locationLatitude != null) {
            stmt.bindDouble(12, locationLatitude);
        }
 
        String pictures = entity.getPictures();
        if (pictures != null) {
            stmt.bindString(13, pictures);
        }
 
        byte[] voice = entity.getVoice();
        if (voice != null) {
            stmt.bindBlob(14, voice);
        }
 
        byte[] video = entity.getVideo();
        if (video != null) {
            stmt.bindBlob(15, video);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(16, remarks);
        }
 
        Byte confirmStatus = entity.getConfirmStatus();
        if (confirmStatus != null) {
            stmt.bindLong(17, confirmStatus.byteValue());
        }
 
        Date confirmTime = entity.getConfirmTime();
        if (confirmTime != null) {
            stmt.bindLong(18, confirmTime.getTime());
        }
 
        Boolean isCommented = entity.isCommented();
        if (isCommented != null) {
            stmt.bindLong(19, isCommented ? 1L: 0L);
        }
 
        Boolean isComplained = entity.isComplained();
        if (isComplained != null) {
            stmt.bindLong(20, isComplained ? 1L: 0L);
        }
 
        Long rootSpkgItemId = entity.getRootSpkgItemId();
        if (rootSpkgItemId != null) {
            stmt.bindLong(21, rootSpkgItemId);
        }
 
        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(22, healthRecordId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(23, name);
        }
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(24, idCard);
        }
 
        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(25, spkgId);
        }
 
        Byte isCooperation = entity.getIsCooperation();
        if (isCooperation != null) {
            stmt.bindLong(26, isCooperation.byteValue());
        }
 
        Request_PostExamData measureDatas = entity.getMeasureDatas();
        if (measureDatas != null) {
            stmt.bindString(27, measureDatasConverter.convertToDatabaseValue(measureDatas));
        }
    }

    /**
     * offset is the index of this entity's first column within the cursor row, so the key is in
     * column offset plus 0; a NULL _id gives a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row starting at column offset; the constructor arguments
     * must stay in ordinal order, because the constructor is positional.
     */
    @Override
    public HealthServiceRecord readEntity(Cursor cursor, int offset) {
        // Byte fields are read with getShort and then cast, so a stored -1 comes back as -1, while
        // a stored 200 would come back as -56. Boolean fields treat any non-zero value as true, so
        // a stored 2 reads as true.
        HealthServiceRecord entity = new HealthServiceRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // contractId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // serviceStaffId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // serviceNodeId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // remoteServiceId
            cursor.isNull(offset + 5) ? null : (byte) cursor.getShort(offset + 5), // mode
            cursor.isNull(offset + 6) ? null : todoConverter.convertToEntityProperty(cursor.getString(offset + 6)), // todo
            cursor.isNull(offset + 7) ? null : doneConverter.convertToEntityProperty(cursor.getString(offset + 7)), // done
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // serviceStartTime
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // serviceEndTime
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // locationLongitude
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // locationLatitude
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // pictures
            cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13), // voice
            cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14), // video
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // remarks
            cursor.isNull(offset + 16) ? null : (byte) cursor.getShort(offset + 16), // confirmStatus
            cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // confirmTime
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // isCommented
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // isComplained
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // rootSpkgItemId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // healthRecordId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // name
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // idCard
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // spkgId
            cursor.isNull(offset + 25) ? null : (byte) cursor.getShort(offset + 25), // isCooperation
            cursor.isNull(offset + 26) ? null : measureDatasConverter.convertToEntityProperty(cursor.getString(offset + 26)) // measureDatas
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, including setting fields to null
     * when their columns are NULL, so no value from the object's earlier state survives.
     */
    @Override
    public void readEntity(Cursor cursor, HealthServiceRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContractId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setServiceStaffId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setServiceNodeId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setRemoteServiceId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setMode(cursor.isNull(offset + 5) ? null : (byte) cursor.getShort(offset + 5));
        entity.setTodo(cursor.isNull(offset + 6) ? null : todoConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setDone(cursor.isNull(offset + 7) ? null : doneConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setServiceStartTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setServiceEndTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setLocationLongitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setLocationLatitude(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setPictures(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setVoice(cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13));
        entity.setVideo(cursor.isNull(offset + 14) ? null : cursor.getBlob(offset + 14));
        entity.setRemarks(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setConfirmStatus(cursor.isNull(offset + 16) ? null : (byte) cursor.getShort(offset + 16));
        entity.setConfirmTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        // The setters for the two boolean columns drop the is prefix used by their getters, so the
        // names don't line up one-to-one with the Property names.
        entity.setCommented(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setComplained(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setRootSpkgItemId(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setHealthRecordId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIdCard(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setSpkgId(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setIsCooperation(cursor.isNull(offset + 25) ? null : (byte) cursor.getShort(offset + 25));
        // MEASURE_DATAS text is parsed back into a Request_PostExamData by the same converter
        // instance that produced it in bindValues.
        entity.setMeasureDatas(cursor.isNull(offset + 26) ? null : measureDatasConverter.convertToEntityProperty(cursor.getString(offset + 26)));
     }
    
    /**
     * Runs after an insert. It stores the row id SQLite returned into the entity, so later update
     * or delete calls find the row. For example, inserting with a null id that SQLite numbers 5
     * leaves the entity with id 5.
     */
    @Override
    protected final Long updateKeyAfterInsert(HealthServiceRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HealthServiceRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthServiceRecord entity) {
        // Expects a non-null entity, since unlike getKey it calls getId directly; an entity that
        // has not been inserted and has no id set reports false.
        return entity.getId() != null;
    }

    /**
     * Returning true lets AbstractDao run updates on these entities, and an update uses the same
     * bindValues mapping as an insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
