/*
 * Supplies the detail screen's data operations as RxJava observables, choosing between local
 * storage and the server. Reads switch on offline mode, deletes on the sign of the record id, and
 * saves always use the server edit call.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.detail;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEdu;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.service.GroupHealthEduStorage;
import cn.com.braletor.health.doctor.util.ArrayUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class Model extends BusinessBaseModel {

    public Observable<PhisBaseResponse<Object>> deleteEdu(long eduId) {
        // An id of zero or below is removed from local storage only, and the storage result is
        // turned into an OK response so callers handle both branches alike.
        if (eduId <= 0) {
            return GroupHealthEduStorage.getInstance().deleteByKey(eduId)
                    .map(b -> {
                        return new PhisBaseResponse<Object>(Status.OK, null);
                    });
        } else {
            // A failed server delete reaches the caller as an error, so nothing is reported
            // deleted.
            return deleteGroupHealthEdu(eduId);
        }
    }

    public Observable<PhisBaseResponse<ApiGroupHealthEdu>> saveEdu(GroupHealthEdu healthEdu) {
        return editGroupHealthEdu(healthEdu);
    }

    public Observable<GroupHealthEdu> getEdu(long eduId) {
        if (OfflineModeManager.isOfflineMode()) {
            return GroupHealthEduStorage.getInstance().findById(eduId);
        } else {
            // Online, the first record of the returned list is copied into a fresh GroupHealthEdu;
            // an unsuccessful response or an empty list yields an empty object rather than an
            // error.
            return fetchGroupHealthEdusById(eduId)
                    .concatMap(apiGroupHealthEduList -> {
                        GroupHealthEdu p = new GroupHealthEdu();
                        if (apiGroupHealthEduList.isSuccess()) {
                            List<ApiGroupHealthEdu> pList = apiGroupHealthEduList.getData();
                            if (ArrayUtil.isNotEmpty(pList)) {
                                ApiGroupHealthEdu apiPrivateHealthEdu = pList.get(0);
                                apiPrivateHealthEdu.cloneTo(p);
                            }
                        }
                        return Observable.just(p);
                    });
        }
    }

    /** Refreshes the cached doctor info in the background, for a later edit of this activity. */
    public void preload() {
        // Both results are ignored, so any failure is dropped silently.
        fetchDoctor().subscribeOn(Schedulers.io()).subscribe(response -> {
        }, error -> {
        });
    }
}
