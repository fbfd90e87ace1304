package cn.com.braletor.health.doctor;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import cn.com.braletor.health.doctor.receiver.NotificationReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command: starts the Application and the launcher activity under Robolectric,
 * follows the activities it starts (agreeing to the consent popup and allowing the permissions asked
 * for, as a user would), and writes the visible text of the screen reached to
 * target/start/screen.txt and a screenshot to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @Test
    public void startsTheLauncherAndWritesTheScreenReached() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertNotNull(found);
        File dir = new File("target/start");
        dir.mkdirs();
        StringBuilder text = new StringBuilder();
        Activity reached = null;
        Class<?> launcher = null;
        try {
            launcher = Class.forName(found.get(0).activityInfo.name);
        } catch (ClassNotFoundException e) {
            text.append("launcher ").append(found.get(0).activityInfo.name).append(" is not in the build yet\n");
        }
        if (launcher != null) {
            Intent next = new Intent(RuntimeEnvironment.getApplication(), launcher);
            for (int hop = 0; next != null && hop < 5; hop++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                reached = Robolectric.buildActivity(type, next).setup().get();
                text.append("== ").append(type.getName()).append('\n');
                next = follow(reached, text);
            }
            View root = reached.getWindow().getDecorView();
            collectText(root, text);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.print(text);
        }
        System.out.print(text);
        // as when the app's process ends: the next test's Application starts clean
        NotificationReceiver.getInstance().unregister();
    }

    /**
     * Lets the screen run (its background work, posts and animations) and answers as a user would:
     * agrees to the consent popup (its text is written too) and allows the permissions the system
     * asks for. Returns the next activity the screen starts, if any.
     */
    private static Intent follow(Activity activity, StringBuilder text) throws InterruptedException {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        PopupWindow answered = null;
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ShadowActivity.IntentForResult asked = shadow.peekNextStartedActivityForResult();
            if (popup != null && popup != answered && popup.isShowing() && popup.getContentView().findViewById(R.id.agree) != null) {
                text.append("-- popup\n");
                collectText(popup.getContentView(), text);
                answered = popup;
                popup.getContentView().findViewById(R.id.agree).performClick();
            } else if (asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
                shadow.getNextStartedActivityForResult();
                String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                text.append("-- allowed ").append(Arrays.toString(names)).append('\n');
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
            } else if (asked != null && asked.intent.getComponent() != null) {
                return shadow.getNextStartedActivityForResult().intent;
            }
        }
        return null;
    }

    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
