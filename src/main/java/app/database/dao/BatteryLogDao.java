/*
 * Maps DeviceBatteryLogEntity objects to rows of DEVICE_BATTERY_LOG, one battery reading per row.
 * Static methods build and drop the table and its device index, and instance methods list, count
 * and delete one device's readings. The class supplies the column list, table name and the
 * conversions between cursors and ContentValues that EntityDao's generic query and insert code
 * calls.
 */
package app.database.dao;

import app.entity.DeviceBatteryLogEntity;
import app.entity.KnownDeviceEntity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class BatteryLogDao extends EntityDao<DeviceBatteryLogEntity> {

	public static final String TABLENAME = "DEVICE_BATTERY_LOG";

	public static final String COLUMN_DEVICE_ENTITY_ID = "device_entity_id";

	public static final String COLUMN_BATTERY_LEVEL = "battery_level";

	public static final String COLUMN_TIME_STAMP = "time_stamp";

	public static final String[] ALL_COLUMNS = {
			_ID,
			COLUMN_DEVICE_ENTITY_ID,
			COLUMN_BATTERY_LEVEL,
			COLUMN_TIME_STAMP
	};

	/**
	 * Each index is the column's position in ALL_COLUMNS, e.g. _ID is 0 and battery_level is 2.
	 * They match cursor columns because EntityDao always queries with getAllColumns() as the
	 * projection, so reordering ALL_COLUMNS shifts them together.
	 */
	public static final int ID_INDEX = indexOf(_ID, ALL_COLUMNS);

	public static final int DEVICE_ENTITY_ID_INDEX = indexOf(COLUMN_DEVICE_ENTITY_ID, ALL_COLUMNS);

	public static final int BATTERY_LEVEL_INDEX = indexOf(COLUMN_BATTERY_LEVEL, ALL_COLUMNS);

	public static final int TIME_STAMP_INDEX = indexOf(COLUMN_TIME_STAMP, ALL_COLUMNS);

	public BatteryLogDao(SQLiteDatabase db) {
		super(db, DeviceBatteryLogEntity.class);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		final String SQL = "CREATE TABLE " + constraint + quote(TABLENAME) + " (" +
				quote(_ID) + " INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
				quote(COLUMN_DEVICE_ENTITY_ID) + " INTEGER NOT NULL," + // 1: deviceEntityId
				quote(COLUMN_BATTERY_LEVEL) + " INTEGER NOT NULL," + // 2: batteryLevel
				quote(COLUMN_TIME_STAMP) + " INTEGER NOT NULL)";
		db.execSQL(SQL);
		// The index on device_entity_id serves the per-device select, count and delete below, and
		// reuses the IF NOT EXISTS prefix so a repeated create does not fail.
		db.execSQL("CREATE INDEX " + constraint + "IDX_DEVICE_BATTERY_LOG_DEVICE_ENTITY_ID ON " +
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

	public int deleteByDevice(KnownDeviceEntity deviceEntity) {
		final String column = COLUMN_DEVICE_ENTITY_ID;
		String selection = column + "=?";
		// The device's id is bound as a placeholder argument rather than concatenated into the
		// SQL.
		String[] selectionArgs = new String[]{String.valueOf(deviceEntity.id)};
		return db.delete(TABLENAME, selection, selectionArgs);
	}

	public long countByDevice(KnownDeviceEntity deviceEntity) {
		final String column = COLUMN_DEVICE_ENTITY_ID;
		String selection = column + "=?";
		String[] selectionArgs = new String[]{String.valueOf(deviceEntity.id)};
		// queryNumEntries runs a COUNT over the rows matching this selection, so nothing is loaded
		// into entities.
		return DatabaseUtils.queryNumEntries(db, TABLENAME, selection, selectionArgs);
	}

	@Override
	public ContentValues toContentValues(DeviceBatteryLogEntity entity) {
		ContentValues values = new ContentValues();
		// An id of -1 marks an unsaved entity; leaving _id out lets SQLite assign the next
		// AUTOINCREMENT value, while any other id is written as given.
		if (entity.id != -1) values.put(_ID, entity.id);
		values.put(COLUMN_DEVICE_ENTITY_ID, entity.deviceEntityId);
		values.put(COLUMN_BATTERY_LEVEL, entity.batteryLevel);
		values.put(COLUMN_TIME_STAMP, entity.timestamp);
		return values;
	}

	public List<DeviceBatteryLogEntity> queryByDevice(KnownDeviceEntity deviceEntity) {
		final String column = COLUMN_DEVICE_ENTITY_ID;
		String selection = column + "=?";
		String[] selectionArgs = new String[]{String.valueOf(deviceEntity.id)};
		final String order = quote(COLUMN_TIME_STAMP) + " ASC"; // By timestamp ascending.
		// Returns an empty list when the device has no readings.
		return queryList(selection, selectionArgs, null, null, order);
	}

	@Override
	public void fillEntity(Cursor cursor, DeviceBatteryLogEntity entity) {
		// Reads by fixed index, so the cursor must come from a query that projects ALL_COLUMNS in
		// that order.
		entity.id = cursor.getLong(ID_INDEX);
		entity.deviceEntityId = cursor.getLong(DEVICE_ENTITY_ID_INDEX);
		entity.batteryLevel = cursor.getInt(BATTERY_LEVEL_INDEX);
		entity.timestamp = cursor.getLong(TIME_STAMP_INDEX);
	}

	@Override
	public String getTableName() {
		return TABLENAME;
	}
}
