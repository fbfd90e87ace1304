/*
 * Routes app-internal notification broadcasts through one shared receiver. A page notification
 * builds a page intent and starts it from the top activity, an import notification starts an
 * archive fetch, and a cancel notification does nothing. The receiver remembers the one context it
 * is registered on, so registering on a different context first unregisters from the old one.
 * Unregister does nothing when nothing is registered.
 */
package cn.com.braletor.health.doctor.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.ActionNames;
import cn.com.braletor.health.doctor.manager.MyActivityManager;
import cn.com.braletor.health.doctor.manager.PageIntentParser;
import cn.com.braletor.health.doctor.manager.SnailNotificationManager;

public class NotificationReceiver extends BroadcastReceiver {

    private Context registeredContext;

    private NotificationReceiver() {
    }

    private static NotificationReceiver instance;

    public static synchronized NotificationReceiver getInstance() {
        if (instance == null) {
            instance = new NotificationReceiver();
        }
        return instance;
    }

    /**
     * 注册广播
     */
    public void register(Context context, IntentFilter filter) {
        if (null == context) {
            return;
        }

        // Only a different context triggers unregistering; the same context falls through and
        // registers again.
        if (null != registeredContext && registeredContext != context) {
            unregister();
        }

        registeredContext = context;
        // From Android 13 the not-exported flag keeps broadcasts from other apps from reaching
        // this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * 取消注册广播
     */
    public void unregister() {
        if (null != registeredContext) {
            registeredContext.unregisterReceiver(this);
            // Clearing the context makes a second unregister call a no-op instead of unregistering
            // twice.
            registeredContext = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        // ActionNames maps the raw action to a short name, and the switch compares that name; any
        // name other than the three cases is ignored.
        String action = ActionNames.parseAction(context, intent.getAction());
        switch (action) {
            case "NOTIFICATION":
                PageIntentParser.Page page = intent.getParcelableExtra("extra_page");
                if (null != page) {
                    Bundle bundle = intent.getBundleExtra("extra_data");
                    // The optional extra bundle is passed along with the page to build the intent.
                    Intent pageIntent = SnailNotificationManager.getInstance().buildPageIntent(page, bundle);

                    Activity activity = MyActivityManager.getInstance().getTopActivity();
                    // Nothing opens when no activity is on top or when no intent could be built.
                    if (activity != null && pageIntent != null) {
                        activity.startActivity(pageIntent);
                    }
                }
                break;
            case "NOTIFICATION_IMPORT_PH_HEALTH_RECORDS":
                SnailNotificationManager.getInstance().fetchAndDownloadArchive(context);
                break;
            case "NOTIFICATION_CANCEL":
                break;
        }
    }
}
