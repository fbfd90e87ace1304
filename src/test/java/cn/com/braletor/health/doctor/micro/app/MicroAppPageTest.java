package cn.com.braletor.health.doctor.micro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;

/** An opened micro app loads its main page from the details the server keeps, and its "native" bridge answers the page. */
@RunWith(RobolectricTestRunner.class)
public class MicroAppPageTest extends ServerScreenTestBase {
    @Test
    public void theAppsPageLoadsAndTheBridgeAnswersIt() throws Exception {
        ServerConfig config = PreferenceUtil.getServerConfig();
        config.setMicroAppHttpUrl(server.baseUrl() + "/");
        PreferenceUtil.edit().setServerConfig(config).commit2();
        String page = server.baseUrl() + "/views/microapp/index.html";
        post(server, "/containerMicroapp/microApp/add", "{\"microApplications\":{\"appCode\":\"ma-1\",\"appName\":\"慢病随访\",\"status\":1,"
                + "\"runVersion\":{\"version\":\"1.0\",\"mainUrl\":\"" + page + "\"},\"authInterfaceList\":[{\"interfaceCode\":\"DOCTOR_INFO\"}]}}");
        Bundle args = new Bundle();
        args.putString("appCode", "ma-1");
        MicroAppPresenter consented = new MicroAppPresenter();
        consented.initArguments(args);
        consented.setPermissionGranted("DOCTOR_INFO", true);

        KotlinFragmentUnFoldActivity activity = open(MicroAppFragment.class, new Intent().putExtras(args));
        waitFor(() -> page.equals(Shadows.shadowOf(findWeb(activity)).getLastLoadedUrl()));
        assertEquals(page, Shadows.shadowOf(findWeb(activity)).getLastLoadedUrl());

        MicroAppJavascript bridge = (MicroAppJavascript) Shadows.shadowOf(findWeb(activity)).getJavascriptInterface("native");
        bridge.getDoctorInfo("{\"callback\":\"onDoctor\"}");
        waitFor(() -> String.valueOf(Shadows.shadowOf(findWeb(activity)).getLastEvaluatedJavascript()).startsWith("native[\"onDoctor\"]("));
        assertTrue(Shadows.shadowOf(findWeb(activity)).getLastEvaluatedJavascript().contains("\"status\":0"));
    }

    private static WebView findWeb(KotlinFragmentUnFoldActivity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.mWebView)).getChildAt(0);
    }
}
