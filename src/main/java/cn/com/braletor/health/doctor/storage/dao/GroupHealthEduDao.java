/*
 * Maps group health education records between the GROUP_HEALTH_EDU SQLite table and GroupHealthEdu
 * objects for the greenDAO framework. The static Property fields give each column's zero-based
 * position, Java type and SQL name, and createTable lays the columns out in that same order.
 * bindValues writes an entity into a prepared statement using one-based parameter indexes, while
 * readEntity and readKey read back from a cursor using zero-based offsets, so all four lists must
 * stay in step. The ALTER TABLE helpers add later columns to tables built by an older schema, and
 * updateKeyAfterInsert copies the generated row id back onto the inserted object.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "GROUP_HEALTH_EDU".
*/
public class GroupHealthEduDao extends AbstractDao<GroupHealthEdu, Long> {

    /**
     * Holds the same table name that createTable, dropTable and the ALTER TABLE helpers spell out
     * in their SQL, so renaming the table means changing every one of those strings too.
     */
    public static final String TABLE_NAME = "GROUP_HEALTH_EDU";

    /**
     * Column properties of entity GroupHealthEdu.
    */
    public final static Property Id = new Property("GROUP_HEALTH_EDU", 0, Long.class, "id", true, "_id");
    /**
     * The second argument of each Property is its position, which must equal its column's place in
     * createTable, the cursor offset in readEntity, and one less than its parameter index in
     * bindValues; here PhisId is position 1, cursor offset 1 and parameter 2.
     */
    public final static Property PhisId = new Property("GROUP_HEALTH_EDU", 1, String.class, "phisId", false, "PHIS_ID");
    public final static Property StaffId = new Property("GROUP_HEALTH_EDU", 2, Long.class, "staffId", false, "STAFF_ID");
    public final static Property Status = new Property("GROUP_HEALTH_EDU", 3, String.class, "status", false, "STATUS");
    public final static Property SyncMsg = new Property("GROUP_HEALTH_EDU", 4, String.class, "syncMsg", false, "SYNC_MSG");
    public final static Property SyncStatus = new Property("GROUP_HEALTH_EDU", 5, String.class, "syncStatus", false, "SYNC_STATUS");
    /**
     * Date columns are declared INTEGER and hold epoch milliseconds, so queries comparing Updated
     * or ActivityTime must pass millisecond values, not formatted dates.
     */
    public final static Property Updated = new Property("GROUP_HEALTH_EDU", 6, java.util.Date.class, "updated", false, "UPDATED");
    public final static Property ActivityTime = new Property("GROUP_HEALTH_EDU", 7, java.util.Date.class, "activityTime", false, "ACTIVITY_TIME");
    public final static Property ThemeDayID = new Property("GROUP_HEALTH_EDU", 8, String.class, "themeDayID", false, "THEME_DAY_ID");
    public final static Property ActivityLocation = new Property("GROUP_HEALTH_EDU", 9, String.class, "activityLocation", false, "ACTIVITY_LOCATION");
    public final static Property ActivitiesType = new Property("GROUP_HEALTH_EDU", 10, Integer.class, "activitiesType", false, "ACTIVITIES_TYPE");
    public final static Property OtherActivitiesType = new Property("GROUP_HEALTH_EDU", 11, String.class, "otherActivitiesType", false, "OTHER_ACTIVITIES_TYPE");
    public final static Property ActivityTitle = new Property("GROUP_HEALTH_EDU", 12, String.class, "activityTitle", false, "ACTIVITY_TITLE");
    public final static Property Organizer = new Property("GROUP_HEALTH_EDU", 13, String.class, "organizer", false, "ORGANIZER");
    public final static Property PeopleType = new Property("GROUP_HEALTH_EDU", 14, String.class, "peopleType", false, "PEOPLE_TYPE");
    public final static Property PersonAmount = new Property("GROUP_HEALTH_EDU", 15, String.class, "personAmount", false, "PERSON_AMOUNT");
    public final static Property FilesType = new Property("GROUP_HEALTH_EDU", 16, String.class, "filesType", false, "FILES_TYPE");
    public final static Property FilesAmount = new Property("GROUP_HEALTH_EDU", 17, String.class, "filesAmount", false, "FILES_AMOUNT");
    public final static Property ActivityContent = new Property("GROUP_HEALTH_EDU", 18, String.class, "activityContent", false, "ACTIVITY_CONTENT");
    public final static Property ActivitySummary = new Property("GROUP_HEALTH_EDU", 19, String.class, "activitySummary", false, "ACTIVITY_SUMMARY");
    public final static Property CognitiveEvaluation = new Property("GROUP_HEALTH_EDU", 20, String.class, "cognitiveEvaluation", false, "COGNITIVE_EVALUATION");
    public final static Property Responsible = new Property("GROUP_HEALTH_EDU", 21, String.class, "responsible", false, "RESPONSIBLE");
    public final static Property DoctorID = new Property("GROUP_HEALTH_EDU", 22, String.class, "doctorID", false, "DOCTOR_ID");
    /**
     * Stored as INTEGER 1 or 0, or NULL when unset, so a query for false does not match rows where
     * the flag was never written.
     */
    public final static Property ToDeleteOnServer = new Property("GROUP_HEALTH_EDU", 23, Boolean.class, "toDeleteOnServer", false, "TO_DELETE_ON_SERVER");
    public final static Property OurSyncStatus = new Property("GROUP_HEALTH_EDU", 24, Integer.class, "ourSyncStatus", false, "OUR_SYNC_STATUS");
    /**
     * SpkgId and the three columns after it are the ones the ALTER TABLE helpers below add to
     * older tables, which is why they come last in the column order.
     */
    public final static Property SpkgId = new Property("GROUP_HEALTH_EDU", 25, Long.class, "spkgId", false, "SPKG_ID");
    public final static Property Speaker = new Property("GROUP_HEALTH_EDU", 26, String.class, "speaker", false, "SPEAKER");
    public final static Property ArchiveData = new Property("GROUP_HEALTH_EDU", 27, Long.class, "archiveData", false, "ARCHIVE_DATA");
    public final static Property ArchiveDataOther = new Property("GROUP_HEALTH_EDU", 28, String.class, "archiveDataOther", false, "ARCHIVE_DATA_OTHER");
    /** Names the queries use for the columns above. */
    public final static Property ActivityType = ActivitiesType;
    /**
     * Each alias refers to the same Property object as the field it is set from, so a condition
     * built on Deleted filters the TO_DELETE_ON_SERVER column exactly as ToDeleteOnServer does.
     */
    public final static Property Deleted = ToDeleteOnServer;
    public final static Property EduPeopleType = PeopleType;
    public final static Property OrganizerName = Organizer;
    public final static Property idProperty = Id;
    public final static Property syncStatusProperty = SyncStatus;
    public final static Property toDeleteOnServerProperty = ToDeleteOnServer;


    /**
     * Builds the DAO from a config that holds the table's statements and column metadata; this
     * form has no session.
     */
    public GroupHealthEduDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above, with the session also passed to the base class.
     */
    public GroupHealthEduDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite makes the row id, so an insert that
        // leaves it NULL gets a new id generated, and updateKeyAfterInsert relies on that.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_HEALTH_EDU\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PHIS_ID\" TEXT," + // 1: phisId
                "\"STAFF_ID\" INTEGER," + // 2: staffId
                "\"STATUS\" TEXT," + // 3: status
                "\"SYNC_MSG\" TEXT," + // 4: syncMsg
                "\"SYNC_STATUS\" TEXT," + // 5: syncStatus
                "\"UPDATED\" INTEGER," + // 6: updated
                "\"ACTIVITY_TIME\" INTEGER," + // 7: activityTime
                "\"THEME_DAY_ID\" TEXT," + // 8: themeDayID
                "\"ACTIVITY_LOCATION\" TEXT," + // 9: activityLocation
                "\"ACTIVITIES_TYPE\" INTEGER," + // 10: activitiesType
                "\"OTHER_ACTIVITIES_TYPE\" TEXT," + // 11: otherActivitiesType
                "\"ACTIVITY_TITLE\" TEXT," + // 12: activityTitle
                "\"ORGANIZER\" TEXT," + // 13: organizer
                "\"PEOPLE_TYPE\" TEXT," + // 14: peopleType
                "\"PERSON_AMOUNT\" TEXT," + // 15: personAmount
                "\"FILES_TYPE\" TEXT," + // 16: filesType
                "\"FILES_AMOUNT\" TEXT," + // 17: filesAmount
                "\"ACTIVITY_CONTENT\" TEXT," + // 18: activityContent
                "\"ACTIVITY_SUMMARY\" TEXT," + // 19: activitySummary
                "\"COGNITIVE_EVALUATION\" TEXT," + // 20: cognitiveEvaluation
                "\"RESPONSIBLE\" TEXT," + // 21: responsible
                "\"DOCTOR_ID\" TEXT," + // 22: doctorID
                "\"TO_DELETE_ON_SERVER\" INTEGER," + // 23: toDeleteOnServer
                "\"OUR_SYNC_STATUS\" INTEGER," + // 24: ourSyncStatus
                "\"SPKG_ID\" INTEGER," + // 25: spkgId
                "\"SPEAKER\" TEXT," + // 26: speaker
                "\"ARCHIVE_DATA\" INTEGER," + // 27: archiveData
                "\"ARCHIVE_DATA_OTHER\" TEXT);"); // 28: archiveDataOther
    }

    /**
     * Upgrades a table built without SPKG_ID by appending that column as INTEGER; existing rows
     * read it as NULL, which readEntity turns into a null spkgId.
     */
    public static void addSpkgIdColumn(Database db) {


        String column1 = "SPKG_ID";

        // SQLite rejects adding a column name that already exists, so this must run only on a
        // table that does not yet have SPKG_ID, for instance only once per upgrade path.
        String SQL1 = "ALTER TABLE GROUP_HEALTH_EDU ADD "+column1+" INTEGER";

        db.execSQL(SQL1);

        // Logs an info message under the tag update24 once the ALTER has run without throwing.
        android.util.Log.i("update24","群体健康教育表升级成功");

    }

    /**
     * Appends SPEAKER, ARCHIVE_DATA and ARCHIVE_DATA_OTHER to an older table, in the same order
     * they hold in createTable, so upgraded and freshly created tables end up with the same
     * layout.
     */
    public static void addSpeakerAndArchiveColumns(Database db) {
        String column1 = "SPEAKER";

        String SQL1 = "ALTER TABLE GROUP_HEALTH_EDU ADD "+column1+" TEXT";

        // Each ALTER runs as its own statement and no transaction is opened here, so if a later
        // one throws, the columns already added stay unless the caller wraps this call in a
        // transaction.
        db.execSQL(SQL1);

        String column2 = "ARCHIVE_DATA";

        String SQL2 = "ALTER TABLE GROUP_HEALTH_EDU ADD "+column2+" INTEGER";

        db.execSQL(SQL2);

        String column3 = "ARCHIVE_DATA_OTHER";

        String SQL3 = "ALTER TABLE GROUP_HEALTH_EDU ADD "+column3+" TEXT";

        db.execSQL(SQL3);

        // Reports the finished upgrade through the project's Timber helper with the tag DBUP; it
        // is reached only if all three ALTER statements succeeded.
        Timber.tag("DBUP").d("upgradeFrom28:群体健康教育");
    }


    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail, so callers
        // that are not sure the table exists pass true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_HEALTH_EDU\"";
        db.execSQL(sql);
    }

    /**
     * Copies each field of the entity into the statement's 29 parameters, which follow
     * createTable's column order at one-based indexes; a null field leaves its parameter unbound,
     * which SQLite stores as NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupHealthEdu entity) {
        // The statement is cleared before binding so that a null field really becomes NULL;
        // without this a parameter skipped for this entity would keep the value bound for the
        // previous one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, parameter 1 stays NULL, and on insert SQLite then assigns the next
            // row id to _id.
            stmt.bindLong(1, id);
        }

        String phisId = entity.getPhisId();
        if (phisId != null) {
            stmt.bindString(2, phisId);
        }

        Long staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindLong(3, staffId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String syncMsg = entity.getSyncMsg();
        if (syncMsg != null) {
            stmt.bindString(5, syncMsg);
        }

        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(6, syncStatus);
        }

        java.util.Date updated = entity.getUpdated();
        if (updated != null) {
            // Dates are bound as milliseconds since the epoch; a date of one second past the epoch
            // is stored as 1000 and rebuilt by readEntity as new Date(1000).
            stmt.bindLong(7, updated.getTime());
        }

        java.util.Date activityTime = entity.getActivityTime();
        if (activityTime != null) {
            stmt.bindLong(8, activityTime.getTime());
        }

        String themeDayID = entity.getThemeDayID();
        if (themeDayID != null) {
            stmt.bindString(9, themeDayID);
        }

        String activityLocation = entity.getActivityLocation();
        if (activityLocation != null) {
            stmt.bindString(10, activityLocation);
        }

        Integer activitiesType = entity.getActivitiesType();
        if (activitiesType != null) {
            // Integer fields go through bindLong, which widens them without change; the same holds
            // for ourSyncStatus and archiveData below.
            stmt.bindLong(11, activitiesType);
        }

        String otherActivitiesType = entity.getOtherActivitiesType();
        if (otherActivitiesType != null) {
            stmt.bindString(12, otherActivitiesType);
        }

        String activityTitle = entity.getActivityTitle();
        if (activityTitle != null) {
            stmt.bindString(13, activityTitle);
        }

        String organizer = entity.getOrganizer();
        if (organizer != null) {
            stmt.bindString(14, organizer);
        }

        String peopleType = entity.getPeopleType();
        if (peopleType != null) {
            stmt.bindString(15, peopleType);
        }

        String personAmount = entity.getPersonAmount();
        if (personAmount != null) {
            stmt.bindString(16, personAmount);
        }

        String filesType = entity.getFilesType();
        if (filesType != null) {
            stmt.bindString(17, filesType);
        }

        String filesAmount = entity.getFilesAmount();
        if (filesAmount != null) {
            stmt.bindString(18, filesAmount);
        }

        String activityContent = entity.getActivityContent();
        if (activityContent != null) {
            stmt.bindString(19, activityContent);
        }

        String activitySummary = entity.getActivitySummary();
        if (activitySummary != null) {
            stmt.bindString(20, activitySummary);
        }

        String cognitiveEvaluation = entity.getCognitiveEvaluation();
        if (cognitiveEvaluation != null) {
            stmt.bindString(21, cognitiveEvaluation);
        }

        String responsible = entity.getResponsible();
        if (responsible != null) {
            stmt.bindString(22, responsible);
        }

        String doctorID = entity.getDoctorID();
        if (doctorID != null) {
            stmt.bindString(23, doctorID);
        }

        Boolean toDeleteOnServer = entity.isToDeleteOnServer();
        if (toDeleteOnServer != null) {
            // The Boolean is stored as 1 for true and 0 for false; readEntity turns any non-zero
            // value back into true.
            stmt.bindLong(24, toDeleteOnServer ? 1L: 0L);
        }

        Integer ourSyncStatus = entity.getOurSyncStatus();
        if (ourSyncStatus != null) {
            stmt.bindLong(25, ourSyncStatus);
        }

        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(26, spkgId);
        }

        String speaker = entity.getSpeaker();
        if (speaker != null) {
            stmt.bindString(27, speaker);
        }

        Integer archiveData = entity.getArchiveData();
        if (archiveData != null) {
            // archiveData is bound as a long from the entity's Integer getter, and readEntity
            // reads it back with getInt, so values must fit in an int to round-trip unchanged.
            stmt.bindLong(28, archiveData);
        }

        String archiveDataOther = entity.getArchiveDataOther();
        if (archiveDataOther != null) {
            stmt.bindString(29, archiveDataOther);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload but takes Android's SQLiteStatement
     * directly; the parameter indexes and null handling of the two must be kept identical or the
     * two paths would write rows differently.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupHealthEdu entity) {
        // Clears the previous entity's values for the same reason as in the other overload, so
        // that skipped null fields are written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String phisId = entity.getPhisId();
        if (phisId != null) {
            stmt.bindString(2, phisId);
        }

        Long staffId = entity.getStaffId();
        if (staffId != null) {
            stmt.bindLong(3, staffId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }

        String syncMsg = entity.getSyncMsg();
        if (syncMsg != null) {
            stmt.bindString(5, syncMsg);
        }

        String syncStatus = entity.getSyncStatus();
        if (syncStatus != null) {
            stmt.bindString(6, syncStatus);
        }

        java.util.Date updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(7, updated.getTime());
        }

        java.util.Date activityTime = entity.getActivityTime();
        if (activityTime != null) {
            stmt.bindLong(8, activityTime.getTime());
        }

        String themeDayID = entity.getThemeDayID();
        if (themeDayID != null) {
            stmt.bindString(9, themeDayID);
        }

        String activityLocation = entity.getActivityLocation();
        if (activityLocation != null) {
            stmt.bindString(10, activityLocation);
        }

        Integer activitiesType = entity.getActivitiesType();
        if (activitiesType != null) {
            stmt.bindLong(11, activitiesType);
        }

        String otherActivitiesType = entity.getOtherActivitiesType();
        if (otherActivitiesType != null) {
            stmt.bindString(12, otherActivitiesType);
        }

        String activityTitle = entity.getActivityTitle();
        if (activityTitle != null) {
            stmt.bindString(13, activityTitle);
        }

        String organizer = entity.getOrganizer();
        if (organizer != null) {
            stmt.bindString(14, organizer);
        }

        String peopleType = entity.getPeopleType();
        if (peopleType != null) {
            stmt.bindString(15, peopleType);
        }

        String personAmount = entity.getPersonAmount();
        if (personAmount != null) {
            stmt.bindString(16, personAmount);
        }

        String filesType = entity.getFilesType();
        if (filesType != null) {
            stmt.bindString(17, filesType);
        }

        String filesAmount = entity.getFilesAmount();
        if (filesAmount != null) {
            stmt.bindString(18, filesAmount);
        }

        String activityContent = entity.getActivityContent();
        if (activityContent != null) {
            stmt.bindString(19, activityContent);
        }

        String activitySummary = entity.getActivitySummary();
        if (activitySummary != null) {
            stmt.bindString(20, activitySummary);
        }

        String cognitiveEvaluation = entity.getCognitiveEvaluation();
        if (cognitiveEvaluation != null) {
            stmt.bindString(21, cognitiveEvaluation);
        }

        String responsible = entity.getResponsible();
        if (responsible != null) {
            stmt.bindString(22, responsible);
        }

        String doctorID = entity.getDoctorID();
        if (doctorID != null) {
            stmt.bindString(23, doctorID);
        }

        Boolean toDeleteOnServer = entity.isToDeleteOnServer();
        if (toDeleteOnServer != null) {
            // As in the other overload, true becomes 1, false becomes 0, and null leaves the
            // parameter NULL.
            stmt.bindLong(24, toDeleteOnServer ? 1L: 0L);
        }

        Integer ourSyncStatus = entity.getOurSyncStatus();
        if (ourSyncStatus != null) {
            stmt.bindLong(25, ourSyncStatus);
        }

        Long spkgId = entity.getSpkgId();
        if (spkgId != null) {
            stmt.bindLong(26, spkgId);
        }

        String speaker = entity.getSpeaker();
        if (speaker != null) {
            stmt.bindString(27, speaker);
        }

        Integer archiveData = entity.getArchiveData();
        if (archiveData != null) {
            stmt.bindLong(28, archiveData);
        }

        String archiveDataOther = entity.getArchiveDataOther();
        if (archiveDataOther != null) {
            stmt.bindString(29, archiveDataOther);
        }
    }

    /**
     * Returns the entity's id, or null when either the entity or its id is null; the null entity
     * case returns null rather than throwing.
     */
    @Override
    public Long getKey(GroupHealthEdu entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the entity already has an id; unlike getKey it calls getId straight away, so
     * the entity must not be null.
     */
    @Override
    public boolean hasKey(GroupHealthEdu entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the greenDAO base class run update operations on this table's rows by
     * primary key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public GroupHealthEdu readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 29 cursor columns starting at offset, passing them to the
        // constructor in column order; offset 0 reads _id from column 0 and ARCHIVE_DATA_OTHER
        // from column 28, while offset 5 would read them from columns 5 and 33.
        GroupHealthEdu entity = new GroupHealthEdu( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phisId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // staffId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // syncMsg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // syncStatus
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // updated
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // activityTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // themeDayID
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // activityLocation
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // activitiesType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // otherActivitiesType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // activityTitle
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // organizer
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // peopleType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // personAmount
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // filesType
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // filesAmount
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // activityContent
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // activitySummary
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // cognitiveEvaluation
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // responsible
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // doctorID
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0, // toDeleteOnServer
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // ourSyncStatus
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // spkgId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // speaker
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // archiveData
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // archiveDataOther
        );
        // Every column is checked with isNull first, so SQL NULL becomes a Java null rather than
        // the 0 or empty value the cursor getters would give.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupHealthEdu entity, int offset) {
        // Fills an existing entity instead of building a new one, overwriting every field from the
        // cursor, including setting fields to null where the column is NULL; its offsets must
        // match the constructor version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhisId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStaffId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSyncMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSyncStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdated(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setActivityTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setThemeDayID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActivityLocation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setActivitiesType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setOtherActivitiesType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setActivityTitle(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setOrganizer(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPeopleType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPersonAmount(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFilesType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFilesAmount(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setActivityContent(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setActivitySummary(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCognitiveEvaluation(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setResponsible(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDoctorID(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Reads the flag as a short and treats any non-zero value as true, so a stored 1 becomes
        // true, 0 becomes false and NULL stays null.
        entity.setToDeleteOnServer(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
        entity.setOurSyncStatus(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setSpkgId(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setSpeaker(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setArchiveData(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setArchiveDataOther(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GroupHealthEdu entity, long rowId) {
        // Since _id is the SQLite row id, the rowId returned by the insert is the new primary key,
        // and it is written back so the same object can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset, giving null for a NULL value, so the key can be
        // found without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
