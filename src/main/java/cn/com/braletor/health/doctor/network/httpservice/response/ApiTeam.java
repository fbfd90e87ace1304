/*
 * Team as returned by the API, plus the ids of its linked Spkgs; toString prints the list, then
 * Team's text.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Team;

import java.util.List;

/**
 * 对应API数据结构
 */
public class ApiTeam extends Team {

    public List<Long> spkgs;

    @Override
    public String toString() {
        return "ApiTeam{" +
            "\"spkgs\":" + spkgs +
            "} \t——>\t" + super.toString();
    }
}
