package com.mimero.imaging;

/** Receives every gain and zoom change of a probe model. */
public interface SettingsLogger {
    void logSetting(String modelKey, String name, String value);
}
