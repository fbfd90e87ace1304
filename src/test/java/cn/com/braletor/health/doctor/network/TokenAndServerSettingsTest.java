package cn.com.braletor.health.doctor.network;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import cn.com.braletor.health.doctor.constant.GlobalCache;
import cn.com.braletor.health.doctor.network.httpservice.MicroApiService;
import cn.com.braletor.health.doctor.network.httpservice.OkHttpManager;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.EncryptUtil;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.StandInServer;

/**
 * The app's HTTP client against the server stand-in: the signed-in user's token goes with each
 * request to the app's servers and not to the PHIS host, and the server settings (kept across
 * a cleared cache) point the calls, the micro-app address included, at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenAndServerSettingsTest {

    private static final ObjectMapper JSON = new ObjectMapper();

    private StandInServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        server = new StandInServer(0).addAccount("13800000001", "pass1").addAccount("13800000002", "pass2");
        server.start();
        base = server.baseUrl() + "/";
        ServerConfig config = new ServerConfig();
        config.setServerHttpUrlApi(base);
        config.setServerHttpUrlLogin(server.baseUrl());
        config.setMicroAppHttpUrl(base);
        PreferenceUtil.edit().setServerConfig(config).commit2();
        OkHttpManager.setPhisHost(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in with a plain client, as a second device would; returns the session token. */
    private String signIn(String loginId, String password) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + "/sign/sso/pass")
                .post(new FormBody.Builder().add("loginId", loginId).add("pass", EncryptUtil.MD5.encrypt(password)).build())
                .build();
        return JSON.readTree(new OkHttpClient().newCall(request).execute().body().string()).path("data").path("token").asText();
    }

    private String signedInName(String url) throws IOException {
        JsonNode answer = JSON.readTree(OkHttpManager.getClient().newCall(new Request.Builder().url(url).build())
                .execute().body().string());
        return answer.path("data").path("doctorInfo").path("name").asText();
    }

    @Test
    public void requestsCarryTheStoredTokenExceptToThePhisHost() throws IOException {
        String first = signIn("13800000001", "pass1");
        // The stand-in takes a request without a token as the last sign-in's.
        signIn("13800000002", "pass2");
        PreferenceUtil.edit().setHttpToken(first).commit2();

        String loadAll = PreferenceUtil.getServerConfig().getServerHttpUrlApi() + "staff/profile/loadAll";
        assertEquals("13800000001", signedInName(loadAll));

        OkHttpManager.setPhisHost(server.host());
        assertEquals("13800000002", signedInName(loadAll));
    }

    @Test
    public void settingsSurviveAClearedCacheAndRedirectTheMicroAppAddress() throws IOException {
        signIn("13800000001", "pass1");
        GlobalCache.getInstance().clearSessionConfigs();
        assertEquals(base, PreferenceUtil.getServerConfig().getServerHttpUrlApi());

        assertEquals("13800000001", signedInName(MicroApiService.baseUrl + "staff/profile/loadAll"));
    }
}
