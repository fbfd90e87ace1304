package cn.com.braletor.health.doctor.ui.popwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.R;

/**
 * Tells the user that syncing with the health-archive system failed, with the system's message.
 */
public class SyncErrorWindowHelper {

    public static void show(Context context, int errCode, String errMsg) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        String message = TextUtils.isEmpty(errMsg) ? context.getString(R.string.sync_error_default_msg) : errMsg;
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.sync_error_title, errCode))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
