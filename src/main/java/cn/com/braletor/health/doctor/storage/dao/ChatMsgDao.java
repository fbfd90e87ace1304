package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.ChatMsg;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "CHAT_MSG".
 */
public class ChatMsgDao extends AbstractDao<ChatMsg, Long> {

    public static final String TABLE_NAME = "CHAT_MSG";

    /** Properties of entity ChatMsg. */
    public final static Property idProperty = new Property("CHAT_MSG", 0, Long.class, "id", true, "_id");
    public final static Property idOnServerProperty = new Property("CHAT_MSG", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property timeProperty = new Property("CHAT_MSG", 2, Date.class, "time", false, "TIME");
    public final static Property isFromMeProperty = new Property("CHAT_MSG", 3, Boolean.class, "isFromMe", false, "IS_FROM_ME");
    public final static Property targetIdProperty = new Property("CHAT_MSG", 4, Long.class, "targetId", false, "TARGET_ID");
    public final static Property targetTypeProperty = new Property("CHAT_MSG", 5, Byte.class, "targetType", false, "TARGET_TYPE");
    public final static Property contentTypeProperty = new Property("CHAT_MSG", 6, Byte.class, "contentType", false, "CONTENT_TYPE");
    public final static Property textProperty = new Property("CHAT_MSG", 7, String.class, "text", false, "TEXT");
    public final static Property attachmentIdProperty = new Property("CHAT_MSG", 8, String.class, "attachmentId", false, "ATTACHMENT_ID");
    public final static Property isReadedProperty = new Property("CHAT_MSG", 9, Boolean.class, "isReaded", false, "IS_READED");
    public final static Property sendStatusProperty = new Property("CHAT_MSG", 10, Byte.class, "sendStatus", false, "SEND_STATUS");

    /** Names the chat queries use: the chat partner, the send time, the read flag. */
    public final static Property UserId = targetIdProperty;
    public final static Property Time = timeProperty;
    public final static Property CreateTime = timeProperty;
    public final static Property AttachmentId = attachmentIdProperty;
    public final static Property IsRead = isReadedProperty;

    public ChatMsgDao(DaoConfig config) {
        super(config);
    }

    public ChatMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER ," + // 1: idOnServer
                "\"TIME\" INTEGER ," + // 2: time
                "\"IS_FROM_ME\" INTEGER ," + // 3: isFromMe
                "\"TARGET_ID\" INTEGER ," + // 4: targetId
                "\"TARGET_TYPE\" INTEGER ," + // 5: targetType
                "\"CONTENT_TYPE\" INTEGER ," + // 6: contentType
                "\"TEXT\" TEXT ," + // 7: text
                "\"ATTACHMENT_ID\" TEXT ," + // 8: attachmentId
                "\"IS_READED\" INTEGER ," + // 9: isReaded
                "\"SEND_STATUS\" INTEGER);"); // 10: sendStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatMsg entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long idOnServer_ = entity.getIdOnServer();
        if (idOnServer_ != null) {
            stmt.bindLong(2, idOnServer_);
        }
 
        Date time_ = entity.getTime();
        if (time_ != null) {
            stmt.bindLong(3, time_.getTime());
        }
 
        Boolean isFromMe_ = entity.isFromMe();
        if (isFromMe_ != null) {
            stmt.bindLong(4, isFromMe_ ? 1L: 0L);
        }
 
        Long targetId_ = entity.getTargetId();
        if (targetId_ != null) {
            stmt.bindLong(5, targetId_);
        }
 
        Byte targetType_ = entity.getTargetType();
        if (targetType_ != null) {
            stmt.bindLong(6, targetType_);
        }
 
        Byte contentType_ = entity.getContentType();
        if (contentType_ != null) {
            stmt.bindLong(7, contentType_);
        }
 
        String text_ = entity.getText();
        if (text_ != null) {
            stmt.bindString(8, text_);
        }
 
        String attachmentId_ = entity.getAttachmentId();
        if (attachmentId_ != null) {
            stmt.bindString(9, attachmentId_);
        }
 
        Boolean isReaded_ = entity.isReaded();
        if (isReaded_ != null) {
            stmt.bindLong(10, isReaded_ ? 1L: 0L);
        }
 
        Byte sendStatus_ = entity.getSendStatus();
        if (sendStatus_ != null) {
            stmt.bindLong(11, sendStatus_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatMsg entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Long idOnServer_ = entity.getIdOnServer();
        if (idOnServer_ != null) {
            stmt.bindLong(2, idOnServer_);
        }
 
        Date time_ = entity.getTime();
        if (time_ != null) {
            stmt.bindLong(3, time_.getTime());
        }
 
        Boolean isFromMe_ = entity.isFromMe();
        if (isFromMe_ != null) {
            stmt.bindLong(4, isFromMe_ ? 1L: 0L);
        }
 
        Long targetId_ = entity.getTargetId();
        if (targetId_ != null) {
            stmt.bindLong(5, targetId_);
        }
 
        Byte targetType_ = entity.getTargetType();
        if (targetType_ != null) {
            stmt.bindLong(6, targetType_);
        }
 
        Byte contentType_ = entity.getContentType();
        if (contentType_ != null) {
            stmt.bindLong(7, contentType_);
        }
 
        String text_ = entity.getText();
        if (text_ != null) {
            stmt.bindString(8, text_);
        }
 
        String attachmentId_ = entity.getAttachmentId();
        if (attachmentId_ != null) {
            stmt.bindString(9, attachmentId_);
        }
 
        Boolean isReaded_ = entity.isReaded();
        if (isReaded_ != null) {
            stmt.bindLong(10, isReaded_ ? 1L: 0L);
        }
 
        Byte sendStatus_ = entity.getSendStatus();
        if (sendStatus_ != null) {
            stmt.bindLong(11, sendStatus_);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatMsg readEntity(Cursor cursor, int offset) {
        ChatMsg entity = new ChatMsg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setFromMe(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setTargetId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTargetType(cursor.isNull(offset + 5) ? null : (byte) cursor.getShort(offset + 5));
        entity.setContentType(cursor.isNull(offset + 6) ? null : (byte) cursor.getShort(offset + 6));
        entity.setText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAttachmentId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReaded(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setSendStatus(cursor.isNull(offset + 10) ? null : (byte) cursor.getShort(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(ChatMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMsg entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatMsg entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
