/*
 * Maps rows of the KNOWN_DEVICE SQLite table to KnownDeviceEntity objects and back, and creates or
 * drops that table with its last_updated index. Reads project the COLUMNS array, and fillEntity
 * copies each cursor row into an entity using index constants computed from that same array.
 * Whole-entity writes go through toContentValues. Partial writes either use the single-field
 * update methods or an Editor that gathers only the chosen columns. Both partial-write paths stamp
 * last_updated with the current millisecond time on the entity as well as in the row, and they
 * match the row by the entity's _id.
 */
package app.database.dao;

import NorleNix.ecg.Logger;

import app.entity.KnownDeviceEntity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class KnownDeviceDao extends EntityDao<KnownDeviceEntity> {

	public static final String TABLE_NAME = "KNOWN_DEVICE";

	/* package */static final String ID = "_id";
	public static final String DEVICE_ID = "device_id";
	public static final String ADDRESS = "address";
	public static final String MODEL = "model";
	public static final String NAME = "name";
	public static final String SERIAL_NO = "serial_no";
	public static final String INTERVAL = "interval";
	public static final String STATE = "state";
	public static final String LEAD_OFF = "lead_off";
	public static final String BATTERY_LEVEL = "battery_level";
	public static final String PRIVATE_STATE = "private_state";
	public static final String RECORD_ID = "record_id";
	public static final String USER_ID = "user_id";
	public static final String LAST_UPDATED = "last_updated";
	
	public static final String TAG2 = KnownDeviceDao.class.getSimpleName();
	
	/**
	 * Projection used by every query in this class. fillEntity reads by position, so the *_INDEX
	 * constants below must stay derived from this array rather than from the CREATE TABLE column
	 * order.
	 */
	public static final String[] COLUMNS = new String[] {
		ID,
		DEVICE_ID,
		ADDRESS,
		NAME,
		MODEL,
		SERIAL_NO,
		INTERVAL,
		PRIVATE_STATE,
		STATE,
		LEAD_OFF,
		BATTERY_LEVEL,
		RECORD_ID,
		USER_ID,
		LAST_UPDATED
	};
	
	/**
	 * Computed once from COLUMNS at class load, so reordering COLUMNS moves these positions with
	 * it.
	 */
	public static final int ID_INDEX = indexOf(ID, COLUMNS);
	public static final int DEVICE_ID_INDEX = indexOf(DEVICE_ID, COLUMNS);
	public static final int ADDRESS_INDEX = indexOf(ADDRESS, COLUMNS);
	public static final int NAME_INDEX = indexOf(NAME, COLUMNS);
	public static final int MODEL_INDEX = indexOf(MODEL, COLUMNS);
	public static final int SERIAL_NO_INDEX = indexOf(SERIAL_NO, COLUMNS);
	public static final int INTERVAL_INDEX = indexOf(INTERVAL, COLUMNS);
	public static final int PRIVATE_STATE_INDEX = indexOf(PRIVATE_STATE, COLUMNS);
	public static final int STATE_INDEX = indexOf(STATE, COLUMNS);
	public static final int LEAD_OFF_INDEX = indexOf(LEAD_OFF, COLUMNS);
	public static final int BATTERY_LEVEL_INDEX = indexOf(BATTERY_LEVEL, COLUMNS);
	public static final int RECORD_ID_INDEX = indexOf(RECORD_ID, COLUMNS);
	public static final int USER_ID_INDEX = indexOf(USER_ID, COLUMNS);
	public static final int LAST_UPDATED_INDEX = indexOf(LAST_UPDATED, COLUMNS);
	
	public KnownDeviceDao(SQLiteDatabase db) {
		super(db, KnownDeviceEntity.class);
	}


	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public static String getLogTag() {
		return TAG2;
	}
	
	/**
	 * When ifNotExists is true, both the table and its index are created with IF NOT EXISTS. The
	 * call can then be repeated on an existing database without an error.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		String mustHaveSql = ifNotExists ? "IF NOT EXISTS " : "";

		// The last_updated default joins the epoch seconds with the last three characters of
		// strftime('%f'), which are the milliseconds. For example, seconds 1000 and '%f' =
		// '07.250' give '1000' || '250' = 1000250, which is in the same millisecond unit as
		// System.currentTimeMillis() used by the update methods.
		db.execSQL("CREATE TABLE " + mustHaveSql + quote(TABLE_NAME) + " (" +
				quote(ID) + " INTEGER PRIMARY KEY," +
				quote(DEVICE_ID) + " TEXT NOT NULL UNIQUE," +
				quote(ADDRESS) + " TEXT NOT NULL UNIQUE," +
				quote(MODEL) + " TEXT," +
				quote(NAME) + " TEXT," +
				quote(SERIAL_NO) + " TEXT NOT NULL UNIQUE," +
				quote(INTERVAL) + " INTEGER," +
				quote(STATE) + " INTEGER NOT NULL DEFAULT 0," + 
				quote(LEAD_OFF) + " INTEGER NOT NULL DEFAULT 0," +
				quote(BATTERY_LEVEL) + " INTEGER NOT NULL DEFAULT 0," +
				quote(PRIVATE_STATE) + " INTEGER NOT NULL DEFAULT 0," + 
				quote(RECORD_ID) + " TEXT," +	// May be NULL.
				quote(USER_ID) + " TEXT," + 	// May be NULL.
				quote(LAST_UPDATED) + " TIMESTAMP NOT NULL DEFAULT (CAST(strftime('%s', 'now') || substr(strftime('%f', 'now'), -3) AS INTEGER)))");
		
		// A descending index on last_updated matches the ORDER BY that findRecent uses.
		db.execSQL("CREATE INDEX " + mustHaveSql + "IDX_" + TABLE_NAME + "_LAST_UPDATED ON " + quote(TABLE_NAME) + " (" + quote(LAST_UPDATED) + " DESC)");
	}
	
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + quote(TABLE_NAME));
	}
	
	@Override
	public void fillEntity(Cursor cursor, KnownDeviceEntity entity) {
		entity.id = cursor.getLong(ID_INDEX);
		entity.deviceId = cursor.getString(DEVICE_ID_INDEX);
		entity.address = cursor.getString(ADDRESS_INDEX);
		entity.model = cursor.getString(MODEL_INDEX);
		entity.name = cursor.getString(NAME_INDEX);
		entity.serialNo = cursor.getString(SERIAL_NO_INDEX);
		entity.interval = cursor.getInt(INTERVAL_INDEX);
		entity.privateState = cursor.getInt(PRIVATE_STATE_INDEX);
		entity.state = cursor.getInt(STATE_INDEX);
		// lead_off is stored as 0/1, and any non-zero value reads back as true.
		entity.leadOff = cursor.getInt(LEAD_OFF_INDEX) != 0;
		entity.batteryLevel = cursor.getInt(BATTERY_LEVEL_INDEX);
		entity.recordId = cursor.getString(RECORD_ID_INDEX);
		entity.userId = cursor.getString(USER_ID_INDEX);
		entity.lastUpdated = cursor.getLong(LAST_UPDATED_INDEX);
	}
	

	@Override
	public String[] getAllColumns() {
		return COLUMNS;
	}
	
	/**
	 * An id of -1 marks an entity that has no row yet. Leaving _id out lets SQLite assign the
	 * INTEGER PRIMARY KEY on insert.
	 */
	@Override
	public ContentValues toContentValues(KnownDeviceEntity infoEntity) {
		ContentValues values = new ContentValues();
		if (infoEntity.id != -1L) {
			values.put(ID, infoEntity.id);
		}
		values.put(DEVICE_ID, infoEntity.deviceId);
		values.put(ADDRESS, infoEntity.address);
		values.put(MODEL, infoEntity.model);
		values.put(NAME, infoEntity.name);
		values.put(SERIAL_NO, infoEntity.serialNo);
		values.put(INTERVAL, infoEntity.interval);
		values.put(STATE, infoEntity.state);
		values.put(LEAD_OFF, infoEntity.leadOff ? 1 : 0);
		values.put(BATTERY_LEVEL, infoEntity.batteryLevel);
		values.put(PRIVATE_STATE, infoEntity.privateState);
		// A null recordId or userId is omitted rather than written as NULL, so this map cannot
		// clear an existing value. Editor.setRecordId/setUserId do clear it.
		if (infoEntity.recordId != null) {
			values.put(RECORD_ID, infoEntity.recordId);
		}
		if (infoEntity.userId != null) {
			values.put(USER_ID, infoEntity.userId);
		}
		return values;
	}
	
	/**
	 * device_id, address and serial_no are each declared UNIQUE, so each lookup can match at most
	 * one row.
	 */
	public KnownDeviceEntity findByDeviceId(String deviceId) {
		return loadUnique(DEVICE_ID + "=?", new String[] { deviceId });
	}

	public KnownDeviceEntity findByAddress(String address) {
		return loadUnique(ADDRESS + "=?", new String[] { address });
	}

	public KnownDeviceEntity findBySerialNo(String serialNo) {
		return loadUnique(SERIAL_NO + "=?", new String[] { serialNo });
	}
	
	/**
	 * Writes only battery_level plus a fresh last_updated, which is also copied into the entity.
	 * The result is true only when exactly one row with the entity's id was changed.
	 */
	public boolean updateBatteryLevel(final KnownDeviceEntity deviceEntity) {
		final ContentValues values = new ContentValues();
		values.put(BATTERY_LEVEL, deviceEntity.batteryLevel);
		final long now = System.currentTimeMillis();
		deviceEntity.lastUpdated = now;
		values.put(LAST_UPDATED, now);
		final int n = db.update(TABLE_NAME, values, ID + "=?",
				new String[] { String.valueOf(deviceEntity.id) });
		return (n == 1);
	}
	
	/**
	 * Same pattern as updateBatteryLevel, but writing the state column.
	 */
	public boolean updateState(final KnownDeviceEntity deviceEntity) {
		final ContentValues values = new ContentValues();
		values.put(STATE, deviceEntity.state);
		final long now = System.currentTimeMillis();
		deviceEntity.lastUpdated = now;
		values.put(LAST_UPDATED, now);
		final int n = db.update(TABLE_NAME, values, ID + "=?",
				new String[] { String.valueOf(deviceEntity.id) });
		return (n == 1);
	}
	
	/**
	 * Newest first by last_updated, starting at offset 0 and returning up to limit rows.
	 */
	public List<KnownDeviceEntity> findRecent(int limit) {
		return queryListWithLimit(null, null, null, null, quote(LAST_UPDATED) + " DESC", 0, limit);
	}
	
	/**
	 * Returns the {@link KnownDeviceEntity}s whose state is non-zero, or that are
	 * referenced by entries of the device state log or the device battery log.
	 */
	@SuppressWarnings("resource")
	public List<KnownDeviceEntity> findActiveDevices() {
		// The outer table is aliased d so each subquery counts log rows whose device_entity_id
		// equals the current device's _id. One matching log row in either table is enough to
		// include the device.
		final String selection = "d." + quote(STATE) + "!=0 OR " +
				"(SELECT COUNT(*) FROM " + quote("DEVICE_STATE_LOG") + " WHERE " + quote("device_entity_id") + "=d." + ID + ")" + " > 0 OR " +
				"(SELECT COUNT(*) FROM " + quote("DEVICE_BATTERY_LOG") + " WHERE " + quote("device_entity_id") + "=d." + ID +")" + " > 0";
		final Cursor cursor = db.query(TABLE_NAME + " AS d", COLUMNS, selection, null, null, null, null);
		try {
			// No rows returns the shared immutable empty list, so callers must not add to the
			// result.
			if (cursor.getCount() == 0) {
				return Collections.emptyList();
			}
			final List<KnownDeviceEntity> result = new ArrayList<KnownDeviceEntity>(cursor.getCount());
			while (cursor.moveToNext()) {
				final KnownDeviceEntity infoEntity = readEntity(cursor);
				result.add(infoEntity);
			}
			return result;
		} finally {
			// Closing happens on every path, including the early empty return. Any error thrown by
			// close is swallowed so it cannot replace the method's result.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable exc) {}
			}
		}
	}

	/**
	 * Each serial number gets its own bound placeholder. Values are passed as arguments, never
	 * spliced into the SQL.
	 */
	public List<KnownDeviceEntity> findBySerialNumbers(Collection<String> serialNoList) {
		final int count = serialNoList.size();
		// For three serial numbers this yields "serial_no" IN (?,?,?). A duplicate serial adds
		// another placeholder, but the matching row is still returned once.
		final String selection = quote(SERIAL_NO) + " IN (" + TextUtils.join(",", Collections.nCopies(count, "?")) + ")";
		final String[] selectionArgs = new String[count];
		int i = 0;
		for (String serialNo : serialNoList) {
			selectionArgs[i] = serialNo;
			i++;
		}
		final Cursor cursor = db.query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, null);
		try {
			if (cursor.getCount() == 0) {
				return Collections.emptyList();
			}
			final List<KnownDeviceEntity> result = new ArrayList<KnownDeviceEntity>(cursor.getCount());
			while (cursor.moveToNext()) {
				final KnownDeviceEntity infoEntity = readEntity(cursor);
				result.add(infoEntity);
			}
			return result;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Throwable exc) {}
			}
		}
	}


	/**
	 * The Editor holds a reference to this entity, and its setters read the entity's fields at the
	 * time each setter is called.
	 */
	public Editor edit(KnownDeviceEntity deviceEntity) {
		return new Editor(deviceEntity);
	}
	
	/**
	 * Builds a partial update. Each setter copies one field from the device into values, and
	 * commit writes only those columns plus last_updated to the row with the device's _id. Setters
	 * return this so calls can be chained.
	 */
	public class Editor {
		public final ContentValues values = new ContentValues();
		public final KnownDeviceEntity device;
		
		public Editor(KnownDeviceEntity deviceEntity) {
			this.device = deviceEntity;
		}
		
		public Editor setDeviceId() {
			values.put(DEVICE_ID, device.deviceId);
			return this;
		}
		
		public Editor setModel() {
			values.put(MODEL, device.model);
			return this;
		}

		public Editor setSerialNo() {
			values.put(SERIAL_NO, device.serialNo);
			return this;
		}

		public Editor setName() {
			values.put(NAME, device.name);
			return this;
		}

		
		public Editor setInterval() {
			values.put(INTERVAL, device.interval);
			return this;
		}

		public Editor setState() {
			values.put(STATE, device.state);
			return this;
		}

		public Editor setLeadOff() {
			values.put(LEAD_OFF, device.leadOff ? 1 : 0);
			return this;
		}

		public Editor setBatteryLevel() {
			values.put(BATTERY_LEVEL, device.batteryLevel);
			return this;
		}

		public Editor setPrivateState() {
			values.put(PRIVATE_STATE, device.privateState);
			return this;
		}

		/**
		 * Unlike toContentValues, a null recordId is written as NULL, so the stored value is
		 * cleared.
		 */
		public Editor setRecordId() {
			if (device.recordId == null) {
				values.putNull(RECORD_ID);
			} else {
				values.put(RECORD_ID, device.recordId);
			}
			return this;
		}
		
		public Editor setUserId() {
			if (device.userId == null) {
				values.putNull(USER_ID);
			} else {
				values.put(USER_ID, device.userId);
			}
			return this;
		}

		/**
		 * Check this before commit, because commit always adds last_updated and would make values
		 * non-empty.
		 */
		public boolean isEmpty() {
			return values.size() == 0;
		}

		/**
		 * device.lastUpdated is changed before the update runs, so it stays changed even when no
		 * row matches and false is returned. True means exactly one row was updated.
		 */
		public boolean commit() {
			final String[] whereArgs = new String[] { String.valueOf(device.id) };
			device.lastUpdated = System.currentTimeMillis();
			values.put(LAST_UPDATED, device.lastUpdated);
			Logger.debug(KnownDeviceDao.getLogTag(), ">>>>>>>Executing update: " + values);
			final int n = db.update(TABLE_NAME, values, ID + "=?", whereArgs);
			return (n == 1);
		}
	}
}
