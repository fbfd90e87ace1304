package cn.com.dalvimex.bluetooth.library.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class FrameUtil {
    private FrameUtil() {
    }

    /** Upper-case hex, two digits a byte, no separators; "" for null. */
    public static String byte2hex(byte[] bytes) {
        return bytes == null ? "" : Util.byte2hex(bytes).toString();
    }

    /** Whether a service of this class name is running in this app. */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
