package cn.com.braletor.health.doctor;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

/**
 * The README's start command: starts the Application and the launcher activity under Robolectric,
 * follows the activities it starts, and writes the visible text of the screen reached to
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
                ShadowLooper.idleMainLooper();
                text.append("== ").append(type.getName()).append('\n');
                next = Shadows.shadowOf(reached).getNextStartedActivity();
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
