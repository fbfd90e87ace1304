/*
 * Supplies the authentication screens. Doctor auth records and the user are read from local
 * storage for the latest user id kept in preferences. The three record loaders pass authType to
 * sync methods inherited from ApiBaseModel and return those network responses unchanged.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.DoctorAuthRecord;
import cn.com.braletor.health.doctor.storage.bean.QualificationAuthRecord;
import cn.com.braletor.health.doctor.storage.bean.RealNameAuthRecord;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.bean.WorkAuthRecord;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.DoctorAuthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;

import io.reactivex.Observable;

import java.util.List;

public class MyAuthModel extends ApiBaseModel {

    public Observable<List<DoctorAuthRecord>> loadDoctorAuthRecords() {
        // The records belong to whichever user id PreferenceUtil last stored, not to an id the
        // caller chooses.
        return DoctorAuthRecordStorage.getInstance().getAuthRecords(PreferenceUtil.getLatestUserId());
    }

    public Observable<User> loadUser() {
        return UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId());
    }

    /**
     * authType is forwarded as is; its allowed values are defined by the inherited sync method.
     */
    public Observable<BaseResponse<List<QualificationAuthRecord>>> loadQualificationAuthRecords(int authType) {
        return syncQualificationAuthRecords(authType);
    }

    public Observable<BaseResponse<List<RealNameAuthRecord>>> loadRealNameAuthRecords(int authType) {
        return syncRealNameAuthRecords(authType);
    }

    public Observable<BaseResponse<List<WorkAuthRecord>>> loadWorkAuthRecords(int authType) {
        return syncWorkAuthRecords(authType);
    }
}
