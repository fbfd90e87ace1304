package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.httpservice.base.health.system.IMap;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiContractStatus;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthRecordDetailed;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.Attachment;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Server calls of the health record form.
 */
public class Model extends ApiBaseModel {

    public Observable<PhisBaseResponse<APIDoctor>> getDoctor() {
        return fetchDoctor();
    }

    public Observable<BaseResponse<HealthRecordDetailed>> getHealthRecord(String id) {
        return apiService.getHealthRecordDetailed(id);
    }

    public Observable<BaseResponse<ApiContractStatus>> getContractStatus(String residentHealthRecordId) {
        return apiService.getContractStatus(residentHealthRecordId);
    }

    public Observable<BaseResponse<String>> addHealthRecord(IMap map) {
        return apiService.addSynthesize(map);
    }

    public Observable<BaseResponse<String>> updateHealthRecord(IMap map) {
        return apiService.updateSynthesize(map);
    }

    /** One sync request per archive, in order. */
    public Observable<BaseResponse<String>> syncArchives(List<String> archiveIds) {
        return Observable.fromIterable(archiveIds)
                .concatMap(id -> GlobalRetrofitManager.GLOBAL.getSyncApiService().syncArchives(id));
    }

    public Observable<BaseResponse<Map<String, Attachment>>> uploadFiles(long userId, byte type,
            Map<File, Attachment.ExtraData> files) {
        return uploadAttachments(userId, type, files);
    }
}
