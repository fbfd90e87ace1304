package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Plan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "PLAN".
 */
public class PlanDao extends AbstractDao<Plan, Long> {

    public static final String TABLE_NAME = "PLAN";

    /** Properties of entity Plan. */
    public final static Property idProperty = new Property("PLAN", 0, Long.class, "id", true, "_id");
    public final static Property typeProperty = new Property("PLAN", 1, Byte.class, "type", false, "TYPE");
    public final static Property creatorIdProperty = new Property("PLAN", 2, Long.class, "creatorId", false, "CREATOR_ID");
    public final static Property executorIdProperty = new Property("PLAN", 3, Long.class, "executorId", false, "EXECUTOR_ID");
    public final static Property titleProperty = new Property("PLAN", 4, String.class, "title", false, "TITLE");
    public final static Property startTimeProperty = new Property("PLAN", 5, Date.class, "startTime", false, "START_TIME");
    public final static Property endTimeProperty = new Property("PLAN", 6, Date.class, "endTime", false, "END_TIME");
    public final static Property noticeTimeProperty = new Property("PLAN", 7, Date.class, "noticeTime", false, "NOTICE_TIME");
    public final static Property statusProperty = new Property("PLAN", 8, Byte.class, "status", false, "STATUS");
    public final static Property voiceContentProperty = new Property("PLAN", 9, byte[].class, "voiceContent", false, "VOICE_CONTENT");
    public final static Property textContentProperty = new Property("PLAN", 10, String.class, "textContent", false, "TEXT_CONTENT");
    public final static Property createdProperty = new Property("PLAN", 11, Date.class, "created", false, "CREATED");
    public final static Property updatedProperty = new Property("PLAN", 12, Date.class, "updated", false, "UPDATED");


    public PlanDao(DaoConfig config) {
        super(config);
    }

    public PlanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TYPE\" INTEGER ," + // 1: type
                "\"CREATOR_ID\" INTEGER ," + // 2: creatorId
                "\"EXECUTOR_ID\" INTEGER ," + // 3: executorId
                "\"TITLE\" TEXT ," + // 4: title
                "\"START_TIME\" INTEGER ," + // 5: startTime
                "\"END_TIME\" INTEGER ," + // 6: endTime
                "\"NOTICE_TIME\" INTEGER ," + // 7: noticeTime
                "\"STATUS\" INTEGER ," + // 8: status
                "\"VOICE_CONTENT\" BLOB ," + // 9: voiceContent
                "\"TEXT_CONTENT\" TEXT ," + // 10: textContent
                "\"CREATED\" INTEGER ," + // 11: created
                "\"UPDATED\" INTEGER);"); // 12: updated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Plan entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(2, type_);
        }
 
        Long creatorId_ = entity.getCreatorId();
        if (creatorId_ != null) {
            stmt.bindLong(3, creatorId_);
        }
 
        Long executorId_ = entity.getExecutorId();
        if (executorId_ != null) {
            stmt.bindLong(4, executorId_);
        }
 
        String title_ = entity.getTitle();
        if (title_ != null) {
            stmt.bindString(5, title_);
        }
 
        Date startTime_ = entity.getStartTime();
        if (startTime_ != null) {
            stmt.bindLong(6, startTime_.getTime());
        }
 
        Date endTime_ = entity.getEndTime();
        if (endTime_ != null) {
            stmt.bindLong(7, endTime_.getTime());
        }
 
        Date noticeTime_ = entity.getNoticeTime();
        if (noticeTime_ != null) {
            stmt.bindLong(8, noticeTime_.getTime());
        }
 
        Byte status_ = entity.getStatus();
        if (status_ != null) {
            stmt.bindLong(9, status_);
        }
 
        byte[] voiceContent_ = entity.getVoiceContent();
        if (voiceContent_ != null) {
            stmt.bindBlob(10, voiceContent_);
        }
 
        String textContent_ = entity.getTextContent();
        if (textContent_ != null) {
            stmt.bindString(11, textContent_);
        }
 
        Date created_ = entity.getCreated();
        if (created_ != null) {
            stmt.bindLong(12, created_.getTime());
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(13, updated_.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Plan entity) {
        stmt.clearBindings();
 
        Long id_ = entity.getId();
        if (id_ != null) {
            stmt.bindLong(1, id_);
        }
 
        Byte type_ = entity.getType();
        if (type_ != null) {
            stmt.bindLong(2, type_);
        }
 
        Long creatorId_ = entity.getCreatorId();
        if (creatorId_ != null) {
            stmt.bindLong(3, creatorId_);
        }
 
        Long executorId_ = entity.getExecutorId();
        if (executorId_ != null) {
            stmt.bindLong(4, executorId_);
        }
 
        String title_ = entity.getTitle();
        if (title_ != null) {
            stmt.bindString(5, title_);
        }
 
        Date startTime_ = entity.getStartTime();
        if (startTime_ != null) {
            stmt.bindLong(6, startTime_.getTime());
        }
 
        Date endTime_ = entity.getEndTime();
        if (endTime_ != null) {
            stmt.bindLong(7, endTime_.getTime());
        }
 
        Date noticeTime_ = entity.getNoticeTime();
        if (noticeTime_ != null) {
            stmt.bindLong(8, noticeTime_.getTime());
        }
 
        Byte status_ = entity.getStatus();
        if (status_ != null) {
            stmt.bindLong(9, status_);
        }
 
        byte[] voiceContent_ = entity.getVoiceContent();
        if (voiceContent_ != null) {
            stmt.bindBlob(10, voiceContent_);
        }
 
        String textContent_ = entity.getTextContent();
        if (textContent_ != null) {
            stmt.bindString(11, textContent_);
        }
 
        Date created_ = entity.getCreated();
        if (created_ != null) {
            stmt.bindLong(12, created_.getTime());
        }
 
        Date updated_ = entity.getUpdated();
        if (updated_ != null) {
            stmt.bindLong(13, updated_.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Plan readEntity(Cursor cursor, int offset) {
        Plan entity = new Plan();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Plan entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : (byte) cursor.getShort(offset + 1));
        entity.setCreatorId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setExecutorId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setNoticeTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setStatus(cursor.isNull(offset + 8) ? null : (byte) cursor.getShort(offset + 8));
        entity.setVoiceContent(cursor.isNull(offset + 9) ? null : cursor.getBlob(offset + 9));
        entity.setTextContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreated(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        entity.setUpdated(cursor.isNull(offset + 12) ? null : new java.util.Date(cursor.getLong(offset + 12)));
     }

    @Override
    protected final Long updateKeyAfterInsert(Plan entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Plan entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Plan entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
