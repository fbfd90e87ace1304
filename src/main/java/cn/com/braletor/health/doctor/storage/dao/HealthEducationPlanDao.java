/*
 * Maps HealthEducationPlan objects to rows of the HEALTH_EDUCATION_PLAN SQLite table through
 * greenDAO's AbstractDao, with the Long id as the key. Twenty Property constants fix each field's
 * column and position, and the table DDL, both bindValues overloads and both readEntity overloads
 * all rely on that same order. Statement parameters are numbered position plus one, and cursor
 * columns are read at offset plus position. Dates are stored as epoch milliseconds in INTEGER
 * columns, and nulls stay SQL NULL in both directions. The static createTable, upgradeFrom28 and
 * dropTable manage the schema without a DAO instance; AbstractDao calls the rest during inserts,
 * updates and loads.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "HEALTH_EDUCATION_PLAN".
*/
public class HealthEducationPlanDao extends AbstractDao<HealthEducationPlan, Long> {

    /**
     * Matches the table name written out in the DDL strings and in each Property; those do not
     * refer to this constant, so renaming the table means editing all of them.
     */
    public static final String TABLE_NAME = "HEALTH_EDUCATION_PLAN";

    /*
     * Properties of entity HealthEducationPlan.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public final static Property id = new Property("HEALTH_EDUCATION_PLAN", 0, Long.class, "id", true, "ID");
    /**
     * The second argument is the column position; it must match the column order in createTable
     * and upgradeFrom28, the bind index in bindValues (position plus one) and the cursor offset in
     * readEntity, so adding or reordering a column means changing all of these together.
     */
    public final static Property insId = new Property("HEALTH_EDUCATION_PLAN", 1, String.class, "insId", false, "INS_ID");
    public final static Property planId = new Property("HEALTH_EDUCATION_PLAN", 2, String.class, "planId", false, "PLAN_ID");
    public final static Property activitiesType = new Property("HEALTH_EDUCATION_PLAN", 3, String.class, "activitiesType", false, "ACTIVITIES_TYPE");
    public final static Property activityLocation = new Property("HEALTH_EDUCATION_PLAN", 4, String.class, "activityLocation", false, "ACTIVITY_LOCATION");
    /**
     * Date properties are kept as INTEGER millisecond values from Date.getTime and rebuilt with
     * new Date(long) when read.
     */
    public final static Property activityTime = new Property("HEALTH_EDUCATION_PLAN", 5, java.util.Date.class, "activityTime", false, "ACTIVITY_TIME");
    public final static Property doctorId = new Property("HEALTH_EDUCATION_PLAN", 6, String.class, "doctorId", false, "DOCTOR_ID");
    public final static Property doctorName = new Property("HEALTH_EDUCATION_PLAN", 7, String.class, "doctorName", false, "DOCTOR_NAME");
    public final static Property organizer = new Property("HEALTH_EDUCATION_PLAN", 8, String.class, "organizer", false, "ORGANIZER");
    public final static Property planContent = new Property("HEALTH_EDUCATION_PLAN", 9, String.class, "planContent", false, "PLAN_CONTENT");
    public final static Property planTitle = new Property("HEALTH_EDUCATION_PLAN", 10, String.class, "planTitle", false, "PLAN_TITLE");
    public final static Property staffId = new Property("HEALTH_EDUCATION_PLAN", 11, String.class, "staffId", false, "STAFF_ID");
    public final static Property status = new Property("HEALTH_EDUCATION_PLAN", 12, String.class, "status", false, "STATUS");
    public final static Property syncMsg = new Property("HEALTH_EDUCATION_PLAN", 13, String.class, "syncMsg", false, "SYNC_MSG");
    public final static Property syncStatus = new Property("HEALTH_EDUCATION_PLAN", 14, String.class, "syncStatus", false, "SYNC_STATUS");
    public final static Property updated = new Property("HEALTH_EDUCATION_PLAN", 15, java.util.Date.class, "updated", false, "UPDATED");
    public final static Property activitiesTypeValue = new Property("HEALTH_EDUCATION_PLAN", 16, String.class, "activitiesTypeValue", false, "ACTIVITIES_TYPE_VALUE");
    /**
     * Integer properties are written with bindLong and read back with getInt, so stored values
     * come back within int range.
     */
    public final static Property peopleType = new Property("HEALTH_EDUCATION_PLAN", 17, Integer.class, "peopleType", false, "PEOPLE_TYPE");
    public final static Property peopleTypeVal = new Property("HEALTH_EDUCATION_PLAN", 18, String.class, "peopleTypeVal", false, "PEOPLE_TYPE_VAL");
    public final static Property personAmount = new Property("HEALTH_EDUCATION_PLAN", 19, Integer.class, "personAmount", false, "PERSON_AMOUNT");
    /** Names the queries use for the columns above. */
    public final static Property DataSource = syncMsg;
    /**
     * DataSource and SyncStatus are the same Property objects as syncMsg and syncStatus, so a
     * query built with DataSource filters on the SYNC_MSG column, and SyncStatus and syncStatus
     * can be used interchangeably.
     */
    public final static Property SyncStatus = syncStatus;


    /**
     * Constructor without a session; AbstractDao receives only the table configuration.
     */
    public HealthEducationPlanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used when the DAO is created with a DaoSession, which is passed on to
     * AbstractDao along with the configuration.
     */
    public HealthEducationPlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the table during the upgrade from schema version 28 and logs it. */
    public static void upgradeFrom28(Database db, boolean ifNotExists) {
    	// Builds exactly the same statement as createTable, column for column, so a database
    	// upgraded this way ends with the same table as a fresh install; any column change must be
    	// made in both methods.
    	StringBuilder builder = new StringBuilder();
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running the
        // upgrade on a database that already has the table does nothing instead of failing.
        builder.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"HEALTH_EDUCATION_PLAN\"");
        // Declaring ID as INTEGER PRIMARY KEY makes it an alias of the SQLite rowid, which is why
        // updateKeyAfterInsert can copy the insert's row id straight into the entity.
        builder.append(" (\"ID\" INTEGER PRIMARY KEY ,"); // 0: id
        builder.append("\"INS_ID\" TEXT,"); // 1: insId
        builder.append("\"PLAN_ID\" TEXT,"); // 2: planId
        builder.append("\"ACTIVITIES_TYPE\" TEXT,"); // 3: activitiesType
        builder.append("\"ACTIVITY_LOCATION\" TEXT,"); // 4: activityLocation
        // Only TEXT and INTEGER are used; both date columns and both Integer fields use INTEGER
        // storage.
        builder.append("\"ACTIVITY_TIME\" INTEGER,"); // 5: activityTime
        builder.append("\"DOCTOR_ID\" TEXT,"); // 6: doctorId
        builder.append("\"DOCTOR_NAME\" TEXT,"); // 7: doctorName
        builder.append("\"ORGANIZER\" TEXT,"); // 8: organizer
        builder.append("\"PLAN_CONTENT\" TEXT,"); // 9: planContent
        builder.append("\"PLAN_TITLE\" TEXT,"); // 10: planTitle
        builder.append("\"STAFF_ID\" TEXT,"); // 11: staffId
        builder.append("\"STATUS\" TEXT,"); // 12: status
        builder.append("\"SYNC_MSG\" TEXT,"); // 13: syncMsg
        builder.append("\"SYNC_STATUS\" TEXT,"); // 14: syncStatus
        builder.append("\"UPDATED\" INTEGER,"); // 15: updated
        builder.append("\"ACTIVITIES_TYPE_VALUE\" TEXT,"); // 16: activitiesTypeValue
        builder.append("\"PEOPLE_TYPE\" INTEGER,"); // 17: peopleType
        builder.append("\"PEOPLE_TYPE_VAL\" TEXT,"); // 18: peopleTypeVal
        builder.append("\"PERSON_AMOUNT\" INTEGER);"); // 19: personAmount
        db.execSQL(builder.toString());
        // Logged under tag DBUP only after execSQL returns, so if the statement fails, nothing is
        // logged.
        Timber.tag("DBUP").d("upgradeFrom28:健康教育计划建表28");
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Used for a fresh database; the column list and order match the Property positions above.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"HEALTH_EDUCATION_PLAN\"");
        builder.append(" (\"ID\" INTEGER PRIMARY KEY ,"); // 0: id
        builder.append("\"INS_ID\" TEXT,"); // 1: insId
        builder.append("\"PLAN_ID\" TEXT,"); // 2: planId
        builder.append("\"ACTIVITIES_TYPE\" TEXT,"); // 3: activitiesType
        builder.append("\"ACTIVITY_LOCATION\" TEXT,"); // 4: activityLocation
        builder.append("\"ACTIVITY_TIME\" INTEGER,"); // 5: activityTime
        builder.append("\"DOCTOR_ID\" TEXT,"); // 6: doctorId
        builder.append("\"DOCTOR_NAME\" TEXT,"); // 7: doctorName
        builder.append("\"ORGANIZER\" TEXT,"); // 8: organizer
        builder.append("\"PLAN_CONTENT\" TEXT,"); // 9: planContent
        builder.append("\"PLAN_TITLE\" TEXT,"); // 10: planTitle
        builder.append("\"STAFF_ID\" TEXT,"); // 11: staffId
        builder.append("\"STATUS\" TEXT,"); // 12: status
        builder.append("\"SYNC_MSG\" TEXT,"); // 13: syncMsg
        builder.append("\"SYNC_STATUS\" TEXT,"); // 14: syncStatus
        builder.append("\"UPDATED\" INTEGER,"); // 15: updated
        builder.append("\"ACTIVITIES_TYPE_VALUE\" TEXT,"); // 16: activitiesTypeValue
        builder.append("\"PEOPLE_TYPE\" INTEGER,"); // 17: peopleType
        builder.append("\"PEOPLE_TYPE_VAL\" TEXT,"); // 18: peopleTypeVal
        builder.append("\"PERSON_AMOUNT\" INTEGER);"); // 19: personAmount
        // With ifNotExists false the statement fails if the table is already there.
        db.execSQL(builder.toString());
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails; with true it does nothing. When the
        // table exists, all its rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_EDUCATION_PLAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthEducationPlan entity) {
        // The statement is reused across entities, so old bindings are cleared first; any field
        // skipped below because it is null then stays unbound and is written as SQL NULL rather
        // than the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so NULL goes into the INTEGER PRIMARY KEY column
        // and SQLite assigns a new row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String insId = entity.getInsId();
        if (insId != null) {
            stmt.bindString(2, insId);
        }
 
        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(3, planId);
        }
 
        String activitiesType = entity.getActivitiesType();
        if (activitiesType != null) {
            stmt.bindString(4, activitiesType);
        }
 
        String activityLocation = entity.getActivityLocation();
        if (activityLocation != null) {
            stmt.bindString(5, activityLocation);
        }
 
        java.util.Date activityTime = entity.getActivityTime();
        if (activityTime != null) {
            // Stored as milliseconds since the epoch; for example, a Date whose getTime is 1500 is
            // written as 1500 and read back as new Date(1500).
            stmt.bindLong(6, activityTime.getTime());
        }
 
        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(7, doctorId);
        }
 
        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(8, doctorName);
        }
 
        String organizer = entity.getOrganizer();
        if (organizer != null) {
            stmt.bindString(9, organizer);
        }
 
        String planContent = entity.getPlanContent();
        if (planContent != null) {
            stmt.bindString(10, planContent);
        }
 
        String planTitle = entity.getPlanTitle();
        if (planTitle != null) {
            stmt.bindString(11, planTitle);
        }
 
        String staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindString(12, staffId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }
 
        String syncMsg = entity.getSyncMsg();
        if (syncMsg != null) {
            stmt.bindString(14, syncMsg);
        }
 
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(15, syncStatus);
        }
 
        java.util.Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(16, updated.getTime());
        }
 
        // Column ACTIVITIES_TYPE_VALUE at parameter 17 is filled from getActivitiesTypeVal, and
        // readEntity restores it through setActivitiesTypeVal.
        String activitiesTypeValue = entity.getActivitiesTypeVal();
        if (activitiesTypeValue != null) {
            stmt.bindString(17, activitiesTypeValue);
        }
 
        Integer peopleType = entity.getPeopleType();
        if (peopleType != null) {
            // The Integer unboxes and widens to long for bindLong; SQLite stores it as INTEGER.
            stmt.bindLong(18, peopleType);
        }
 
        String peopleTypeVal = entity.getPeopleTypeVal();
        if (peopleTypeVal != null) {
            stmt.bindString(19, peopleTypeVal);
        }
 
        Integer personAmount = entity.getPersonAmount();
        if (personAmount != null) {
            stmt.bindLong(20, personAmount);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthEducationPlan entity) {
        // Same binding sequence as the DatabaseStatement overload, but on Android's
        // SQLiteStatement; AbstractDao may call either, so the two must stay in step field for
        // field.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String insId = entity.getInsId();
        if (insId != null) {
            stmt.bindString(2, insId);
        }
 
        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(3, planId);
        }
 
        String activitiesType = entity.getActivitiesType();
        if (activitiesType != null) {
            stmt.bindString(4, activitiesType);
        }
 
        String activityLocation = entity.getActivityLocation();
        if (activityLocation != null) {
            stmt.bindString(5, activityLocation);
        }
 
        java.util.Date activityTime = entity.getActivityTime();
        if (activityTime != null) {
            stmt.bindLong(6, activityTime.getTime());
        }
 
        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(7, doctorId);
        }
 
        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(8, doctorName);
        }
 
        String organizer = entity.getOrganizer();
        if (organizer != null) {
            stmt.bindString(9, organizer);
        }
 
        String planContent = entity.getPlanContent();
        if (planContent != null) {
            stmt.bindString(10, planContent);
        }
 
        String planTitle = entity.getPlanTitle();
        if (planTitle != null) {
            stmt.bindString(11, planTitle);
        }
 
        String staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindString(12, staffId);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }
 
        String syncMsg = entity.getSyncMsg();
        if (syncMsg != null) {
            stmt.bindString(14, syncMsg);
        }
 
        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(15, syncStatus);
        }
 
        java.util.Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(16, updated.getTime());
        }
 
        String activitiesTypeValue = entity.getActivitiesTypeVal();
        if (activitiesTypeValue != null) {
            stmt.bindString(17, activitiesTypeValue);
        }
 
        Integer peopleType = entity.getPeopleType();
        if (peopleType != null) {
            stmt.bindLong(18, peopleType);
        }
 
        String peopleTypeVal = entity.getPeopleTypeVal();
        if (peopleTypeVal != null) {
            stmt.bindString(19, peopleTypeVal);
        }
 
        Integer personAmount = entity.getPersonAmount();
        if (personAmount != null) {
            stmt.bindLong(20, personAmount);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(HealthEducationPlan entity, long rowId) {
        // After an insert, the generated row id becomes the entity's key, so later updates and
        // deletes of the same object find its row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HealthEducationPlan entity) {
        // Returns null for a null entity instead of throwing, and also for an entity not yet
        // inserted, whose id is null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao write into existing entities, such as storing the
        // generated key after an insert.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(HealthEducationPlan entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity; an entity with a null id counts as having no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public HealthEducationPlan readEntity(Cursor cursor, int offset) {
        // Builds a new entity from twenty consecutive columns starting at offset, which is nonzero
        // when this table's columns follow other columns in a joined row; offset 5, for example,
        // reads id from column 5 and personAmount from column 24. Each column is checked with
        // isNull, so SQL NULL becomes a Java null instead of 0.
        HealthEducationPlan entity = new HealthEducationPlan( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // insId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // planId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // activitiesType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // activityLocation
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // activityTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // doctorId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // doctorName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // organizer
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // planContent
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // planTitle
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // staffId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // syncMsg
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // syncStatus
            cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)), // updated
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // activitiesTypeValue
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // peopleType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // peopleTypeVal
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19) // personAmount
        );
        // The constructor arguments follow property positions 0 to 19, so the entity constructor's
        // parameter order must match this list.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HealthEducationPlan entity, int offset) {
        // Overwrites every field of an existing entity in place, including the id, using the same
        // offset rule as the other readEntity; a field whose column is NULL is set to null, not
        // left unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInsId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlanId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActivitiesType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActivityLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // A NULL column yields null; otherwise the stored millisecond value is wrapped in a new
        // Date.
        entity.setActivityTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setDoctorId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDoctorName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrganizer(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPlanContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPlanTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStaffId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSyncMsg(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSyncStatus(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUpdated(cursor.isNull(offset + 15) ? null : new java.util.Date(cursor.getLong(offset + 15)));
        entity.setActivitiesTypeVal(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // The conditional boxes getInt to Integer, keeping a NULL column distinct from 0.
        entity.setPeopleType(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setPeopleTypeVal(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPersonAmount(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset, so the key can be obtained without building the
        // entity; a NULL id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    

}
