package cn.com.braletor.health.doctor.usecase.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.service.ServerConfig;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.usecase.sign.apply_detail.Presenter;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.Model;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;

import standin.StandInServer;

/**
 * B1/B2/B4: the team a signing is made with comes from the doctor's teams on the server (the
 * stand-in here): the main team first, else the first team with doctors, kept as the last picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningTeamTest {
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

    private void addTeam(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/phisb/team/add").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            while (in.read() >= 0) {
            }
        }
    }

    @Test
    public void theFirstTeamWithDoctorsIsPickedAndKept() throws Exception {
        addTeam("{\"name\":\"空团队\",\"major\":false}");
        addTeam("{\"name\":\"家庭医生团队\",\"major\":false,\"leaderUserId\":7,\"doctors\":[{\"id\":7,\"name\":\"王医生\"}]}");

        TeamInfo team = new Model().fetchTeamInfo().blockingFirst();

        assertEquals("家庭医生团队", team.getName());
        assertTrue(team.enabled);
        assertEquals(7L, team.members.get(0).getUserId());
        assertEquals(team.getId(), PreferenceUtil.getLastPickedTeamInfo().getId());
    }

    @Test
    public void theMainTeamWinsOverTeamsListedBefore() throws Exception {
        addTeam("{\"name\":\"协作团队\",\"major\":false,\"doctors\":[{\"id\":8,\"name\":\"李医生\"}]}");
        addTeam("{\"name\":\"主团队\",\"major\":true}");

        TeamInfo team = new Model().fetchTeamInfo().blockingFirst();

        assertEquals("主团队", team.getName());
        assertTrue(team.mainFlag);
    }

    @Test
    public void anApplicationOpenedWithoutAMessageMarksNoMessageRead() {
        Presenter presenter = new Presenter();
        Bundle args = new Bundle();
        args.putLong("extra_spkg_application_id", 5L);
        presenter.loadArguments(args);
        assertEquals(-1L, presenter.getMsgId());
    }
}
