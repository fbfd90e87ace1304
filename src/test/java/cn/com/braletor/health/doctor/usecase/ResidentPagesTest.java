package cn.com.braletor.health.doctor.usecase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import android.widget.ListView;
import cn.com.braletor.health.doctor.usecase.memory.history2.ResidentServiceMemoriesActivity;
import standin.StandInServer;

/** C5: the resident overview, opened as the lists open it, shows the resident the server keeps; C6: his memories. */
@RunWith(RobolectricTestRunner.class)
public class ResidentPagesTest {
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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screens load on the I/O threads and answer on the main thread, as on a device. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return (Map<String, Object>) new ObjectMapper().readValue(in, Map.class).get("data");
        }
    }

    @Test
    public void theOverviewShowsTheServersResident() throws Exception {
        Map<String, Object> resident = post("/phisb/archives/add",
                "{\"name\":\"张三\",\"idCard\":\"110101199003071233\",\"phoneNumber\":\"13900000000\"}");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ResidentOverviewActivity.launchOverview(list, String.valueOf(resident.get("residentHealthRecordId")), false);
        Intent next = shadowOf(list).getNextStartedActivity();
        Activity overview = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, next).setup().get();
        TextView name = overview.findViewById(R.id.userNameTv);
        idleUntil(() -> name.getText().toString().contains("张"));
        assertEquals("张三", name.getText().toString());
    }

    @Test
    public void theResidentsMemoriesAreListed() throws Exception {
        post("/phisb/memory/add", "{\"content\":\"入户随访\",\"address\":\"北京\",\"user_id\":\"88\",\"imgs\":[\"/a.jpg\",\"/b.jpg\"]}");
        post("/phisb/memory/add", "{\"content\":\"他人的记忆\",\"user_id\":\"99\"}");
        Activity service = Robolectric.buildActivity(Activity.class).setup().get();
        ResidentServiceMemoriesActivity.start(service, "88", "张三");
        Intent next = shadowOf(service).getNextStartedActivity();
        Activity memories = Robolectric.buildActivity(ResidentServiceMemoriesActivity.class, next).setup().get();
        ListView list = memories.findViewById(R.id.listView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        TextView content = list.getAdapter().getView(0, null, list).findViewById(R.id.contentTv);
        assertEquals("入户随访", content.getText().toString());
        assertEquals("张三的服务记忆", memories.getTitle().toString());
    }
}
