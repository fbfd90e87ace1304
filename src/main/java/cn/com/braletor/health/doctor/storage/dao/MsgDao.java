package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Msg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "MSG".
 */
public class MsgDao extends AbstractDao<Msg, Long> {

    public static final String TABLE_NAME = "MSG";

    /** Properties of entity Msg. */
    public final static Property userIdProperty = new Property("MSG", 0, Long.class, "userId", true, "USER_ID");
    public final static Property msgIdProperty = new Property("MSG", 1, String.class, "msgId", false, "MSG_ID");
    public final static Property typeProperty = new Property("MSG", 2, Byte.class, "type", false, "TYPE");
    public final static Property avatarProperty = new Property("MSG", 3, String.class, "avatar", false, "AVATAR");
    public final static Property nameProperty = new Property("MSG", 4, String.class, "name", false, "NAME");
    public final static Property contentProperty = new Property("MSG", 5, String.class, "content", false, "CONTENT");
    public final static Property timeProperty = new Property("MSG", 6, Date.class, "time", false, "TIME");
    public final static Property unReadCountProperty = new Property("MSG", 7, Integer.class, "unReadCount", false, "UN_READ_COUNT");
    /** Names the queries use for the columns above. */
    public final static Property STATUS = unReadCountProperty;
    public final static Property TIME = timeProperty;
    public final static Property TYPE = typeProperty;


    public MsgDao(DaoConfig config) {
        super(config);
    }

    public MsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MSG\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY ," + // 0: userId
                "\"MSG_ID\" TEXT ," + // 1: msgId
                "\"TYPE\" INTEGER ," + // 2: type
                "\"AVATAR\" TEXT ," + // 3: avatar
                "\"NAME\" TEXT ," + // 4: name
                "\"CONTENT\" TEXT ," + // 5: content
                "\"TIME\" INTEGER ," + // 6: time
                "\"UN_READ_COUNT\" INTEGER);"); // 7: unReadCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Msg entity) {
        stmt.clearBindings();
 
        Long userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindLong(1, userId_);
        }
 
        String msgId_ = entity.getMsgId();
        if (msgId_ != null) {
            stmt.bindString(2, msgId_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(3, type_);
        }
 
        String avatar_ = entity.getAvatar();
        if (avatar_ != null) {
            stmt.bindString(4, avatar_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(5, name_);
        }
 
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(6, content_);
        }
 
        Date time_ = entity.getTime();
        if (time_ != null) {
            stmt.bindLong(7, time_.getTime());
        }
 
        Integer unReadCount_ = entity.getUnReadCount();
        if (unReadCount_ != null) {
            stmt.bindLong(8, unReadCount_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Msg entity) {
        stmt.clearBindings();
 
        Long userId_ = entity.getUserId();
        if (userId_ != null) {
            stmt.bindLong(1, userId_);
        }
 
        String msgId_ = entity.getMsgId();
        if (msgId_ != null) {
            stmt.bindString(2, msgId_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(3, type_);
        }
 
        String avatar_ = entity.getAvatar();
        if (avatar_ != null) {
            stmt.bindString(4, avatar_);
        }
 
        String name_ = entity.getName();
        if (name_ != null) {
            stmt.bindString(5, name_);
        }
 
        String content_ = entity.getContent();
        if (content_ != null) {
            stmt.bindString(6, content_);
        }
 
        Date time_ = entity.getTime();
        if (time_ != null) {
            stmt.bindLong(7, time_.getTime());
        }
 
        Integer unReadCount_ = entity.getUnReadCount();
        if (unReadCount_ != null) {
            stmt.bindLong(8, unReadCount_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Msg readEntity(Cursor cursor, int offset) {
        Msg entity = new Msg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Msg entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : (byte) cursor.getShort(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setUnReadCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }

    @Override
    protected final Long updateKeyAfterInsert(Msg entity, long rowId) {
        entity.setUserId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Msg entity) {
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Msg entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
