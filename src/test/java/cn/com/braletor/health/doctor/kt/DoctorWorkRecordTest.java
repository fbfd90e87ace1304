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

import cn.com.braletor.health.doctor.R;
import android.support.v7.widget.RecyclerView;
import cn.com.braletor.health.doctor.kt.fragment.doctor.DoctorWorkRecordFragment;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import standin.StandInServer;

/** D15: the doctor's work records open on the archives tab with the archives the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class DoctorWorkRecordTest {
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
    public void workRecordsListTheArchivesOnTheFirstTab() throws Exception {
        PublicHealthDashboardTest.post(server, "/resident/add", "{\"name\":\"张三\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, DoctorWorkRecordFragment.class.getName());
        KotlinFragmentUnFoldActivity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        PublicHealthDashboardTest.waitFor(() -> rows(activity) > 0);

        assertEquals(1, rows(activity));
    }

    private static int rows(KotlinFragmentUnFoldActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
