/*
 * Creates and migrates the SQLite schema for the device, record, upload and log tables, handing
 * each table's DDL to that DAO's static create and drop methods. SQLiteOpenHelper calls onCreate
 * for a new database file and onUpgrade when the stored version is below DATABASE_VERSION.
 */
package app.database;

import app.database.dao.BatteryLogDao;
import app.database.dao.DeviceStateLogDao;
import app.database.dao.KnownDeviceDao;
import app.database.dao.RecordStoreStateDao;
import app.database.dao.RecordUploadStateDao;
import app.database.dao.UploadStateDao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public final class EcgDatabaseHelper extends SQLiteOpenHelper {

	public static final int DATABASE_VERSION = 11;

	public static final String DATABASE_NAME = "ObrofenECG.db";

	public EcgDatabaseHelper(@Nullable Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void dropAllTables(SQLiteDatabase db) {
		DeviceStateLogDao.dropTable(db, true);
		BatteryLogDao.dropTable(db, true);
		KnownDeviceDao.dropTable(db, true);
		RecordStoreStateDao.dropTables(db, true);
		RecordUploadStateDao.dropTables(db, true);
		UploadStateDao.dropTable(db, true);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table is dropped before it is created, so onCreate always ends with empty tables
		// even if some already existed.
		KnownDeviceDao.dropTable(db, true);
		KnownDeviceDao.createTable(db, true);

		DeviceStateLogDao.dropTable(db, true);
		DeviceStateLogDao.createTable(db, true);

		BatteryLogDao.dropTable(db, true);
		BatteryLogDao.createTable(db, true);

		RecordStoreStateDao.dropTables(db, true);
		RecordStoreStateDao.createTables(db, true);

		RecordUploadStateDao.dropTables(db, true);
		RecordUploadStateDao.createTables(db, true);

		UploadStateDao.dropTable(db, true);
		UploadStateDao.createTable(db, true);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks are cumulative, not exclusive: a database at version 9 runs both the below-10
		// and below-11 steps, adding planned_duration and then rebuilding the upload state table.
		if (oldVersion < 8) {
			// Rebuilding the known device table discards its rows, while user_name is added to the
			// record store table in place.
			KnownDeviceDao.dropTable(db, true);
			KnownDeviceDao.createTable(db, true);
			db.execSQL("ALTER TABLE RECORD_STORE_STATE ADD COLUMN user_name TEXT");
		}
		if (oldVersion < 9) {
			db.execSQL("ALTER TABLE DEVICE_STATE_LOG ADD COLUMN record_start INTEGER NOT NULL DEFAULT 0");
		}
		if (oldVersion < 10) {
			db.execSQL("ALTER TABLE DEVICE_STATE_LOG ADD COLUMN planned_duration INTEGER NOT NULL DEFAULT 0");
		}
		if (oldVersion < 11) {
			// Dropping and recreating discards every existing upload state row instead of
			// migrating it.
			UploadStateDao.dropTable(db, true);
			UploadStateDao.createTable(db, true);
		}
	}
}
