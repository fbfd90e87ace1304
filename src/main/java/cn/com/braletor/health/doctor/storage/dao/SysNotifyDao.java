package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.SysNotify;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "SYS_NOTIFY".
 */
public class SysNotifyDao extends AbstractDao<SysNotify, Long> {

    public static final String TABLE_NAME = "SYS_NOTIFY";

    /** Properties of entity SysNotify. */
    public final static Property idProperty = new Property("SYS_NOTIFY", 0, Long.class, "id", true, "_id");
    public final static Property targetIdProperty = new Property("SYS_NOTIFY", 1, Long.class, "targetId", false, "TARGET_ID");
    public final static Property titleProperty = new Property("SYS_NOTIFY", 2, String.class, "title", false, "TITLE");
    public final static Property titlePicProperty = new Property("SYS_NOTIFY", 3, String.class, "titlePic", false, "TITLE_PIC");
    public final static Property descriptionProperty = new Property("SYS_NOTIFY", 4, String.class, "description", false, "DESCRIPTION");
    public final static Property contentProperty = new Property("SYS_NOTIFY", 5, String.class, "content", false, "CONTENT");
    public final static Property isDeleteProperty = new Property("SYS_NOTIFY", 6, Boolean.class, "isDelete", false, "IS_DELETE");
    public final static Property founderProperty = new Property("SYS_NOTIFY", 7, Long.class, "founder", false, "FOUNDER");
    public final static Property releaseTimeProperty = new Property("SYS_NOTIFY", 8, Date.class, "releaseTime", false, "RELEASE_TIME");
    public final static Property updateTimeProperty = new Property("SYS_NOTIFY", 9, Date.class, "updateTime", false, "UPDATE_TIME");
    public final static Property isReadProperty = new Property("SYS_NOTIFY", 10, Boolean.class, "isRead", false, "IS_READ");
    /** Names the queries use for the columns above. */
    public final static Property IS_READ = isReadProperty;
    public final static Property TIME = releaseTimeProperty;


    public SysNotifyDao(DaoConfig config) {
        super(config);
    }

    public SysNotifyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_NOTIFY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TARGET_ID\" INTEGER ," + // 1: targetId
                "\"TITLE\" TEXT ," + // 2: title
                "\"TITLE_PIC\" TEXT ," + // 3: titlePic
                "\"DESCRIPTION\" TEXT ," + // 4: description
                "\"CONTENT\" TEXT ," + // 5: content
                "\"IS_DELETE\" INTEGER ," + // 6: isDelete
                "\"FOUNDER\" INTEGER ," + // 7: founder
                "\"RELEASE_TIME\" INTEGER ," + // 8: releaseTime
                "\"UPDATE_TIME\" INTEGER ," + // 9: updateTime
                "\"IS_READ\" INTEGER);"); // 10: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_NOTIFY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SysNotify entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long targetId_ = entity.getTargetId();
        if (targetId_ != null) {
            stmt.bindLong(2, targetId_);
        }
 
        String title_ = entity.getTitle();
        if (title_ != null) {
            stmt.bindString(3, title_);
        }
 
        String titlePic_ = entity.getTitlePic();
        if (titlePic_ != null) {
            stmt.bindString(4, titlePic_);
        }
 
        String description_ = entity.getDescription();
        if (description_ != null) {
            stmt.bindString(5, description_);
        }
 
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(6, content_);
        }
 
        Boolean isDelete_ = entity.isDelete();
        if (isDelete_ != null) {
            stmt.bindLong(7, isDelete_ ? 1L: 0L);
        }
 
        Long founder_ = entity.getFounder();
        if (founder_ != null) {
            stmt.bindLong(8, founder_);
        }
 
        Date releaseTime_ = entity.getReleaseTime();
        if (releaseTime_ != null) {
            stmt.bindLong(9, releaseTime_.getTime());
        }
 
        Date updateTime_ = entity.getUpdateTime();
        if (updateTime_ != null) {
            stmt.bindLong(10, updateTime_.getTime());
        }
 
        Boolean isRead_ = entity.isRead();
        if (isRead_ != null) {
            stmt.bindLong(11, isRead_ ? 1L: 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SysNotify entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long targetId_ = entity.getTargetId();
        if (targetId_ != null) {
            stmt.bindLong(2, targetId_);
        }
 
        String title_ = entity.getTitle();
        if (title_ != null) {
            stmt.bindString(3, title_);
        }
 
        String titlePic_ = entity.getTitlePic();
        if (titlePic_ != null) {
            stmt.bindString(4, titlePic_);
        }
 
        String description_ = entity.getDescription();
        if (description_ != null) {
            stmt.bindString(5, description_);
        }
 
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(6, content_);
        }
 
        Boolean isDelete_ = entity.isDelete();
        if (isDelete_ != null) {
            stmt.bindLong(7, isDelete_ ? 1L: 0L);
        }
 
        Long founder_ = entity.getFounder();
        if (founder_ != null) {
            stmt.bindLong(8, founder_);
        }
 
        Date releaseTime_ = entity.getReleaseTime();
        if (releaseTime_ != null) {
            stmt.bindLong(9, releaseTime_.getTime());
        }
 
        Date updateTime_ = entity.getUpdateTime();
        if (updateTime_ != null) {
            stmt.bindLong(10, updateTime_.getTime());
        }
 
        Boolean isRead_ = entity.isRead();
        if (isRead_ != null) {
            stmt.bindLong(11, isRead_ ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SysNotify readEntity(Cursor cursor, int offset) {
        SysNotify entity = new SysNotify();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SysNotify entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTargetId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitlePic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDelete(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setFounder(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setReleaseTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setUpdateTime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        entity.setRead(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(SysNotify entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SysNotify entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SysNotify entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
