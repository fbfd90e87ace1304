package cn.com.braletor.health.doctor.manager;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;

/**
 * Feature switches of the app. The user-settable ones (FunctionControllerFragment) are kept in the
 * preferences file "function_switches": load() reads them, save() writes them back.
 */
public class FunctionManager {

    private static final String PREFS = "function_switches";

    /** Privacy consent and the user config file are checked at start. */
    public static boolean enabled = true;
    /** Login needs the agreement checkbox ticked. */
    public static boolean agreementRequired = true;
    public static boolean privacyPolicyEnabled = true;

    public static boolean medicalInsuranceEnabled = false;
    public static boolean remoteEcgEnabled = false;
    public static boolean ecgWaveFilterEnabled = true;
    public static boolean createInformedBookEnabled = false;

    public static void load() {
        SharedPreferences prefs = prefs();
        medicalInsuranceEnabled = prefs.getBoolean("medicalInsurance", medicalInsuranceEnabled);
        remoteEcgEnabled = prefs.getBoolean("remoteEcg", remoteEcgEnabled);
        ecgWaveFilterEnabled = prefs.getBoolean("ecgWaveFilter", ecgWaveFilterEnabled);
        createInformedBookEnabled = prefs.getBoolean("createInformedBook", createInformedBookEnabled);
    }

    public static void save() {
        prefs().edit()
                .putBoolean("medicalInsurance", medicalInsuranceEnabled)
                .putBoolean("remoteEcg", remoteEcgEnabled)
                .putBoolean("ecgWaveFilter", ecgWaveFilterEnabled)
                .putBoolean("createInformedBook", createInformedBookEnabled)
                .apply();
    }

    private static SharedPreferences prefs() {
        return PiPiApplicationProxy.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
