// Stand-in for the maker's fork of the greenDAO library (de.greenrobot.dao), not available from any registry.
package de.greenrobot.dao;

import de.greenrobot.dao.database.Database;

/** Holds the DAOs of one open database. */
public abstract class AbstractDaoSession {
    private final Database db;

    public AbstractDaoSession(Database db) {
        this.db = db;
    }

    public Database getDatabase() {
        return db;
    }
}
