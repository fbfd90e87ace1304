// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao;

import de.greenrobot.dao.database.Database;

/** Entry point to one database: knows its schema version and opens sessions on it. */
public abstract class AbstractDaoMaster {
    protected final Database db;
    protected final int schemaVersion;

    public AbstractDaoMaster(Database db, int schemaVersion) {
        this.db = db;
        this.schemaVersion = schemaVersion;
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    public Database getDatabase() {
        return db;
    }

    public abstract AbstractDaoSession newSession();
}
