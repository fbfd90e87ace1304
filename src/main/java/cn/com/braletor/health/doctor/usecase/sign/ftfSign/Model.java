package cn.com.braletor.health.doctor.usecase.sign.ftfSign;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiTeam2;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.Observable;

public class Model extends BusinessBaseModel {

    public Observable<TeamInfo> getCachedTeamInfo(){
        // Reads from preferences the team that fetchTeamInfo last stored.
        return Rx2Utils.b(() -> {
            TeamInfo teamInfo = PreferenceUtil.getLastPickedTeamInfo();
            if (teamInfo != null) {
                return teamInfo;
            }
            return null;
        });
    }

    public Observable<TeamInfo> fetchTeamInfo(){
        // prefer the major team, then the first enabled one, else the first team
        return getTeamList().concatMap(res ->{
            // A null or empty list completes without emitting, and the stored team is then left
            // unchanged.
            if (res.getData() != null && res.getData().size() > 0) {
                for (ApiTeam2 team2 : res.getData()) {
                    if (team2.major) {
                        return Observable.just(new TeamInfo(team2));
                    }
                }
                for (ApiTeam2 team2 : res.getData()) {
                    TeamInfo teamInfo = new TeamInfo(team2);
                    if (teamInfo.enabled) {
                        return Observable.just(teamInfo);
                    }
                }
                // With no major or enabled team, the first entry is used, so any non-empty list
                // yields a team.
                return Observable.just(new TeamInfo(res.getData().get(0)));
            }
            return Observable.empty();
        }).map(teamInfo -> {
            // Every emitted team is persisted here; getCachedTeamInfo reads this value later.
            PreferenceUtil.edit().putLastPickedTeamInfo(teamInfo).apply();
            return teamInfo;
        });
    }

    public Observable<Spkg> loadSpkg(long spkgId) {
        // An id of zero or below skips the id lookup and loads the first shelving Spkg instead.
        if (spkgId > 0) {
            return SpkgStorage.getInstance().loadById(spkgId);
        } else {
            return SpkgStorage.getInstance().queryFirstShelving();
        }
    }


}
