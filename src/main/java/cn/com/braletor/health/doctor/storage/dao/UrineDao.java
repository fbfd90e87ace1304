/*
 * Maps Urine entities to rows of the URINE SQLite table for the greenDAO AbstractDao base class,
 * over 22 columns: the _id key, a server id, two id strings, a test time, a status, fifteen more
 * text fields and a report file. createTable builds the full table, addReportFileColumn appends
 * the last column to a table that lacks it, and dropTable removes the table. bindValues writes
 * fields as statement parameters 1 to 22 and the readEntity methods read cursor columns offset to
 * offset+21, all in one fixed order. After an insert, updateKeyAfterInsert puts the new row id on
 * the entity, which getKey and hasKey then read.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.Urine;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

public class UrineDao extends AbstractDao<Urine, Long> {
    /**
     * The same name appears quoted in createTable and dropTable; addReportFileColumn uses this
     * constant unquoted.
     */
    public static final String TABLE_NAME = "URINE";

    /**
     * Properties of entity Urine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public  static final Property idProperty = new Property("URINE", 0, Long.class, "id", true, "_id");
    /**
     * As with the key property, the number in each Property is the column's position: readEntity
     * reads it at offset plus that number and bindValues binds it as that number plus one, so vc,
     * numbered 20, is read at offset + 20 and bound as parameter 21.
     */
    public  static final Property idOnServerProperty = new Property("URINE", 1, Long.class, "idOnServer", false, "ID_ON_SERVER");
    public  static final Property healthRecordIdProperty = new Property("URINE", 2, String.class, "healthRecordId", false, "HEALTH_RECORD_ID");
    public  static final Property testDevIdProperty = new Property("URINE", 3, String.class, "testDevId", false, "TEST_DEV_ID");
    public  static final Property testTimeProperty = new Property("URINE", 4, java.util.Date.class, "testTime", false, "TEST_TIME");
    public  static final Property statusProperty = new Property("URINE", 5, Integer.class, "status", false, "STATUS");
    /**
     * leu through vc are all strings, stored as TEXT and bound with bindString, so their values
     * are kept exactly as given with no numeric conversion.
     */
    public  static final Property leuProperty = new Property("URINE", 6, String.class, "leu", false, "LEU");
    public  static final Property uroProperty = new Property("URINE", 7, String.class, "uro", false, "URO");
    public  static final Property albProperty = new Property("URINE", 8, String.class, "alb", false, "ALB");
    public  static final Property proProperty = new Property("URINE", 9, String.class, "pro", false, "PRO");
    public  static final Property bilProperty = new Property("URINE", 10, String.class, "bil", false, "BIL");
    public  static final Property gluProperty = new Property("URINE", 11, String.class, "glu", false, "GLU");
    public  static final Property ascProperty = new Property("URINE", 12, String.class, "asc", false, "ASC");
    public  static final Property sgProperty = new Property("URINE", 13, String.class, "sg", false, "SG");
    public  static final Property ketProperty = new Property("URINE", 14, String.class, "ket", false, "KET");
    public  static final Property nitProperty = new Property("URINE", 15, String.class, "nit", false, "NIT");
    public  static final Property creProperty = new Property("URINE", 16, String.class, "cre", false, "CRE");
    public  static final Property phProperty = new Property("URINE", 17, String.class, "ph", false, "PH");
    public  static final Property bloProperty = new Property("URINE", 18, String.class, "blo", false, "BLO");
    public  static final Property caProperty = new Property("URINE", 19, String.class, "ca", false, "CA");
    public  static final Property vcProperty = new Property("URINE", 20, String.class, "vc", false, "VC");
    /**
     * reportFile is the last column, both in createTable and as the column addReportFileColumn
     * appends.
     */
    public  static final Property reportFileProperty = new Property("URINE", 21, String.class, "reportFile", false, "REPORT_FILE");
    /** Names the queries use for the columns above. */
    public final static Property HmrId = healthRecordIdProperty;
    /**
     * HmrId and Time share the Property objects of healthRecordIdProperty and testTimeProperty, so
     * either name refers to the same column in a query.
     */
    public final static Property Time = testTimeProperty;
    /**
     * PROPERTY_IMAGE is a third name for reportFileProperty, the REPORT_FILE column.
     */
    public final static Property PROPERTY_IMAGE = reportFileProperty;

    public UrineDao(DaoConfig config) {
        super(config);
    }

    /**
     * Both constructors only pass their arguments to AbstractDao.
     */
    public UrineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; without it, creating over an
        // existing URINE table makes SQLite throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A table made here already has REPORT_FILE, so addReportFileColumn must not be run on it
        // afterwards. The column order must stay in step with the Property numbers, the bindValues
        // indexes and the readEntity offsets; reordering one without the others would put values
        // in the wrong fields.
        db.execSQL("CREATE TABLE " + constraint + "\"URINE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ID_ON_SERVER\" INTEGER," + // 1: idOnServer
                "\"HEALTH_RECORD_ID\" TEXT," + // 2: healthRecordId
                "\"TEST_DEV_ID\" TEXT," + // 3: testDevId
                "\"TEST_TIME\" INTEGER," + // 4: testTime
                "\"STATUS\" INTEGER," + // 5: status
                "\"LEU\" TEXT," + // 6: leu
                "\"URO\" TEXT," + // 7: uro
                "\"ALB\" TEXT," + // 8: alb
                "\"PRO\" TEXT," + // 9: pro
                "\"BIL\" TEXT," + // 10: bil
                "\"GLU\" TEXT," + // 11: glu
                "\"ASC\" TEXT," + // 12: asc
                "\"SG\" TEXT," + // 13: sg
                "\"KET\" TEXT," + // 14: ket
                "\"NIT\" TEXT," + // 15: nit
                "\"CRE\" TEXT," + // 16: cre
                "\"PH\" TEXT," + // 17: ph
                "\"BLO\" TEXT," + // 18: blo
                "\"CA\" TEXT," + // 19: ca
                "\"VC\" TEXT," + // 20: vc
                "\"REPORT_FILE\" TEXT);"); // 21: reportFile
    }

    /**
     * Adds the REPORT_FILE column to an existing table.
     */
    public static void addReportFileColumn(Database db){
        // SQLite appends the new column after VC, so its position lines up with offset + 21 in
        // readEntity, and rows that already exist get NULL in it.
        String sql = "ALTER TABLE " + TABLE_NAME + " ADD REPORT_FILE TEXT";
        // No IF NOT EXISTS form is used, so running this on a table that already has REPORT_FILE
        // fails with SQLite's duplicate column error.
        db.execSQL(sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"URINE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Urine entity) {
        // SQLite keeps bindings on a reused statement until they are cleared, so clearing first
        // makes each parameter skipped below for a null field NULL rather than the previous
        // entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, and the INTEGER PRIMARY KEY AUTOINCREMENT column then
        // assigns a new key.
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

        java.util.Date testTime = entity.getTestTime();
        if (testTime != null) {
            // Stored as milliseconds since the epoch, the long that readEntity turns back into a
            // Date.
            stmt.bindLong(5, testTime.getTime());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status widens to long for the INTEGER column.
            stmt.bindLong(6, status);
        }

        String leu = entity.getLeu();
        if (leu != null) {
            stmt.bindString(7, leu);
        }

        String uro = entity.getUro();
        if (uro != null) {
            stmt.bindString(8, uro);
        }

        String alb = entity.getAlb();
        if (alb != null) {
            stmt.bindString(9, alb);
        }

        String pro = entity.getPro();
        if (pro != null) {
            stmt.bindString(10, pro);
        }

        String bil = entity.getBil();
        if (bil != null) {
            stmt.bindString(11, bil);
        }

        String glu = entity.getGlu();
        if (glu != null) {
            stmt.bindString(12, glu);
        }

        String asc = entity.getAsc();
        if (asc != null) {
            stmt.bindString(13, asc);
        }

        String sg = entity.getSg();
        if (sg != null) {
            stmt.bindString(14, sg);
        }

        String ket = entity.getKet();
        if (ket != null) {
            stmt.bindString(15, ket);
        }

        String nit = entity.getNit();
        if (nit != null) {
            stmt.bindString(16, nit);
        }

        String cre = entity.getCre();
        if (cre != null) {
            stmt.bindString(17, cre);
        }

        String ph = entity.getPh();
        if (ph != null) {
            stmt.bindString(18, ph);
        }

        String blo = entity.getBlo();
        if (blo != null) {
            stmt.bindString(19, blo);
        }

        String ca = entity.getCa();
        if (ca != null) {
            stmt.bindString(20, ca);
        }

        String vc = entity.getVc();
        if (vc != null) {
            stmt.bindString(21, vc);
        }

        String reportFile = entity.getReportFile();
        if (reportFile != null) {
            // Parameter 22 is the last; an entity with no report file leaves REPORT_FILE NULL.
            stmt.bindString(22, reportFile);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Urine entity) {
        // Same mapping as the SQLiteStatement overload, for DatabaseStatement; any column change
        // must be made identically in both methods.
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

        java.util.Date testTime = entity.getTestTime();
        if (testTime != null) {
            stmt.bindLong(5, testTime.getTime());
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }

        String leu = entity.getLeu();
        if (leu != null) {
            stmt.bindString(7, leu);
        }

        String uro = entity.getUro();
        if (uro != null) {
            stmt.bindString(8, uro);
        }

        String alb = entity.getAlb();
        if (alb != null) {
            stmt.bindString(9, alb);
        }

        String pro = entity.getPro();
        if (pro != null) {
            stmt.bindString(10, pro);
        }

        String bil = entity.getBil();
        if (bil != null) {
            stmt.bindString(11, bil);
        }

        String glu = entity.getGlu();
        if (glu != null) {
            stmt.bindString(12, glu);
        }

        String asc = entity.getAsc();
        if (asc != null) {
            stmt.bindString(13, asc);
        }

        String sg = entity.getSg();
        if (sg != null) {
            stmt.bindString(14, sg);
        }

        String ket = entity.getKet();
        if (ket != null) {
            stmt.bindString(15, ket);
        }

        String nit = entity.getNit();
        if (nit != null) {
            stmt.bindString(16, nit);
        }

        String cre = entity.getCre();
        if (cre != null) {
            stmt.bindString(17, cre);
        }

        String ph = entity.getPh();
        if (ph != null) {
            stmt.bindString(18, ph);
        }

        String blo = entity.getBlo();
        if (blo != null) {
            stmt.bindString(19, blo);
        }

        String ca = entity.getCa();
        if (ca != null) {
            stmt.bindString(20, ca);
        }

        String vc = entity.getVc();
        if (vc != null) {
            stmt.bindString(21, vc);
        }

        String reportFile = entity.getReportFile();
        if (reportFile != null) {
            stmt.bindString(22, reportFile);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Urine entity) {
        // Returns null for a null entity, and also for an entity not yet inserted, whose id is
        // still null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(Urine entity) {
        // There is no null check on entity, so passing null throws NullPointerException; an
        // unsaved entity with a null id returns false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to update rows and refresh entities of this type.
        return true;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Urine readEntity(Cursor cursor, int offset) {
        // Arguments go to the Urine constructor in column order, and each isNull test gives null
        // instead of the 0 that getLong or getInt return for NULL. offset lets the columns start
        // later in the cursor: with offset 3, id comes from column 3 and reportFile from column
        // 24.
        Urine entity = new Urine(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idOnServer
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // healthRecordId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // testDevId
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // testTime
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // status
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // leu
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uro
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // alb
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pro
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bil
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // glu
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // asc
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // sg
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // ket
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // nit
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // cre
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // ph
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // blo
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // ca
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // vc
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // reportFile
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Urine entity, int offset) {
        // Same mapping as the constructing readEntity, but it writes into an existing entity, so
        // every field is overwritten with the row's value, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdOnServer(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setHealthRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTestDevId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTestTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLeu(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUro(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAlb(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPro(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBil(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGlu(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAsc(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSg(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setKet(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setNit(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCre(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPh(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBlo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCa(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setVc(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Rows that existed before addReportFileColumn ran hold NULL here, so their reportFile
        // becomes null.
        entity.setReportFile(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Urine entity, long rowId) {
        // Storing the assigned id on the entity makes later updates or deletes of it target this
        // row; rowId is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is the first column, so the key is read from offset + 0 alone; a NULL there gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

}
