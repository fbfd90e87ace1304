package cn.com.braletor.health.doctor.constant;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.com.braletor.health.doctor.manager.FunctionManager;
import cn.com.braletor.health.doctor.manager.SnailNotificationManager;
import cn.com.braletor.health.doctor.receiver.NetworkReceiver;
import cn.com.braletor.health.doctor.receiver.NotificationReceiver;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.PreLoginActivity;

/**
 * Holds the running Application for code that has no Context of its own, and starts and stops
 * the app-wide parts: initApp after the user's consent, signOut when the account leaves.
 */
public class PiPiApplicationProxy {

    private static PiPiApplicationProxy instance;

    private final Application application;

    /** Set when the gesture password is to be set anew after the next login. */
    public boolean isResetGesture;

    private PiPiApplicationProxy(Application application) {
        this.application = application;
    }

    public static synchronized void init(Application application) {
        instance = new PiPiApplicationProxy(application);
    }

    public static PiPiApplicationProxy getInstance() {
        return instance;
    }

    public static Context context() {
        return instance.application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * After the user's consent: opens the database of the last signed-in user and loads the account,
     * reads the feature switches, hears network changes and opens the pages that notifications name.
     */
    public void initApp() {
        long userId = PreferenceUtil.getLatestUserId();
        if (userId > 0) {
            DatabaseManager.initForUser(userId);
            Account.getInstance().reloadUser();
        }
        FunctionManager.load();
        NetworkReceiver.getInstance().register(application);
        NotificationReceiver.getInstance().register(application, SnailNotificationManager.buildIntentFilter(application));
    }

    /** The account's tokens and session go, and the app starts over at the login screen. */
    public void signOut() {
        PreferenceUtil.edit().clearAllTokens().commit2();
        GlobalCache.getInstance().clearSessionConfigs();
        Account.getInstance().clear();
        application.startActivity(new Intent(application, PreLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
