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
import android.widget.EditText;
import android.widget.PopupWindow;

/** The health screening page gets the resident once loaded; the screening filled in on it is submitted through the JS bridge and closes the form. */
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

    /** A held screening's 删除 (v2/service/record/delete, by its screeningId): a wrong code answers 验证码错误！！ and keeps it, the shown one deletes it and not the other. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aScreeningIsDeletedWithTheShownCodeOnly() throws Exception {
        String screening = "{\"healthScreening\":{\"residentHealthRecordId\":\"r-1\"}}", one = post(server, "/v2/archive/submit", screening).replaceAll(".*\"data\":\"(\\d+)\".*", "$1");
        post(server, "/v2/archive/submit", screening);
        KotlinFragmentUnFoldActivity activity = open(HealthScreenFragment.class, new Intent().putExtra("healthRecordId", "r-1").putExtra("healthScreenId", Long.parseLong(one)));
        tap(activity, "删除");
        PopupWindow window = popup();
        EditText field = window.getContentView().findViewById(R.id.verificationCodeEt);
        field.setText("1111"); // no code has a 1
        tap(window.getContentView(), "确定");
        assertEquals("验证码错误！！", ShadowToast.getTextOfLatestToast());
        confirmWithShownCode(window, R.id.verificationCodeEt, R.id.icon, "verificationCode");
        waitFor(activity::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        String held = post(server, "/v2/doctor/screenings", "{}");
        assertTrue(held, held.contains("\"dataCount\":1") && !held.contains("\"screeningId\":" + one + ","));
    }
}
