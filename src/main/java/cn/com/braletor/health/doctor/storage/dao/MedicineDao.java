package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Medicine;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "MEDICINE".
 */
public class MedicineDao extends AbstractDao<Medicine, Long> {

    public static final String TABLE_NAME = "MEDICINE";

    /** Properties of entity Medicine. */
    public final static Property idProperty = new Property("MEDICINE", 0, Long.class, "id", true, "ID");
    public final static Property category1Property = new Property("MEDICINE", 1, String.class, "category1", false, "CATEGORY1");
    public final static Property category2Property = new Property("MEDICINE", 2, String.class, "category2", false, "CATEGORY2");
    public final static Property nameProperty = new Property("MEDICINE", 3, String.class, "name", false, "NAME");
    public final static Property nameEnProperty = new Property("MEDICINE", 4, String.class, "nameEn", false, "NAME_EN");
    public final static Property namePyProperty = new Property("MEDICINE", 5, String.class, "namePy", false, "NAME_PY");
    public final static Property specificationsProperty = new Property("MEDICINE", 6, String.class, "specifications", false, "SPECIFICATIONS");
    /** Names the queries use for the columns above. */
    public final static Property ABBREVIATION = namePyProperty;
    public final static Property ALIAS = nameEnProperty;
    public final static Property NAME = nameProperty;


    public MedicineDao(DaoConfig config) {
        super(config);
    }

    public MedicineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDICINE\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY1\" TEXT ," + // 1: category1
                "\"CATEGORY2\" TEXT ," + // 2: category2
                "\"NAME\" TEXT ," + // 3: name
                "\"NAME_EN\" TEXT ," + // 4: nameEn
                "\"NAME_PY\" TEXT ," + // 5: namePy
                "\"SPECIFICATIONS\" TEXT);"); // 6: specifications
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDICINE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Medicine entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String category1_ = entity.getCategory1();
        if (category1_ != null) {
            stmt.bindString(2, category1_);
        }
 
        String category2_ = entity.getCategory2();
        if (category2_ != null) {
            stmt.bindString(3, category2_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(4, name_);
        }
 
        String nameEn_ = entity.getNameEn();
        if (nameEn_ != null) {
            stmt.bindString(5, nameEn_);
        }
 
        String namePy_ = entity.getNamePy();
        if (namePy_ != null) {
            stmt.bindString(6, namePy_);
        }
 
        String specifications_ = entity.getSpecifications();
        if (specifications_ != null) {
            stmt.bindString(7, specifications_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Medicine entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String category1_ = entity.getCategory1();
        if (category1_ != null) {
            stmt.bindString(2, category1_);
        }
 
        String category2_ = entity.getCategory2();
        if (category2_ != null) {
            stmt.bindString(3, category2_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(4, name_);
        }
 
        String nameEn_ = entity.getNameEn();
        if (nameEn_ != null) {
            stmt.bindString(5, nameEn_);
        }
 
        String namePy_ = entity.getNamePy();
        if (namePy_ != null) {
            stmt.bindString(6, namePy_);
        }
 
        String specifications_ = entity.getSpecifications();
        if (specifications_ != null) {
            stmt.bindString(7, specifications_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Medicine readEntity(Cursor cursor, int offset) {
        Medicine entity = new Medicine();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Medicine entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategory1(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategory2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNameEn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNamePy(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSpecifications(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    protected final Long updateKeyAfterInsert(Medicine entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Medicine entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Medicine entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
