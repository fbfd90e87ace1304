package cn.com.braletor.health.doctor.usecase.sign.ftfSign;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiTeam2;
import cn.com.braletor.health.doctor.storage.bean.Team;
import cn.com.braletor.health.doctor.storage.bean.User;

/**
 * The doctor team a signing is made with: the team with its doctors, built from the server's
 * ApiTeam2 and kept in preferences as the last picked team.
 */
public class TeamInfo extends Team {

    /** the doctor's main (major) team */
    public Boolean mainFlag;
    /** a team with doctors can sign */
    public boolean enabled;
    public List<User> members;

    public TeamInfo() {
    }

    public TeamInfo(ApiTeam2 team) {
        team.cloneTo(this);
        mainFlag = team.major;
        members = new ArrayList<>();
        if (team.doctors != null) {
            for (ApiTeam2.Member member : team.doctors) {
                members.add(member.asUser());
            }
        }
        enabled = !members.isEmpty();
    }
}
