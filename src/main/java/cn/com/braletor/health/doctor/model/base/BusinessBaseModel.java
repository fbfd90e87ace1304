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

import cn.com.braletor.health.doctor.network.httpservice.IServerProtocol;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestEduPlan;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.Billboards;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.dao.BillboardsDao;
import cn.com.braletor.health.doctor.storage.dao.GroupHealthEduDao;
import cn.com.braletor.health.doctor.storage.dao.HealthEducationDao;
import cn.com.braletor.health.doctor.storage.dao.HealthEducationPlanDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgWorkNodeDao;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.BillboardsStorage;
import cn.com.braletor.health.doctor.storage.service.GroupHealthEduStorage;
import cn.com.braletor.health.doctor.storage.service.HealthEducationPlanStorage;
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage;
import cn.com.braletor.health.doctor.storage.service.HealthServiceDataStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgWorkNodeStorage;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEdu;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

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

    // ---- Uploads of what was recorded on this device (offline mode). Each sends the local items
    // that are not uploaded yet; an uploaded item leaves the local "not uploaded" lists. ----

    /**
     * Sends the service record kept on this device for the work node (the node and the values
     * stored for it) and emits the id the server gives the node; the local copy is then dropped.
     * A failed answer ends in a ResponseException and keeps the local copy.
     */
    public Observable<Long> syncRecord(long nodeId) {
        return SpkgWorkNodeStorage.getInstance().loadByKey(nodeId)
                .concatMap(node -> HealthServiceDataStorage.getInstance().queryByServiceNodeId(nodeId)
                        .concatMap(values -> submitServiceRecord(toServiceRecordRequest(node, values))))
                .map(response -> {
                    if (!response.isSuccess() || response.getData() == null) {
                        throw new ResponseException(response);
                    }
                    // the upload has moved the local node and its values to the server's id
                    SpkgWorkNodeStorage.getInstance().deleteLinkedRecords(response.getData()).subscribe();
                    return response.getData();
                });
    }

    /** Sends, one after another, every service record of the item kept on this device; emits each node's server id. */
    public Observable<Long> syncAllRecords(long itemId) {
        return Observable.defer(() -> Observable.fromIterable(SpkgWorkNodeStorage.getInstance().queryBuilder()
                        .where(SpkgWorkNodeDao.itemId.eq(itemId)).list()))
                .concatMap(node -> syncRecord(node.getId()));
    }

    protected static Request_PostServiceRecord2 toServiceRecordRequest(SpkgWorkNode node, List<HealthServiceData> values) {
        long staffId = PreferenceUtil.getLatestUserId();
        Request_PostServiceRecord2 request = new Request_PostServiceRecord2();
        request.setServiceNodeId(node.getId());
        request.setItemId(node.getItemId());
        request.setSpkgId(node.getSpkgId() == null ? 0L : node.getSpkgId());
        request.setContractId(node.getContractId());
        request.setHealthRecordId(node.getHealthRecordId());
        request.setServiceStaffId(staffId);
        request.setStartTime(node.getTimeNode());
        List<Request_PostServiceRecord.Data> data = new ArrayList<>();
        for (HealthServiceData value : values) {
            if (value.getValue() == null) {
                continue;
            }
            Request_PostServiceRecord.Data d = new Request_PostServiceRecord.Data();
            d.setOperatorStaffId(staffId);
            d.setServiceNodeId(node.getId());
            d.setSpkgItemFileId(value.getSpkgFileItemId());
            d.setItemId(value.getSpkgElementItemId());
            d.setValue(value.getValue());
            data.add(d);
        }
        request.setData(data);
        return request;
    }

    /**
     * Uploads a personal health education: the copy stored on this device when there is one (a
     * caller may pass just the id), else the one given. It is then marked synced, or "同步失败"
     * with the server's message when the upload is refused.
     */
    public Observable<BaseResponse<String>> syncHealthEducation(HealthEducation education) {
        Observable<HealthEducation> local = education.getId() == null ? Observable.just(education)
                : HealthEducationStorage.getInstance().loadByKey(education.getId()).defaultIfEmpty(education);
        return local.concatMap(edu -> editHealthEducation(edu).map(response -> {
            if (!response.isSuccess()) {
                edu.setSyncStatus(IServerProtocol.SyncStatus.SYNC_FAILED);
                edu.setSyncMsg(response.getMsg());
                HealthEducationStorage.getInstance().update(edu).subscribe();
                throw new ResponseException(response);
            }
            edu.setSyncStatus(IServerProtocol.SyncStatus.SYNCED);
            edu.setOurSyncStatus(255);
            HealthEducationStorage.getInstance().update(edu).subscribe();
            return response;
        }));
    }

    /** Uploads, one after another, the personal health educations listed as not uploaded ("未同步" or "同步失败"). */
    public Observable<BaseResponse<String>> syncAllHealthEducation() {
        return Observable.defer(() -> Observable.fromIterable(HealthEducationStorage.getInstance().queryBuilder()
                        .where(HealthEducationDao.ToDeleteOnServer.eq(false))
                        .whereOr(HealthEducationDao.SyncStatus.eq(IServerProtocol.SyncStatus.NOT_SYNCED),
                                HealthEducationDao.SyncStatus.eq(IServerProtocol.SyncStatus.SYNC_FAILED))
                        .list()))
                .concatMap(this::syncHealthEducation);
    }

    /** Uploads a group health education and marks the stored copy synced. */
    public Observable<PhisBaseResponse<ApiGroupHealthEdu>> syncGroupHealthEdu(GroupHealthEdu education) {
        return editGroupHealthEdu(education).map(response -> {
            if (!response.isSuccess()) {
                throw new ResponseException(response);
            }
            education.setSyncStatus(IServerProtocol.SyncStatus.SYNCED);
            education.setOurSyncStatus(255);
            GroupHealthEduStorage.getInstance().update(education).subscribe();
            return response;
        });
    }

    /** Uploads, one after another, the group health educations listed as not uploaded. */
    public Observable<PhisBaseResponse<ApiGroupHealthEdu>> syncAllGroupHealthEdu() {
        return Observable.defer(() -> Observable.fromIterable(GroupHealthEduStorage.getInstance().queryBuilder()
                        .where(GroupHealthEduDao.ToDeleteOnServer.eq(false),
                                GroupHealthEduDao.SyncStatus.eq(IServerProtocol.SyncStatus.NOT_SYNCED))
                        .list()))
                .concatMap(this::syncGroupHealthEdu);
    }

    /**
     * Uploads, one after another, the billboards edited offline (marked "离线修改"); an uploaded one
     * loses the mark, and one that exists only here (negative id) gives way to the server's copy.
     */
    public Observable<BaseResponse<Long>> syncAllBillboards() {
        return Observable.defer(() -> Observable.fromIterable(BillboardsStorage.getInstance().queryBuilder()
                        .where(BillboardsDao.SyncMsg.eq(Billboards.SyncMsg.OFFLINE_CHANGE)).list()))
                .concatMap(billboard -> addBillboards(billboard).map(response -> {
                    if (!response.isSuccess()) {
                        throw new ResponseException(response);
                    }
                    if (billboard.getId() != null && billboard.getId() < 0L) {
                        BillboardsStorage.getInstance().delete(billboard).subscribe();
                    } else {
                        billboard.setSyncMsg(null);
                        BillboardsStorage.getInstance().update(billboard).subscribe();
                    }
                    return response;
                }));
    }

    /** Uploads, one after another, the education plans saved offline; an uploaded plan's local copy is removed. */
    public Observable<BaseResponse<HealthEducationPlan>> syncOfflineEduPlans() {
        return Observable.defer(() -> Observable.fromIterable(HealthEducationPlanStorage.getInstance().queryBuilder()
                        .where(HealthEducationPlanDao.SyncStatus.eq(IServerProtocol.SyncStatus.NOT_SYNCED),
                                HealthEducationPlanDao.DataSource.eq(IServerProtocol.SyncMsg.OFFLINE_DATA))
                        .list()))
                .concatMap(plan -> {
                    RequestEduPlan request = new RequestEduPlan();
                    request.clone(plan);
                    return addEduPlan(request).map(response -> {
                        if (!response.isSuccess()) {
                            throw new ResponseException(response);
                        }
                        HealthEducationPlanStorage.getInstance().deleteByKey(plan.getId()).subscribe();
                        return response;
                    });
                });
    }

    /**
     * Brings the local data that the offline screens read up to date before the switch to offline
     * mode: the signed residents with their service packages, and the service templates.
     */
    public Observable<Object> prepareOfflineMode() {
        return Observable.concatArray(syncSpkgContractRelations(), syncServiceTemplates());
    }
}
