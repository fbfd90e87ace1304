package cn.com.braletor.health.doctor.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.kt.fragment.BasicPublicHealthFragment;
import cn.com.braletor.health.doctor.kt.fragment.PopulationStatisticsFragment;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.view.customize.PublicHealthServicesItem;
import standin.StandInServer;

/** D1: the public-health dashboard counts the archives kept on the server and opens a population's list. */
@RunWith(RobolectricTestRunner.class)
public class PublicHealthDashboardTest {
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

    static String post(StandInServer server, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void dashboardShowsServerCountsAndOpensThePopulation() throws Exception {
        post(server, "/resident/add", "{\"name\":\"张三\",\"isHypertension\":1}");
        post(server, "/resident/add", "{\"name\":\"李四\",\"isDiabetes\":1}");
        post(server, "/family/add", "{\"householderName\":\"张三\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, BasicPublicHealthFragment.class.getName());
        KotlinFragmentUnFoldActivity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        TextView records = activity.findViewById(R.id.phsHealthRecordsNum);
        waitFor(() -> "2份".contentEquals(records.getText()));

        assertEquals("2份", records.getText().toString());
        assertEquals("1份", ((TextView) activity.findViewById(R.id.phsFamilyHealthRecordsNum)).getText().toString());
        PublicHealthServicesItem hypertension = activity.findViewById(R.id.phsHypertension);
        assertEquals(1, hypertension.getQuantity());

        hypertension.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PopulationStatisticsFragment.class.getName(), next.getStringExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME));
        assertEquals(1L, next.getLongExtra("crowTagType", -1));
    }
}
