/*
 * Maps ServiceTemplateV2 objects to and from rows of the SERVICE_TEMPLATE_V2 SQLite table through
 * greenDAO's AbstractDao, keyed by a nullable Long id. Static helpers create or drop the table,
 * and the two create variants differ only in that one also logs. Writes go through bindValues,
 * which puts each non-null field at the parameter numbered one above its Property ordinal. Reads
 * go through readEntity and readKey, which take the column at offset plus ordinal. Dates are
 * stored as INTEGER epoch milliseconds. The Property ordinals, the CREATE TABLE column order, the
 * bind indexes and the cursor offsets must all agree, so changing one means changing all four.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplateV2;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "SERVICE_TEMPLATE_V2".
*/
public class ServiceTemplateV2Dao extends AbstractDao<ServiceTemplateV2, Long> {

    /**
     * The SQL strings below repeat this name as a literal instead of using the constant, so a
     * rename must change every copy.
     */
    public static final String TABLE_NAME = "SERVICE_TEMPLATE_V2";

    /*
     * Properties of entity ServiceTemplateV2.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public final static Property id = new Property("SERVICE_TEMPLATE_V2", 0, Long.class, "id", true, "ID");
    /**
     * The second argument is the ordinal. readEntity reads this column at offset plus the ordinal,
     * and bindValues binds it at the ordinal plus one. Only id passes true, marking it as the
     * primary key.
     */
    public final static Property fileLevel = new Property("SERVICE_TEMPLATE_V2", 1, Long.class, "fileLevel", false, "FILE_LEVEL");
    public final static Property parentId = new Property("SERVICE_TEMPLATE_V2", 2, Long.class, "parentId", false, "PARENT_ID");
    public final static Property templateName = new Property("SERVICE_TEMPLATE_V2", 3, String.class, "templateName", false, "TEMPLATE_NAME");
    public final static Property templateContent = new Property("SERVICE_TEMPLATE_V2", 4, String.class, "templateContent", false, "TEMPLATE_CONTENT");
    public final static Property belongType = new Property("SERVICE_TEMPLATE_V2", 5, Long.class, "belongType", false, "BELONG_TYPE");
    public final static Property belong = new Property("SERVICE_TEMPLATE_V2", 6, Long.class, "belong", false, "BELONG");
    public final static Property templateType = new Property("SERVICE_TEMPLATE_V2", 7, Long.class, "templateType", false, "TEMPLATE_TYPE");
    public final static Property createUser = new Property("SERVICE_TEMPLATE_V2", 8, Long.class, "createUser", false, "CREATE_USER");
    public final static Property updateUser = new Property("SERVICE_TEMPLATE_V2", 9, Long.class, "updateUser", false, "UPDATE_USER");
    /**
     * Both Date properties are held in INTEGER columns as the millisecond value from getTime().
     */
    public final static Property updateTime = new Property("SERVICE_TEMPLATE_V2", 10, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
    public final static Property createTime = new Property("SERVICE_TEMPLATE_V2", 11, java.util.Date.class, "createTime", false, "CREATE_TIME");
    /** Names the queries use for the columns above. */
    public final static Property Type = templateType;


    /**
     * Passes the config to AbstractDao without attaching a session.
     */
    public ServiceTemplateV2Dao(DaoConfig config) {
        super(config);
    }

    /**
     * Also hands the owning DaoSession to AbstractDao.
     */
    public ServiceTemplateV2Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table and logs the upgrade step. */
    public static void createTableWithLog(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps it apart from the quoted table name. For
        // example, true yields CREATE TABLE IF NOT EXISTS "SERVICE_TEMPLATE_V2" (...), while false
        // makes the statement fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID is declared INTEGER PRIMARY KEY, SQLite treats it as the rowid, so a row
        // inserted with no id gets a generated value, which updateKeyAfterInsert copies back onto
        // the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_TEMPLATE_V2\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE_LEVEL\" INTEGER," + // 1: fileLevel
                "\"PARENT_ID\" INTEGER," + // 2: parentId
                "\"TEMPLATE_NAME\" TEXT," + // 3: templateName
                "\"TEMPLATE_CONTENT\" TEXT," + // 4: templateContent
                "\"BELONG_TYPE\" INTEGER," + // 5: belongType
                "\"BELONG\" INTEGER," + // 6: belong
                "\"TEMPLATE_TYPE\" INTEGER," + // 7: templateType
                "\"CREATE_USER\" INTEGER," + // 8: createUser
                "\"UPDATE_USER\" INTEGER," + // 9: updateUser
                "\"UPDATE_TIME\" INTEGER," + // 10: updateTime
                "\"CREATE_TIME\" INTEGER);"); // 11: createTime
        // The log line is written only after execSQL returns; if table creation throws, nothing is
        // logged under the "DBUP" tag.
        Timber.tag("DBUP").d("upgradeFrom29:服务模板表2创建");
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The schema must stay identical to createTableWithLog and in the same column order as the
        // Property list.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_TEMPLATE_V2\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE_LEVEL\" INTEGER," + // 1: fileLevel
                "\"PARENT_ID\" INTEGER," + // 2: parentId
                "\"TEMPLATE_NAME\" TEXT," + // 3: templateName
                "\"TEMPLATE_CONTENT\" TEXT," + // 4: templateContent
                "\"BELONG_TYPE\" INTEGER," + // 5: belongType
                "\"BELONG\" INTEGER," + // 6: belong
                "\"TEMPLATE_TYPE\" INTEGER," + // 7: templateType
                "\"CREATE_USER\" INTEGER," + // 8: createUser
                "\"UPDATE_USER\" INTEGER," + // 9: updateUser
                "\"UPDATE_TIME\" INTEGER," + // 10: updateTime
                "\"CREATE_TIME\" INTEGER);"); // 11: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent; with true, the
        // drop is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_TEMPLATE_V2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServiceTemplateV2 entity) {
        // clearBindings resets every parameter to NULL. Without it, a reused statement would keep
        // the previous entity's value in any slot skipped below because the current field is null.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so each bind index is the ordinal plus one; id, ordinal
        // 0, binds at 1. A null id leaves parameter 1 as NULL, so the database assigns the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long fileLevel = entity.getFileLevel();
        if (fileLevel != null) {
            stmt.bindLong(2, fileLevel);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }
 
        String templateName = entity.getTemplateName();
        if (templateName != null) {
            stmt.bindString(4, templateName);
        }
 
        String templateContent = entity.getTemplateContent();
        if (templateContent != null) {
            stmt.bindString(5, templateContent);
        }
 
        Long belongType = entity.getBelongType();
        if (belongType != null) {
            stmt.bindLong(6, belongType);
        }
 
        Long belong = entity.getBelong();
        if (belong != null) {
            stmt.bindLong(7, belong);
        }
 
        Long templateType = entity.getTemplateType();
        if (templateType != null) {
            stmt.bindLong(8, templateType);
        }
 
        Long createUser = entity.getCreateUser();
        if (createUser != null) {
            stmt.bindLong(9, createUser);
        }
 
        Long updateUser = entity.getUpdateUser();
        if (updateUser != null) {
            stmt.bindLong(10, updateUser);
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // The Date is stored as epoch milliseconds, so new Date(0) binds 0 and readEntity
            // turns it back into new Date(0).
            stmt.bindLong(11, updateTime.getTime());
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime.getTime());
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the two
     * must stay identical field by field.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ServiceTemplateV2 entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long fileLevel = entity.getFileLevel();
        if (fileLevel != null) {
            stmt.bindLong(2, fileLevel);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(3, parentId);
        }
 
        String templateName = entity.getTemplateName();
        if (templateName != null) {
            stmt.bindString(4, templateName);
        }
 
        String templateContent = entity.getTemplateContent();
        if (templateContent != null) {
            stmt.bindString(5, templateContent);
        }
 
        Long belongType = entity.getBelongType();
        if (belongType != null) {
            stmt.bindLong(6, belongType);
        }
 
        Long belong = entity.getBelong();
        if (belong != null) {
            stmt.bindLong(7, belong);
        }
 
        Long templateType = entity.getTemplateType();
        if (templateType != null) {
            stmt.bindLong(8, templateType);
        }
 
        Long createUser = entity.getCreateUser();
        if (createUser != null) {
            stmt.bindLong(9, createUser);
        }
 
        Long updateUser = entity.getUpdateUser();
        if (updateUser != null) {
            stmt.bindLong(10, updateUser);
        }
 
        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(11, updateTime.getTime());
        }
 
        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(12, createTime.getTime());
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(ServiceTemplateV2 entity, long rowId) {
        // rowId is the value the insert produced. Writing it onto the entity lets later updates
        // and deletes by key find the row, and the returned value becomes the key AbstractDao
        // records.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ServiceTemplateV2 entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ServiceTemplateV2 entity) {
        // Unlike getKey, this reads the id without a null check on the entity. An entity whose id
        // is still null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that existing entity objects may have their fields
        // changed, as the three-argument readEntity does.
        return true;
    }
    
    @Override
    public ServiceTemplateV2 readEntity(Cursor cursor, int offset) {
        // Column i of the entity is read at offset plus i, so the entity's columns can start
        // anywhere in the row. For example, with offset 3, templateName comes from column 6. The
        // isNull checks keep NULL columns as null fields instead of numeric or string values.
        ServiceTemplateV2 entity = new ServiceTemplateV2( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // fileLevel
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // templateName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // templateContent
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // belongType
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // belong
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // templateType
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // createUser
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // updateUser
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // updateTime
            cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)) // createTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ServiceTemplateV2 entity, int offset) {
        // Every field is overwritten, with null set for NULL columns, so no value from the
        // entity's earlier state survives the read.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileLevel(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTemplateName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemplateContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBelongType(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setBelong(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTemplateType(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCreateUser(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setUpdateUser(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        // Dates are rebuilt from the stored milliseconds, mirroring the getTime() binding in
        // bindValues.
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at the given offset. A NULL id gives a null key, the same way
        // readEntity handles it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
}
