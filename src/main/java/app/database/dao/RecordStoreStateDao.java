/*
 * Persists recording store state in the RECORD_STORE_STATE SQLite table, one row per record id,
 * and keeps it consistent with the upload-state rows that RecordUploadStateDao stores under each
 * row's _id. Rows pass between entity and table through toContentValues on write and fillEntity on
 * read, both tied to the column order in COLUMNS. The single-field update methods and
 * RecordStoreStateUpdater write only chosen columns, matched by the entity's _id, and report
 * success only when exactly one row changed. The delete methods remove the child upload-state rows
 * first and then the store rows, inside one transaction, so a failure leaves both tables
 * unchanged.
 */
package app.database.dao;

import NorleNix.ecg.Logger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.entity.RecordStoreStateEntity;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class RecordStoreStateDao extends EntityDao<RecordStoreStateEntity> {
    public static final String TABLE_NAME = "RECORD_STORE_STATE";

    public static final String COLUMN_RECORD_ID = "record_id";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_COMPLETE = "complete";
    public static final String COLUMN_DEVICE_ADDRESS = "device_address";
    public static final String COLUMN_ACT_DATA_TYPE = "act_data_type";
    public static final String COLUMN_ECG_INDEX = "ecg_index";
    public static final String COLUMN_ANN_INDEX = "ann_index";
    public static final String COLUMN_ACT_INDEX = "act_index";
    public static final String COLUMN_UPLOAD_REQUIRED = "upload_required";
    public static final String COLUMN_READY_TO_UPLOAD = "ready_to_upload";
    public static final String COLUMN_UPLOAD_COMPLETED = "upload_completed";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_USER_NAME = "user_name";
    public static final String COLUMN_USER_AGE = "user_age";
    public static final String COLUMN_USER_GENDER = "user_gender";
    public static final String COLUMN_USER_HEIGHT = "user_height";
    public static final String COLUMN_USER_WEIGHT = "user_weight";
    public static final String COLUMN_USER_CUSTOM_DATA = "user_custom_data";

    public static final String TAG = RecordStoreStateDao.class.getSimpleName();

    /**
     * The order here is the cursor column order that fillEntity relies on. A new column has to
     * be added here, in createTables, in toContentValues and in fillEntity.
     */
    public static final String[] COLUMNS = {
            "_id",
            COLUMN_RECORD_ID, COLUMN_START_TIME,
            COLUMN_ACTIVE, COLUMN_COMPLETE,
            COLUMN_DEVICE_ADDRESS, COLUMN_ACT_DATA_TYPE,
            COLUMN_ECG_INDEX, COLUMN_ANN_INDEX, COLUMN_ACT_INDEX,
            COLUMN_UPLOAD_REQUIRED, COLUMN_READY_TO_UPLOAD, COLUMN_UPLOAD_COMPLETED,
            COLUMN_USER_ID, COLUMN_USER_NAME, COLUMN_USER_AGE, COLUMN_USER_GENDER, COLUMN_USER_HEIGHT, COLUMN_USER_WEIGHT,
            COLUMN_USER_CUSTOM_DATA
    };

    /**
     * Each position is looked up by name in COLUMNS when the class loads, so reordering COLUMNS
     * moves these with it. fillEntity reads the cursor by these positions, which holds only while
     * queries select the columns in COLUMNS order.
     */
    public static final int INDEX_ID = indexOf("_id", COLUMNS);
    public static final int INDEX_RECORD_ID = indexOf(COLUMN_RECORD_ID, COLUMNS);
    public static final int INDEX_START_TIME = indexOf(COLUMN_START_TIME, COLUMNS);
    public static final int INDEX_ACTIVE = indexOf(COLUMN_ACTIVE, COLUMNS);
    public static final int INDEX_COMPLETE = indexOf(COLUMN_COMPLETE, COLUMNS);
    public static final int INDEX_DEVICE_ADDRESS = indexOf(COLUMN_DEVICE_ADDRESS, COLUMNS);
    public static final int INDEX_ACT_DATA_TYPE = indexOf(COLUMN_ACT_DATA_TYPE, COLUMNS);
    public static final int INDEX_ECG_INDEX = indexOf(COLUMN_ECG_INDEX, COLUMNS);
    public static final int INDEX_ANN_INDEX = indexOf(COLUMN_ANN_INDEX, COLUMNS);
    public static final int INDEX_ACT_INDEX = indexOf(COLUMN_ACT_INDEX, COLUMNS);
    public static final int INDEX_UPLOAD_REQUIRED = indexOf(COLUMN_UPLOAD_REQUIRED, COLUMNS);
    public static final int INDEX_READY_TO_UPLOAD = indexOf(COLUMN_READY_TO_UPLOAD, COLUMNS);
    public static final int INDEX_UPLOAD_COMPLETED = indexOf(COLUMN_UPLOAD_COMPLETED, COLUMNS);
    public static final int INDEX_USER_ID = indexOf(COLUMN_USER_ID, COLUMNS);
    public static final int INDEX_USER_NAME = indexOf(COLUMN_USER_NAME, COLUMNS);
    public static final int INDEX_USER_AGE = indexOf(COLUMN_USER_AGE, COLUMNS);
    public static final int INDEX_USER_GENDER = indexOf(COLUMN_USER_GENDER, COLUMNS);
    public static final int INDEX_USER_HEIGHT = indexOf(COLUMN_USER_HEIGHT, COLUMNS);
    public static final int INDEX_USER_WEIGHT = indexOf(COLUMN_USER_WEIGHT, COLUMNS);
    public static final int INDEX_USER_CUSTOM_DATA = indexOf(COLUMN_USER_CUSTOM_DATA, COLUMNS);


    /**
     * The database handle goes to the base class, and every method here reaches it through the
     * inherited db field.
     */
    public RecordStoreStateDao(SQLiteDatabase db) {
        super(db, RecordStoreStateEntity.class);
    }

    /**
     * Drops the three indexes before the table. The order matters when ifExists is false: SQLite
     * removes a table's indexes together with the table, so a later DROP INDEX without IF EXISTS
     * would fail on the missing index. The statements run without a transaction, so an exception
     * part way through leaves the earlier drops in place.
     */
    public static void dropTables(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP INDEX " + (ifExists ? "IF EXISTS " : "") + "IDX_RECORD_STORE_STATE_UPLOAD_REQUIRED_COMPLETED";
        db.execSQL(sql);
        sql = "DROP INDEX " + (ifExists ? "IF EXISTS " : "") + "IDX_RECORD_STORE_STATE_USER_ID";
        db.execSQL(sql);
        sql = "DROP INDEX " + (ifExists ? "IF EXISTS " : "") + "IDX_RECORD_STORE_STATE_ACTIVE";
        db.execSQL(sql);
        sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + quote(TABLE_NAME);
        db.execSQL(sql);
    }

    /**
     * Builds the table first, because CREATE INDEX needs the table to exist. record_id is UNIQUE,
     * so a second insert with the same record id fails and findByRecordId can match at most one
     * row. When an insert leaves a column out, the defaults give active = 1, complete = 0,
     * act_data_type = -1, and 0 for the upload flags and the user numbers. user_name and
     * user_custom_data are the only nullable columns.
     */
    public static void createTables(SQLiteDatabase db, boolean ifNotExists) {
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + quote(TABLE_NAME) + " (" +
                quote("_id") + " INTEGER PRIMARY KEY," +
                quote(COLUMN_RECORD_ID) + " TEXT NOT NULL UNIQUE," +
                quote(COLUMN_START_TIME) + " INTEGER NOT NULL," +
                quote(COLUMN_ACTIVE) + " INTEGER NOT NULL DEFAULT 1," +
                quote(COLUMN_COMPLETE) + " INTEGER NOT NULL DEFAULT 0," +
                quote(COLUMN_DEVICE_ADDRESS) + " TEXT NOT NULL," +
                quote(COLUMN_ACT_DATA_TYPE) + " INTEGER NOT NULL DEFAULT -1," +
                quote(COLUMN_ECG_INDEX) + " INTEGER NOT NULL," +
                quote(COLUMN_ANN_INDEX) + " INTEGER NOT NULL," +
                quote(COLUMN_ACT_INDEX) + " INTEGER NOT NULL," +
                quote(COLUMN_UPLOAD_REQUIRED) + " INTEGER NOT NULL DEFAULT 0," +
                quote(COLUMN_READY_TO_UPLOAD) + " INTEGER NOT NULL DEFAULT 0," +
                quote(COLUMN_UPLOAD_COMPLETED) + " INTEGER NOT NULL DEFAULT 0," +
                quote(COLUMN_USER_ID) + " TEXT NOT NULL," +
                quote(COLUMN_USER_NAME) + " TEXT," +
                quote(COLUMN_USER_AGE) + " INTEGER NOT NULL DEFAULT 0," +
                quote(COLUMN_USER_GENDER) + " INTEGER NOT NULL DEFAULT 0," +
                quote(COLUMN_USER_HEIGHT) + " INTEGER NOT NULL DEFAULT 0," +
                quote(COLUMN_USER_WEIGHT) + " INTEGER NOT NULL DEFAULT 0," +
                quote(COLUMN_USER_CUSTOM_DATA) + " BLOB)";
        db.execSQL(sql);
        // This index supports filtering rows by the active flag, for example finding the records
        // that are still active.
        sql = "CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + "IDX_RECORD_STORE_STATE_ACTIVE ON " +
                quote(TABLE_NAME) + " (" + quote(COLUMN_ACTIVE) + " ASC)";
        db.execSQL(sql);
        sql = "CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + "IDX_RECORD_STORE_STATE_USER_ID ON " +
                quote(TABLE_NAME) + " (" + quote(COLUMN_USER_ID) + " ASC)";
        db.execSQL(sql);
        // upload_required is the leading column, so this index serves filters on upload_required
        // alone as well as on both columns together.
        sql = "CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + "IDX_RECORD_STORE_STATE_UPLOAD_REQUIRED_COMPLETED ON " +
                quote(TABLE_NAME) + " (" + quote(COLUMN_UPLOAD_REQUIRED) + " ASC," + quote(COLUMN_UPLOAD_COMPLETED) + " ASC)";
        db.execSQL(sql);
    }

    /**
     * Removes the store row for recordId and every upload-state row that points at its _id. The
     * child delete runs first because its subquery finds the children through the store row;
     * deleting the parent first would leave them orphaned. Any error is logged and gives false
     * with both deletes rolled back. The method returns true even when no row had this record id.
     */
    public boolean deleteByRecordId(@NonNull String recordId) {
        String recUploadStateSql = "DELETE FROM " + quote(RecordUploadStateDao.TABLE_NAME)
                + " WHERE " + quote(RecordUploadStateDao.COLUMN_RECORD_ENTITY_ID)
                + " IN (SELECT " + quote("_id")
                + " FROM " + quote(TABLE_NAME) + " WHERE " + quote(COLUMN_RECORD_ID) + "=?)";
        String recordStateSql = "DELETE FROM " + quote(TABLE_NAME)
                + " WHERE " + quote(COLUMN_RECORD_ID) + "=?";
        // The single recordId binds to the one placeholder in each of the two statements.
        String[] args = {recordId};
        // If an exception skips setTransactionSuccessful, the endTransaction in finally rolls back
        // both deletes, so the false path leaves both tables as they were.
        db.beginTransaction();
        try {
            Logger.debugf(TAG, "executing SQL: %s with args: %s...", recUploadStateSql, Arrays.toString(args));
            db.execSQL(recUploadStateSql, args);
            Logger.debugf(TAG, "executing SQL: %s with args: %s...", recordStateSql, Arrays.toString(args));
            db.execSQL(recordStateSql, args);
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            Logger.errorWithThrowable(TAG, "Error deleting store state", t);
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Clears active and stores the complete flag in one update, with no transaction. record_id is
     * UNIQUE, so the update changes 0 or 1 rows, and false means no row has this record id.
     */
    public boolean deactivateRecord(String recordId, boolean complete) {
        String[] args = {recordId};
        ContentValues cvs = new ContentValues();
        cvs.put(COLUMN_ACTIVE, 0);
        cvs.put(COLUMN_COMPLETE, complete);
        return db.update(TABLE_NAME, cvs, COLUMN_RECORD_ID + "=?", args) == 1;
    }

    /**
     * Batch form of deleteByRecordId. Both statements get one placeholder per id, so the same args
     * array binds to each. For ids ["a","b"] both statements end in IN (?,?), and the upload
     * states and store rows of a and b are deleted together, all or nothing.
     */
    public boolean deleteByRecordIds(@NonNull Collection<String> recordIds) {
        // toArray fixes the iteration order once, so the placeholder count and the bound values
        // always match.
        String[] args = recordIds.toArray(new String[0]);
        String subquery = " IN (SELECT " + quote("_id")
                + " FROM " + quote(TABLE_NAME)
                + " WHERE " + quote(COLUMN_RECORD_ID) + " IN (" + TextUtils.join(",", repeat("?", args.length)) + "))";
        String recUploadStateSql = "DELETE FROM " + quote(RecordUploadStateDao.TABLE_NAME)
                + " WHERE " + quote(RecordUploadStateDao.COLUMN_RECORD_ENTITY_ID) + subquery;
        String recordStateSql = "DELETE FROM " + quote(TABLE_NAME)
                + " WHERE " + quote(COLUMN_RECORD_ID) + " IN (" + TextUtils.join(",", repeat("?", args.length)) + ")";
        db.beginTransaction();
        try {
            Logger.debugf(TAG, "executing SQL: %s with args: %s...", recUploadStateSql, Arrays.toString(args));
            db.execSQL(recUploadStateSql, args);
            Logger.debugf(TAG, "executing SQL: %s with args: %s...", recordStateSql, Arrays.toString(args));
            db.execSQL(recordStateSql, args);
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            Logger.errorWithThrowable(TAG, "Error deleting store states", t);
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Writes only act_index, matched by the entity's _id. The entity must carry a real row id,
     * from fillEntity or after an insert; one still holding -1 matches no row and gives false.
     */
    public boolean updateActIndex(RecordStoreStateEntity entity) {
        ContentValues cvs = new ContentValues();
        cvs.put(COLUMN_ACT_INDEX, entity.actIndex);
        String[] args = {String.valueOf(entity.id)};
        return db.update(TABLE_NAME, cvs, "_id=?", args) == 1;
    }

    // Deletes every store state (with its upload states) whose record id is not in the given collection.
    public boolean deleteRecordsNotIn(@NonNull Collection<String> recordIds) {
        String[] args = recordIds.toArray(new String[0]);
        String subquery = " IN (SELECT " + quote("_id")
                + " FROM " + quote(TABLE_NAME)
                + " WHERE NOT (" + quote(COLUMN_RECORD_ID) + " IN (" + TextUtils.join(",", repeat("?", args.length)) + ")))";
        String recUploadStateSql = "DELETE FROM " + quote(RecordUploadStateDao.TABLE_NAME)
                + " WHERE " + quote(RecordUploadStateDao.COLUMN_RECORD_ENTITY_ID) + subquery;
        String recordStateSql = "DELETE FROM " + quote(TABLE_NAME)
                + " WHERE NOT (" + quote(COLUMN_RECORD_ID) + " IN ("
                + TextUtils.join(",", repeat("?", args.length)) + "))";
        db.beginTransaction();
        try {
            Logger.debugf(TAG, "executing SQL: %s with args: %s...", recUploadStateSql, Arrays.toString(args));
            db.execSQL(recUploadStateSql, args);
            Logger.debugf(TAG, "executing SQL: %s with args: %s...", recordStateSql, Arrays.toString(args));
            db.execSQL(recordStateSql, args);
            db.setTransactionSuccessful();
        } catch (Throwable t) {
            Logger.errorWithThrowable(TAG, "Error deleting store states", t);
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Same pattern as updateActIndex, applied to ann_index.
     */
    public boolean updateAnnIndex(RecordStoreStateEntity entity) {
        ContentValues cvs = new ContentValues();
        cvs.put(COLUMN_ANN_INDEX, entity.annIndex);
        String[] args = {String.valueOf(entity.id)};
        return db.update(TABLE_NAME, cvs, "_id=?", args) == 1;
    }

    /**
     * Same pattern as updateActIndex, applied to ecg_index.
     */
    public boolean updateEcgIndex(RecordStoreStateEntity entity) {
        ContentValues cvs = new ContentValues();
        cvs.put(COLUMN_ECG_INDEX, entity.ecgIndex);
        String[] args = {String.valueOf(entity.id)};
        return db.update(TABLE_NAME, cvs, "_id=?", args) == 1;
    }

    /**
     * Writes all three stream indexes in a single UPDATE, so they change together rather than
     * through three separate calls.
     */
    public boolean updateIndexes(RecordStoreStateEntity entity) {
        ContentValues cvs = new ContentValues();
        cvs.put(COLUMN_ECG_INDEX, entity.ecgIndex);
        cvs.put(COLUMN_ANN_INDEX, entity.annIndex);
        cvs.put(COLUMN_ACT_INDEX, entity.actIndex);
        String[] args = {String.valueOf(entity.id)};
        return db.update(TABLE_NAME, cvs, "_id=?", args) == 1;
    }

    /**
     * Writes the three upload flags together. Each boolean is stored as an integer, and fillEntity
     * reads it back as true for any nonzero value.
     */
    public boolean updateUploadFlags(RecordStoreStateEntity entity) {
        ContentValues cvs = new ContentValues();
        cvs.put(COLUMN_UPLOAD_REQUIRED, entity.uploadRequired);
        cvs.put(COLUMN_READY_TO_UPLOAD, entity.readyToUpload);
        cvs.put(COLUMN_UPLOAD_COMPLETED, entity.uploadCompleted);
        String[] args = {String.valueOf(entity.id)};
        return db.update(TABLE_NAME, cvs, "_id=?", args) == 1;
    }

    /**
     * Returns the shared COLUMNS array itself, so a caller that writes into it changes the column
     * list for every instance.
     */
    @Override
    public String[] getAllColumns() {
        return COLUMNS;
    }

    /**
     * The updater is an inner instance bound to this DAO, and its commit goes through this DAO's
     * database handle.
     */
    public RecordStoreStateUpdater createUpdater(RecordStoreStateEntity entity) {
        return new RecordStoreStateUpdater(entity);
    }

    /**
     * record_id is UNIQUE, so at most one row can match this filter.
     */
    public RecordStoreStateEntity findByRecordId(String recordId) {
        return loadUnique(COLUMN_RECORD_ID + "=?", new String[]{recordId});
    }

    /**
     * An id of -1 marks an entity that is not yet stored. Leaving _id out in that case lets SQLite
     * choose the INTEGER PRIMARY KEY on insert. Every other column is always written, so table
     * defaults never apply to rows built here.
     */
    @Override
    public ContentValues toContentValues(RecordStoreStateEntity entity) {
        ContentValues cvs = new ContentValues();
        if (entity.id != -1L) {
            cvs.put("_id", entity.id);
        }
        cvs.put(COLUMN_RECORD_ID, entity.recordId);
        cvs.put(COLUMN_START_TIME, entity.startTime);
        cvs.put(COLUMN_ACTIVE, entity.active);
        cvs.put(COLUMN_COMPLETE, entity.complete);
        cvs.put(COLUMN_DEVICE_ADDRESS, entity.deviceAddress);
        cvs.put(COLUMN_ACT_DATA_TYPE, entity.actDateType);
        cvs.put(COLUMN_ECG_INDEX, entity.ecgIndex);
        cvs.put(COLUMN_ANN_INDEX, entity.annIndex);
        cvs.put(COLUMN_ACT_INDEX, entity.actIndex);
        cvs.put(COLUMN_UPLOAD_REQUIRED, entity.uploadRequired);
        cvs.put(COLUMN_READY_TO_UPLOAD, entity.readyToUpload);
        cvs.put(COLUMN_UPLOAD_COMPLETED, entity.uploadCompleted);
        cvs.put(COLUMN_USER_ID, entity.userId);
        // A null name is stored as SQL NULL, which this column accepts; the other text columns are
        // NOT NULL.
        if (entity.userName == null) {
            cvs.putNull(COLUMN_USER_NAME);
        } else {
            cvs.put(COLUMN_USER_NAME, entity.userName);
        }
        cvs.put(COLUMN_USER_AGE, entity.userAge);
        cvs.put(COLUMN_USER_GENDER, entity.userGender);
        cvs.put(COLUMN_USER_HEIGHT, entity.userHeight);
        cvs.put(COLUMN_USER_WEIGHT, entity.userWeight);
        cvs.put(COLUMN_USER_CUSTOM_DATA, entity.userCustomData);
        return cvs;
    }

    /**
     * Uses one placeholder per id. No order is requested, so the list comes back in whatever order
     * SQLite returns, and ids without a row are simply missing.
     */
    public List<RecordStoreStateEntity> findByRecordIds(@NonNull Collection<String> recordIds) {
        String[] args = recordIds.toArray(new String[0]);
        String where = COLUMN_RECORD_ID + " IN (" + TextUtils.join(",", repeat("?", args.length)) + ")";
        return queryList(where, args, null, null, null);
    }

    /**
     * Reads by the fixed positions taken from COLUMNS, so the cursor must come from a query that
     * selected getAllColumns in that order. Integer flags become booleans through != 0, so 1 and
     * any other nonzero value read as true.
     */
    @Override
    public void fillEntity(Cursor cursor, RecordStoreStateEntity entity) {
        entity.id = cursor.getLong(INDEX_ID);
        entity.recordId = cursor.getString(INDEX_RECORD_ID);
        entity.startTime = cursor.getLong(INDEX_START_TIME);
        entity.active = cursor.getInt(INDEX_ACTIVE) != 0;
        entity.complete = cursor.getInt(INDEX_COMPLETE) != 0;
        entity.deviceAddress = cursor.getString(INDEX_DEVICE_ADDRESS);
        entity.actDateType = cursor.getInt(INDEX_ACT_DATA_TYPE);
        entity.ecgIndex = cursor.getInt(INDEX_ECG_INDEX);
        entity.annIndex = cursor.getInt(INDEX_ANN_INDEX);
        entity.actIndex = cursor.getInt(INDEX_ACT_INDEX);
        entity.uploadRequired = cursor.getInt(INDEX_UPLOAD_REQUIRED) != 0;
        entity.readyToUpload = cursor.getInt(INDEX_READY_TO_UPLOAD) != 0;
        entity.uploadCompleted = cursor.getInt(INDEX_UPLOAD_COMPLETED) != 0;
        entity.userId = cursor.getString(INDEX_USER_ID);
        entity.userName = cursor.getString(INDEX_USER_NAME);
        entity.userAge = cursor.getInt(INDEX_USER_AGE);
        entity.userGender = cursor.getInt(INDEX_USER_GENDER);
        entity.userHeight = cursor.getInt(INDEX_USER_HEIGHT);
        entity.userWeight = cursor.getInt(INDEX_USER_WEIGHT);
        entity.userCustomData = cursor.getBlob(INDEX_USER_CUSTOM_DATA);
    }

    /**
     * Same pattern as the other single-column updates. -1 is this column's table default.
     */
    public boolean updateActDataType(RecordStoreStateEntity entity) {
        ContentValues cvs = new ContentValues();
        cvs.put(COLUMN_ACT_DATA_TYPE, entity.actDateType);
        String[] args = {String.valueOf(entity.id)};
        return db.update(TABLE_NAME, cvs, "_id=?", args) == 1;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }


    // Collects selected columns of the entity and writes them in a single update.
    public class RecordStoreStateUpdater {
        /**
         * The setters copy this entity's field values, and commit targets this entity's _id.
         */
        public final RecordStoreStateEntity entity;
        /**
         * Each setter copies the entity field's value at the moment it is called, so set the field
         * first; later changes to the entity are not seen unless the setter runs again. Values
         * stay here after commit, so a second commit writes the same columns again.
         */
        public final ContentValues pendingValues;

        public RecordStoreStateUpdater(RecordStoreStateEntity entity) {
            this.entity = entity;
            pendingValues = new ContentValues();
        }

        /**
         * Stays true until a setter is called, so a caller can skip commit when nothing was
         * selected.
         */
        public boolean isEmpty() {
            return pendingValues.size() == 0;
        }

        /**
         * Calling a setter again replaces that column's pending value rather than adding a second
         * entry.
         */
        public RecordStoreStateUpdater setActive() {
            pendingValues.put(COLUMN_ACTIVE, entity.active);
            return this;
        }

        public RecordStoreStateUpdater setComplete() {
            pendingValues.put(COLUMN_COMPLETE, entity.complete);
            return this;
        }

        /**
         * Has the same effect as calling setActive and then setComplete.
         */
        public RecordStoreStateUpdater setActiveAndComplete() {
            pendingValues.put(COLUMN_ACTIVE, entity.active);
            pendingValues.put(COLUMN_COMPLETE, entity.complete);
            return this;
        }

        public RecordStoreStateUpdater setEcgIndex() {
            pendingValues.put(COLUMN_ECG_INDEX, entity.ecgIndex);
            return this;
        }

        public RecordStoreStateUpdater setAnnIndex() {
            pendingValues.put(COLUMN_ANN_INDEX, entity.annIndex);
            return this;
        }

        public RecordStoreStateUpdater setActIndex() {
            pendingValues.put(COLUMN_ACT_INDEX, entity.actIndex);
            return this;
        }

        /**
         * Has the same effect as calling setEcgIndex, setAnnIndex and setActIndex.
         */
        public RecordStoreStateUpdater setIndexes() {
            pendingValues.put(COLUMN_ECG_INDEX, entity.ecgIndex);
            pendingValues.put(COLUMN_ANN_INDEX, entity.annIndex);
            pendingValues.put(COLUMN_ACT_INDEX, entity.actIndex);
            return this;
        }

        public RecordStoreStateUpdater setUploadRequired() {
            pendingValues.put(COLUMN_UPLOAD_REQUIRED, entity.uploadRequired);
            return this;
        }

        public RecordStoreStateUpdater setReadyToUpload() {
            pendingValues.put(COLUMN_READY_TO_UPLOAD, entity.readyToUpload);
            return this;
        }

        public RecordStoreStateUpdater setUploadCompleted() {
            pendingValues.put(COLUMN_UPLOAD_COMPLETED, entity.uploadCompleted);
            return this;
        }

        /**
         * Has the same effect as calling the three individual upload-flag setters.
         */
        public RecordStoreStateUpdater setUploadFlags() {
            pendingValues.put(COLUMN_UPLOAD_REQUIRED, entity.uploadRequired);
            pendingValues.put(COLUMN_READY_TO_UPLOAD, entity.readyToUpload);
            pendingValues.put(COLUMN_UPLOAD_COMPLETED, entity.uploadCompleted);
            return this;
        }

        /**
         * Queues act_data_type from the entity's actDateType field.
         */
        public RecordStoreStateUpdater setDataType() {
            pendingValues.put(COLUMN_ACT_DATA_TYPE, entity.actDateType);
            return this;
        }

        /**
         * Writes every pending column in one UPDATE matched by _id. It returns true only when
         * exactly one row changed, so an entity with id -1 or a row that has been deleted gives
         * false.
         */
        public boolean commit() {
            String[] args = {String.valueOf(entity.id)};
            return db.update(TABLE_NAME, pendingValues, "_id=?", args) == 1;
        }
    }
}
