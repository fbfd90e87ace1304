package cn.com.braletor.health.doctor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.socket.handlers.ALiPushMessageHandler;
import cn.com.braletor.health.doctor.receiver.NotificationReceiver;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.ui.activity.WorkPlanDetailActivity;

/** A push message that names a page posts a notification; its tap opens that page over the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /** Starts the app on its main screen, then hands the push service's extras to the app's handler. */
    private static Activity pushOverMain(Bundle extras) {
        PiPiApplicationProxy.getInstance().initApp();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) ; // what the main screen opens itself
        new ALiPushMessageHandler().onMessage(RuntimeEnvironment.getApplication(), "工作计划提醒", "入户随访", extras);
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static List<Notification> posted() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aWorkPlanPushIsNotifiedAndItsTapOpensThatPlan() throws Exception {
        Bundle extras = new Bundle(); // the push service hands its extras on as strings
        extras.putString("viewLink", "@workplan/detail");
        extras.putString("parameters", "[{\"key\":\"plan_id\",\"value\":\"42\"}]");
        Activity main = pushOverMain(extras);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        List<Notification> posted = posted();
        assertEquals("工作计划提醒", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        posted.get(0).contentIntent.send();
        ShadowLooper.idleMainLooper();

        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        NotificationReceiver.getInstance().unregister();
        assertEquals(WorkPlanDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42L, opened.getLongExtra("extra_plan_id", 0));
    }

    @Test
    public void aWorkPlanPushWithoutItsPlanIdIsStillNotified() throws Exception {
        Bundle extras = new Bundle(); // the push names the page but carries no parameters
        extras.putString("viewLink", "@workplan/detail");
        pushOverMain(extras);

        List<Notification> posted = posted();
        NotificationReceiver.getInstance().unregister();
        assertEquals("工作计划提醒", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theOlderOfTwoPushesStillOpensItsOwnPlan() throws Exception {
        Bundle first = new Bundle();
        first.putString("viewLink", "@workplan/detail");
        first.putString("parameters", "[{\"key\":\"plan_id\",\"value\":\"41\"}]");
        Activity main = pushOverMain(first);
        Thread.sleep(5); // the handler numbers each notification by the current millisecond
        Bundle second = new Bundle();
        second.putString("viewLink", "@workplan/detail");
        second.putString("parameters", "[{\"key\":\"plan_id\",\"value\":\"42\"}]");
        new ALiPushMessageHandler().onMessage(RuntimeEnvironment.getApplication(), "工作计划提醒", "健康体检", second);
        ShadowLooper.idleMainLooper();

        for (Notification n : posted()) {
            if ("入户随访".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                n.contentIntent.send();
            }
        }
        ShadowLooper.idleMainLooper();

        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        NotificationReceiver.getInstance().unregister();
        assertEquals(41L, opened.getLongExtra("extra_plan_id", 0));
    }
}
