package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "PHIS_DOCTOR".
 */
public class PhisDoctorDao extends AbstractDao<PhisDoctor, String> {

    public static final String TABLE_NAME = "PHIS_DOCTOR";

    /** Properties of entity PhisDoctor. */
    public final static Property IDProperty = new Property("PHIS_DOCTOR", 0, String.class, "ID", true, "ID");
    public final static Property NAMEProperty = new Property("PHIS_DOCTOR", 1, String.class, "NAME", false, "NAME");
    public final static Property ORGIDProperty = new Property("PHIS_DOCTOR", 2, String.class, "ORGID", false, "ORGID");
    public final static Property ORGNAMEProperty = new Property("PHIS_DOCTOR", 3, String.class, "ORGNAME", false, "ORGNAME");
    public final static Property R__NProperty = new Property("PHIS_DOCTOR", 4, Integer.class, "R__N", false, "R___N");
    /** Names the queries use for the columns above. */
    public final static Property NAME = NAMEProperty;


    public PhisDoctorDao(DaoConfig config) {
        super(config);
    }

    public PhisDoctorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PHIS_DOCTOR\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"NAME\" TEXT ," + // 1: NAME
                "\"ORGID\" TEXT ," + // 2: ORGID
                "\"ORGNAME\" TEXT ," + // 3: ORGNAME
                "\"R___N\" INTEGER);"); // 4: R__N
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PHIS_DOCTOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhisDoctor entity) {
        stmt.clearBindings();
 
        String ID_ = entity.getID();
        if (ID_ != null) {
            stmt.bindString(1, ID_);
        }
 
        String NAME_ = entity.getNAME();
        if (NAME_ != null) {
            stmt.bindString(2, NAME_);
        }
 
        String ORGID_ = entity.getORGID();
        if (ORGID_ != null) {
            stmt.bindString(3, ORGID_);
        }
 
        String ORGNAME_ = entity.getORGNAME();
        if (ORGNAME_ != null) {
            stmt.bindString(4, ORGNAME_);
        }
 
        Integer R__N_ = entity.getRN();
        if (R__N_ != null) {
            stmt.bindLong(5, R__N_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PhisDoctor entity) {
        stmt.clearBindings();
 
        String ID_ = entity.getID();
        if (ID_ != null) {
            stmt.bindString(1, ID_);
        }
 
        String NAME_ = entity.getNAME();
        if (NAME_ != null) {
            stmt.bindString(2, NAME_);
        }
 
        String ORGID_ = entity.getORGID();
        if (ORGID_ != null) {
            stmt.bindString(3, ORGID_);
        }
 
        String ORGNAME_ = entity.getORGNAME();
        if (ORGNAME_ != null) {
            stmt.bindString(4, ORGNAME_);
        }
 
        Integer R__N_ = entity.getRN();
        if (R__N_ != null) {
            stmt.bindLong(5, R__N_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PhisDoctor readEntity(Cursor cursor, int offset) {
        PhisDoctor entity = new PhisDoctor();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PhisDoctor entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNAME(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setORGID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setORGNAME(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRN(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }

    @Override
    protected final String updateKeyAfterInsert(PhisDoctor entity, long rowId) {
        return entity.getID();
    }

    @Override
    public String getKey(PhisDoctor entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PhisDoctor entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
