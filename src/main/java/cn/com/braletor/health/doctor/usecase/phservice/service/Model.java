/*
 * Loads, combines and submits service-record data for one resident and one service node. It works
 * against both the server and the local database. Service values move between two shapes: a flat
 * list of HealthServiceData, and a two-level LongSparseArray keyed first by file item id, then by
 * element item id. groupServiceData turns the list into the nested form, and buildServiceRecord
 * turns the nested form back into request rows. Most server calls pass a ResponseException on to
 * the caller and fall back to local storage or local analysis for any other error. A serviceNodeId
 * of null or zero gives no data, and a negative one is read or analysed only locally.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceDataDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgWorkNodeDao;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.HealthServiceDataStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgWorkNodeStorage;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.util.RiskFactorControlAnalysisUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.view.customize.ElderEmotionStatusEvaluateDialogFragment;
import cn.com.braletor.health.doctor.view.customize.Question;
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;

import com.fasterxml.jackson.core.type.TypeReference;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class Model extends BusinessBaseModel {

    /**
     * Local fallback for auto service data, run when Rx2Utils invokes the callable. It joins work
     * nodes to their stored values for this health record and file item, with one row per element
     * item id. If the cursor is null the list is empty.
     */
    private Observable<List<HealthServiceData>> queryLocalServiceData(final String _healthRecordId, final long _spkgFileItemId) {
        return Rx2Utils.wrap(() -> {
            List<HealthServiceData> serviceDatas = new ArrayList<>();
            String sql = new SQLBuilder().select("HEALTH_SERVICE_DATA.*")
                .from("SPKG_WORK_NODE").innerJoin("HEALTH_SERVICE_DATA")
                .on(SpkgWorkNodeDao.idProperty.eq(HealthServiceDataDao.serviceNodeIdProperty))
                .and(SpkgWorkNodeDao.healthRecordIdProperty.eq(_healthRecordId))
                .and(HealthServiceDataDao.spkgFileItemIdProperty.eq(_spkgFileItemId))
                .groupBy(HealthServiceDataDao.spkgElementItemIdProperty)
                .build();

            Timber.debug(sql);
            Cursor cursor = DatabaseStorage.getInstance().getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                HealthServiceDataDao dao = HealthServiceDataStorage.getInstance().getDao();
                while (cursor.moveToNext()) {
                    // Offset 0 works because the select starts with HEALTH_SERVICE_DATA.*, so the
                    // entity's columns come first in each row.
                    serviceDatas.add(dao.readEntity(cursor, 0));
                }
                cursor.close();
            }

            return serviceDatas;
        });
    }

    /**
     * Emits whatever HealthRecordStorage emits for the key, mapped through the
     * Resident(HealthRecord) constructor.
     */
    private Observable<Resident> queryLocalResident(String healthRecordId) {
        return HealthRecordStorage.getInstance().loadByKey(healthRecordId)
            .map(Resident::new);
    }


    /**
     * Flattens the nested values into request rows. For example, {10: {101:"a", 0:"b", 102:null}}
     * yields one row with spkgItemFileId 10 and itemId 101. Id 0 is dropped because ids must be
     * positive, and 102 is dropped because its value is null.
     */
    private Request_PostServiceRecord2 buildServiceRecord(
        SpkgItemIdPath spkgItemIdPath, long serviceNodeId, String healthRecordId,
        Resident resident, LongSparseArray<LongSparseArray<WIO_ServiceData>> javascriptData,
        @Nullable Request_PostExamData physicalExamWarp, @Nullable ApiReferralSheet referralSheet) {
        // A null resident leaves the name and id card empty instead of failing.
        String residentName = resident == null ? null : resident.name;
        String residentIdCard = resident == null ? null : resident.idCard;

        Request_PostServiceRecord2 postdata = new Request_PostServiceRecord2();
        postdata.setReferralSheet(referralSheet);
        postdata.setItemId(spkgItemIdPath.getLastItemId());
        postdata.setServiceNodeId(serviceNodeId);
        // The last logged-in user is recorded both as the service staff on the record and as the
        // operator on every row.
        long serviceStaffId = PreferenceUtil.getLatestUserId();
        postdata.setServiceStaffId(serviceStaffId);
        postdata.setSpkgId(spkgItemIdPath.getSpkgId());
        postdata.setHealthRecordId(healthRecordId);
        postdata.setStartTime(new Date());
        postdata.setName(residentName);
        postdata.setIdCard(residentIdCard);

        List<Request_PostServiceRecord.Data> data = new ArrayList<>();
        postdata.setData(data);
        postdata.setPhysicalExamWarp(physicalExamWarp);

        final int javascriptDataSize = javascriptData.size();
        for (int i = 0; i < javascriptDataSize; i++) {
            LongSparseArray<WIO_ServiceData> temp = javascriptData.valueAt(i);
            // A null inner array is skipped, so a file item with no values adds no rows.
            if (temp == null) continue;
            long spkgFileItemId = javascriptData.keyAt(i);

            final int dataSize = temp.size();
            for (int j = 0; j < dataSize; j++) {
                WIO_ServiceData item = temp.valueAt(j);
                if (item.id <= 0 || item.value == null) {
                    continue;
                }
                Request_PostServiceRecord.Data d = new Request_PostServiceRecord.Data();
                d.setOperatorStaffId(serviceStaffId);
                d.setServiceNodeId(serviceNodeId);
                //子项的父项的ID
                d.setSpkgItemFileId(spkgFileItemId);
                d.setItemId(item.id);
                d.setValue(item.value);
                //子项
                postdata.getData().add(d);
            }
        }
        return postdata;
    }

    /**
     * 按父项ID分组服务数据
     */
    private LongSparseArray<LongSparseArray<WIO_ServiceData>> groupServiceData(List<HealthServiceData> data) {
        LongSparseArray<LongSparseArray<WIO_ServiceData>> mapList = new LongSparseArray<>();
        if (data != null && !data.isEmpty()) {
            for (HealthServiceData item : data) {
                LongSparseArray<WIO_ServiceData> fileItems = mapList.get(item.getSpkgFileItemId());
                if (fileItems == null) {
                    fileItems = new LongSparseArray<>();
                    mapList.put(item.getSpkgFileItemId(), fileItems);
                }

                WIO_ServiceData wioServiceData = new WIO_ServiceData();
                wioServiceData.id = item.getSpkgElementItemId();
                wioServiceData.parentId = item.getSpkgFileItemId();
                wioServiceData.value = item.getValue();
                fileItems.put(wioServiceData.id, wioServiceData);
            }
        }
        return mapList;
    }

    /**
     * An empty or null id completes without emitting. Otherwise the server's profile is used, and
     * any error at all, including a ResponseException, falls back to the locally stored health
     * record.
     */
    Observable<Resident> getResident(@Nullable String healthRecordId) {
        Observable<Resident> residentObservable = Observable.empty();
        //从Http获取小人档案信息
        if (!TextUtils.isEmpty(healthRecordId)) {
            residentObservable = fetchMyPhServiceUser(healthRecordId)
                .concatMap(healthRecordResponse -> Observable.just(new Resident(healthRecordResponse.getData())))
                //从本地数据库获取小人档案信息
                .onErrorResumeNext(queryLocalResident(healthRecordId));
        }

        return residentObservable;
    }

    Observable<Resident> getResidentOrOffline(@Nullable String healthRecordId) {
        Observable<Resident> residentObservable = Observable.empty();
        //从Http获取小人档案信息
        if (!TextUtils.isEmpty(healthRecordId)) {
            // In offline mode the server is skipped entirely, and only the local record is read.
            if(OfflineModeManager.isOfflineMode()){
                return queryLocalResident(healthRecordId);
            }

            residentObservable = fetchMyPhServiceUser(healthRecordId)
                .concatMap(healthRecordResponse -> Observable.just(new Resident(healthRecordResponse.getData())))
                //从本地数据库获取小人档案信息
                .onErrorResumeNext(queryLocalResident(healthRecordId));
        }

        return residentObservable;
    }

    /**
     * 分析推荐的档案和相应规则
     */
    public Observable<List<HealthServiceData>> analyseServiceRecord(Request_PostServiceRecord2 postServiceRecord) {
        // With no server node, the record is analysed without previous values. Otherwise the
        // values already stored for the node are loaded and handed to the analysis as the old
        // data.
        if (postServiceRecord.getServiceNodeId() == null || postServiceRecord.getServiceNodeId() == 0) {
            HealthRecord healthRecord = null;
            try {
                // blockingSingle blocks the calling thread. It throws NoSuchElementException when
                // no record is stored, so the analysis then receives a null health record.
                healthRecord = HealthRecordStorage.getInstance().loadByKey(postServiceRecord.getHealthRecordId()).blockingSingle();
            } catch (NoSuchElementException ignore) {
            }
            return Observable.just(new RiskFactorControlAnalysisUtil().buildServiceData(postServiceRecord, null, healthRecord));
        } else {
            return HealthServiceDataStorage.getInstance().queryByServiceNodeId(postServiceRecord.getServiceNodeId())
                .map(oldServiceData -> {
                    HealthRecord healthRecord = null;
                    try {
                        healthRecord = HealthRecordStorage.getInstance().loadByKey(postServiceRecord.getHealthRecordId()).blockingSingle();
                    } catch (NoSuchElementException ignore) {
                    }
                    return new RiskFactorControlAnalysisUtil().buildServiceData(postServiceRecord, oldServiceData, healthRecord);
                });
        }
    }

    /**
     * 拉取自动服务档案数据
     */
    public Observable<List<HealthServiceData>> fetchAutoServiceData(String healthRecordId, long spkgItemFileId, long icpcType) {
        // The server payload is read from the first response entry only, and its value is parsed
        // as a JSON list of HealthServiceData.
        return fetchAutoServiceData(healthRecordId, spkgItemFileId, 21L, icpcType)
            .concatMap(response -> {
                if (response.getData() == null || response.getData().isEmpty()) {
                    return Observable.empty();
                }
                List<HealthServiceData> autoServiceData = JsonCodec.nonNullMapper.readValue(response.getData().get(0).value, new TypeReference<List<HealthServiceData>>() {
                });
                return Observable.just(autoServiceData);
            })
            .onErrorResumeNext(exception -> {
                if (exception instanceof ResponseException) {
                    return Observable.error(exception);
                } else {
                    return queryLocalServiceData(healthRecordId, spkgItemFileId);
                }
            });
    }

    public Observable<ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question>> loadEmotionQuestions() {
        // Unlike loadQuestions, a read failure here reaches the subscriber as an error.
        return Rx2Utils.wrap(FileManager::readEmotionQuestions);
    }

    public Observable<ArrayList<Question>> loadQuestions() {
        return Rx2Utils.wrap(FileManager::readQuestions)
            .onErrorReturn(new Function<Throwable, ArrayList<Question>>() {
                @Override
                public ArrayList<Question> apply(Throwable throwable) throws Exception {
                    // A failed read turns into an empty list, so the subscriber never sees an
                    // error from this source.
                    return new ArrayList<>();
                }
            });
    }

    /**
     * 获取协作服务的数据
     *
     * @param spkgFileItemIds 服务项目(表)的子项id
     */
    public Observable<LongSparseArray<LongSparseArray<WIO_ServiceData>>> fetchCooperateServiceData(@NonNull String healthRecordId, long workNodeId, long spkgFileItemId, @Nullable Long serviceNodeId, @NonNull Long... spkgFileItemIds) {
        // A null or zero node means there is no saved service, so the stream completes without
        // emitting.
        if(serviceNodeId == null || serviceNodeId == 0) {
            return Observable.empty();
        }

        Observable<List<HealthServiceData>> ob;
        // A negative node id is read only from local storage and never sent to the server.
        if (serviceNodeId < 0) {
            ob = HealthServiceDataStorage.getInstance().queryByServiceNodeIdAndItemIds(serviceNodeId, Arrays.asList(spkgFileItemIds));
        } else {
            Map<Long, List<Long>> map = new HashMap<>();
            // The request asks for the given child ids under the one parent file item.
            map.put(spkgFileItemId, Arrays.asList(spkgFileItemIds));
            ob = fetchCooperateServiceDataByItems(healthRecordId, workNodeId, serviceNodeId, map)
                .concatMap(response -> {
                    if (response.getData() == null || response.getData().isEmpty()) {
                        return Observable.empty();
                    }
                    // Only the first response entry is used. A missing entry or null list
                    // completes without emitting.
                    List<HealthServiceData> data = response.getData().get(0).serviceDatas;
                    if (data == null) {
                        return Observable.empty();
                    } else {
                        return Observable.just(data);
                    }
                })
                .onErrorResumeNext(exception -> {
                    if (exception instanceof ResponseException) {
                        return Observable.error(exception);
                    } else {
                        return HealthServiceDataStorage.getInstance().queryByServiceNodeIdAndItemIds(serviceNodeId, Arrays.asList(spkgFileItemIds));
                    }
                });
        }


        return ob.map(this::groupServiceData);
    }

    /**
     * 获取协作服务的数据，离线模式下读取本地数据
     *
     * @param spkgFileItemIds 服务项目(表)的子项id
     */
    public Observable<LongSparseArray<LongSparseArray<WIO_ServiceData>>> fetchCooperateServiceDataOffline(@NonNull String healthRecordId, long workNodeId, long spkgFileItemId, @Nullable Long serviceNodeId, @NonNull Long... spkgFileItemIds) {
        if(serviceNodeId == null || serviceNodeId == 0) {
            return Observable.empty();
        }

        Observable<List<HealthServiceData>> ob;
        // Negative node ids and offline mode both read local storage. Otherwise it behaves like
        // fetchCooperateServiceData, including passing ResponseException on and falling back to
        // local data for other errors.
        if (serviceNodeId < 0) {
            ob = HealthServiceDataStorage.getInstance().queryByServiceNodeIdAndItemIds(serviceNodeId, Arrays.asList(spkgFileItemIds));
        } else if (OfflineModeManager.isOfflineMode()) {
            ob = HealthServiceDataStorage.getInstance().queryByServiceNodeIdAndItemIds(serviceNodeId, Arrays.asList(spkgFileItemIds));
        }else {
            Map<Long, List<Long>> map = new HashMap<>();
            map.put(spkgFileItemId, Arrays.asList(spkgFileItemIds));
            ob = fetchCooperateServiceDataByItems(healthRecordId, workNodeId, serviceNodeId, map)
                    .concatMap(response -> {
                        if (response.getData() == null || response.getData().isEmpty()) {
                            return Observable.empty();
                        }
                        List<HealthServiceData> data = response.getData().get(0).serviceDatas;
                        if (data == null) {
                            return Observable.empty();
                        } else {
                            return Observable.just(data);
                        }
                    })
                    .onErrorResumeNext(exception -> {
                        if (exception instanceof ResponseException) {
                            return Observable.error(exception);
                        } else {
                            return HealthServiceDataStorage.getInstance().queryByServiceNodeIdAndItemIds(serviceNodeId, Arrays.asList(spkgFileItemIds));
                        }
                    });
        }


        return ob.map(this::groupServiceData);
    }


    /**
     * 提交档案数据
     */
    public Observable<BaseResponse<Long>> submitServiceRecord(SpkgItemIdPath spkgItemIdPath, long serviceNodeId, String healthRecordId, Resident resident, @Nullable SpkgWorkNode serviceWorkNode, LongSparseArray<LongSparseArray<WIO_ServiceData>> javascriptData, Request_PostExamData physicalExamWarp, @Nullable ApiReferralSheet referralSheet) {

        Request_PostServiceRecord2 request = buildServiceRecord(spkgItemIdPath, serviceNodeId, healthRecordId, resident, javascriptData, physicalExamWarp, referralSheet);
        // Resident tags are turned into tag ids for the upload, and a null resident sends null
        // tags.
        return uploadServiceRecord(resident == null ? null : CrowdTag.toTagIds(resident.tags), serviceWorkNode, request, false);
    }


    /**
     * 提交档案数据 不走转诊
     */
    public Observable<BaseResponse<Long>> submitServiceRecordWithoutReferral(SpkgItemIdPath spkgItemIdPath, long serviceNodeId, String healthRecordId, Resident resident, @Nullable SpkgWorkNode serviceWorkNode, LongSparseArray<LongSparseArray<WIO_ServiceData>> javascriptData, Request_PostExamData physicalExamWarp) {

        // The referral sheet is always null here, and the upload goes through the non-referral
        // path.
        Request_PostServiceRecord2 request = buildServiceRecord(spkgItemIdPath, serviceNodeId, healthRecordId, resident, javascriptData, physicalExamWarp, null);
        return uploadServiceRecordWithoutReferral(resident == null ? null : CrowdTag.toTagIds(resident.tags), serviceWorkNode, request, false);
    }

    /**
     * The record carries no physical exam and no referral sheet. The result is the server's list
     * of service data, or the local analysis when the server can't be reached.
     */
    public Observable<List<HealthServiceData>> postServiceRecord(SpkgItemIdPath spkgItemIdPath, long serviceNodeId, String healthRecordId, Resident resident, LongSparseArray<LongSparseArray<WIO_ServiceData>> javascriptData) {
        Request_PostServiceRecord2 serviceRecord = buildServiceRecord(spkgItemIdPath, serviceNodeId, healthRecordId, resident, javascriptData, null, null);
        // Negative node ids are analysed locally without any network call.
        if (serviceNodeId < 0) {
            return analyseServiceRecord(serviceRecord);
        }

        return submitServiceRecordData(serviceRecord)
            .concatMap(response -> {
                // A response with null data completes without emitting.
                if (response.getData() == null) {
                    return Observable.empty();
                }
                return Observable.just(response.getData());
            })
            .onErrorResumeNext(throwable -> {
                if (throwable instanceof ResponseException) {
                    return Observable.error(throwable);
                } else {
                    // Failures other than ResponseException, such as network errors, fall back to
                    // analysing the record against locally stored values.
                    return analyseServiceRecord(serviceRecord);
                }
            });
    }

    /** The work node from this device, or from the server when it isn't stored here. */
    public Observable<SpkgWorkNode> loadWorkNode(long workNodeId) {
        return SpkgWorkNodeStorage.getInstance().loadByKey(workNodeId)
            .switchIfEmpty(fetchSpkgWorkNode(String.valueOf(workNodeId))
                .concatMap(response -> response.getData() == null
                    ? Observable.<SpkgWorkNode>empty() : Observable.just(response.getData())));
    }

    /**
     * Sends a service record kept on this device (its node and the values stored for it) to the
     * server, and emits the id the server gives the node. A failed answer ends in a
     * ResponseException.
     */
    public Observable<Long> uploadWorkNode(long workNodeId) {
        // The stored node is loaded first, then the values saved under its id, and only then is
        // the request built and sent.
        return SpkgWorkNodeStorage.getInstance().loadByKey(workNodeId)
            .concatMap(node -> HealthServiceDataStorage.getInstance().queryByServiceNodeId(workNodeId)
                .concatMap(values -> submitServiceRecord(toServiceRecordRequest(node, values))))
            .concatMap(response -> response.isSuccess() && response.getData() != null
                ? Observable.just(response.getData())
                : Observable.<Long>error(new ResponseException(response)));
    }
}
