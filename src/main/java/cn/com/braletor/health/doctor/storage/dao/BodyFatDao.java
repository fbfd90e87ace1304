/*
 * Maps BodyFat measurement entities to rows of the BODY_FAT SQLite table for the greenDAO
 * AbstractDao base class. createTable and dropTable manage the schema. The two bindValues
 * overloads copy entity fields into statement parameters, and the readEntity methods and readKey
 * turn cursor rows back into objects or keys. Every part relies on one column order, so the
 * Property ordinals, the createTable column list, the bind indices (ordinal plus one) and the
 * cursor offsets (offset plus ordinal) must all agree. Nulls are kept in both directions: a null
 * field leaves its parameter unbound, and a NULL column becomes a null field.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.BodyFat;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * The Long key type matches the _id column, and getKey, hasKey, readKey and updateKeyAfterInsert
 * all work on that same Long.
 */
public class BodyFatDao extends AbstractDao<BodyFat, Long> {

    /**
     * The SQL in createTable and dropTable and the first argument of each Property repeat this
     * name as literals, so renaming the table means changing all of them, not just this constant.
     */
    public static final String TABLE_NAME = "BODY_FAT";

    /**
     * Properties of entity BodyFat, one per column.
     */
    public final static Property id = new Property("BODY_FAT", 0, Long.class, "id", true, "_id");
    /**
     * Each Property gives a column's ordinal, Java type, field name, key flag and SQL column name,
     * and only id (ordinal 0, column _id) has the key flag set to true. The ordinal is also the
     * cursor position, so idOnServer at ordinal 1 is read at offset + 1 and bound at index 2.
     */
    public final static Property idOnServer = new Property("BODY_FAT", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordId = new Property("BODY_FAT", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevId = new Property("BODY_FAT", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    /**
     * The field is a Date in Java but an INTEGER column in the table, and only bindValues and
     * readEntity convert between the two.
     */
    public final static Property testTime = new Property("BODY_FAT", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property status = new Property("BODY_FAT", 5, Integer.class, "status", false, "STATUS");
    /**
     * From here to waistHipRatio every Float field maps to a REAL column and is bound with
     * bindDouble.
     */
    public final static Property height = new Property("BODY_FAT", 6, Float.class, "height", false, "HEIGHT");
    public final static Property weight = new Property("BODY_FAT", 7, Float.class, "weight", false, "WEIGHT");
    public final static Property bmi = new Property("BODY_FAT", 8, Float.class, "bmi", false, "BMI");
    public final static Property bodyFatRate = new Property("BODY_FAT", 9, Float.class, "bodyFatRate", false, "BODY_FAT_RATE");
    public final static Property visceralFatGrade = new Property("BODY_FAT", 10, Float.class, "visceralFatGrade", false, "VISCERAL_FAT_GRADE");
    public final static Property muscleMass = new Property("BODY_FAT", 11, Float.class, "muscleMass", false, "MUSCLE_MASS");
    public final static Property basalMetabolicRate = new Property("BODY_FAT", 12, Float.class, "basalMetabolicRate", false, "BASAL_METABOLIC_RATE");
    public final static Property bodyMoisture = new Property("BODY_FAT", 13, Float.class, "bodyMoisture", false, "BODY_MOISTURE");
    public final static Property bodyAge = new Property("BODY_FAT", 14, Float.class, "bodyAge", false, "BODY_AGE");
    public final static Property fatFreeBodyWeight = new Property("BODY_FAT", 15, Float.class, "fatFreeBodyWeight", false, "FAT_FREE_BODY_WEIGHT");
    public final static Property subcutaneousFatRate = new Property("BODY_FAT", 16, Float.class, "subcutaneousFatRate", false, "SUBCUTANEOUS_FAT_RATE");
    public final static Property skeletalMuscleRate = new Property("BODY_FAT", 17, Float.class, "skeletalMuscleRate", false, "SKELETAL_MUSCLE_RATE");
    public final static Property protein = new Property("BODY_FAT", 18, Float.class, "protein", false, "PROTEIN");
    public final static Property boneMass = new Property("BODY_FAT", 19, Float.class, "boneMass", false, "BONE_MASS");
    public final static Property waistHipRatio = new Property("BODY_FAT", 20, Float.class, "waistHipRatio", false, "WAIST_HIP_RATIO");


    public BodyFatDao(DaoConfig config) {
        super(config);
    }

    /**
     * The DaoSession is passed on to AbstractDao as is, and this class keeps no reference of its
     * own.
     */
    public BodyFatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "BODY_FAT" (...), so
        // calling this on a database that already has the table does nothing instead of raising an
        // SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order sets the ordinals 0 to 20 used everywhere else. A new column must be
        // added in the same position here, in the Properties, in both bindValues overloads, in
        // both readEntity methods and in the BodyFat constructor call. Because _id is INTEGER
        // PRIMARY KEY AUTOINCREMENT, SQLite assigns it a new value when a row is inserted with
        // NULL there.
        db.execSQL("CREATE TABLE " + constraint + "\"BODY_FAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"HEIGHT\" REAL," + // 6: height
                "\"WEIGHT\" REAL," + // 7: weight
                "\"BMI\" REAL," + // 8: bmi
                "\"BODY_FAT_RATE\" REAL," + // 9: bodyFatRate
                "\"VISCERAL_FAT_GRADE\" REAL," + // 10: visceralFatGrade
                "\"MUSCLE_MASS\" REAL," + // 11: muscleMass
                "\"BASAL_METABOLIC_RATE\" REAL," + // 12: basalMetabolicRate
                "\"BODY_MOISTURE\" REAL," + // 13: bodyMoisture
                "\"BODY_AGE\" REAL," + // 14: bodyAge
                "\"FAT_FREE_BODY_WEIGHT\" REAL," + // 15: fatFreeBodyWeight
                "\"SUBCUTANEOUS_FAT_RATE\" REAL," + // 16: subcutaneousFatRate
                "\"SKELETAL_MUSCLE_RATE\" REAL," + // 17: skeletalMuscleRate
                "\"PROTEIN\" REAL," + // 18: protein
                "\"BONE_MASS\" REAL," + // 19: boneMass
                "\"WAIST_HIP_RATIO\" REAL);"); // 20: waistHipRatio
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL raises an SQL error if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BODY_FAT\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BodyFat entity) {
        // A reused statement still holds the previous entity's parameters. Without this call, a
        // null field would keep the old row's value instead of being written as NULL.
        stmt.clearBindings();

        // Bind indices are 1-based, so column ordinal 0 binds at index 1. A null id leaves the
        // parameter unbound, which SQLite treats as NULL, and a NULL insert into the _id INTEGER
        // PRIMARY KEY makes SQLite assign a new row id.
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
            // Stores milliseconds. For example, a Date one second after the epoch is written as
            // 1000, and both readEntity methods rebuild it with new Date(long).
            stmt.bindLong(5, testTime.getTime());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer widens to long for binding; both readEntity methods read it back with getInt.
            stmt.bindLong(6, status);
        }

        Float height = entity.getHeight();
        if (height != null) {
            // The Float widens to double for the REAL column. For example, 1.1f is stored as
            // 1.100000023841858, and getFloat in readEntity narrows it back to 1.1f.
            stmt.bindDouble(7, height);
        }

        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(8, weight);
        }

        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(9, bmi);
        }

        Float bodyFatRate = entity.getBodyFatRate();
        if (bodyFatRate != null) {
            stmt.bindDouble(10, bodyFatRate);
        }

        Float visceralFatGrade = entity.getVisceralFatGrade();
        if (visceralFatGrade != null) {
            stmt.bindDouble(11, visceralFatGrade);
        }

        Float muscleMass = entity.getMuscleMass();
        if (muscleMass != null) {
            stmt.bindDouble(12, muscleMass);
        }

        Float basalMetabolicRate = entity.getBasalMetabolicRate();
        if (basalMetabolicRate != null) {
            stmt.bindDouble(13, basalMetabolicRate);
        }

        Float bodyMoisture = entity.getBodyMoisture();
        if (bodyMoisture != null) {
            stmt.bindDouble(14, bodyMoisture);
        }

        Float bodyAge = entity.getBodyAge();
        if (bodyAge != null) {
            stmt.bindDouble(15, bodyAge);
        }

        Float fatFreeBodyWeight = entity.getFatFreeBodyWeight();
        if (fatFreeBodyWeight != null) {
            stmt.bindDouble(16, fatFreeBodyWeight);
        }

        Float subcutaneousFatRate = entity.getSubcutaneousFatRate();
        if (subcutaneousFatRate != null) {
            stmt.bindDouble(17, subcutaneousFatRate);
        }

        Float skeletalMuscleRate = entity.getSkeletalMuscleRate();
        if (skeletalMuscleRate != null) {
            stmt.bindDouble(18, skeletalMuscleRate);
        }

        Float protein = entity.getProtein();
        if (protein != null) {
            stmt.bindDouble(19, protein);
        }

        Float boneMass = entity.getBoneMass();
        if (boneMass != null) {
            stmt.bindDouble(20, boneMass);
        }

        Float waistHipRatio = entity.getWaistHipRatio();
        if (waistHipRatio != null) {
            // Index 21 is the last parameter and matches ordinal 20, the last column in
            // createTable.
            stmt.bindDouble(21, waistHipRatio);
        }
    }

    /**
     * This overload binds the same values as the SQLiteStatement one, but through greenDAO's
     * DatabaseStatement type. Both must change together so that rows written through either keep
     * the same column layout.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BodyFat entity) {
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
            // Same conversions as the other overload: Date to epoch milliseconds at index 5 and
            // Integer widened to long at index 6.
            stmt.bindLong(6, status);
        }

        Float height = entity.getHeight();
        if (height != null) {
            stmt.bindDouble(7, height);
        }

        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(8, weight);
        }

        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(9, bmi);
        }

        Float bodyFatRate = entity.getBodyFatRate();
        if (bodyFatRate != null) {
            stmt.bindDouble(10, bodyFatRate);
        }

        Float visceralFatGrade = entity.getVisceralFatGrade();
        if (visceralFatGrade != null) {
            stmt.bindDouble(11, visceralFatGrade);
        }

        Float muscleMass = entity.getMuscleMass();
        if (muscleMass != null) {
            stmt.bindDouble(12, muscleMass);
        }

        Float basalMetabolicRate = entity.getBasalMetabolicRate();
        if (basalMetabolicRate != null) {
            stmt.bindDouble(13, basalMetabolicRate);
        }

        Float bodyMoisture = entity.getBodyMoisture();
        if (bodyMoisture != null) {
            stmt.bindDouble(14, bodyMoisture);
        }

        Float bodyAge = entity.getBodyAge();
        if (bodyAge != null) {
            stmt.bindDouble(15, bodyAge);
        }

        Float fatFreeBodyWeight = entity.getFatFreeBodyWeight();
        if (fatFreeBodyWeight != null) {
            stmt.bindDouble(16, fatFreeBodyWeight);
        }

        Float subcutaneousFatRate = entity.getSubcutaneousFatRate();
        if (subcutaneousFatRate != null) {
            stmt.bindDouble(17, subcutaneousFatRate);
        }

        Float skeletalMuscleRate = entity.getSkeletalMuscleRate();
        if (skeletalMuscleRate != null) {
            stmt.bindDouble(18, skeletalMuscleRate);
        }

        Float protein = entity.getProtein();
        if (protein != null) {
            stmt.bindDouble(19, protein);
        }

        Float boneMass = entity.getBoneMass();
        if (boneMass != null) {
            stmt.bindDouble(20, boneMass);
        }

        Float waistHipRatio = entity.getWaistHipRatio();
        if (waistHipRatio != null) {
            stmt.bindDouble(21, waistHipRatio);
        }
    }

    @Override
    public Long getKey(BodyFat entity) {
        // Returns null both for a null entity and for an entity not yet inserted, so the result
        // alone cannot tell these two cases apart.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BodyFat entity) {
        // Unlike getKey, this does not accept a null entity: entity.getId() then throws
        // NullPointerException. It is true only when the entity's id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Always true, so the base class treats BodyFat rows as updatable.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public BodyFat readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because getLong, getInt and getFloat can return
        // 0 for a NULL column, which would turn a missing value into a real zero. offset is the
        // cursor position of _id, so a BodyFat whose 21 columns start anywhere in a wider row can
        // still be read. The (float) casts leave the value unchanged before it is boxed into the
        // constructor's Float parameters.
        BodyFat entity = new BodyFat( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
                cursor.isNull(offset + 6) ? null : (float) cursor.getFloat(offset + 6), // height
                cursor.isNull(offset + 7) ? null : (float) cursor.getFloat(offset + 7), // weight
                cursor.isNull(offset + 8) ? null : (float) cursor.getFloat(offset + 8), // bmi
                cursor.isNull(offset + 9) ? null : (float) cursor.getFloat(offset + 9), // bodyFatRate
                cursor.isNull(offset + 10) ? null : (float) cursor.getFloat(offset + 10), // visceralFatGrade
                cursor.isNull(offset + 11) ? null : (float) cursor.getFloat(offset + 11), // muscleMass
                cursor.isNull(offset + 12) ? null : (float) cursor.getFloat(offset + 12), // basalMetabolicRate
                cursor.isNull(offset + 13) ? null : (float) cursor.getFloat(offset + 13), // bodyMoisture
                cursor.isNull(offset + 14) ? null : (float) cursor.getFloat(offset + 14), // bodyAge
                cursor.isNull(offset + 15) ? null : (float) cursor.getFloat(offset + 15), // fatFreeBodyWeight
                cursor.isNull(offset + 16) ? null : (float) cursor.getFloat(offset + 16), // subcutaneousFatRate
                cursor.isNull(offset + 17) ? null : (float) cursor.getFloat(offset + 17), // skeletalMuscleRate
                cursor.isNull(offset + 18) ? null : (float) cursor.getFloat(offset + 18), // protein
                cursor.isNull(offset + 19) ? null : (float) cursor.getFloat(offset + 19), // boneMass
                cursor.isNull(offset + 20) ? null : (float) cursor.getFloat(offset + 20) // waistHipRatio
        );
        // Builds a new object on every call, while the readEntity overload that takes an entity
        // fills an existing one instead.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BodyFat entity, int offset) {
        // Overwrites every field of an existing entity in place, setting null wherever the column
        // is NULL. The column order matches readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        // Here getFloat is boxed straight into the setter without the cast used in the constructor
        // call, and the stored value is the same.
        entity.setHeight(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setWeight(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setBmi(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setBodyFatRate(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setVisceralFatGrade(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setMuscleMass(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setBasalMetabolicRate(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setBodyMoisture(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setBodyAge(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setFatFreeBodyWeight(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setSubcutaneousFatRate(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setSkeletalMuscleRate(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setProtein(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setBoneMass(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setWaistHipRatio(cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(BodyFat entity, long rowId) {
        // Copies rowId into the entity so it carries its database key. Afterwards hasKey returns true
        // and getKey returns rowId.
        entity.setId(rowId);
        // In an INTEGER PRIMARY KEY table the SQLite row id is the _id value, so this is the same
        // number readKey later reads back from offset + 0.
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, at the same position readEntity uses for id, and returns null
        // when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
