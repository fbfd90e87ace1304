/*
 * Persists per-record upload ranges in RECORD_UPLOAD_STATE, each row tied to a store-state row
 * through record_entity_id, which holds that row's _id. Rows pass through toContentValues and
 * fillEntity using the COLUMNS order. Queries return ranges sorted by from_index, and
 * updateIndexes rewrites the bounds of one range. RecordStoreStateDao deletes these rows through
 * record_entity_id before deleting their parent rows.
 */
package app.database.dao;

import NorleNix.ecg.Logger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.entity.RecordUploadStateEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RecordUploadStateDao extends EntityDao<RecordUploadStateEntity> {
    public static final String TABLE_NAME = "RECORD_UPLOAD_STATE";

    public static final String COLUMN_RECORD_ENTITY_ID = "record_entity_id";
    public static final String COLUMN_DATA_TYPE = "data_type";
    public static final String COLUMN_FROM_INDEX = "from_index";
    public static final String COLUMN_TO_INDEX = "to_index";

    public static final String TAG5 = RecordUploadStateDao.class.getSimpleName();

    public static final String[] COLUMNS = {
            "_id", COLUMN_RECORD_ENTITY_ID, COLUMN_DATA_TYPE,
            COLUMN_FROM_INDEX, COLUMN_TO_INDEX
    };

    public static final int INDEX_ID = indexOf("_id", COLUMNS);
    public static final int INDEX_RECORD_ENTITY_ID = indexOf(COLUMN_RECORD_ENTITY_ID, COLUMNS);
    public static final int INDEX_DATA_TYPE = indexOf(COLUMN_DATA_TYPE, COLUMNS);
    public static final int INDEX_FROM_INDEX = indexOf(COLUMN_FROM_INDEX, COLUMNS);
    public static final int INDEX_TO_INDEX = indexOf(COLUMN_TO_INDEX, COLUMNS);

    public RecordUploadStateDao(SQLiteDatabase db) {
        super(db, RecordUploadStateEntity.class);
    }

    /**
     * Drops the index before the table. With ifExists false the reverse order would fail, because
     * SQLite drops a table's indexes along with the table.
     */
    public static void dropTables(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP INDEX " + (ifExists ? "IF EXISTS " : "") + "IDX_RECORD_UPLOAD_STATE_RECID_DATATYPE";
        db.execSQL(sql);
        sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + quote(TABLE_NAME);
        db.execSQL(sql);
    }

    /**
     * Declares record_entity_id as a foreign key to the store table's _id. The table is created
     * before the composite (record_entity_id, data_type) index, which serves lookups by record
     * alone and by record plus data type.
     */
    public static void createTables(SQLiteDatabase db, boolean ifNotExists) {
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + quote(TABLE_NAME) + " (" +
                quote("_id") + " INTEGER PRIMARY KEY," +
                quote(COLUMN_RECORD_ENTITY_ID) + " INTEGER NOT NULL," +
                quote(COLUMN_DATA_TYPE) + " INTEGER NOT NULL," +
                quote(COLUMN_FROM_INDEX) + " INTEGER NOT NULL," +
                quote(COLUMN_TO_INDEX) + " INTEGER NOT NULL," +
                "FOREIGN KEY(" + quote(COLUMN_RECORD_ENTITY_ID) + ") REFERENCES " + RecordStoreStateDao.TABLE_NAME
                + "(_id))";
        db.execSQL(sql);

        sql = "CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") +
                "IDX_RECORD_UPLOAD_STATE_RECID_DATATYPE" +
                " ON " + quote(TABLE_NAME) + " (" + quote(COLUMN_RECORD_ENTITY_ID) + " ASC," +
                quote(COLUMN_DATA_TYPE) + " ASC)";
        db.execSQL(sql);
    }

    @Override
    public String[] getAllColumns() {
        return COLUMNS;
    }

    @Override
    public ContentValues toContentValues(RecordUploadStateEntity entity) {
        ContentValues cvs = new ContentValues();
        // An id of -1 marks an entity that is not yet stored; leaving _id out lets SQLite assign
        // it on insert.
        if (entity.id != -1L) {
            cvs.put("_id", entity.id);
        }
        cvs.put(COLUMN_RECORD_ENTITY_ID, entity.recordEntityId);
        cvs.put(COLUMN_DATA_TYPE, entity.dataType);
        cvs.put(COLUMN_FROM_INDEX, entity.fromIndex);
        cvs.put(COLUMN_TO_INDEX, entity.toIndex);
        return cvs;
    }

    /**
     * Returns the ranges of one store row across all data types, ordered by from_index ascending.
     * An unknown id gives an empty result.
     */
    public List<RecordUploadStateEntity> findByRecordEntityId(long recordEntityId) {
        String where = quote(COLUMN_RECORD_ENTITY_ID) + "=?";
        String[] args = {String.valueOf(recordEntityId)};
        String orderBy = quote(COLUMN_FROM_INDEX) + " ASC";
        return queryList(where, args, null, null, orderBy);
    }

    /**
     * The same lookup narrowed to one data type; both filter columns are covered by the composite
     * index.
     */
    public List<RecordUploadStateEntity> findByRecordEntityIdAndDataType(long recordEntityId, int dataType) {
        String where = quote(COLUMN_RECORD_ENTITY_ID) + "=? AND " + quote(COLUMN_DATA_TYPE) + "=?";
        String[] args = {String.valueOf(recordEntityId), String.valueOf(dataType)};
        return queryList(where, args, null, null, quote(COLUMN_FROM_INDEX) + " ASC");
    }

    /**
     * Placeholders come from nCopies(count, "?"), and the args are filled in the collection's
     * iteration order, so the two always have the same length. Results are sorted by record, then
     * data type, then from_index, so each record's ranges for one type come out together and in
     * order. For example, ids {7, 3} return every row of 3 before any row of 7.
     */
    public List<RecordUploadStateEntity> findByRecordEntityIds(Collection<Long> recordEntityIds) {
        int count = recordEntityIds.size();
        String where = quote(COLUMN_RECORD_ENTITY_ID) + " IN (" + TextUtils.join(",", Collections.nCopies(count, "?")) + ")";
        String[] args = new String[count];
        int ptr = 0;
        for (Long id : recordEntityIds) {
            args[ptr++] = String.valueOf(id);
        }
        return queryList(where, args, null, null,
                quote(COLUMN_RECORD_ENTITY_ID) + " ASC," +
                        quote(COLUMN_DATA_TYPE) + " ASC," +
                        quote(COLUMN_FROM_INDEX) + " ASC");
    }

    @Override
    public void fillEntity(Cursor cursor, RecordUploadStateEntity entity) {
        entity.id = cursor.getLong(INDEX_ID);
        entity.recordEntityId = cursor.getLong(INDEX_RECORD_ENTITY_ID);
        entity.dataType = cursor.getInt(INDEX_DATA_TYPE);
        entity.fromIndex = cursor.getInt(INDEX_FROM_INDEX);
        entity.toIndex = cursor.getInt(INDEX_TO_INDEX);
    }

    /**
     * Logs the entity, then rewrites only from_index and to_index of the row with the entity's
     * _id; the record and data type stay as stored. Returns true only when exactly one row
     * changed.
     */
    public boolean updateIndexes(RecordUploadStateEntity entity) {
        Logger.debug(TAG5, ">>>>>>>Entity Updated: " + entity);
        String[] args = {String.valueOf(entity.id)};
        ContentValues cvs = new ContentValues();
        cvs.put(COLUMN_FROM_INDEX, entity.fromIndex);
        cvs.put(COLUMN_TO_INDEX, entity.toIndex);
        return db.update(TABLE_NAME, cvs, "_id=?", args) == 1;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
