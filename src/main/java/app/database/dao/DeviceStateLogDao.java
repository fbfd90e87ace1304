/*
 * Maps DeviceStateLogEntity objects to rows of DEVICE_STATE_LOG, where each row stores a device's
 * current and previous state with record, user, flag and timing fields. Static methods create and
 * drop the table and its device index; instance methods count and list one device's entries in
 * time order. toContentValues and fillEntity are the two conversions EntityDao calls for every
 * insert and load.
 */
package app.database.dao;

import app.entity.DeviceStateLogEntity;
import app.entity.KnownDeviceEntity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DeviceStateLogDao extends EntityDao<DeviceStateLogEntity> {

	public static final String TABLENAME = "DEVICE_STATE_LOG";

	public static final String COLUMN_DEVICE_ENTITY_ID = "device_entity_id";

	public static final String COLUMN_CURRENT_STATE = "current_state";

	public static final String COLUMN_LAST_STATE = "last_state";

	public static final String COLUMN_RECORD_ID = "record_id";

	public static final String COLUMN_RECORD_START = "record_start";

	public static final String COLUMN_USER_ID = "user_id";

	public static final String COLUMN_IGNITING = "igniting";

	public static final String COLUMN_LEAD_OFF = "lead_off";

	public static final String COLUMN_TIME_STAMP = "time_stamp";

	public static final String COLUMN_PLANNED_DURATION = "planned_duration";

	public static final String[] ALL_COLUMNS = {
			_ID,
			COLUMN_DEVICE_ENTITY_ID,
			COLUMN_CURRENT_STATE,
			COLUMN_LAST_STATE,
			COLUMN_RECORD_ID,
			COLUMN_RECORD_START,
			COLUMN_USER_ID,
			COLUMN_IGNITING,
			COLUMN_LEAD_OFF,
			COLUMN_TIME_STAMP,
			COLUMN_PLANNED_DURATION
	};

	/**
	 * Each index is the position of its column in ALL_COLUMNS, which EntityDao uses as the query
	 * projection, e.g. RECORD_ID_INDEX is 4 and PLANNED_DURATION_INDEX is 10; the CREATE TABLE
	 * order does not set these.
	 */
	public static final int ID_INDEX = indexOf(_ID, ALL_COLUMNS);

	public static final int DEVICE_ENTITY_ID_INDEX = indexOf(COLUMN_DEVICE_ENTITY_ID, ALL_COLUMNS
	);

	public static final int CURRENT_STATE_INDEX = indexOf(COLUMN_CURRENT_STATE, ALL_COLUMNS);

	public static final int LAST_STATE_INDEX = indexOf(COLUMN_LAST_STATE, ALL_COLUMNS);

	public static final int RECORD_ID_INDEX = indexOf(COLUMN_RECORD_ID, ALL_COLUMNS);

	public static final int RECORD_START_INDEX = indexOf(COLUMN_RECORD_START, ALL_COLUMNS);

	public static final int USER_ID_INDEX = indexOf(COLUMN_USER_ID, ALL_COLUMNS);

	public static final int IGNITING_INDEX = indexOf(COLUMN_IGNITING, ALL_COLUMNS);

	public static final int LEAD_OFF_INDEX = indexOf(COLUMN_LEAD_OFF, ALL_COLUMNS);

	public static final int TIME_STAMP_INDEX = indexOf(COLUMN_TIME_STAMP, ALL_COLUMNS);

	public static final int PLANNED_DURATION_INDEX = indexOf(COLUMN_PLANNED_DURATION, ALL_COLUMNS);

	public DeviceStateLogDao(SQLiteDatabase db) {
		super(db, DeviceStateLogEntity.class);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// record_start and planned_duration carry DEFAULT 0, matching the definitions onUpgrade
		// adds with ALTER TABLE to older databases, so new and upgraded tables agree.
		final String SQL = "CREATE TABLE " + constraint + quote(TABLENAME) + " (" +
				"\"_id\" INTEGER PRIMARY KEY," + // 0: id
				quote(COLUMN_DEVICE_ENTITY_ID) + " INTEGER NOT NULL," + // 1: deviceEntityId
				quote(COLUMN_CURRENT_STATE) + " INTEGER NOT NULL," + // 2: currentState
				quote(COLUMN_LAST_STATE) + " INTEGER NOT NULL," + // 3: lastState
				quote(COLUMN_RECORD_ID) + " TEXT," + // 4: recordId
				quote(COLUMN_RECORD_START) + " INTEGER NOT NULL DEFAULT 0," + // 5: recordStartTime
				quote(COLUMN_USER_ID) + " TEXT," + // 6: userId
				quote(COLUMN_IGNITING) + " INTEGER NOT NULL DEFAULT 0," + // 7: igniting
				quote(COLUMN_LEAD_OFF) + " INTEGER NOT NULL DEFAULT 0," + // 8: leadOff
				quote(COLUMN_TIME_STAMP) + " INTEGER NOT NULL," + // 9: timestamp
				quote(COLUMN_PLANNED_DURATION) + " INTEGER NOT NULL DEFAULT 0)"; // 10: plannedDuration
		db.execSQL(SQL);
		// The index on device_entity_id supports the per-device count and list queries below.
		db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE_STATE_LOG_DEVICE_ENTITY_ID ON " +
				quote
						(TABLENAME) + " (" +
				quote(COLUMN_DEVICE_ENTITY_ID) + " ASC)");
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + quote(TABLENAME);
		db.execSQL(sql);
	}

	@Override
	public String[] getAllColumns() {
		return ALL_COLUMNS;
	}

	public long countByDevice(KnownDeviceEntity deviceEntity) {
		final String column = COLUMN_DEVICE_ENTITY_ID;
		String selection = column + "=?";
		String[] selectionArgs = new String[]{String.valueOf(deviceEntity.id)};
		// queryNumEntries runs a COUNT over the matching rows without building entities.
		return DatabaseUtils.queryNumEntries(db, TABLENAME, selection, selectionArgs);
	}

	@Override
	public ContentValues toContentValues(DeviceStateLogEntity entity) {
		ContentValues values = new ContentValues();
		if (entity.id != -1) values.put(_ID, entity.id);
		values.put(COLUMN_DEVICE_ENTITY_ID, entity.deviceEntityId);
		values.put(COLUMN_CURRENT_STATE, entity.currentState);
		values.put(COLUMN_LAST_STATE, entity.lastState);
		// Null strings are written as explicit SQL NULLs in the nullable TEXT columns, and
		// fillEntity turns them back into null fields.
		String recordId = entity.recordId;
		if (recordId != null) {
			values.put(COLUMN_RECORD_ID, recordId);
		} else {
			values.putNull(COLUMN_RECORD_ID);
		}
		values.put(COLUMN_RECORD_START, entity.recordStartTime);

		String userId = entity.userId;
		if (userId != null) {
			values.put(COLUMN_USER_ID, userId);
		} else {
			values.putNull(COLUMN_USER_ID);
		}

		// Booleans are stored as 1 or 0 in the INTEGER columns; fillEntity treats any nonzero
		// value as true.
		values.put(COLUMN_IGNITING, entity.igniting ? 1 : 0);
		values.put(COLUMN_LEAD_OFF, entity.leadOff ? 1 : 0);
		values.put(COLUMN_TIME_STAMP, entity.timestamp);
		values.put(COLUMN_PLANNED_DURATION, entity.plannedDuration);
		return values;
	}

	public List<DeviceStateLogEntity> queryByDevice(KnownDeviceEntity deviceEntity) {
		String selection = COLUMN_DEVICE_ENTITY_ID + "=?";
		String[] selectionArgs = new String[]{String.valueOf(deviceEntity.id)};
		// Oldest entry first; rows with equal timestamps come back in no defined order.
		String orderby = quote(COLUMN_TIME_STAMP) + " ASC";
		return queryList(selection, selectionArgs, null, null, orderby);
	}

	@Override
	public void fillEntity(Cursor cursor, DeviceStateLogEntity entity) {
		entity.id = cursor.getLong(ID_INDEX);
		entity.deviceEntityId = cursor.getLong(DEVICE_ENTITY_ID_INDEX);
		entity.currentState = cursor.getInt(CURRENT_STATE_INDEX);
		entity.lastState = cursor.getInt(LAST_STATE_INDEX);
		// isNull is checked so a NULL recordId or userId column comes back as a null field.
		entity.recordId = cursor.isNull(RECORD_ID_INDEX) ? null : cursor.getString(RECORD_ID_INDEX);
		entity.recordStartTime = cursor.getLong(RECORD_START_INDEX);
		entity.userId = cursor.isNull(USER_ID_INDEX) ? null : cursor.getString(USER_ID_INDEX);
		entity.igniting = cursor.getInt(IGNITING_INDEX) != 0;
		entity.leadOff = cursor.getInt(LEAD_OFF_INDEX) != 0;
		entity.timestamp = cursor.getLong(TIME_STAMP_INDEX);
		entity.plannedDuration = cursor.getInt(PLANNED_DURATION_INDEX);
	}

	@Override
	public String getTableName() {
		return TABLENAME;
	}
}
