package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO for table "HEALTH_EDU_TEMPLATE".
 */
public class HealthEduTemplateDao extends AbstractDao<HealthEduTemplate, String> {

    public static final String TABLE_NAME = "HEALTH_EDU_TEMPLATE";

    /** Properties of entity HealthEduTemplate. */
    public final static Property IDProperty = new Property("HEALTH_EDU_TEMPLATE", 0, String.class, "ID", true, "ID");
    public final static Property ContentProperty = new Property("HEALTH_EDU_TEMPLATE", 1, String.class, "Content", false, "CONTENT");
    public final static Property ContentStrProperty = new Property("HEALTH_EDU_TEMPLATE", 2, String.class, "ContentStr", false, "CONTENT_STR");
    public final static Property DocIDProperty = new Property("HEALTH_EDU_TEMPLATE", 3, String.class, "DocID", false, "DOC_ID");
    public final static Property DocNameProperty = new Property("HEALTH_EDU_TEMPLATE", 4, String.class, "DocName", false, "DOC_NAME");
    public final static Property GenderProperty = new Property("HEALTH_EDU_TEMPLATE", 5, String.class, "Gender", false, "GENDER");
    public final static Property KnowledgeTypeIDProperty = new Property("HEALTH_EDU_TEMPLATE", 6, String.class, "KnowledgeTypeID", false, "KNOWLEDGE_TYPE_ID");
    public final static Property KnowledgeTypeNameProperty = new Property("HEALTH_EDU_TEMPLATE", 7, String.class, "KnowledgeTypeName", false, "KNOWLEDGE_TYPE_NAME");
    public final static Property LifeCycleIDProperty = new Property("HEALTH_EDU_TEMPLATE", 8, String.class, "LifeCycleID", false, "LIFE_CYCLE_ID");
    public final static Property LifeCycleNameProperty = new Property("HEALTH_EDU_TEMPLATE", 9, String.class, "LifeCycleName", false, "LIFE_CYCLE_NAME");
    public final static Property RemarkProperty = new Property("HEALTH_EDU_TEMPLATE", 10, String.class, "Remark", false, "REMARK");
    public final static Property TitleProperty = new Property("HEALTH_EDU_TEMPLATE", 11, String.class, "Title", false, "TITLE");
    public final static Property SexProperty = new Property("HEALTH_EDU_TEMPLATE", 12, Integer.class, "Sex", false, "SEX");


    public HealthEduTemplateDao(DaoConfig config) {
        super(config);
    }

    public HealthEduTemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HEALTH_EDU_TEMPLATE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ID
                "\"CONTENT\" TEXT ," + // 1: Content
                "\"CONTENT_STR\" TEXT ," + // 2: ContentStr
                "\"DOC_ID\" TEXT ," + // 3: DocID
                "\"DOC_NAME\" TEXT ," + // 4: DocName
                "\"GENDER\" TEXT ," + // 5: Gender
                "\"KNOWLEDGE_TYPE_ID\" TEXT ," + // 6: KnowledgeTypeID
                "\"KNOWLEDGE_TYPE_NAME\" TEXT ," + // 7: KnowledgeTypeName
                "\"LIFE_CYCLE_ID\" TEXT ," + // 8: LifeCycleID
                "\"LIFE_CYCLE_NAME\" TEXT ," + // 9: LifeCycleName
                "\"REMARK\" TEXT ," + // 10: Remark
                "\"TITLE\" TEXT ," + // 11: Title
                "\"SEX\" INTEGER);"); // 12: Sex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEALTH_EDU_TEMPLATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HealthEduTemplate entity) {
        stmt.clearBindings();
 
        String ID_ = entity.getID();
        if (ID_ != null) {
            stmt.bindString(1, ID_);
        }
 
        String Content_ = entity.getContent();
        if (Content_ != null) {
            stmt.bindString(2, Content_);
        }
 
        String ContentStr_ = entity.getContentStr();
        if (ContentStr_ != null) {
            stmt.bindString(3, ContentStr_);
        }
 
        String DocID_ = entity.getDocID();
        if (DocID_ != null) {
            stmt.bindString(4, DocID_);
        }
 
        String DocName_ = entity.getDocName();
        if (DocName_ != null) {
            stmt.bindString(5, DocName_);
        }
 
        String Gender_ = entity.getGender();
        if (Gender_ != null) {
            stmt.bindString(6, Gender_);
        }
 
        String KnowledgeTypeID_ = entity.getKnowledgeTypeID();
        if (KnowledgeTypeID_ != null) {
            stmt.bindString(7, KnowledgeTypeID_);
        }
 
        String KnowledgeTypeName_ = entity.getKnowledgeTypeName();
        if (KnowledgeTypeName_ != null) {
            stmt.bindString(8, KnowledgeTypeName_);
        }
 
        String LifeCycleID_ = entity.getLifeCycleID();
        if (LifeCycleID_ != null) {
            stmt.bindString(9, LifeCycleID_);
        }
 
        String LifeCycleName_ = entity.getLifeCycleName();
        if (LifeCycleName_ != null) {
            stmt.bindString(10, LifeCycleName_);
        }
 
        String Remark_ = entity.getRemark();
        if (Remark_ != null) {
            stmt.bindString(11, Remark_);
        }
 
        String Title_ = entity.getTitle();
        if (Title_ != null) {
            stmt.bindString(12, Title_);
        }
 
        Integer Sex_ = entity.getSex();
        if (Sex_ != null) {
            stmt.bindLong(13, Sex_);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HealthEduTemplate entity) {
        stmt.clearBindings();
 
        String ID_ = entity.getID();
        if (ID_ != null) {
            stmt.bindString(1, ID_);
        }
 
        String Content_ = entity.getContent();
        if (Content_ != null) {
            stmt.bindString(2, Content_);
        }
 
        String ContentStr_ = entity.getContentStr();
        if (ContentStr_ != null) {
            stmt.bindString(3, ContentStr_);
        }
 
        String DocID_ = entity.getDocID();
        if (DocID_ != null) {
            stmt.bindString(4, DocID_);
        }
 
        String DocName_ = entity.getDocName();
        if (DocName_ != null) {
            stmt.bindString(5, DocName_);
        }
 
        String Gender_ = entity.getGender();
        if (Gender_ != null) {
            stmt.bindString(6, Gender_);
        }
 
        String KnowledgeTypeID_ = entity.getKnowledgeTypeID();
        if (KnowledgeTypeID_ != null) {
            stmt.bindString(7, KnowledgeTypeID_);
        }
 
        String KnowledgeTypeName_ = entity.getKnowledgeTypeName();
        if (KnowledgeTypeName_ != null) {
            stmt.bindString(8, KnowledgeTypeName_);
        }
 
        String LifeCycleID_ = entity.getLifeCycleID();
        if (LifeCycleID_ != null) {
            stmt.bindString(9, LifeCycleID_);
        }
 
        String LifeCycleName_ = entity.getLifeCycleName();
        if (LifeCycleName_ != null) {
            stmt.bindString(10, LifeCycleName_);
        }
 
        String Remark_ = entity.getRemark();
        if (Remark_ != null) {
            stmt.bindString(11, Remark_);
        }
 
        String Title_ = entity.getTitle();
        if (Title_ != null) {
            stmt.bindString(12, Title_);
        }
 
        Integer Sex_ = entity.getSex();
        if (Sex_ != null) {
            stmt.bindLong(13, Sex_);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public HealthEduTemplate readEntity(Cursor cursor, int offset) {
        HealthEduTemplate entity = new HealthEduTemplate();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HealthEduTemplate entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContentStr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDocID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDocName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setKnowledgeTypeID(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setKnowledgeTypeName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLifeCycleID(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLifeCycleName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRemark(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTitle(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSex(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }

    @Override
    protected final String updateKeyAfterInsert(HealthEduTemplate entity, long rowId) {
        return entity.getID();
    }

    @Override
    public String getKey(HealthEduTemplate entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HealthEduTemplate entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
