package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.CrowdArchives;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Server calls that file hypertension, high-sugar and tuberculosis archives.
 */
public class Model extends ApiBaseModel {

    /** Hypertension and high-sugar archives share one form; the tag is added to the local record. */
    public Observable<BaseResponse<String>> createHSFile(CrowdArchives archives, long tagType, String residentHealthRecordId) {
        return updateHypertensionArchive(archives, tagType, residentHealthRecordId);
    }

    /** Files the resident into the chronic case of the disease. */
    public Observable<BaseResponse<Object>> resolveTheCase(String residentHealthRecordId, String personId,
            String doctorId, String doctorName, String idCard, String disease, String diagnosisDate, String createTime) {
        Map<String, Object> params = new HashMap<>();
        put(params, "residentHealthRecordId", residentHealthRecordId);
        put(params, "personid", personId);
        put(params, "doctorid", doctorId);
        put(params, "doctorname", doctorName);
        put(params, "id_card", idCard);
        put(params, "disease", disease);
        put(params, "diagnosisdate", diagnosisDate);
        put(params, "recorddate", createTime);
        return apiService.saveChronicCase(params).map(response -> (BaseResponse<Object>) response);
    }

    public Observable<BaseResponse<String>> saveTuberculosis(HashMap<String, String> params) {
        return apiService.saveTuberculosisV2(params);
    }

    /** Null values are left out: the field map refuses them. */
    private static void put(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
