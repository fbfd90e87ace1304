/*
 * Bundles one DAO per table around a single SQLiteDatabase so they all work on the same
 * connection. The transaction methods forward to that database: call beginTx, then setTxSuccessful
 * once the work has succeeded, and endTx in a finally block; endTx without setTxSuccessful rolls
 * the changes back.
 */
package app.database.dao;

import android.database.sqlite.SQLiteDatabase;

public class DaoSession2 {

	public final SQLiteDatabase database;

	public final KnownDeviceDao knownDeviceDao;

	public final RecordStoreStateDao recordStoreStateDao;

	public final RecordUploadStateDao recordUploadStateDao;

	public final DeviceStateLogDao deviceStateLogDao;

	public final BatteryLogDao batteryLogDao;

	public final UploadStateDao uploadStateDao;

	public DaoSession2(SQLiteDatabase db) {
		this.database = db;
		this.knownDeviceDao = new KnownDeviceDao(db);
		this.recordStoreStateDao = new RecordStoreStateDao(db);
		this.recordUploadStateDao = new RecordUploadStateDao(db);
		this.deviceStateLogDao = new DeviceStateLogDao(db);
		this.batteryLogDao = new BatteryLogDao(db);
		this.uploadStateDao = new UploadStateDao(db);
	}

	public void beginTx() {
		database.beginTransaction();
	}

	public void endTx() {
		database.endTransaction();
	}

	public void setTxSuccessful() {
		database.setTransactionSuccessful();
	}
}
