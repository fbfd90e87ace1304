package cn.com.braletor.health.doctor.usecase.cooperate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.usecase.cooperate.choose_group.ChooseGroupActivity;
import cn.com.braletor.health.doctor.usecase.cooperate.group_detail.GroupDetailActivity;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.StandInServer;

/** C4: the doctor's cooperative groups come from the server; picking one from the my page shows its doctors. */
@RunWith(RobolectricTestRunner.class)
public class CooperateGroupScreensTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0);
        server.start();
        PiPiApplicationProxy.init(RuntimeEnvironment.getApplication());
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(server.baseUrl());
        config.setServerHttpUrlPhis(server.baseUrl());
        PreferenceUtil.edit().setServerConfig(config).commit2();
        GlobalRetrofitManager.GLOBAL.initApiRetrofit(server.baseUrl());
        DatabaseManager.initForUser(301L);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setSingleSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    private void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            while (in.read() >= 0) {
            }
        }
    }

    @Test
    public void aGroupPickedFromTheMyPageShowsItsDoctors() throws Exception {
        post("/imm/cpt/group/add", "{\"name\":\"慢病协作组\",\"members\":["
                + "{\"staffId\":7,\"type\":1,\"user\":{\"name\":\"王医生\",\"phoneNumber\":\"13900000007\"}},"
                + "{\"staffId\":8,\"type\":0,\"user\":{\"name\":\"李护士\",\"phoneNumber\":\"13900000008\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseGroupActivity.class)
                .putExtra(ChooseGroupActivity.EXTRA_FROM_MY_PAGE, true);
        Activity groups = Robolectric.buildActivity(ChooseGroupActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = groups.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(GroupDetailActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("队长：王医生", ((TextView) detail.findViewById(R.id.leaderTv)).getText().toString());
        assertEquals("共 2 位成员", ((TextView) detail.findViewById(R.id.membersCountTv)).getText().toString());
    }
}
