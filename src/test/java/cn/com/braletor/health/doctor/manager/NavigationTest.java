package cn.com.braletor.health.doctor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** How screens are opened, and how the app learns it went to the background. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void resultIsAskedFromTheActivityWhenThereIsNoFragment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("extra_id", "42");
        ActivityNavigator.startActivityForResult(activity, null, Activity.class, extras, 16);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16, started.requestCode);
        assertEquals("42", started.intent.getStringExtra("extra_id"));
        assertEquals(Activity.class.getName(), started.intent.getComponent().getClassName());
    }

    @Test
    public void aScreenOpenedWithoutAnActivityStartsANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.startActivity(app, Activity.class);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void lastStopSendsTheAppToTheBackgroundAndAResumeBringsItBack() {
        BackgroundManager2 manager = new BackgroundManager2();
        List<String> heard = new ArrayList<>();
        manager.addLifecycleListener(new BraleTorLifecycleListener() {
            @Override
            public void onAppBackground() {
                heard.add("background");
            }

            @Override
            public void onAppForeground() {
                heard.add("foreground");
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class);
        Activity a = first.get();
        manager.onActivityStarted(a);
        manager.onActivityStarted(a);
        manager.onActivityStopped(a);
        assertTrue(heard.isEmpty());
        manager.onActivityStopped(a);
        manager.onActivityResumed(a);
        assertEquals(2, heard.size());
        assertEquals("background", heard.get(0));
        assertEquals("foreground", heard.get(1));
    }
}
