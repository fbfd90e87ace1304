package cn.com.braletor.health.doctor.network.socket.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.manager.SnailNotificationManager;
import cn.com.braletor.health.doctor.storage.bean.ALiPushMsg;
import cn.com.thirdpartlib.alipush.ALiPushConstructor;

/**
 * Takes the push service's messages. Their string extras are an ALiPushMsg (viewLink names the
 * page, parameters its ids); a message that names a page is shown as a notification, whose tap
 * opens the page.
 */
public class ALiPushMessageHandler implements ALiPushConstructor.MessageHandler {

    @Override
    public void onMessage(Context context, String title, String content, Bundle extras) {
        Map<String, String> extra = new HashMap<>();
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            extra.put(key, extras.getString(key));
        }
        ALiPushMsg msg = new ALiPushMsg(extra);
        if (!msg.hasIntent()) {
            return;
        }
        SnailNotificationManager.getInstance().showNotification((int) System.currentTimeMillis(), title, content,
                msg.getPage(), null, true);
    }

    /** An intent that opens the fragment on its own screen, with the bundle as its arguments. */
    public static Intent createFragmentIntent(Context context, Class<?> fragmentClass, Bundle bundle) {
        Intent intent = new Intent(context, KotlinFragmentUnFoldActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, fragmentClass.getName());
        return intent;
    }
}
