package cn.com.braletor.health.doctor.usecase.cooperate.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.usecase.DoctorScreenTestBase;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.web.MyWebView;

/** The cooperate service form's page calls its bridge on the bridge's own thread. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentBridgeTest extends DoctorScreenTestBase {

    /** The page's medicine search opens the medicine picker on the UI thread. */
    @Test
    public void theMedicineSearchOpensItsPicker() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class) // as the records list opens it
                .putParcelableArrayListExtra("extra_spkg_item_path_list", new ArrayList<>(Collections.singletonList(new LongParcelableList(Arrays.asList(7L, 3L)))));
        ServiceActivity form = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = ((MyWebView) form.findViewById(R.id.webView)).getView();
        Object page = shadowOf(web).getJavascriptInterface("android");
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                java.lang.reflect.Method m = page.getClass().getMethod("searchMedicine", String.class);
                m.setAccessible(true);
                m.invoke(page, "setMedicine");
            } catch (Exception e) {
                failed[0] = e.getCause() == null ? e : e.getCause();
            }
        });
        bridge.start(); // as the page calls it
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(String.valueOf(failed[0]), failed[0]);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker != null && picker.isShowing());
    }
}
