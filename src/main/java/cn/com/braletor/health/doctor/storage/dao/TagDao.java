package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Tag;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "TAG".
 */
public class TagDao extends AbstractDao<Tag, Long> {

    public static final String TABLE_NAME = "TAG";

    /** Properties of entity Tag. */
    public final static Property idProperty = new Property("TAG", 0, Long.class, "id", true, "_id");
    public final static Property nameProperty = new Property("TAG", 1, String.class, "name", false, "NAME");
    public final static Property creatorProperty = new Property("TAG", 2, Long.class, "creator", false, "CREATOR");
    public final static Property typeProperty = new Property("TAG", 3, Byte.class, "type", false, "TYPE");
    public final static Property groupProperty = new Property("TAG", 4, Byte.class, "group", false, "GROUP");
    public final static Property createdProperty = new Property("TAG", 5, Date.class, "created", false, "CREATED");
    /** Names the queries use for the columns above. */
    public final static Property PROPERTY_NAME = nameProperty;
    public final static Property TAG_ID = idProperty;
    public final static Property TYPE = typeProperty;


    public TagDao(DaoConfig config) {
        super(config);
    }

    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"CREATOR\" INTEGER ," + // 2: creator
                "\"TYPE\" INTEGER ," + // 3: type
                "\"GROUP\" INTEGER ," + // 4: group
                "\"CREATED\" INTEGER);"); // 5: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Tag entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        Long creator_ = entity.getCreator();
        if (creator_ != null) {
            stmt.bindLong(3, creator_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(4, type_);
        }
 
        Byte group_ = entity.getGroup();
        if (group_ != null) {
            stmt.bindLong(5, group_);
        }
 
        Date created_ = entity.getCreated();
        if (created_ != null) {
            stmt.bindLong(6, created_.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Tag entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(2, name_);
        }
 
        Long creator_ = entity.getCreator();
        if (creator_ != null) {
            stmt.bindLong(3, creator_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(4, type_);
        }
 
        Byte group_ = entity.getGroup();
        if (group_ != null) {
            stmt.bindLong(5, group_);
        }
 
        Date created_ = entity.getCreated();
        if (created_ != null) {
            stmt.bindLong(6, created_.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        Tag entity = new Tag();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreator(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : (byte) cursor.getShort(offset + 3));
        entity.setGroup(cursor.isNull(offset + 4) ? null : (byte) cursor.getShort(offset + 4));
        entity.setCreated(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }

    @Override
    protected final Long updateKeyAfterInsert(Tag entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Tag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Tag entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
