package cn.com.braletor.health.doctor.network.socket.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.braletor.health.doctor.constant.ActionNames;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.manager.PageIntentParser;
import cn.com.thirdpartlib.alipush.ALiPushConstructor;

/**
 * Takes the push service's messages. A message that names a page (extra "page", with its params
 * as the other extras) is broadcast as the app's NOTIFICATION action, which opens the page.
 */
public class ALiPushMessageHandler implements ALiPushConstructor.MessageHandler {

    @Override
    public void onMessage(Context context, String title, String content, Bundle extras) {
        String pageName = extras == null ? null : extras.getString("page");
        if (pageName == null) {
            return;
        }
        PageIntentParser.Page page = new PageIntentParser.Page(pageName);
        page.params.putAll(extras);
        Intent intent = new Intent(ActionNames.buildAction(context, "NOTIFICATION"));
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_page", page);
        context.sendBroadcast(intent);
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
