package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "BSCAN_TEMPLATE2".
 */
public class BscanTemplate2Dao extends AbstractDao<BscanTemplate2, Long> {

    public static final String TABLE_NAME = "BSCAN_TEMPLATE2";

    /** Properties of entity BscanTemplate2. */
    public final static Property idProperty = new Property("BSCAN_TEMPLATE2", 0, Long.class, "id", true, "_id");
    public final static Property templateNameProperty = new Property("BSCAN_TEMPLATE2", 1, String.class, "templateName", false, "TEMPLATE_NAME");
    public final static Property parentIdProperty = new Property("BSCAN_TEMPLATE2", 2, Long.class, "parentId", false, "PARENT_ID");
    public final static Property doctorIdProperty = new Property("BSCAN_TEMPLATE2", 3, Long.class, "doctorId", false, "DOCTOR_ID");
    public final static Property ultrasonicDescProperty = new Property("BSCAN_TEMPLATE2", 4, String.class, "ultrasonicDesc", false, "ULTRASONIC_DESC");
    public final static Property ultrasonicTipsProperty = new Property("BSCAN_TEMPLATE2", 5, String.class, "ultrasonicTips", false, "ULTRASONIC_TIPS");
    public final static Property updatedProperty = new Property("BSCAN_TEMPLATE2", 6, Date.class, "updated", false, "UPDATED");
    /** Names the queries use for the columns above. */
    public final static Property SORT_PROPERTY = updatedProperty;


    public BscanTemplate2Dao(DaoConfig config) {
        super(config);
    }

    public BscanTemplate2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BSCAN_TEMPLATE2\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEMPLATE_NAME\" TEXT ," + // 1: templateName
                "\"PARENT_ID\" INTEGER ," + // 2: parentId
                "\"DOCTOR_ID\" INTEGER ," + // 3: doctorId
                "\"ULTRASONIC_DESC\" TEXT ," + // 4: ultrasonicDesc
                "\"ULTRASONIC_TIPS\" TEXT ," + // 5: ultrasonicTips
                "\"UPDATED\" INTEGER);"); // 6: updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BSCAN_TEMPLATE2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BscanTemplate2 entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String templateName_ = entity.getTemplateName();
        if (templateName_ != null) {
            stmt.bindString(2, templateName_);
        }
 
        Long parentId_ = entity.getParentId();
        if (parentId_ != null) {
            stmt.bindLong(3, parentId_);
        }
 
        Long doctorId_ = entity.getDoctorId();
        if (doctorId_ != null) {
            stmt.bindLong(4, doctorId_);
        }
 
        String ultrasonicDesc_ = entity.getUltrasonicDesc();
        if (ultrasonicDesc_ != null) {
            stmt.bindString(5, ultrasonicDesc_);
        }
 
        String ultrasonicTips_ = entity.getUltrasonicTips();
        if (ultrasonicTips_ != null) {
            stmt.bindString(6, ultrasonicTips_);
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(7, updated_.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BscanTemplate2 entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String templateName_ = entity.getTemplateName();
        if (templateName_ != null) {
            stmt.bindString(2, templateName_);
        }
 
        Long parentId_ = entity.getParentId();
        if (parentId_ != null) {
            stmt.bindLong(3, parentId_);
        }
 
        Long doctorId_ = entity.getDoctorId();
        if (doctorId_ != null) {
            stmt.bindLong(4, doctorId_);
        }
 
        String ultrasonicDesc_ = entity.getUltrasonicDesc();
        if (ultrasonicDesc_ != null) {
            stmt.bindString(5, ultrasonicDesc_);
        }
 
        String ultrasonicTips_ = entity.getUltrasonicTips();
        if (ultrasonicTips_ != null) {
            stmt.bindString(6, ultrasonicTips_);
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(7, updated_.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BscanTemplate2 readEntity(Cursor cursor, int offset) {
        BscanTemplate2 entity = new BscanTemplate2();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BscanTemplate2 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDoctorId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setUltrasonicDesc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUltrasonicTips(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdated(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }

    @Override
    protected final Long updateKeyAfterInsert(BscanTemplate2 entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BscanTemplate2 entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BscanTemplate2 entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
