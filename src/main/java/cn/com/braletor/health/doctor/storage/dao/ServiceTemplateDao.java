package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "SERVICE_TEMPLATE".
 */
public class ServiceTemplateDao extends AbstractDao<ServiceTemplate, Long> {

    public static final String TABLE_NAME = "SERVICE_TEMPLATE";

    /** Properties of entity ServiceTemplate. */
    public final static Property idProperty = new Property("SERVICE_TEMPLATE", 0, Long.class, "id", true, "_id");
    public final static Property spkgIdProperty = new Property("SERVICE_TEMPLATE", 1, Long.class, "spkgId", false, "SPKG_ID");
    public final static Property csvIdProperty = new Property("SERVICE_TEMPLATE", 2, Long.class, "csvId", false, "CSV_ID");
    public final static Property templateNameProperty = new Property("SERVICE_TEMPLATE", 3, String.class, "templateName", false, "TEMPLATE_NAME");
    public final static Property templateContentProperty = new Property("SERVICE_TEMPLATE", 4, String.class, "templateContent", false, "TEMPLATE_CONTENT");
    public final static Property typeProperty = new Property("SERVICE_TEMPLATE", 5, Long.class, "type", false, "TYPE");

    /** Names the queries use for the columns above. */
    public final static Property FROM_SID = csvIdProperty;
    public final static Property TO_SID = csvIdProperty;
    public final static Property TemplateName = templateNameProperty;
    public final static Property TemplateContent = templateContentProperty;
    public final static Property TemplateType = typeProperty;

    public ServiceTemplateDao(DaoConfig config) {
        super(config);
    }

    public ServiceTemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_TEMPLATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SPKG_ID\" INTEGER ," + // 1: spkgId
                "\"CSV_ID\" INTEGER ," + // 2: csvId
                "\"TEMPLATE_NAME\" TEXT ," + // 3: templateName
                "\"TEMPLATE_CONTENT\" TEXT ," + // 4: templateContent
                "\"TYPE\" INTEGER);"); // 5: type
    }

    /** Adds the TYPE column that the table of schema version 19 lacks. */
    public static void upgradeTable(Database db) {
        db.execSQL("ALTER TABLE \"SERVICE_TEMPLATE\" ADD \"TYPE\" INTEGER");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_TEMPLATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServiceTemplate entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long spkgId_ = entity.getSpkgId();
        if (spkgId_ != null) {
            stmt.bindLong(2, spkgId_);
        }
 
        Long csvId_ = entity.getCsvId();
        if (csvId_ != null) {
            stmt.bindLong(3, csvId_);
        }
 
        String templateName_ = entity.getTemplateName();
        if (templateName_ != null) {
            stmt.bindString(4, templateName_);
        }
 
        String templateContent_ = entity.getTemplateContent();
        if (templateContent_ != null) {
            stmt.bindString(5, templateContent_);
        }
 
        Long type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(6, type_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ServiceTemplate entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long spkgId_ = entity.getSpkgId();
        if (spkgId_ != null) {
            stmt.bindLong(2, spkgId_);
        }
 
        Long csvId_ = entity.getCsvId();
        if (csvId_ != null) {
            stmt.bindLong(3, csvId_);
        }
 
        String templateName_ = entity.getTemplateName();
        if (templateName_ != null) {
            stmt.bindString(4, templateName_);
        }
 
        String templateContent_ = entity.getTemplateContent();
        if (templateContent_ != null) {
            stmt.bindString(5, templateContent_);
        }
 
        Long type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(6, type_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ServiceTemplate readEntity(Cursor cursor, int offset) {
        ServiceTemplate entity = new ServiceTemplate();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ServiceTemplate entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSpkgId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCsvId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTemplateName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemplateContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(ServiceTemplate entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ServiceTemplate entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ServiceTemplate entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
