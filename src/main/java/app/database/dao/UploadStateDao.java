/*
 * Stores per-record upload progress in the OFFLINE_RECORD_UPLOAD_STATE table, with one row per
 * record_id. fillEntity and toContentValues convert between rows and
 * OfflineRecordUploadStateEntity in the fixed COLUMNS order. The update methods match rows by the
 * entity's _id and report success only when exactly one row changed.
 */
package app.database.dao;

import app.entity.OfflineRecordUploadStateEntity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UploadStateDao extends EntityDao<OfflineRecordUploadStateEntity> {

	public static final String TABLE_NAME = "OFFLINE_RECORD_UPLOAD_STATE";
	
	public static final String TAG3 = UploadStateDao.class.getSimpleName();

	/* package */static final String ID = "_id";
	public static final String RECORD_ID = "record_id";
	public static final String TOTAL_BYTES = "total_bytes";
	public static final String MD5_STR = "md5_str";
	public static final String UPLOADED_BYTES = "uploaded_bytes";
	public static final String UPLOAD_STATE = "upload_state";

	/**
	 * fillEntity reads by position, so the *_INDEX constants must be derived from this array.
	 */
	public static final String[] COLUMNS = new String[] { ID, RECORD_ID, TOTAL_BYTES, MD5_STR,
			UPLOADED_BYTES, UPLOAD_STATE };

	public static final int ID_INDEX = indexOf(ID, COLUMNS);
	public static final int RECORD_ID_INDEX = indexOf(RECORD_ID, COLUMNS);
	public static final int TOTAL_BYTES_INDEX = indexOf(TOTAL_BYTES, COLUMNS);
	public static final int MD5_STR_INDEX = indexOf(MD5_STR, COLUMNS);
	public static final int UPLOADED_BYTES_INDEX = indexOf(UPLOADED_BYTES, COLUMNS);
	public static final int UPLOAD_STATE_INDEX = indexOf(UPLOAD_STATE, COLUMNS);

	public UploadStateDao(SQLiteDatabase db) {
		super(db, OfflineRecordUploadStateEntity.class);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String mustHaveSql = ifNotExists ? "IF NOT EXISTS " : "";

		// record_id is UNIQUE, so a second row for the same record fails on insert. total_bytes
		// defaults to -1, and uploaded_bytes and upload_state default to 0.
		db.execSQL("CREATE TABLE " + mustHaveSql + quote(TABLE_NAME) + " (" + quote(ID)
				+ " INTEGER PRIMARY KEY," + quote(RECORD_ID) + " TEXT NOT NULL UNIQUE,"
				+ quote(TOTAL_BYTES) + " INTEGER NOT NULL DEFAULT -1," + quote(MD5_STR) + " TEXT,"
				+ quote(UPLOADED_BYTES) + " INTEGER NOT NULL DEFAULT 0," + quote(UPLOAD_STATE)
				+ " INTEGER NOT NULL DEFAULT 0)");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + quote(TABLE_NAME));
	}

	@Override
	public String[] getAllColumns() {
		return COLUMNS;
	}

	@Override
	public void fillEntity(Cursor cursor, OfflineRecordUploadStateEntity entity) {
		entity.id = cursor.getLong(ID_INDEX);
		entity.recordId = cursor.getString(RECORD_ID_INDEX);
		entity.totalBytes = cursor.getLong(TOTAL_BYTES_INDEX);
		entity.md5 = cursor.getString(MD5_STR_INDEX);
		entity.uploadedBytes = cursor.getLong(UPLOADED_BYTES_INDEX);
		entity.uploadState = cursor.getInt(UPLOAD_STATE_INDEX);
	}

	@Override
	public ContentValues toContentValues(OfflineRecordUploadStateEntity stateEntity) {
		ContentValues values = new ContentValues();
		if (stateEntity.id != -1L) {
			values.put(ID, stateEntity.id);
		}
		values.put(RECORD_ID, stateEntity.recordId);
		values.put(TOTAL_BYTES, stateEntity.totalBytes);
		if (stateEntity.md5 == null) {
			values.putNull(MD5_STR);
		} else {
			values.put(MD5_STR, stateEntity.md5);
		}
		values.put(UPLOADED_BYTES, stateEntity.uploadedBytes);
		values.put(UPLOAD_STATE, stateEntity.uploadState);
		return values;
	}

	/**
	 * Because record_id is UNIQUE, at most one row can match.
	 */
	public OfflineRecordUploadStateEntity findByRecordId(final String recordId) {
		return loadUnique(quote(RECORD_ID) + "=?", new String[] { recordId });
	}

	/**
	 * Rewrites every progress column, leaving out _id and record_id. A null md5 clears the stored
	 * hash.
	 */
	public boolean updateProgress(OfflineRecordUploadStateEntity stateEntity) {
		final ContentValues values = new ContentValues();
		values.put(TOTAL_BYTES, stateEntity.totalBytes);
		if (stateEntity.md5 == null) {
			values.putNull(MD5_STR);
		} else {
			values.put(MD5_STR, stateEntity.md5);
		}
		values.put(UPLOADED_BYTES, stateEntity.uploadedBytes);
		values.put(UPLOAD_STATE, stateEntity.uploadState);
		final int n = db.update(TABLE_NAME, values, ID + "=?",
				new String[] { String.valueOf(stateEntity.id) });

		return n == 1;
	}

	/**
	 * Touches only upload_state, so other progress columns in the row keep their stored values.
	 */
	public boolean updateUploadState(OfflineRecordUploadStateEntity stateEntity) {
		ContentValues values = new ContentValues();
		values.put(UPLOAD_STATE, stateEntity.uploadState);
		int num = db.update(TABLE_NAME, values, ID + "=?",
				new String[] { String.valueOf(stateEntity.id) });
		return num == 1;
	}

	/**
	 * Touches only uploaded_bytes, leaving total_bytes, md5 and upload_state as stored.
	 */
	public boolean updateUploadedBytes(OfflineRecordUploadStateEntity stateEntity) {
		ContentValues values = new ContentValues();
		values.put(UPLOADED_BYTES, stateEntity.uploadedBytes);
		int num = db.update(TABLE_NAME, values, ID + "=?",
				new String[] { String.valueOf(stateEntity.id) });
		return num == 1;
	}
}
