package cn.com.braletor.health.doctor.usecase.sign.contract_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.activity.KotlinFragmentUnFoldActivity;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import standin.StandInServer;

/** C4: the doctor's cooperative groups come from the server; picking one from the my page shows its doctors. */
/**
 * B4: a contract's detail shows the server's contract, and renewing it from there sends the
 * resident, the service items and the team of the contract again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractRenewTest {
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
    private Map<String, Object> call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new ObjectMapper().readValue(in, Map.class);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aContractShownFromTheServerIsRenewed() throws Exception {
        Map<String, Object> team = (Map<String, Object>) call("POST", "/phisb/team/add",
                "{\"name\":\"家庭医生团队\",\"major\":true,\"doctors\":[{\"id\":7,\"name\":\"王医生\"}]}").get("data");
        String items = Base64.getEncoder().encodeToString("[{\"spkgWorkItemId\":1,\"name\":\"基本医疗\"}]".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> contract = (Map<String, Object>) call("POST", "/v2/sign/record/add",
                "{\"user\":{\"name\":\"张三\",\"idCard\":\"110101199003071233\"},\"contactTel\":\"13900000000\","
                        + "\"spkg\":{\"id\":77,\"title\":\"家庭服务包\",\"workContent\":\"[{\\\"spkgWorkItemId\\\":1}]\"},"
                        + "\"contractsItem\":\"" + items + "\",\"photoFace\":\"/attachments/files/1/face.jpg\",\"teamId\":" + team.get("id") + "}").get("data");

        Activity detail = Robolectric.buildActivity(SpkgContractDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SpkgContractDetailActivity.class).putExtra("extra_spkg_contract_id", ((Number) contract.get("id")).longValue())).setup().get();
        idleUntil(() -> ((TextView) detail.findViewById(R.id.spkgNameTv)).getText().length() > 0);
        assertEquals("家庭服务包", ((TextView) detail.findViewById(R.id.spkgNameTv)).getText().toString());
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.serviceContentLayout)).getChildCount());

        detail.findViewById(R.id.Renew).performClick();
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity renew = Robolectric.buildActivity(KotlinFragmentUnFoldActivity.class, next).setup().get();
        idleUntil(() -> ((TextView) renew.findViewById(R.id.nameEt)).getText().length() > 0);
        ((CheckBox) renew.findViewById(R.id.agreementCb)).setChecked(true);
        renew.findViewById(R.id.toSignBtn).performClick();
        idleUntil(renew::isFinishing);

        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), renew.isFinishing());
        Map<String, Object> page = (Map<String, Object>) call("GET", "/phs/sign/history?pageNo=1&pageSize=20", null).get("data");
        List<Map<String, Object>> contracts = (List<Map<String, Object>>) page.get("results");
        Map<String, Object> renewed = contracts.get(contracts.size() - 1);
        assertEquals("张三", renewed.get("name"));
        assertEquals(String.valueOf(team.get("id")), String.valueOf(renewed.get("teamId")));
        assertTrue(String.valueOf(renewed.get("workContent")).length() > 0);
    }
}
