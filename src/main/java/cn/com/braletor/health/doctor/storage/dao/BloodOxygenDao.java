/*
 * Maps blood oxygen readings between the BloodOxygen entity and the SQLite table BLOOD_OXYGEN as a
 * greenDAO DAO. It creates and drops the table, binds entity fields to statement parameters for
 * writes, and builds or refills entities from cursor rows for reads. Column position 0..8 is the
 * shared contract: the CREATE TABLE order, each Property ordinal, the 1-based bind index (ordinal
 * + 1) and the cursor offset all follow it. The base AbstractDao drives these overrides, and after
 * an insert it stores the new row id back into the entity through updateKeyAfterInsert.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "BLOOD_OXYGEN".
 */
public class BloodOxygenDao extends AbstractDao<BloodOxygen, Long> {

	/**
	 * Table name as a constant, matching the quoted name used in the SQL below.
	 */
	public static final String TABLE_NAME = "BLOOD_OXYGEN";

	/** Properties of entity BloodOxygen. */
	public final static Property idProperty = new Property("BLOOD_OXYGEN", 0, Long.class, "id", true, "_id");
	/**
	 * Each Property's ordinal is its column position, so reordering these without also changing
	 * createTable, bindValues and readEntity would read and write the wrong columns.
	 */
	public final static Property idOnServerProperty = new Property("BLOOD_OXYGEN", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
	public final static Property healthRecordIdProperty = new Property("BLOOD_OXYGEN", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
	public final static Property testDevIdProperty = new Property("BLOOD_OXYGEN", 3, String.class, "testDevId", false, "TEST_DEV_ID");
	/**
	 * TEST_TIME is declared INTEGER and holds the Date as epoch milliseconds, not as text.
	 */
	public final static Property testTimeProperty = new Property("BLOOD_OXYGEN", 4, Date.class, "testTime", false, "TEST_TIME");
	public final static Property statusProperty = new Property("BLOOD_OXYGEN", 5, Integer.class, "status", false, "STATUS");
	public final static Property bloodOxygenProperty = new Property("BLOOD_OXYGEN", 6, Float.class, "bloodOxygen", false, "BLOOD_OXYGEN");
	public final static Property bpmProperty = new Property("BLOOD_OXYGEN", 7, Short.class, "bpm", false, "BPM");
	public final static Property piProperty = new Property("BLOOD_OXYGEN", 8, Float.class, "pi", false, "PI");


	/**
	 * Creates the DAO without a session.
	 */
	public BloodOxygenDao(DaoConfig config) {
		super(config);
	}
	
	/**
	 * Variant that also receives the DaoSession this DAO belongs to.
	 */
	public BloodOxygenDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
		// when the table already exists.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// AUTOINCREMENT on _id means SQLite assigns a new row id whenever no id is bound at insert
		// time.
		db.execSQL("CREATE TABLE " + constraint + "\"BLOOD_OXYGEN\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
				"\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
				"\"TEST_DEV_ID\" TEXT," + // 3: testDevId
				"\"TEST_TIME\" INTEGER," + // 4: testTime
				"\"STATUS\" INTEGER," + // 5: status
				"\"BLOOD_OXYGEN\" REAL," + // 6: bloodOxygen
				"\"BPM\" INTEGER," + // 7: bpm
				"\"PI\" REAL);"); // 8: pi
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		// Without ifExists, dropping a table that does not exist makes the SQL fail.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD_OXYGEN\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, BloodOxygen entity) {
		// Clearing first keeps values from a previously bound entity out of this one; any
		// parameter skipped below then binds as SQL NULL.
		stmt.clearBindings();
 
		// A null id stays unbound, so the insert stores NULL into _id and SQLite generates the
		// key.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		Long idOnServer = entity.getIdOnServer();
		if (idOnServer != null) {
			stmt.bindLong(2, idOnServer);
		}
 
		String healthRecordId = entity.getHealthRecordId();
		if (healthRecordId != null) {
			stmt.bindString(3, healthRecordId);
		}
 
		String testDevId = entity.getTestDevId();
		if (testDevId != null) {
			stmt.bindString(4, testDevId);
		}
 
		Date testTime = entity.getTestTime();
		if (testTime != null) {
			// Stores the Date as milliseconds; readEntity rebuilds it with new Date(long), so a
			// time of 1500 ms is written as 1500 and read back as the same instant.
			stmt.bindLong(5, testTime.getTime());
		}
 
		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(6, status);
		}
 
		Float bloodOxygen = entity.getBloodOxygen();
		if (bloodOxygen != null) {
			// The Float widens to double here, and the column is declared REAL.
			stmt.bindDouble(7, bloodOxygen);
		}
 
		Short bpm = entity.getBpm();
		if (bpm != null) {
			stmt.bindLong(8, bpm);
		}
 
		Float pi = entity.getPi();
		if (pi != null) {
			// Bind indexes are 1-based, so pi with ordinal 8 binds at index 9.
			stmt.bindDouble(9, pi);
		}
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, BloodOxygen entity) {
		// Same binding as the SQLiteStatement overload, through greenDAO's Database wrapper.
		stmt.clearBindings();
 
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
 
		Long idOnServer = entity.getIdOnServer();
		if (idOnServer != null) {
			stmt.bindLong(2, idOnServer);
		}
 
		String healthRecordId = entity.getHealthRecordId();
		if (healthRecordId != null) {
			stmt.bindString(3, healthRecordId);
		}
 
		String testDevId = entity.getTestDevId();
		if (testDevId != null) {
			stmt.bindString(4, testDevId);
		}
 
		Date testTime = entity.getTestTime();
		if (testTime != null) {
			stmt.bindLong(5, testTime.getTime());
		}
 
		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(6, status);
		}
 
		Float bloodOxygen = entity.getBloodOxygen();
		if (bloodOxygen != null) {
			stmt.bindDouble(7, bloodOxygen);
		}
 
		Short bpm = entity.getBpm();
		if (bpm != null) {
			stmt.bindLong(8, bpm);
		}
 
		Float pi = entity.getPi();
		if (pi != null) {
			stmt.bindDouble(9, pi);
		}
	}

	@Override
	protected final Long updateKeyAfterInsert(BloodOxygen entity, long rowId) {
		// Writes the row id SQLite returned into the entity, so after an insert getId() is no
		// longer null.
		entity.setId(rowId);
		return rowId;
	}
	
	@Override
	public Long getKey(BloodOxygen entity) {
		// A null entity yields a null key rather than an exception.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(BloodOxygen entity) {
		// Unlike getKey, this dereferences the entity, so the caller must pass a non-null one.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// Tells the base class that entities of this type may be updated.
		return true;
	}
	
	@Override
	public BloodOxygen readEntity(Cursor cursor, int offset) {
		// Offset is the cursor index of the id column; if a query puts 3 other columns first,
		// offset 3 reads id from column 3 and pi from column 11.
		BloodOxygen entity = new BloodOxygen( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
			cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
			cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // bloodOxygen
			cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7), // bpm
			cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8) // pi
		);
		return entity;
	}
	 
	@Override
	public void readEntity(Cursor cursor, BloodOxygen entity, int offset) {
		// Refills an existing instance from the cursor instead of allocating one; a NULL column
		// sets the field to null.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
		entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setBloodOxygen(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
		entity.setBpm(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7));
		entity.setPi(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
	}
	
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the key column, returning null when that column is NULL.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

}
