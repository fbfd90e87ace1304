/*
 * Maps SpkgTeam objects to rows of the SPKG_TEAM table through the hooks that greenDAO's
 * AbstractDao calls. createTable and dropTable manage the schema. bindValues writes an entity's
 * fields into a prepared statement in column order. readKey and the two readEntity methods rebuild
 * values from cursor columns, starting at a given offset. The key is a text id that the caller
 * supplies, so nothing is written back into the entity after an insert.
 */
package cn.com.braletor.health.doctor.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.braletor.health.doctor.storage.bean.SpkgTeam;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.database.Database;
import de.greenrobot.dao.database.DatabaseStatement;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "SPKG_TEAM".
*/
public class SpkgTeamDao extends AbstractDao<SpkgTeam, String> {

    public static final String TABLE_NAME = "SPKG_TEAM";

    /** Properties of entity SpkgTeam. */
    public final static Property id = new Property("SPKG_TEAM", 0, String.class, "id", true, "ID");
    /**
     * The second argument is the column ordinal: the bind index minus one, and the position added
     * to the cursor offset when reading. The primitive long type means this value is never null,
     * so it is always bound.
     */
    public final static Property spkgId = new Property("SPKG_TEAM", 1, long.class, "spkgId", false, "SPKG_ID");
    public final static Property teamId = new Property("SPKG_TEAM", 2, long.class, "teamId", false, "TEAM_ID");

    

    public SpkgTeamDao(DaoConfig config) {
        super(config);
    }
    
    public SpkgTeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Both index statements reuse the same prefix, so calling again with ifNotExists true does
        // not fail on indexes that already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPKG_TEAM\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"SPKG_ID\" INTEGER NOT NULL ," + // 1: spkgId
                "\"TEAM_ID\" INTEGER NOT NULL );"); // 2: teamId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SPKG_TEAM_SPKG_ID ON \"SPKG_TEAM\"" +
                " (\"SPKG_ID\");");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SPKG_TEAM_TEAM_ID ON \"SPKG_TEAM\"" +
                " (\"TEAM_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also drops the two indexes created with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPKG_TEAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpkgTeam entity) {
        // A statement can be reused from one entity to the next, so clearing stops a value from
        // the previous entity from carrying over; any parameter left unbound is NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves parameter 1 NULL, which the TEXT PRIMARY KEY NOT NULL column rejects,
        // so the id must be set before inserting.
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getSpkgId());
        stmt.bindLong(3, entity.getTeamId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpkgTeam entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getSpkgId());
        stmt.bindLong(3, entity.getTeamId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Ordinal 0 is the id, so with offset 2 the key is read from cursor column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SpkgTeam readEntity(Cursor cursor, int offset) {
        SpkgTeam entity = new SpkgTeam( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // spkgId
            cursor.getLong(offset + 2) // teamId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpkgTeam entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSpkgId(cursor.getLong(offset + 1));
        entity.setTeamId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SpkgTeam entity, long rowId) {
        // The SQLite row id is ignored because the key is the text id already on the entity, and
        // the entity is left unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(SpkgTeam entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SpkgTeam entity) {
        // Only a null id counts as having no key; an empty string still counts as a key.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
