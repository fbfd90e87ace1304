package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.com.braletor.health.doctor.R;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertTrue;
import cn.com.braletor.health.doctor.kt.fragment.HealthScreenFragment;
import android.webkit.JavascriptInterface;
import java.lang.reflect.Method;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;

/** D16: the health screening page gets the resident once loaded; the screening filled in on it is submitted through the JS bridge and closes the form. */
@RunWith(RobolectricTestRunner.class)
public class HealthScreenFormTest extends ServerScreenTestBase {
    @Test
    public void submittedScreeningIsSavedAndTheFormCloses() throws Exception {
        String added = post(server, "/resident/add", "{\"name\":\"张三\",\"birthDay\":\"1990-03-07\"}");
        String id = added.replaceAll(".*\"residentHealthRecordId\":\"([^\"]*)\".*", "$1");
        KotlinFragmentUnFoldActivity activity = open(HealthScreenFragment.class, new Intent().putExtra("healthRecordId", id));
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.webView)).getChildAt(0);
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, Shadows.shadowOf(web).getLastLoadedUrl());
        waitFor(() -> String.valueOf(Shadows.shadowOf(web).getLastEvaluatedJavascript()).startsWith("window.setUserInfo("));
        assertTrue(Shadows.shadowOf(web).getLastEvaluatedJavascript().contains("\"name\":\"张三\""));

        // the page reaches only the bridge's @JavascriptInterface methods
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("android");
        Method submit = bridge.getClass().getMethod("submitData", String.class);
        assertTrue(submit.isAnnotationPresent(JavascriptInterface.class));
        submit.invoke(bridge, "{\"healthScreening\":{\"residentHealthRecordId\":\"" + id + "\",\"height\":170}}");
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("创建健康筛查成功", ShadowToast.getTextOfLatestToast());
    }
}
