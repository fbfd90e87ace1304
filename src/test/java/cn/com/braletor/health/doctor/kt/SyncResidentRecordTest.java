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
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertTrue;
import cn.com.braletor.health.doctor.kt.fragment.SyncResidentRecordFragment;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import standin.StandInServer;

/** D4: a resident found on the third-party platform by name is pulled in with a tap, and the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class SyncResidentRecordTest {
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
    public void foundRecordIsSyncedAndTheScreenCloses() throws Exception {
        PublicHealthDashboardTest.post(server, "/resident/add", "{\"name\":\"张三\",\"idCard\":\"110101199003074514\"}");
        PublicHealthDashboardTest.post(server, "/resident/add", "{\"name\":\"李四\"}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KotlinFragmentUnFoldActivity.class)
                .putExtra(KotlinFragmentUnFoldActivity.EXTRA_FRAGMENT_NAME, SyncResidentRecordFragment.class.getName())
                .putExtra("extra_data", "张三");
        KotlinFragmentUnFoldActivity activity = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, intent).setup().get();
        MyRecyclerView list = activity.findViewById(R.id.recyclerView);
        PublicHealthDashboardTest.waitFor(() -> list.getChildCount() > 0);
        assertEquals(1, list.getRecyclerAdapter().getItemCount());

        list.getChildAt(0).performClick();
        PublicHealthDashboardTest.waitFor(activity::isFinishing);

        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
