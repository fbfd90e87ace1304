/*
 * Adds a resident to a cooperation group. The server is tried first, and when the call fails
 * without a server response, the add falls back to local storage. The fallback looks up a health
 * record by ID number and reports RELATIONSHIP_EXIST if a cooperate resident already points to
 * that record. Otherwise it stores a new cooperate resident for the group, creating a local health
 * record if none exists. Each path emits one BaseResponse whose status tells Presenter which
 * dialog to show.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.add_resident;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.storage.bean.CooperateResident;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.dao.CooperateResidentDao;
import cn.com.braletor.health.doctor.storage.dao.HealthRecordDao;
import cn.com.braletor.health.doctor.storage.service.CooperateResidentStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;

import io.reactivex.Observable;

import java.util.UUID;

public class Model extends ApiBaseModel {
    /**
     * When a record with this ID number exists, its id and PHIS id are reused. When the lookup
     * emits nothing, switchIfEmpty saves with no ids, and defer delays building that save until
     * then.
     */
    private Observable<BaseResponse<String>> queryRecordAndAdd(long groupId,
                                                               @NonNull String name, @NonNull String idcard, @Nullable String phoneNumber, @Nullable String address) {
        return HealthRecordStorage.getInstance().queryBuilder()
                .where(HealthRecordDao.idCardProperty.eq(idcard))
                .rx()
                .unique()
                .concatMap(healthRecord -> saveCooperateResident(groupId, healthRecord.getId(), healthRecord.getPhisHealthRecordId(), name, idcard, phoneNumber, address))
                .switchIfEmpty(Observable.defer(() -> saveCooperateResident(groupId, null, null, name, idcard, phoneNumber, address)));
    }

    // 查询
    private Observable<BaseResponse<String>> checkRelationThenAdd(long groupId,
                                                                  @NonNull String name, @NonNull String idcard, @Nullable String phoneNumber, @Nullable String address) {
        // The existing-relation check matches on the health record id alone, not on the group.
        // Either lookup coming up empty, whether there is no record or no resident linked to it,
        // leads to queryRecordAndAdd, which repeats the record lookup.
        return HealthRecordStorage.getInstance().queryBuilder()
                .where(HealthRecordDao.idCardProperty.eq(idcard))
                .limit(1)
                .rx()
                .unique()
                .concatMap(healthRecord -> CooperateResidentStorage.getInstance().queryBuilder()
                        .where(CooperateResidentDao.healthRecordIdProperty.eq(healthRecord.getId()))
                        .rx()
                        .unique())
                .concatMap(resident ->
                        Observable.just(new BaseResponse<String>(Status.RELATIONSHIP_EXIST, null)))
                .switchIfEmpty(queryRecordAndAdd(groupId, name, idcard, phoneNumber, address));
    }

    private Observable<BaseResponse<String>> saveCooperateResident(long groupId,
                                                                   @Nullable String healthRecordId, @Nullable String phisHealthRecordId,
                                                                   @NonNull String name, @NonNull String idcard, @Nullable String phoneNumber, @Nullable String address) {
        // Without a record id, a local health record is written from the entered fields under a
        // new id, which the resident is linked to. Its insert is subscribed without waiting for
        // completion.
        if (TextUtils.isEmpty(healthRecordId)) {
            // Removing the four dashes from the 36-character random UUID string leaves a
            // 32-character id.
            healthRecordId = UUID.randomUUID().toString().replace("-", "");
            HealthRecord healthRecord = new HealthRecord();
            healthRecord.setId(healthRecordId);
            healthRecord.setName(name);
            healthRecord.setIdCard(idcard);
            healthRecord.setAddress(address);
            healthRecord.setPhoneNumber(phoneNumber);
            HealthRecordStorage.getInstance().insertOrReplace(healthRecord)
                    .subscribe();
        }
        CooperateResident resident = new CooperateResident();
        resident.setGroupId(groupId);
        resident.setHealthRecordId(healthRecordId);
        return CooperateResidentStorage.getInstance().insert(resident)
                .map(cooperateResident -> {
                    // A record without a PHIS id, which includes every record created just above,
                    // yields FAILURE. Presenter turns that into the prompt to create a health
                    // record, even though the resident has been stored.
                    if (TextUtils.isEmpty(phisHealthRecordId)) {
                        return new BaseResponse<>(Status.FAILURE, null);
                    }
                    return new BaseResponse<>(Status.OK, null);
                });
    }

    public Observable<BaseResponse<String>> addResident(long groupId,
                                                        @NonNull String name, @NonNull String idcard, @Nullable String phoneNumber, @Nullable String address) {
        // A ResponseException means the server answered, so its error passes through unchanged.
        // Any other error, such as a failed connection, switches to the local check and add.
        return super.fetchStatusWithFields(groupId, name, idcard, phoneNumber, address)
                // 如果出错，通过查询是否已经有人在队列中
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof ResponseException) {
                        return Observable.error(throwable);
                    }
                    return checkRelationThenAdd(groupId, name, idcard, phoneNumber, address);
                });
    }
}
