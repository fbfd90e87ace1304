package com.mimero.wirelessusgkit.externalinterface;

import com.mimero.wirelessusgkit.view.WirelessUSGFragment;

/**
 * The embedding app's settings for the ultrasound screen, handed on to WirelessUSGFragment.
 */
public class WirelessUSGSetting {

    private static final String VERSION = "1.0";

    public static String getVersion() {
        return VERSION;
    }

    public static void setPatientInfo(String patientInfo) {
        WirelessUSGFragment.setPatientInfo(patientInfo);
    }

    public static void setDefaultPath(String path) {
        WirelessUSGFragment.setDefaultPath(path);
    }

    /** With true the app connects the probe's Wi-Fi itself (see onWifiConnecting). */
    public static void disableWifiConnection(boolean disable) {
        WirelessUSGFragment.setDisableWifiConnection(disable);
    }

    public static void registerCallback(WirelessUSGCallback callback) {
        WirelessUSGFragment.registerCallback(callback);
    }
}
