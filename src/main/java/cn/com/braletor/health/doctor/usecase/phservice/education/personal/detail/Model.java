/*
 * Data access for one personal health-education record, choosing between local storage and server
 * calls. Deletion and loading pick their source from the id sign or the offline flag. Saving falls
 * back to storing the record locally, marked unsynced, when the server call fails for a reason
 * other than a server response error. The last two methods refresh cached doctor data in the
 * background and ignore both their results and their errors.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.PhisDoctorStorage;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class Model extends BusinessBaseModel {
    public Observable<PhisBaseResponse<Object>> deleteEducation(long educationId) {
        // Ids of zero or less are removed from local storage only, and an OK response is built
        // without any server call.
        if (educationId <= 0) {
            return HealthEducationStorage.getInstance()
                    .deleteByKey(educationId)
                    .map(o -> new PhisBaseResponse<Object>(Status.OK, null));
        }

        // A failed server delete reaches the caller as an error, so nothing is reported deleted.
        return deleteHealthEducation(educationId);
    }

    public Observable<BaseResponse<String>> saveEducation(HealthEducation education) {
        return editHealthEducation(education)
                .onErrorResumeNext(throwable -> {
                    // Errors the server returned are passed on unchanged so the caller can report
                    // them.
                    if (throwable instanceof ResponseException) {
                        return Observable.error(throwable);
                    }

                    // non-server failure: keep the record locally as not synced
                    education.setOurSyncStatus(0);
                    education.setSyncStatus("\u672a\u540c\u6b65");
                    // Fire-and-forget: the OK below is emitted without waiting for the save to
                    // finish.
                    HealthEducationStorage.getInstance()
                            .save(education)
                            .subscribe();
                    // The caller sees success here even though the record reached only local
                    // storage.
                    return Observable.just(new PhisBaseResponse<String>(Status.OK, null));
                });
    }

    public Observable<HealthEducation> loadEducation(long educationId) {
        // The offline flag is read when this is called, not when the result is subscribed.
        if (OfflineModeManager.isOfflineMode()) {
            return loadOfflineEducation(educationId);
        }
        return loadOnlineEducation(educationId);
    }

    public Observable<HealthEducation> loadOfflineEducation(long educationId) {
        return HealthEducationStorage.getInstance()
                .findById(educationId);
    }

    public Observable<HealthEducation> loadOnlineEducation(long educationId) {
        return fetchHealthEducations(1, 1, educationId)
                .concatMap(response -> {
                    // A null or empty data list completes without emitting, so subscribers get no
                    // record rather than an error.
                    if (response.getData() == null || response.getData().isEmpty()) {
                        return Observable.empty();
                    }

                    // Only the first returned item is used.
                    return Observable.just(response.getData().get(0));
                });
    }

    Observable<Resident> loadResident(@Nullable String healthRecordId) {
        Observable<Resident> o = Observable.empty();
        // A null or empty id completes at once without emitting.
        if (TextUtils.isEmpty(healthRecordId)) {
            return o;
        }


        if (OfflineModeManager.isOfflineMode()) {
            return HealthRecordStorage.getInstance()
                    .loadByKey(healthRecordId)
                    .map(Resident::new);
        }
        return fetchMyPhServiceUser(healthRecordId)
                .concatMap(r -> {
                    // Null data completes without emitting, matching the empty-id case.
                    if (r.getData() == null) return Observable.empty();

                    return Observable.just(new Resident(r.getData()));
                });
    }

    /** Refreshes the cached doctor info in the background. */
    public void preloadData() {
        // Both handlers are empty, so a failed fetch is silently dropped.
        fetchDoctor().subscribeOn(Schedulers.io()).subscribe(response -> {
        }, error -> {
        });
    }

    /** Refreshes the local list of PHIS doctors that the doctor search reads offline. */
    public void refreshData() {
        fetchPhisDoctors(null, null)
                .filter(response -> response.isSuccess() && response.getData() != null)
                .concatMap(response -> Observable.fromIterable(response.getData()))
                .concatMap(doctor -> PhisDoctorStorage.getInstance().save(doctor))
                .subscribeOn(Schedulers.io())
                .subscribe(doctor -> {
                }, error -> {
                });
    }
}
