package cn.com.braletor.health.doctor.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.socket.handlers.ALiPushMessageHandler;
import cn.com.braletor.health.doctor.receiver.NotificationReceiver;
import cn.com.braletor.health.doctor.ui.activity.HealthWarningsActivity;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;

/** A18: a push message that names a page opens that page over the main screen, once the app is set up. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void aPushNamingAPageOpensItFromTheMainScreen() {
        PiPiApplicationProxy.getInstance().initApp();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Bundle extras = new Bundle();
        extras.putString("page", "@JKYC01");
        new ALiPushMessageHandler().onMessage(RuntimeEnvironment.getApplication(), "健康预警", "1 条新预警", extras);
        ShadowLooper.idleMainLooper();

        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        NotificationReceiver.getInstance().unregister();
        assertEquals(HealthWarningsActivity.class.getName(), opened.getComponent().getClassName());
    }
}
