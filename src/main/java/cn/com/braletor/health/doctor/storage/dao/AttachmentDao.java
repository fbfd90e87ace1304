package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Attachment;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "ATTACHMENT".
 */
public class AttachmentDao extends AbstractDao<Attachment, String> {

    public static final String TABLE_NAME = "ATTACHMENT";

    /** Properties of entity Attachment. */
    public final static Property idProperty = new Property("ATTACHMENT", 0, String.class, "id", true, "ID");
    public final static Property typeProperty = new Property("ATTACHMENT", 1, Byte.class, "type", false, "TYPE");
    public final static Property nameProperty = new Property("ATTACHMENT", 2, String.class, "name", false, "NAME");
    public final static Property remotePathProperty = new Property("ATTACHMENT", 3, String.class, "remotePath", false, "REMOTE_PATH");
    public final static Property thumbnailProperty = new Property("ATTACHMENT", 4, String.class, "thumbnail", false, "THUMBNAIL");
    public final static Property extensionNameProperty = new Property("ATTACHMENT", 5, String.class, "extensionName", false, "EXTENSION_NAME");
    public final static Property sizeProperty = new Property("ATTACHMENT", 6, Long.class, "size", false, "SIZE");
    public final static Property effectiveTimeProperty = new Property("ATTACHMENT", 7, Date.class, "effectiveTime", false, "EFFECTIVE_TIME");
    public final static Property userIdProperty = new Property("ATTACHMENT", 8, Long.class, "userId", false, "USER_ID");
    public final static Property moduleProperty = new Property("ATTACHMENT", 9, Byte.class, "module", false, "MODULE");
    public final static Property createdProperty = new Property("ATTACHMENT", 10, Date.class, "created", false, "CREATED");
    public final static Property extraDataProperty = new Property("ATTACHMENT", 11, String.class, "extraData", false, "EXTRA_DATA");
    public final static Property isHeardProperty = new Property("ATTACHMENT", 12, Boolean.class, "isHeard", false, "IS_HEARD");
    public final static Property localPathProperty = new Property("ATTACHMENT", 13, String.class, "localPath", false, "LOCAL_PATH");
    /** Names the queries use for the columns above. */
    public final static Property Id = idProperty;

    private final Attachment.ExtraDataConverter extraDataConverter = new Attachment.ExtraDataConverter();

    public AttachmentDao(DaoConfig config) {
        super(config);
    }

    public AttachmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTACHMENT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" INTEGER ," + // 1: type
                "\"NAME\" TEXT ," + // 2: name
                "\"REMOTE_PATH\" TEXT ," + // 3: remotePath
                "\"THUMBNAIL\" TEXT ," + // 4: thumbnail
                "\"EXTENSION_NAME\" TEXT ," + // 5: extensionName
                "\"SIZE\" INTEGER ," + // 6: size
                "\"EFFECTIVE_TIME\" INTEGER ," + // 7: effectiveTime
                "\"USER_ID\" INTEGER ," + // 8: userId
                "\"MODULE\" INTEGER ," + // 9: module
                "\"CREATED\" INTEGER ," + // 10: created
                "\"EXTRA_DATA\" TEXT ," + // 11: extraData
                "\"IS_HEARD\" INTEGER ," + // 12: isHeard
                "\"LOCAL_PATH\" TEXT);"); // 13: localPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ATTACHMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Attachment entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(2, type_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(3, name_);
        }
 
        String remotePath_ = entity.getRemotePath();
        if (remotePath_ != null) {
            stmt.bindString(4, remotePath_);
        }
 
        String thumbnail_ = entity.getThumbnail();
        if (thumbnail_ != null) {
            stmt.bindString(5, thumbnail_);
        }
 
        String extensionName_ = entity.getExtensionName();
        if (extensionName_ != null) {
            stmt.bindString(6, extensionName_);
        }
 
        Long size_ = entity.getSize();
        if (size_ != null) {
            stmt.bindLong(7, size_);
        }
 
        Date effectiveTime_ = entity.getEffectiveTime();
        if (effectiveTime_ != null) {
            stmt.bindLong(8, effectiveTime_.getTime());
        }
 
        Long userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindLong(9, userId_);
        }
 
        Byte module_ = entity.getModule();
        if (module_ != null) {
            stmt.bindLong(10, module_);
        }
 
        Date created_ = entity.getCreated();
        if (created_ != null) {
            stmt.bindLong(11, created_.getTime());
        }
 
        Attachment.ExtraData extraData_ = entity.getExtraData();
        if (extraData_ != null) {
            stmt.bindString(12, extraDataConverter.convertToDatabaseValue(extraData_));
        }
 
        Boolean isHeard_ = entity.isHeard();
        if (isHeard_ != null) {
            stmt.bindLong(13, isHeard_ ? 1L: 0L);
        }
 
        String localPath_ = entity.getLocalPath();
        if (localPath_ != null) {
            stmt.bindString(14, localPath_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Attachment entity) {
        stmt.clearBindings();
 
        String id_ = entity.getId();
        if (id_ != null) {
            stmt.bindString(1, id_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(2, type_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(3, name_);
        }
 
        String remotePath_ = entity.getRemotePath();
        if (remotePath_ != null) {
            stmt.bindString(4, remotePath_);
        }
 
        String thumbnail_ = entity.getThumbnail();
        if (thumbnail_ != null) {
            stmt.bindString(5, thumbnail_);
        }
 
        String extensionName_ = entity.getExtensionName();
        if (extensionName_ != null) {
            stmt.bindString(6, extensionName_);
        }
 
        Long size_ = entity.getSize();
        if (size_ != null) {
            stmt.bindLong(7, size_);
        }
 
        Date effectiveTime_ = entity.getEffectiveTime();
        if (effectiveTime_ != null) {
            stmt.bindLong(8, effectiveTime_.getTime());
        }
 
        Long userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindLong(9, userId_);
        }
 
        Byte module_ = entity.getModule();
        if (module_ != null) {
            stmt.bindLong(10, module_);
        }
 
        Date created_ = entity.getCreated();
        if (created_ != null) {
            stmt.bindLong(11, created_.getTime());
        }
 
        Attachment.ExtraData extraData_ = entity.getExtraData();
        if (extraData_ != null) {
            stmt.bindString(12, extraDataConverter.convertToDatabaseValue(extraData_));
        }
 
        Boolean isHeard_ = entity.isHeard();
        if (isHeard_ != null) {
            stmt.bindLong(13, isHeard_ ? 1L: 0L);
        }
 
        String localPath_ = entity.getLocalPath();
        if (localPath_ != null) {
            stmt.bindString(14, localPath_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Attachment readEntity(Cursor cursor, int offset) {
        Attachment entity = new Attachment();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Attachment entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : (byte) cursor.getShort(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemotePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtensionName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setEffectiveTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setModule(cursor.isNull(offset + 9) ? null : (byte) cursor.getShort(offset + 9));
        entity.setCreated(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setExtraData(cursor.isNull(offset + 11) ? null : extraDataConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setHeard(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setLocalPath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    @Override
    protected final String updateKeyAfterInsert(Attachment entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(Attachment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Attachment entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
