package cn.com.braletor.health.doctor.usecase.sign.ftfSign;

import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiTeam2;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.Observable;

import java.util.List;

public class Model extends BusinessBaseModel {

    public Observable<TeamInfo> getCachedTeamInfo(){
        // Reads from preferences the team that fetchTeamInfo last stored.
        return Rx2Utils.wrap(() -> {
            TeamInfo teamInfo = PreferenceUtil.getLastPickedTeamInfo();
            if (teamInfo != null) {
                return teamInfo;
            }
            return null;
        });
    }

    public Observable<TeamInfo> fetchTeamInfo(){
        // prefer the major team, then the first enabled one, else the first team
        return fetchTeamsMajor().concatMap(res ->{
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
            PreferenceUtil.edit().setLastPickedTeamInfo(teamInfo).apply2();
            return teamInfo;
        });
    }

    public Observable<Spkg> loadSpkg(long spkgId) {
        // An id of zero or below skips the id lookup and loads the first shelving Spkg instead.
        if (spkgId > 0) {
            return SpkgStorage.getInstance().loadByKey(spkgId);
        } else {
            return SpkgStorage.getInstance().queryFirstShelving();
        }
    }


    /**
     * The team with the given id; completes empty when the server has none.
     */
    public Observable<TeamInfo> getTeamInfo(Long teamId) {
        return fetchTeams(teamId).concatMap(res -> res.getData() == null || res.getData().isEmpty()
                ? Observable.<TeamInfo>empty() : Observable.just(new TeamInfo(res.getData().get(0))));
    }

    /**
     * The stored user; fetched from the server (and stored) first when forceRemote is set or
     * when the user is not stored yet.
     */
    public Observable<User> getUserInfo(long userId, boolean forceRemote) {
        Observable<User> remote = syncUserGiven(userId).concatMap(response -> UserStorage.getInstance().loadByKey(userId));
        return forceRemote ? remote : UserStorage.getInstance().loadByKey(userId).switchIfEmpty(remote);
    }

    /**
     * Marks the sign application's notice as handled on the server.
     */
    public Observable<BaseResponse<Object>> markApplyRead(long msgId) {
        return apiService.handleNotice(msgId);
    }

    /**
     * The resident's archive by ID card number; none ends in DATA_NOT_EXSIST carrying the number.
     */
    public Observable<PhisBaseResponse<List<ApiMyEditedHealthRecord>>> queryPatient(String cardId) {
        return apiService.listArchives(null, cardId, 1, 1, null).map(res -> {
            if (res.getData() == null || res.getData().isEmpty()) {
                throw new ResponseException(new BaseResponse<>(Status.DATA_NOT_EXSIST, cardId));
            }
            return res;
        });
    }

    /**
     * Pulls the contracts made since the last sync, so a new signing shows up in the lists.
     */
    public Observable<?> refresh() {
        return syncSpkgContractRelations();
    }
}
