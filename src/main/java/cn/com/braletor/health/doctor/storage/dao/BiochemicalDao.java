/*
 * Maps Biochemical entities to and from the SQLite table BIOCHEMICAL for the greenDAO framework.
 * Each Property descriptor carries an ordinal that must match three other places: the column's
 * position in createTable, its 1-based bind index (ordinal + 1) in both bindValues methods, and
 * its cursor position (offset + ordinal) in readEntity. A null entity field is never bound, so the
 * parameter stays NULL after clearBindings, and a NULL column is read back as null rather than as
 * a zero value. After an insert, updateKeyAfterInsert writes the generated row id back into the
 * entity, and later key lookups through getKey, hasKey and readKey all use that id.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Biochemical;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * The Long type argument is the key type, backed by the "_id" column; the 23 Property fields below
 * are the column metadata that the superclass and query builders use.
 */
public class BiochemicalDao extends AbstractDao<Biochemical, Long> {

    /**
     * Must stay equal to the quoted table name in createTable, dropTable and every Property,
     * because none of them read this constant.
     */
    public static final String TABLE_NAME = "BIOCHEMICAL";

    /**
     * Arguments are table name, ordinal, Java type, property name, primary-key flag and column
     * name; this is the only property flagged as primary key, and its ordinal 0 is what readKey
     * reads at offset + 0.
     */
    public final static Property idProperty = new Property("BIOCHEMICAL", 0, Long.class, "id", true, "_id");
    public final static Property idOnServerProperty = new Property("BIOCHEMICAL", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public final static Property healthRecordIdProperty = new Property("BIOCHEMICAL", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public final static Property testDevIdProperty = new Property("BIOCHEMICAL", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    /**
     * Declared as Date but stored in an INTEGER column as epoch milliseconds, converted in
     * bindValues and readEntity.
     */
    public final static Property testTimeProperty = new Property("BIOCHEMICAL", 4, Date.class, "testTime", false, "TEST_TIME");
    public final static Property statusProperty = new Property("BIOCHEMICAL", 5, Integer.class, "status", false, "STATUS");
    /**
     * From here to ldlcProperty, every measurement is a nullable Float stored in a REAL column,
     * ordinals 6 through 22 in the same order as createTable.
     */
    public final static Property altProperty = new Property("BIOCHEMICAL", 6, Float.class, "alt", false, "ALT");
    public final static Property astProperty = new Property("BIOCHEMICAL", 7, Float.class, "ast", false, "AST");
    public final static Property tbilProperty = new Property("BIOCHEMICAL", 8, Float.class, "tbil", false, "TBIL");
    public final static Property dbilProperty = new Property("BIOCHEMICAL", 9, Float.class, "dbil", false, "DBIL");
    public final static Property ibilProperty = new Property("BIOCHEMICAL", 10, Float.class, "ibil", false, "IBIL");
    public final static Property tpProperty = new Property("BIOCHEMICAL", 11, Float.class, "tp", false, "TP");
    public final static Property albProperty = new Property("BIOCHEMICAL", 12, Float.class, "alb", false, "ALB");
    public final static Property gloProperty = new Property("BIOCHEMICAL", 13, Float.class, "glo", false, "GLO");
    public final static Property agProperty = new Property("BIOCHEMICAL", 14, Float.class, "ag", false, "AG");
    public final static Property ureaProperty = new Property("BIOCHEMICAL", 15, Float.class, "urea", false, "UREA");
    public final static Property creProperty = new Property("BIOCHEMICAL", 16, Float.class, "cre", false, "CRE");
    public final static Property uaProperty = new Property("BIOCHEMICAL", 17, Float.class, "ua", false, "UA");
    public final static Property gluProperty = new Property("BIOCHEMICAL", 18, Float.class, "glu", false, "GLU");
    public final static Property tgProperty = new Property("BIOCHEMICAL", 19, Float.class, "tg", false, "TG");
    public final static Property cholProperty = new Property("BIOCHEMICAL", 20, Float.class, "chol", false, "CHOL");
    public final static Property hdlcProperty = new Property("BIOCHEMICAL", 21, Float.class, "hdlc", false, "HDLC");
    public final static Property ldlcProperty = new Property("BIOCHEMICAL", 22, Float.class, "ldlc", false, "LDLC");


    /**
     * Builds the DAO without a session; the config supplies the table and column metadata.
     */
    public BiochemicalDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the superclass along with the config.
     */
    public BiochemicalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the concatenated statement valid, giving "CREATE TABLE IF NOT
        // EXISTS "BIOCHEMICAL" (...".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines the positions that readEntity reads by offset, so adding or
        // moving a column means updating the Property ordinals, both bindValues methods and both
        // readEntity methods together; AUTOINCREMENT makes SQLite hand out ids that are never
        // reused after a delete.
        db.execSQL("CREATE TABLE " + constraint + "\"BIOCHEMICAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"ALT\" REAL," + // 6: alt
                "\"AST\" REAL," + // 7: ast
                "\"TBIL\" REAL," + // 8: tbil
                "\"DBIL\" REAL," + // 9: dbil
                "\"IBIL\" REAL," + // 10: ibil
                "\"TP\" REAL," + // 11: tp
                "\"ALB\" REAL," + // 12: alb
                "\"GLO\" REAL," + // 13: glo
                "\"AG\" REAL," + // 14: ag
                "\"UREA\" REAL," + // 15: urea
                "\"CRE\" REAL," + // 16: cre
                "\"UA\" REAL," + // 17: ua
                "\"GLU\" REAL," + // 18: glu
                "\"TG\" REAL," + // 19: tg
                "\"CHOL\" REAL," + // 20: chol
                "\"HDLC\" REAL," + // 21: hdlc
                "\"LDLC\" REAL);"); // 22: ldlc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail instead of doing
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BIOCHEMICAL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Biochemical entity) {
        // Statements are reused across entities, so without this a null field would keep the
        // previous entity's bound value; for example, a row whose alt was 40.0 followed by one
        // with alt null would store 40.0 twice.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so ordinal 0 becomes index 1; when id is null the
            // parameter stays NULL and SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long idOnServer = entity.getIdOnServer();
        if (idOnServer != null) {
            stmt.bindLong(2, idOnServer);
        }
 
        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(3, healthRecordId);
        }
 
        String testDevId = entity.getTestDevId();
        if (testDevId != null) {
            stmt.bindString(4, testDevId);
        }
 
        Date testTime = entity.getTestTime();
        if (testTime != null) {
            // Stores milliseconds since the epoch; readEntity rebuilds the Date with new
            // Date(long), so precision below one millisecond is not kept.
            stmt.bindLong(5, testTime.getTime());
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is unboxed and widened to long for the INTEGER column; readEntity
            // narrows it back with getInt.
            stmt.bindLong(6, status);
        }
 
        Float alt = entity.getAlt();
        if (alt != null) {
            // The Float is widened to double for the REAL column; reading with getFloat narrows it
            // back, so a value such as 0.1f returns as the same float.
            stmt.bindDouble(7, alt);
        }
 
        Float ast = entity.getAst();
        if (ast != null) {
            stmt.bindDouble(8, ast);
        }
 
        Float tbil = entity.getTbil();
        if (tbil != null) {
            stmt.bindDouble(9, tbil);
        }
 
        Float dbil = entity.getDbil();
        if (dbil != null) {
            stmt.bindDouble(10, dbil);
        }
 
        Float ibil = entity.getIbil();
        if (ibil != null) {
            stmt.bindDouble(11, ibil);
        }
 
        Float tp = entity.getTp();
        if (tp != null) {
            stmt.bindDouble(12, tp);
        }
 
        Float alb = entity.getAlb();
        if (alb != null) {
            stmt.bindDouble(13, alb);
        }
 
        Float glo = entity.getGlo();
        if (glo != null) {
            stmt.bindDouble(14, glo);
        }
 
        Float ag = entity.getAg();
        if (ag != null) {
            stmt.bindDouble(15, ag);
        }
 
        Float urea = entity.getUrea();
        if (urea != null) {
            stmt.bindDouble(16, urea);
        }
 
        Float cre = entity.getCre();
        if (cre != null) {
            stmt.bindDouble(17, cre);
        }
 
        Float ua = entity.getUa();
        if (ua != null) {
            stmt.bindDouble(18, ua);
        }
 
        Float glu = entity.getGlu();
        if (glu != null) {
            stmt.bindDouble(19, glu);
        }
 
        Float tg = entity.getTg();
        if (tg != null) {
            stmt.bindDouble(20, tg);
        }
 
        Float chol = entity.getChol();
        if (chol != null) {
            stmt.bindDouble(21, chol);
        }
 
        Float hdlc = entity.getHdlc();
        if (hdlc != null) {
            stmt.bindDouble(22, hdlc);
        }
 
        Float ldlc = entity.getLdlc();
        if (ldlc != null) {
            // The last parameter is index 23 for ordinal 22, matching the 23 columns created in
            // createTable.
            stmt.bindDouble(23, ldlc);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Biochemical entity) {
        // Same binding sequence as the DatabaseStatement overload, but for the Android platform
        // statement type; both methods must change together, or inserts would differ depending on
        // which statement type the framework uses.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long idOnServer = entity.getIdOnServer();
        if (idOnServer != null) {
            stmt.bindLong(2, idOnServer);
        }
 
        String healthRecordId = entity.getHealthRecordId();
        if (healthRecordId != null) {
            stmt.bindString(3, healthRecordId);
        }
 
        String testDevId = entity.getTestDevId();
        if (testDevId != null) {
            stmt.bindString(4, testDevId);
        }
 
        Date testTime = entity.getTestTime();
        if (testTime != null) {
            stmt.bindLong(5, testTime.getTime());
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
 
        Float alt = entity.getAlt();
        if (alt != null) {
            stmt.bindDouble(7, alt);
        }
 
        Float ast = entity.getAst();
        if (ast != null) {
            stmt.bindDouble(8, ast);
        }
 
        Float tbil = entity.getTbil();
        if (tbil != null) {
            stmt.bindDouble(9, tbil);
        }
 
        Float dbil = entity.getDbil();
        if (dbil != null) {
            stmt.bindDouble(10, dbil);
        }
 
        Float ibil = entity.getIbil();
        if (ibil != null) {
            stmt.bindDouble(11, ibil);
        }
 
        Float tp = entity.getTp();
        if (tp != null) {
            stmt.bindDouble(12, tp);
        }
 
        Float alb = entity.getAlb();
        if (alb != null) {
            stmt.bindDouble(13, alb);
        }
 
        Float glo = entity.getGlo();
        if (glo != null) {
            stmt.bindDouble(14, glo);
        }
 
        Float ag = entity.getAg();
        if (ag != null) {
            stmt.bindDouble(15, ag);
        }
 
        Float urea = entity.getUrea();
        if (urea != null) {
            stmt.bindDouble(16, urea);
        }
 
        Float cre = entity.getCre();
        if (cre != null) {
            stmt.bindDouble(17, cre);
        }
 
        Float ua = entity.getUa();
        if (ua != null) {
            stmt.bindDouble(18, ua);
        }
 
        Float glu = entity.getGlu();
        if (glu != null) {
            stmt.bindDouble(19, glu);
        }
 
        Float tg = entity.getTg();
        if (tg != null) {
            stmt.bindDouble(20, tg);
        }
 
        Float chol = entity.getChol();
        if (chol != null) {
            stmt.bindDouble(21, chol);
        }
 
        Float hdlc = entity.getHdlc();
        if (hdlc != null) {
            stmt.bindDouble(22, hdlc);
        }
 
        Float ldlc = entity.getLdlc();
        if (ldlc != null) {
            stmt.bindDouble(23, ldlc);
        }
    }

    /**
     * The superclass calls this after an insert with the new row id; storing it in the entity lets
     * later update and delete calls find the row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Biochemical entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity as well as for an entity that has not been inserted yet.
     */
    @Override
    public Long getKey(Biochemical entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once an id is present, for example after updateKeyAfterInsert has set it; the entity
     * argument is dereferenced without a null check.
     */
    @Override
    public boolean hasKey(Biochemical entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets the framework refresh existing entity instances in place through the
     * three-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The offset lets the same mapping read an entity whose columns start later in a wider cursor;
     * with offset 5, id is read from column 5 and ldlc from column 27.
     */
    @Override
    public Biochemical readEntity(Cursor cursor, int offset) {
        // Each isNull check is needed because getLong, getInt and getFloat return 0 for a NULL
        // column, which would turn "not measured" into a real zero reading.
        Biochemical entity = new Biochemical( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // alt
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // ast
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // tbil
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // dbil
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // ibil
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // tp
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // alb
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // glo
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // ag
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // urea
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // cre
            cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17), // ua
            cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18), // glu
            cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19), // tg
            cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20), // chol
            cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21), // hdlc
            cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22) // ldlc
        );
        // The constructor receives the values in ordinal order, so its parameter order must match
        // the Property ordinals.
        return entity;
    }
     
    /**
     * Fills an existing instance instead of creating one, and writes every field including nulls,
     * so no stale value from the instance's earlier state remains.
     */
    @Override
    public void readEntity(Cursor cursor, Biochemical entity, int offset) {
        // The offset arithmetic is the same as in the four-argument readEntity; the two must stay
        // in step when columns change.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // A NULL TEST_TIME gives a null Date rather than the epoch instant that new Date(0) would
        // produce.
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAlt(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setAst(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setTbil(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setDbil(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setIbil(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setTp(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setAlb(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setGlo(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setAg(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setUrea(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setCre(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setUa(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setGlu(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setTg(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setChol(cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20));
        entity.setHdlc(cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21));
        // The last setter reads offset + 22, the final of the 23 columns; a cursor narrower than
        // offset + 23 columns cannot be mapped.
        entity.setLdlc(cursor.isNull(offset + 22) ? null : cursor.getFloat(offset + 22));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key column at the start of the entity's columns, so a key can be
        // taken from a cursor without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
}
