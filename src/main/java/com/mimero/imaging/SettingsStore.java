/*
 * A process-wide singleton over a private SharedPreferences file. The first getInstance call
 * creates it with the Context it is given, and later calls ignore their argument, so callers may
 * pass null once it exists. Each put method commits at once and blocks until the value is written.
 */
package com.mimero.imaging;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    protected static SettingsStore instance;
    protected Context context;
    SharedPreferences prefs;

    protected SettingsStore(Context context) {
        // On a new instance this test is always true, so a null context on the first call throws
        // NullPointerException.
        if (this.context == null) {
            this.context = context;
            prefs = context.getSharedPreferences("com.mimero.smartuskit.preferences", Context.MODE_PRIVATE);
        }
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        // commit is synchronous and returns a success flag, which is ignored here and in the other
        // put methods.
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();

    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
