package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.BScanTemplet;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "BSCAN_TEMPLET".
 */
public class BScanTempletDao extends AbstractDao<BScanTemplet, Long> {

    public static final String TABLE_NAME = "BSCAN_TEMPLET";

    /** Properties of entity BScanTemplet. */
    public final static Property idProperty = new Property("BSCAN_TEMPLET", 0, Long.class, "id", true, "ID");
    public final static Property nameProperty = new Property("BSCAN_TEMPLET", 1, String.class, "name", false, "NAME");
    public final static Property describeProperty = new Property("BSCAN_TEMPLET", 2, String.class, "describe", false, "DESCRIBE");
    public final static Property diagnosisProperty = new Property("BSCAN_TEMPLET", 3, String.class, "diagnosis", false, "DIAGNOSIS");
    public final static Property belongProperty = new Property("BSCAN_TEMPLET", 4, Integer.class, "belong", false, "BELONG");
    public final static Property typeProperty = new Property("BSCAN_TEMPLET", 5, Integer.class, "type", false, "TYPE");
    public final static Property folderIdProperty = new Property("BSCAN_TEMPLET", 6, Integer.class, "folderId", false, "FOLDER_ID");
    public final static Property rootIdProperty = new Property("BSCAN_TEMPLET", 7, Integer.class, "rootId", false, "ROOT_ID");
    public final static Property dirProperty = new Property("BSCAN_TEMPLET", 8, Boolean.class, "dir", false, "DIR");
    public final static Property fileProperty = new Property("BSCAN_TEMPLET", 9, Boolean.class, "file", false, "FILE");


    public BScanTempletDao(DaoConfig config) {
        super(config);
    }

    public BScanTempletDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BSCAN_TEMPLET\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"DESCRIBE\" TEXT ," + // 2: describe
                "\"DIAGNOSIS\" TEXT ," + // 3: diagnosis
                "\"BELONG\" INTEGER ," + // 4: belong
                "\"TYPE\" INTEGER ," + // 5: type
                "\"FOLDER_ID\" INTEGER ," + // 6: folderId
                "\"ROOT_ID\" INTEGER ," + // 7: rootId
                "\"DIR\" INTEGER ," + // 8: dir
                "\"FILE\" INTEGER);"); // 9: file
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BSCAN_TEMPLET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BScanTemplet entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        String describe_ = entity.getDescribe();
        if (describe_ != null) {
            stmt.bindString(3, describe_);
        }
 
        String diagnosis_ = entity.getDiagnosis();
        if (diagnosis_ != null) {
            stmt.bindString(4, diagnosis_);
        }
 
        Integer belong_ = entity.getBelong();
        if (belong_ != null) {
            stmt.bindLong(5, belong_);
        }
 
        Integer type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(6, type_);
        }
 
        Integer folderId_ = entity.getFolderId();
        if (folderId_ != null) {
            stmt.bindLong(7, folderId_);
        }
 
        Integer rootId_ = entity.getRootId();
        if (rootId_ != null) {
            stmt.bindLong(8, rootId_);
        }
 
        Boolean dir_ = entity.isDir();
        if (dir_ != null) {
            stmt.bindLong(9, dir_ ? 1L: 0L);
        }
 
        Boolean file_ = entity.isFile();
        if (file_ != null) {
            stmt.bindLong(10, file_ ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BScanTemplet entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        String describe_ = entity.getDescribe();
        if (describe_ != null) {
            stmt.bindString(3, describe_);
        }
 
        String diagnosis_ = entity.getDiagnosis();
        if (diagnosis_ != null) {
            stmt.bindString(4, diagnosis_);
        }
 
        Integer belong_ = entity.getBelong();
        if (belong_ != null) {
            stmt.bindLong(5, belong_);
        }
 
        Integer type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(6, type_);
        }
 
        Integer folderId_ = entity.getFolderId();
        if (folderId_ != null) {
            stmt.bindLong(7, folderId_);
        }
 
        Integer rootId_ = entity.getRootId();
        if (rootId_ != null) {
            stmt.bindLong(8, rootId_);
        }
 
        Boolean dir_ = entity.isDir();
        if (dir_ != null) {
            stmt.bindLong(9, dir_ ? 1L: 0L);
        }
 
        Boolean file_ = entity.isFile();
        if (file_ != null) {
            stmt.bindLong(10, file_ ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BScanTemplet readEntity(Cursor cursor, int offset) {
        BScanTemplet entity = new BScanTemplet();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BScanTemplet entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescribe(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDiagnosis(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBelong(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFolderId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setRootId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setDir(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setFile(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(BScanTemplet entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BScanTemplet entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BScanTemplet entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
