/*
 * Keeps one process-wide database setup: init opens a writable database through EcgDatabaseHelper
 * and wraps it in a DaoSession2, and the getters hand out those shared objects. init must run
 * before any getter or close, since all three fields stay null until then.
 */
package app.database;

import app.database.dao.DaoSession2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

public class DatabaseManager2 {

	public static final DatabaseManager2 INSTANCE = new DatabaseManager2();

	public static DatabaseManager2 getInstance() {
		return INSTANCE;
	}

	public EcgDatabaseHelper dbHelper;

	public DaoSession2 daoSession;

	public SQLiteDatabase database;

	public EcgDatabaseHelper getDbHelper() {
		return dbHelper;
	}

	public DaoSession2 getDaoSession() {
		return daoSession;
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void close() {
		this.dbHelper.close();
	}

	public void init(@NonNull Context context) {
		// The application context is used so the helper does not hold on to a short-lived context
		// passed in by the caller.
		dbHelper = new EcgDatabaseHelper(context.getApplicationContext());
		database = dbHelper.getWritableDatabase();
		daoSession = new DaoSession2(database);
	}
}
