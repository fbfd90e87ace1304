package cn.com.braletor.health.doctor.usecase.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.braletor.health.doctor.kt.ServerScreenTestBase;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.usecase.sign.apply_detail.Presenter;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.Model;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;

/**
 * The team a signing is made with comes from the doctor's teams on the server (the
 * stand-in here): the main team first, else the first team with doctors, kept as the last picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningTeamTest extends ServerScreenTestBase {
    private void addTeam(String json) throws Exception {
        post(server, "/phisb/team/add", json);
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
