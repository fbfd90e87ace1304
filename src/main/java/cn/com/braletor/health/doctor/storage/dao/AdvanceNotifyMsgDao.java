package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "ADVANCE_NOTIFY_MSG".
 */
public class AdvanceNotifyMsgDao extends AbstractDao<AdvanceNotifyMsg, Long> {

    public static final String TABLE_NAME = "ADVANCE_NOTIFY_MSG";

    /** Properties of entity AdvanceNotifyMsg. */
    public final static Property idProperty = new Property("ADVANCE_NOTIFY_MSG", 0, Long.class, "id", true, "ID");
    public final static Property targetProperty = new Property("ADVANCE_NOTIFY_MSG", 1, Long.class, "target", false, "TARGET");
    public final static Property typeProperty = new Property("ADVANCE_NOTIFY_MSG", 2, Integer.class, "type", false, "TYPE");
    public final static Property titleProperty = new Property("ADVANCE_NOTIFY_MSG", 3, String.class, "title", false, "TITLE");
    public final static Property viewLinkProperty = new Property("ADVANCE_NOTIFY_MSG", 4, String.class, "viewLink", false, "VIEW_LINK");
    public final static Property describeProperty = new Property("ADVANCE_NOTIFY_MSG", 5, String.class, "describe", false, "DESCRIBE");
    public final static Property contentProperty = new Property("ADVANCE_NOTIFY_MSG", 6, String.class, "content", false, "CONTENT");
    public final static Property createdProperty = new Property("ADVANCE_NOTIFY_MSG", 7, Date.class, "created", false, "CREATED");
    public final static Property updatedProperty = new Property("ADVANCE_NOTIFY_MSG", 8, Date.class, "updated", false, "UPDATED");
    public final static Property isReadProperty = new Property("ADVANCE_NOTIFY_MSG", 9, Integer.class, "isRead", false, "IS_READ");
    public final static Property paramesProperty = new Property("ADVANCE_NOTIFY_MSG", 10, String.class, "parames", false, "PARAMES");
    public final static Property founderProperty = new Property("ADVANCE_NOTIFY_MSG", 11, Long.class, "founder", false, "FOUNDER");
    public final static Property unReadNumProperty = new Property("ADVANCE_NOTIFY_MSG", 12, Integer.class, "unReadNum", false, "UN_READ_NUM");


    public AdvanceNotifyMsgDao(DaoConfig config) {
        super(config);
    }

    public AdvanceNotifyMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADVANCE_NOTIFY_MSG\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TARGET\" INTEGER ," + // 1: target
                "\"TYPE\" INTEGER ," + // 2: type
                "\"TITLE\" TEXT ," + // 3: title
                "\"VIEW_LINK\" TEXT ," + // 4: viewLink
                "\"DESCRIBE\" TEXT ," + // 5: describe
                "\"CONTENT\" TEXT ," + // 6: content
                "\"CREATED\" INTEGER ," + // 7: created
                "\"UPDATED\" INTEGER ," + // 8: updated
                "\"IS_READ\" INTEGER ," + // 9: isRead
                "\"PARAMES\" TEXT ," + // 10: parames
                "\"FOUNDER\" INTEGER ," + // 11: founder
                "\"UN_READ_NUM\" INTEGER);"); // 12: unReadNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADVANCE_NOTIFY_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdvanceNotifyMsg entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long target_ = entity.getTarget();
        if (target_ != null) {
            stmt.bindLong(2, target_);
        }
 
        Integer type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(3, type_);
        }
 
        String title_ = entity.getTitle();
        if (title_ != null) {
            stmt.bindString(4, title_);
        }
 
        String viewLink_ = entity.getViewLink();
        if (viewLink_ != null) {
            stmt.bindString(5, viewLink_);
        }
 
        String describe_ = entity.getDescribe();
        if (describe_ != null) {
            stmt.bindString(6, describe_);
        }
 
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(7, content_);
        }
 
        Date created_ = entity.getCreated();
        if (created_ != null) {
            stmt.bindLong(8, created_.getTime());
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(9, updated_.getTime());
        }
 
        Integer isRead_ = entity.getIsRead();
        if (isRead_ != null) {
            stmt.bindLong(10, isRead_);
        }
 
        String parames_ = entity.getParames();
        if (parames_ != null) {
            stmt.bindString(11, parames_);
        }
 
        Long founder_ = entity.getFounder();
        if (founder_ != null) {
            stmt.bindLong(12, founder_);
        }
 
        Integer unReadNum_ = entity.getUnReadNum();
        if (unReadNum_ != null) {
            stmt.bindLong(13, unReadNum_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdvanceNotifyMsg entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long target_ = entity.getTarget();
        if (target_ != null) {
            stmt.bindLong(2, target_);
        }
 
        Integer type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(3, type_);
        }
 
        String title_ = entity.getTitle();
        if (title_ != null) {
            stmt.bindString(4, title_);
        }
 
        String viewLink_ = entity.getViewLink();
        if (viewLink_ != null) {
            stmt.bindString(5, viewLink_);
        }
 
        String describe_ = entity.getDescribe();
        if (describe_ != null) {
            stmt.bindString(6, describe_);
        }
 
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(7, content_);
        }
 
        Date created_ = entity.getCreated();
        if (created_ != null) {
            stmt.bindLong(8, created_.getTime());
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(9, updated_.getTime());
        }
 
        Integer isRead_ = entity.getIsRead();
        if (isRead_ != null) {
            stmt.bindLong(10, isRead_);
        }
 
        String parames_ = entity.getParames();
        if (parames_ != null) {
            stmt.bindString(11, parames_);
        }
 
        Long founder_ = entity.getFounder();
        if (founder_ != null) {
            stmt.bindLong(12, founder_);
        }
 
        Integer unReadNum_ = entity.getUnReadNum();
        if (unReadNum_ != null) {
            stmt.bindLong(13, unReadNum_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AdvanceNotifyMsg readEntity(Cursor cursor, int offset) {
        AdvanceNotifyMsg entity = new AdvanceNotifyMsg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdvanceNotifyMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTarget(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setViewLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescribe(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreated(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setUpdated(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setIsRead(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setParames(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFounder(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setUnReadNum(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }

    @Override
    protected final Long updateKeyAfterInsert(AdvanceNotifyMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdvanceNotifyMsg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdvanceNotifyMsg entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
