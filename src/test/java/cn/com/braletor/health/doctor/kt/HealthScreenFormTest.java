package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.com.braletor.health.doctor.R;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertTrue;
import cn.com.braletor.health.doctor.kt.fragment.HealthScreenFragment;
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import standin.StandInServer;

/** D16: a health screening filled in on the web form is submitted through the JS bridge and closes the form. */
@RunWith(RobolectricTestRunner.class)
public class HealthScreenFormTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0).addAccount("13800000000", "123456");
        server.start();
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(server.baseUrl());
        config.setServerHttpUrlPhis(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void submittedScreeningIsSavedAndTheFormCloses() throws Exception {
        Bundle args = new Bundle();
        args.putString(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, HealthScreenFragment.class.getName());
        args.putString("healthRecordId", "1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class).putExtras(args);
        KotlinFragmentUnFoldActivity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(R.id.webView)).getChildAt(0);
        ServiceDataJsObject bridge = (ServiceDataJsObject) Shadows.shadowOf(web).getJavascriptInterface("android");

        bridge.submitData("{\"healthScreening\":{\"residentHealthRecordId\":\"1001\",\"height\":170}}");
        PublicHealthDashboardTest.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("创建健康筛查成功", ShadowToast.getTextOfLatestToast());
    }
}
