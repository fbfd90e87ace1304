/*
 * Loads the choose-service screen's data as RxJava streams and leaves scheduling to the caller.
 * loadSpkgData reads a service package by id and picks the work with the given id. When a work
 * node id is given, it also adds that node and the per-item done counts. loadResidents maps
 * contact records to Resident objects.
 */
package cn.com.braletor.health.doctor.usecase.phservice.choose_service;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgWorkNodeStorage;
import cn.com.braletor.health.doctor.util.SpkgWorkUtils;

import io.reactivex.Observable;

/**
 * 选服务Model
 *
 */
public class Model extends BusinessBaseModel {

    /**
     * 加载项目数据 包括 服务项目{@link Spkg#getSpkgWorkList()}，体检记录{@link SpkgWorkNode}
     *
     * @param spkgId     服务包id
     * @param workId     服务项id
     * @param spkgWorkNodeId    工作节点id
     */
    Observable<Data> loadSpkgData(long spkgId, long workId, long spkgWorkNodeId) {
        return SpkgStorage.getInstance().loadByKey(spkgId)
                .concatMap(spkg -> {
                    Data data = new Data();
                    data.spkg = spkg;
                    // The work is assigned only when the package has a work list.
                    if (spkg.getSpkgWorkList() != null) {
                        data.work = SpkgWorkUtils.findWork(spkg, workId);
                    }
                    // A zero node id skips the node lookup and emits the package data alone.
                    if (spkgWorkNodeId == 0) {
                        return Observable.just(data);
                    } else {
                        // If the node is missing or any step fails, including the done-count
                        // computation, the data is still emitted without node or counts, so the
                        // screen shows the package instead of an error.
                        return SpkgWorkNodeStorage.getInstance().loadByKey(spkgWorkNodeId)
                                .map(workNode -> {
                                    data.workNode = workNode;
                                    data.completionMap = data.work.toSpkgItem().computeDoneCount(workNode.getDone());
                                    return data;
                                })
                                .switchIfEmpty(Observable.just(data))
                                .onErrorResumeNext(Observable.just(data));
                    }
                });
    }

    /**
     * 加载居民数据
     *
     * @param healthRecordId 健康档案id
     */
    Observable<Resident> loadResidents(@Nullable String healthRecordId) {
        // Queries with a null first argument and the given record id, and each contact emitted
        // becomes one Resident.
        return queryContacts(null, healthRecordId)
                .map(e -> {
                    Resident user = new Resident();
                    user.healthRecordId = e.getHealthRecordId();
                    // The person id falls back to null when the contact has no health record, and
                    // tags do the same when there is no record or tag map. Otherwise tags become a
                    // new list of the map's values.
                    if (e.getHealthRecord() == null) {
                        user.phisPersonId = null;
                    } else {
                        user.phisPersonId = e.getHealthRecord().getPhisHealthRecordId();
                    }
                    user.name = e.getName();
                    user.iconUrl = e.getAvatar();
                    user.idCard = e.getIdCardNo();
                    user.gender = e.getGender();
                    user.birthDay = e.getBirthday();
                    user.address = e.getAddress();
                    user.setPhoneNumber(e.getPhone());
                    if (e.getHealthRecord() == null || e.getHealthRecord().getTags() == null) {
                        user.tags = null;
                    } else {
                        user.tags = new java.util.ArrayList<>(e.getHealthRecord().getTags().values());
                    }
                    return user;
                });
    }
}
