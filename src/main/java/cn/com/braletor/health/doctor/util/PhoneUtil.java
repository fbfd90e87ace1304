package cn.com.braletor.health.doctor.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;

/** The phone: its identity, version, screen units and connection. */
public class PhoneUtil {

    /** An Android id some devices share, and so names no device. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The id this installation keeps for the device (PreferenceUtil.getDeviceId). */
    public static String getDeviceIdentifier(Context context) {
        return PreferenceUtil.getDeviceId();
    }

    public static String getDeviceId(Context context) {
        return PreferenceUtil.getDeviceId();
    }

    public static boolean isInvalidDeviceId(String deviceId) {
        return TextUtils.isEmpty(deviceId) || SHARED_ANDROID_ID.equals(deviceId) || deviceId.matches("0+");
    }

    /** The Android id, or a random id where the device has no usable one. */
    @SuppressLint("HardwareIds")
    public static String generateDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return isInvalidDeviceId(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int dp2px(Context context, float dp) {
        return Tools.dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Tools.dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return Tools.dip2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return Tools.dip2px(context, dp);
    }

    private static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSimAvailable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Whether the active network is of one of the given ConnectivityManager types (0 mobile,
     * 1 Wi-Fi); with no type given, whether any network is connected.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context, int... types) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (types.length == 0) {
            return true;
        }
        for (int type : types) {
            if (info.getType() == type) {
                return true;
            }
        }
        return false;
    }

    public static Uri getRawResourceUri(Context context, int rawId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + rawId);
    }
}
