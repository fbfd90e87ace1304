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
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;

/** D16: a health screening filled in on the web form is submitted through the JS bridge and closes the form. */
@RunWith(RobolectricTestRunner.class)
public class HealthScreenFormTest extends ServerScreenTestBase {
    @Test
    public void submittedScreeningIsSavedAndTheFormCloses() throws Exception {
        KotlinFragmentUnFoldActivity activity = open(HealthScreenFragment.class, new Intent().putExtra("healthRecordId", "1001"));
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.webView)).getChildAt(0);
        ServiceDataJsObject bridge = (ServiceDataJsObject) Shadows.shadowOf(web).getJavascriptInterface("android");

        bridge.submitData("{\"healthScreening\":{\"residentHealthRecordId\":\"1001\",\"height\":170}}");
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("创建健康筛查成功", ShadowToast.getTextOfLatestToast());
    }
}
