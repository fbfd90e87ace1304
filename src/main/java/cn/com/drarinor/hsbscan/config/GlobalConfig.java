/*
 * Starts or skips the USB probe setup and turns each step of it into a named message posted to
 * HSBScanView through PostMessageGlobal, carrying a path, a count or an error code. configure asks
 * HS_ProbeBroadcast whether the given sysFile size and product code call for reconfiguring. If
 * not, it posts OnConfigSucceeded with the local sysFile path at once. Otherwise it creates a
 * probe instance whose listener copies the sysFile assets on first use and relays start,
 * permission, progress, success and error events. releaseResources tears down the probe state and
 * releases the wake lock.
 */
package cn.com.drarinor.hsbscan.config;

import android.app.Activity;

import api.control.HS_Freeze;
import api.os.HS_ProbeBroadcast;
import api.os.HS_ProbeCollection;

import cn.com.drarinor.hsbscan.HSBScanView;
import cn.com.drarinor.hsbscan.helper.PostMessageGlobal;
import cn.com.drarinor.hsbscan.helper.Utils;

public class GlobalConfig {
    public static void releaseResources() {
        // Teardown runs freeze, probe-instance deletion, status clearing and then wake-lock
        // release, always in this order.
        new HS_Freeze().setFreeze();

        HS_ProbeBroadcast.deleteInstance();

        new HS_ProbeCollection().clearStatus();

        Utils.WakeLock.release();
    }

    /**
     * 执行配置
     */
    public static void configure(final Activity activity, final int sysFileSize, final String productCode) {
        // The success message here carries the same path that doCopyAssets returns on the
        // configuring branch.
        if(!HS_ProbeBroadcast.isNeedReconfigure(sysFileSize, productCode)) {
            notifyConfigured(activity);
        }else {
            initProbe(activity, sysFileSize, productCode);
        }
    }

    private static void notifyConfigured(Activity activity) {
        String path = getSysFilePath(activity);
        PostMessageGlobal.sendOne(HSBScanView.class, "OnConfigSucceeded", path);
    }

    private static void initProbe(final Activity activity, final int sysFileSize, final String productCode){
        HS_ProbeBroadcast.OnListener listener = new HS_ProbeBroadcast.OnListener() {
            @Override
            public int doGetPurpose(HS_ProbeBroadcast.UsbDevice2 device2) {
                return 0;
            }

            @Override
            public void showStart(HS_ProbeBroadcast.UsbDevice2 device2) {
                PostMessageGlobal.sendText(HSBScanView.class, "OnConfigStart");

                try {
                    // Blocks the calling thread for 200 ms after posting OnConfigStart; if
                    // interrupted, the trace is printed and setup carries on.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String doCopyAssets(HS_ProbeBroadcast.UsbDevice2 device2) {
                String path = getSysFilePath(activity);

                // The flag lives in shared preferences, so it survives restarts; once true, the
                // copy is skipped even if the file at the path has changed.
                boolean sysFileExist = Utils.SharedPreferences.getBoolean("sysFileExist", false);

                // 仅首次从assets复制sysFile，之后以标记跳过
                if(!sysFileExist) {
                    PostMessageGlobal.sendText(HSBScanView.class, "OnConfigCopyAssets");

                    // Clears whatever is at the target path before copying, so a partial copy from
                    // an earlier run is not mixed with the new one.
                    Utils.IO.deleteWithParents(path, false);

                    Utils.IO.copyAssets(activity.getResources().getAssets(), "sysFile", path);
                    // Set only after copyAssets returns, so a copy that throws leaves the flag
                    // false and the copy is tried again next time.
                    Utils.SharedPreferences.putBoolean("sysFileExist", true);
                }

                return path;
            }

            @Override
            public void showPermissionRequested(HS_ProbeBroadcast.UsbDevice2 device2) {
                PostMessageGlobal.sendText(HSBScanView.class, "OnConfigPermissionRequested");
            }

            @Override
            public void showProgress(HS_ProbeBroadcast.UsbDevice2 device2, int count) {
                PostMessageGlobal.sendOne(HSBScanView.class, "OnConfigProgress", count);
            }

            @Override
            public void doSucceeded(HS_ProbeBroadcast.UsbDevice2 device2, String ret) {
                PostMessageGlobal.sendOne(HSBScanView.class, "OnConfigSucceeded", ret);
            }

            @Override
            public void showError(HS_ProbeBroadcast.UsbDevice2 device2, int ret) {
                PostMessageGlobal.sendOne(HSBScanView.class, "OnConfigError", ret);
                // Only the error path releases the wake lock here; on success it stays held until
                // releaseResources.
                Utils.WakeLock.release();
            }
        };

        HS_ProbeBroadcast.createInstance(
                activity,
                sysFileSize,
                productCode,
                listener);
    }

    private static String getSysFilePath(Activity activity) {
        // For example, a files directory of /data/x/files gives /data/x/files/sysFile.
        return Utils.IO.getFilesDirPath(activity) + "/sysFile";
    }
}
