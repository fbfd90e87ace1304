package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.fasterxml.jackson.databind.ObjectMapper;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import standin.StandInServer;

/**
 * The screens' tests against a fresh stand-in server, which the app's API, sync, PHS and attachment addresses
 * point at; the screens' Rx runs on its own threads, so the tests wait for the answers (waitFor).
 */
public abstract class ServerScreenTestBase {
    protected StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).addAccount("13800000000", "123456");
        server.start();
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(server.baseUrl());
        config.setServerHttpUrlPhis(server.baseUrl());
        config.setServerHttpUrlAttachment(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
        Method sync = GlobalRetrofitManager.class.getDeclaredMethod("initSyncRetrofit", String.class); // the sync client keeps the address it was first built with
        sync.setAccessible(true);
        sync.invoke(GlobalRetrofitManager.GLOBAL, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the fragment in KotlinFragmentUnFoldActivity, as the app opens it, with the extras of the given intent. */
    public static KotlinFragmentUnFoldActivity open(Class<?> fragment, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class).putExtras(extras)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, fragment.getName());
        return Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
    }

    /** Taps the word the screen shows, as a user does (fails when no shown view with room reads it). */
    public static void tap(Activity activity, String word) {
        tap(activity.getWindow().getDecorView(), word);
    }

    /** Taps the view under root (a page, a popup's content) that reads the word, as tap(activity, word) does. */
    public static void tap(View root, String word) {
        ShadowLooper.idleMainLooper(); // lays the screen out
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && word.equals(((TextView) v).getText().toString())) {
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no shown view reads " + word);
    }

    /** Opens the overflow (⋮) of the toolbar with that id and taps its item that reads the word, as a user does. */
    public static void tapInOverflow(Activity activity, int toolbarId, String word) {
        assertTrue(((android.support.v7.widget.Toolbar) activity.findViewById(toolbarId)).showOverflowMenu());
        ShadowLooper.idleMainLooper(); // the overflow's popup shows
        android.widget.ListView overflow = (android.widget.ListView) popup().getContentView();
        for (int i = 0; i < overflow.getChildCount(); i++) {
            if (shown(overflow.getChildAt(i), word)) {
                overflow.performItemClick(overflow.getChildAt(i), i, 0);
                return;
            }
        }
        throw new AssertionError("the overflow has no " + word);
    }

    /** A finger on the window: down at (x, fromY), ten even moves to toY, 16 ms apart, then up there. */
    public static void drag(View window, float x, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int k = 1; k <= 10; k++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * k, android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * k / 10, 0));
        }
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 176, android.view.MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Whether a shown view of the activity's window reads the word. */
    public static boolean shown(Activity activity, String word) {
        return shown(activity.getWindow().getDecorView(), word);
    }

    /** Whether a shown view under root (a page, a list) reads the word. */
    public static boolean shown(View root, String word) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(View::isShown);
    }

    /** The popup window showing last, if it is still showing. */
    public static android.widget.PopupWindow popup() {
        android.widget.PopupWindow w = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w != null && w.isShowing() ? w : null;
    }

    /** Checks the window's code field and picture have room, types the code the picture shows (as the window keeps it, in codeField) and taps 确定. */
    public static void confirmWithShownCode(PopupWindow window, int fieldId, int pictureId, String codeField) throws Exception {
        View root = window.getContentView();
        assertTrue(root.findViewById(fieldId).getHeight() > 0 && root.findViewById(pictureId).getHeight() > 0);
        Field code = window.getClass().getDeclaredField(codeField);
        code.setAccessible(true);
        ((EditText) root.findViewById(fieldId)).setText((String) code.get(window));
        tap(root, "确定");
    }

    /** Lays a list out 400 px high: the tests' default screen leaves it none, where a phone's window gives it room. */
    public static View giveRoom(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 400);
        return list;
    }

    /** Idles the main looper until done holds, ten seconds at the most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Posts JSON to the server as its other users would; answers the reply's text. */
    public static String post(StandInServer server, String path, String json) throws Exception {
        return send(server, "POST", path, json, "application/json");
    }

    /** Posts a form of name=value pairs to the server, as the app's form requests do; answers the reply's text. */
    public static String postForm(StandInServer server, String path, String form) throws Exception {
        return send(server, "POST", path, form, "application/x-www-form-urlencoded");
    }

    /** The server's whole reply (status, msg, data) to a request with JSON or none. */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(String method, String path, String json) throws Exception {
        return new ObjectMapper().readValue(send(server, method, path, json, "application/json"), Map.class);
    }

    private static String send(StandInServer server, String method, String path, String body, String type) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
