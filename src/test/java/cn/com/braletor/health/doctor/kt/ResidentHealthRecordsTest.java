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
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import cn.com.braletor.health.doctor.kt.fragment.ResidentHealthRecordFragment;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.kt.fragment.BasicPublicHealthFragment;
import cn.com.braletor.health.doctor.kt.fragment.PopulationStatisticsFragment;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.view.customize.PublicHealthServicesItem;
import standin.StandInServer;

/** D2: the resident records list pages the archives kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class ResidentHealthRecordsTest {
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
    public void recordsListShowsTheArchivesOnTheServer() throws Exception {
        PublicHealthDashboardTest.post(server, "/resident/add", "{\"name\":\"张三\",\"idCard\":\"110101199003074514\"}");
        PublicHealthDashboardTest.post(server, "/resident/add", "{\"name\":\"李四\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, ResidentHealthRecordFragment.class.getName());
        KotlinFragmentUnFoldActivity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.dataCount);
        PublicHealthDashboardTest.waitFor(() -> count.getText().toString().contains("2"));

        assertEquals("共2份健康档案", count.getText().toString());
        assertEquals(2, ((MyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecyclerAdapter().getItemCount());
    }
}
