package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Breath;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "BREATH".
 */
public class BreathDao extends AbstractDao<Breath, Long> {

    public static final String TABLE_NAME = "BREATH";

    /** Properties of entity Breath. */
    public final static Property idProperty = new Property("BREATH", 0, Long.class, "id", true, "_id");
    public final static Property idOnServerProperty = new Property("BREATH", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("BREATH", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("BREATH", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public final static Property testTimeProperty = new Property("BREATH", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("BREATH", 5, Integer.class, "status", false, "STATUS");
    public final static Property pefProperty = new Property("BREATH", 6, Float.class, "pef", false, "PEF");
    public final static Property fvcProperty = new Property("BREATH", 7, Float.class, "fvc", false, "FVC");
    public final static Property fev1Property = new Property("BREATH", 8, Float.class, "fev1", false, "FEV1");
    public final static Property pefPerProperty = new Property("BREATH", 9, Float.class, "pefPer", false, "PEF_PER");
    public final static Property fev1PerProperty = new Property("BREATH", 10, Float.class, "fev1Per", false, "FEV1_PER");
    public final static Property fev1FvcProperty = new Property("BREATH", 11, Float.class, "fev1Fvc", false, "FEV1_FVC");
    public final static Property fev05Property = new Property("BREATH", 12, Float.class, "fev05", false, "FEV05");
    public final static Property fev3Property = new Property("BREATH", 13, Float.class, "fev3", false, "FEV3");
    public final static Property fef25Property = new Property("BREATH", 14, Float.class, "fef25", false, "FEF25");
    public final static Property fef50Property = new Property("BREATH", 15, Float.class, "fef50", false, "FEF50");
    public final static Property fef75Property = new Property("BREATH", 16, Float.class, "fef75", false, "FEF75");
    public final static Property fef2575Property = new Property("BREATH", 17, Float.class, "fef2575", false, "FEF2575");
    public final static Property peftProperty = new Property("BREATH", 18, Integer.class, "peft", false, "PEFT");
    public final static Property fev6Property = new Property("BREATH", 19, Float.class, "fev6", false, "FEV6");
    public final static Property evolProperty = new Property("BREATH", 20, Integer.class, "evol", false, "EVOL");
    public final static Property remarksProperty = new Property("BREATH", 21, String.class, "remarks", false, "REMARKS");


    public BreathDao(DaoConfig config) {
        super(config);
    }

    public BreathDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BREATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER ," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT ," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT ," + // 3: testDevId
                "\"TEST_TIME\" INTEGER ," + // 4: testTime
                "\"STATUS\" INTEGER ," + // 5: status
                "\"PEF\" REAL ," + // 6: pef
                "\"FVC\" REAL ," + // 7: fvc
                "\"FEV1\" REAL ," + // 8: fev1
                "\"PEF_PER\" REAL ," + // 9: pefPer
                "\"FEV1_PER\" REAL ," + // 10: fev1Per
                "\"FEV1_FVC\" REAL ," + // 11: fev1Fvc
                "\"FEV05\" REAL ," + // 12: fev05
                "\"FEV3\" REAL ," + // 13: fev3
                "\"FEF25\" REAL ," + // 14: fef25
                "\"FEF50\" REAL ," + // 15: fef50
                "\"FEF75\" REAL ," + // 16: fef75
                "\"FEF2575\" REAL ," + // 17: fef2575
                "\"PEFT\" INTEGER ," + // 18: peft
                "\"FEV6\" REAL ," + // 19: fev6
                "\"EVOL\" INTEGER ," + // 20: evol
                "\"REMARKS\" TEXT);"); // 21: remarks
    }

    /**
     * Adds the columns after FEV1_FVC that the table of schema version 13 lacks, in the order
     * createTable has them.
     */
    public static void upgradeTable(Database db) {
        db.execSQL("ALTER TABLE \"BREATH\" ADD \"FEV05\" REAL");
        db.execSQL("ALTER TABLE \"BREATH\" ADD \"FEV3\" REAL");
        db.execSQL("ALTER TABLE \"BREATH\" ADD \"FEF25\" REAL");
        db.execSQL("ALTER TABLE \"BREATH\" ADD \"FEF50\" REAL");
        db.execSQL("ALTER TABLE \"BREATH\" ADD \"FEF75\" REAL");
        db.execSQL("ALTER TABLE \"BREATH\" ADD \"FEF2575\" REAL");
        db.execSQL("ALTER TABLE \"BREATH\" ADD \"PEFT\" INTEGER");
        db.execSQL("ALTER TABLE \"BREATH\" ADD \"FEV6\" REAL");
        db.execSQL("ALTER TABLE \"BREATH\" ADD \"EVOL\" INTEGER");
        db.execSQL("ALTER TABLE \"BREATH\" ADD \"REMARKS\" TEXT");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BREATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Breath entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long idOnServer_ = entity.getIdOnServer();
        if (idOnServer_ != null) {
            stmt.bindLong(2, idOnServer_);
        }
 
        String healthRecordId_ = entity.getHealthRecordId();
        if (healthRecordId_ != null) {
            stmt.bindString(3, healthRecordId_);
        }
 
        String testDevId_ = entity.getTestDevId();
        if (testDevId_ != null) {
            stmt.bindString(4, testDevId_);
        }
 
        Date testTime_ = entity.getTestTime();
        if (testTime_ != null) {
            stmt.bindLong(5, testTime_.getTime());
        }
 
        Integer status_ = entity.getStatus();
        if (status_ != null) {
            stmt.bindLong(6, status_);
        }
 
        Float pef_ = entity.getPef();
        if (pef_ != null) {
            stmt.bindDouble(7, pef_);
        }
 
        Float fvc_ = entity.getFvc();
        if (fvc_ != null) {
            stmt.bindDouble(8, fvc_);
        }
 
        Float fev1_ = entity.getFev1();
        if (fev1_ != null) {
            stmt.bindDouble(9, fev1_);
        }
 
        Float pefPer_ = entity.getPefPer();
        if (pefPer_ != null) {
            stmt.bindDouble(10, pefPer_);
        }
 
        Float fev1Per_ = entity.getFev1Per();
        if (fev1Per_ != null) {
            stmt.bindDouble(11, fev1Per_);
        }
 
        Float fev1Fvc_ = entity.getFev1Fvc();
        if (fev1Fvc_ != null) {
            stmt.bindDouble(12, fev1Fvc_);
        }
 
        Float fev05_ = entity.getFev05();
        if (fev05_ != null) {
            stmt.bindDouble(13, fev05_);
        }
 
        Float fev3_ = entity.getFev3();
        if (fev3_ != null) {
            stmt.bindDouble(14, fev3_);
        }
 
        Float fef25_ = entity.getFef25();
        if (fef25_ != null) {
            stmt.bindDouble(15, fef25_);
        }
 
        Float fef50_ = entity.getFef50();
        if (fef50_ != null) {
            stmt.bindDouble(16, fef50_);
        }
 
        Float fef75_ = entity.getFef75();
        if (fef75_ != null) {
            stmt.bindDouble(17, fef75_);
        }
 
        Float fef2575_ = entity.getFef2575();
        if (fef2575_ != null) {
            stmt.bindDouble(18, fef2575_);
        }
 
        Integer peft_ = entity.getPeft();
        if (peft_ != null) {
            stmt.bindLong(19, peft_);
        }
 
        Float fev6_ = entity.getFev6();
        if (fev6_ != null) {
            stmt.bindDouble(20, fev6_);
        }
 
        Integer evol_ = entity.getEvol();
        if (evol_ != null) {
            stmt.bindLong(21, evol_);
        }
 
        String remarks_ = entity.getRemarks();
        if (remarks_ != null) {
            stmt.bindString(22, remarks_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Breath entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long idOnServer_ = entity.getIdOnServer();
        if (idOnServer_ != null) {
            stmt.bindLong(2, idOnServer_);
        }
 
        String healthRecordId_ = entity.getHealthRecordId();
        if (healthRecordId_ != null) {
            stmt.bindString(3, healthRecordId_);
        }
 
        String testDevId_ = entity.getTestDevId();
        if (testDevId_ != null) {
            stmt.bindString(4, testDevId_);
        }
 
        Date testTime_ = entity.getTestTime();
        if (testTime_ != null) {
            stmt.bindLong(5, testTime_.getTime());
        }
 
        Integer status_ = entity.getStatus();
        if (status_ != null) {
            stmt.bindLong(6, status_);
        }
 
        Float pef_ = entity.getPef();
        if (pef_ != null) {
            stmt.bindDouble(7, pef_);
        }
 
        Float fvc_ = entity.getFvc();
        if (fvc_ != null) {
            stmt.bindDouble(8, fvc_);
        }
 
        Float fev1_ = entity.getFev1();
        if (fev1_ != null) {
            stmt.bindDouble(9, fev1_);
        }
 
        Float pefPer_ = entity.getPefPer();
        if (pefPer_ != null) {
            stmt.bindDouble(10, pefPer_);
        }
 
        Float fev1Per_ = entity.getFev1Per();
        if (fev1Per_ != null) {
            stmt.bindDouble(11, fev1Per_);
        }
 
        Float fev1Fvc_ = entity.getFev1Fvc();
        if (fev1Fvc_ != null) {
            stmt.bindDouble(12, fev1Fvc_);
        }
 
        Float fev05_ = entity.getFev05();
        if (fev05_ != null) {
            stmt.bindDouble(13, fev05_);
        }
 
        Float fev3_ = entity.getFev3();
        if (fev3_ != null) {
            stmt.bindDouble(14, fev3_);
        }
 
        Float fef25_ = entity.getFef25();
        if (fef25_ != null) {
            stmt.bindDouble(15, fef25_);
        }
 
        Float fef50_ = entity.getFef50();
        if (fef50_ != null) {
            stmt.bindDouble(16, fef50_);
        }
 
        Float fef75_ = entity.getFef75();
        if (fef75_ != null) {
            stmt.bindDouble(17, fef75_);
        }
 
        Float fef2575_ = entity.getFef2575();
        if (fef2575_ != null) {
            stmt.bindDouble(18, fef2575_);
        }
 
        Integer peft_ = entity.getPeft();
        if (peft_ != null) {
            stmt.bindLong(19, peft_);
        }
 
        Float fev6_ = entity.getFev6();
        if (fev6_ != null) {
            stmt.bindDouble(20, fev6_);
        }
 
        Integer evol_ = entity.getEvol();
        if (evol_ != null) {
            stmt.bindLong(21, evol_);
        }
 
        String remarks_ = entity.getRemarks();
        if (remarks_ != null) {
            stmt.bindString(22, remarks_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Breath readEntity(Cursor cursor, int offset) {
        Breath entity = new Breath();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Breath entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPef(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setFvc(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setFev1(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setPefPer(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setFev1Per(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setFev1Fvc(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setFev05(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setFev3(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setFef25(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setFef50(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setFef75(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setFef2575(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setPeft(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setFev6(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setEvol(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setRemarks(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }

    @Override
    protected final Long updateKeyAfterInsert(Breath entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Breath entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Breath entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
