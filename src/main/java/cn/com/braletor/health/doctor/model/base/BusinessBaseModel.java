package cn.com.braletor.health.doctor.model.base;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.network.httpservice.ApiService;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgContractStorage;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.TeamInfo;

import io.reactivex.Observable;

/** The base of the screens' models: the API calls of ApiBaseModel, for one business each. */
public class BusinessBaseModel extends ApiBaseModel {

    /** The API service, for the calls a model makes directly. */
    protected final ApiService unbinder = apiService;

    /** Has the PHS server pull the signed-in user's sign records from the public-health platform. */
    protected Observable<PhisBaseResponse<Object>> syncPhisSignRecords() {
        return new PhsApiBaseModel().getApiService().syncSignContractV2();
    }

    /**
     * The contact of a local health record; without a record id, the contact of the user. Empty
     * when the record is not stored.
     */
    public Observable<Contacts> queryContacts(@Nullable Long userId, @Nullable String healthRecordId) {
        if (TextUtils.isEmpty(healthRecordId)) {
            return DatabaseStorage.getInstance().getContact(userId, null);
        }
        return HealthRecordStorage.getInstance().loadByKey(healthRecordId).map(record -> {
            Contacts contacts = new Contacts();
            contacts.setHealthRecord(record);
            return contacts;
        });
    }

    /**
     * The team of a stored contract, as the server has it; with forceRemote the contracts are
     * synced first. Empty when the contract or its team is not found.
     */
    public Observable<TeamInfo> getSignTeamInfo(long contractId, boolean forceRemote) {
        Observable<?> sync = forceRemote ? syncSpkgContractRelations() : Observable.just(contractId);
        return sync.ignoreElements()
                .andThen(SpkgContractStorage.getInstance().loadByKey(contractId))
                .filter(contract -> contract.getTeamId() != null)
                .concatMap(contract -> fetchTeams(contract.getTeamId()))
                .concatMap(res -> res.getData() == null || res.getData().isEmpty()
                        ? Observable.<TeamInfo>empty() : Observable.just(new TeamInfo(res.getData().get(0))));
    }
}
