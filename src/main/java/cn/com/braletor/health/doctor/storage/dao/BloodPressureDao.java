/*
 * Maps blood pressure readings between the BloodPressure entity and the SQLite table
 * BLOOD_PRESSURE as a greenDAO DAO. Static methods create and drop the table. The overrides bind
 * an entity's fields to statement parameters when writing and turn cursor rows back into entities
 * when reading. All of them rely on one column order, 0..8, shared by the Property ordinals, the
 * CREATE TABLE statement, the bind index (ordinal + 1) and the cursor offset. During an insert the
 * base AbstractDao calls bindValues, then updateKeyAfterInsert to store the generated row id in
 * the entity.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.BloodPressure;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "BLOOD_PRESSURE".
 */
public class BloodPressureDao extends AbstractDao<BloodPressure, Long> {

	/**
	 * Table name constant, the same name the SQL statements below quote.
	 */
	public static final String TABLE_NAME = "BLOOD_PRESSURE";

	/** Properties of entity BloodPressure. */
	public final static Property idProperty = new Property("BLOOD_PRESSURE", 0, Long.class, "id", true, "_id");
	/**
	 * Ordinals are column positions; changing one here means changing the matching column in
	 * createTable and the index in bindValues and readEntity too.
	 */
	public final static Property idOnServerProperty = new Property("BLOOD_PRESSURE", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
	public final static Property healthRecordIdProperty = new Property("BLOOD_PRESSURE", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
	public final static Property testDevIdProperty = new Property("BLOOD_PRESSURE", 3, String.class, "testDevId", false, "TEST_DEV_ID");
	/**
	 * A Date property, persisted in an INTEGER column as epoch milliseconds.
	 */
	public final static Property testTimeProperty = new Property("BLOOD_PRESSURE", 4, Date.class, "testTime", false, "TEST_TIME");
	public final static Property statusProperty = new Property("BLOOD_PRESSURE", 5, Integer.class, "status", false, "STATUS");
	/**
	 * The two pressures and the pulse are Short on the entity and INTEGER in the table, read back
	 * with cursor.getShort.
	 */
	public final static Property diastolicPressureProperty = new Property("BLOOD_PRESSURE", 6, Short.class, "diastolicPressure", false, "DIASTOLIC_PRESSURE");
	public final static Property systolicPressureProperty = new Property("BLOOD_PRESSURE", 7, Short.class, "systolicPressure", false, "SYSTOLIC_PRESSURE");
	public final static Property pulseProperty = new Property("BLOOD_PRESSURE", 8, Short.class, "pulse", false, "PULSE");


	/**
	 * Builds the DAO from its configuration alone, with no session.
	 */
	public BloodPressureDao(DaoConfig config) {
		super(config);
	}
	
	/**
	 * Also ties the DAO to the DaoSession passed in.
	 */
	public BloodPressureDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		// ifNotExists adds IF NOT EXISTS, making creation a no-op when the table is already there.
		String constraint = ifNotExists? "IF NOT EXISTS ": "";
		// The _id column is an AUTOINCREMENT primary key, so rows inserted without an id receive
		// one from SQLite.
		db.execSQL("CREATE TABLE " + constraint + "\"BLOOD_PRESSURE\" (" + //
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
				"\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
				"\"TEST_DEV_ID\" TEXT," + // 3: testDevId
				"\"TEST_TIME\" INTEGER," + // 4: testTime
				"\"STATUS\" INTEGER," + // 5: status
				"\"DIASTOLIC_PRESSURE\" INTEGER," + // 6: diastolicPressure
				"\"SYSTOLIC_PRESSURE\" INTEGER," + // 7: systolicPressure
				"\"PULSE\" INTEGER);"); // 8: pulse
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		// ifExists adds IF EXISTS; without it, dropping a missing table makes the SQL fail.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD_PRESSURE\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, BloodPressure entity) {
		// Clears leftover parameters from the last entity bound to this statement; each null field
		// below is skipped and so is written as NULL.
		stmt.clearBindings();
 
		// Leaving a null id unbound lets SQLite assign the primary key on insert.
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
			// Writes the test time as a millisecond count, the form readEntity turns back into a
			// Date.
			stmt.bindLong(5, testTime.getTime());
		}
 
		Integer status = entity.getStatus();
		if (status != null) {
			stmt.bindLong(6, status);
		}
 
		Short diastolicPressure = entity.getDiastolicPressure();
		if (diastolicPressure != null) {
			// Short values widen to long for binding; diastolic pressure has ordinal 6, so it
			// binds at 1-based index 7.
			stmt.bindLong(7, diastolicPressure);
		}
 
		Short systolicPressure = entity.getSystolicPressure();
		if (systolicPressure != null) {
			stmt.bindLong(8, systolicPressure);
		}
 
		Short pulse = entity.getPulse();
		if (pulse != null) {
			// Pulse is the last column, ordinal 8, bound at index 9.
			stmt.bindLong(9, pulse);
		}
	}

	@Override
	protected final void bindValues(DatabaseStatement stmt, BloodPressure entity) {
		// Mirrors the SQLiteStatement overload for statements from greenDAO's Database
		// abstraction.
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
 
		Short diastolicPressure = entity.getDiastolicPressure();
		if (diastolicPressure != null) {
			stmt.bindLong(7, diastolicPressure);
		}
 
		Short systolicPressure = entity.getSystolicPressure();
		if (systolicPressure != null) {
			stmt.bindLong(8, systolicPressure);
		}
 
		Short pulse = entity.getPulse();
		if (pulse != null) {
			stmt.bindLong(9, pulse);
		}
	}

	@Override
	protected final Long updateKeyAfterInsert(BloodPressure entity, long rowId) {
		// Stores the row id of the new row in the entity and also returns it as the key.
		entity.setId(rowId);
		return rowId;
	}
	
	@Override
	public Long getKey(BloodPressure entity) {
		// Returns null for a null entity and for an entity with no id yet.
		if(entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(BloodPressure entity) {
		// The entity must not be null here, since getId() is called on it directly.
		return entity.getId() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		// Marks entities of this type as updatable for the base class.
		return true;
	}
	
	@Override
	public BloodPressure readEntity(Cursor cursor, int offset) {
		// Every column is NULL-checked first, so SQL NULL becomes a null field, not 0; with offset
		// 2, pulse is read from column 10.
		BloodPressure entity = new BloodPressure( //
			cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
			cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
			cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
			cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
			cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
			cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
			cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6), // diastolicPressure
			cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7), // systolicPressure
			cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) // pulse
		);
		return entity;
	}
	 
	@Override
	public void readEntity(Cursor cursor, BloodPressure entity, int offset) {
		// Fills the fields of an existing instance from the row at the same offsets as the
		// constructor path.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
		entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
		entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
		entity.setDiastolicPressure(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6));
		entity.setSystolicPressure(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7));
		entity.setPulse(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8));
	}
	
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// Reads only the id column, null when it is NULL.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

}
