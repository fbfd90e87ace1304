package cn.com.braletor.health.doctor.storage.manager;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.storage.dao.DaoMaster;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;

/**
 * One local database per user, opened (created or upgraded) through DatabaseHelper. The storages
 * read the session of the user set by the last initForUser.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final long userId;
    private final DatabaseHelper helper;
    private final DaoSession daoSession;

    private DatabaseManager(long userId) {
        this.userId = userId;
        helper = new DatabaseHelper(PiPiApplicationProxy.context(), "doctor_" + userId + ".db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /** Opens the database of the given user and makes it the current one. */
    public static synchronized void initForUser(long userId) {
        if (instance != null && instance.userId == userId) {
            return;
        }
        if (instance != null) {
            instance.helper.close();
        }
        instance = new DatabaseManager(userId);
    }

    public static synchronized DatabaseManager getInstance(long userId) {
        initForUser(userId);
        return instance;
    }

    /** The current user's session; initForUser must have run (it does at sign-in). */
    public static synchronized DaoSession getDaoSession() {
        if (instance == null) {
            throw new IllegalStateException("No user database: call initForUser first");
        }
        return instance.daoSession;
    }
}
