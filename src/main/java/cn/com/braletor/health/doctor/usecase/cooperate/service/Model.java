/*
 * Loads and saves the data behind a cooperative service session: the resident's health record,
 * service work nodes, recorded service values, risk-factor analysis results and the question lists
 * read from files. Most remote loaders call the server first. If that call fails with anything
 * other than a ResponseException, they fall back to the local database; a ResponseException goes
 * on to the subscriber. Recorded values travel as a map from a relation to a sparse array of
 * WIO_ServiceData keyed by element item id. In each relation the first id is an item id and the
 * last id is a file item id. loadServiceDataMap builds that map, and buildServiceRecords turns it
 * back into one request per item id. analyzeServiceRecords and the upload methods then run those
 * requests one after another.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.service;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceDataDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgWorkNodeDao;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.HealthServiceDataStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgWorkNodeStorage;
import cn.com.braletor.health.doctor.usecase.phservice.service.Resident;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.util.Objects;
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
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public class Model extends BusinessBaseModel {

    /**
     * 查询健康记录档案
     */
    Observable<Resident> getResident(@Nullable String healthId) {
        // A null or empty id completes without emitting. Unlike the other loaders, every remote
        // error falls back to the stored record, including ResponseException. The fallback
        // observable is built when this method is called but is subscribed only on error.
        return TextUtils.isEmpty(healthId)
                ? Observable.empty()
                : fetchHealthRecord(healthId).concatMap(response -> Observable.just(new Resident(response.getData().toHealthRecord())))
                .onErrorResumeNext(getLocalResident(healthId));
    }


    private Observable<Resident> getLocalResident(String healthId) {
        return HealthRecordStorage.getInstance()
                .loadByKey(healthId)
                .map(Resident::new);
    }

    /**
     * 查询服务节点，非接口错误时读取本地数据
     */
    public Observable<List<SpkgWorkNode>> loadSpkgWorkNodes(Long spkgId, String healthId) {
        // A response whose data is null completes with no item, so subscribers must not expect
        // exactly one list. Only errors that are not ResponseException switch to the local query;
        // a server-side rejection reaches the subscriber.
        return fetchSpkgWorkNodes(spkgId, healthId).concatMap(resp -> resp.getData() == null ? Observable.<List<SpkgWorkNode>>empty() : Observable.just(resp.getData()))
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof ResponseException) {
                        return Observable.error(throwable);
                    } else {
                        return queryLocalSpkgWorkNodes(spkgId, healthId);
                    }
                });
    }

    public Observable<SpkgWorkNode> querySpkgWorkNode(long spkgWorkNodeId) {
        return SpkgWorkNodeStorage.getInstance().loadByKey(spkgWorkNodeId);
    }

    /**
     * Reads nodes for this package and health record from the local database. It keeps only nodes
     * whose time node is on or after a start time derived from now by CalendarUtil.shift(c, 3).
     * The GROUP BY leaves one row per item id.
     */
    public Observable<List<SpkgWorkNode>> queryLocalSpkgWorkNodes(Long spkgId, String healthId) {
        return Rx2Utils.wrap(() -> {
            List<SpkgWorkNode> list = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            CalendarUtil.shift(c, 3);
            Date startTime = c.getTime();

            SQLBuilder builder = new SQLBuilder();
            builder.select("SPKG_WORK_NODE.*")
                    .from("SPKG_WORK_NODE")
                    .where(SpkgWorkNodeDao.spkgIdProperty.eq(spkgId))
                    .and(SpkgWorkNodeDao.healthRecordIdProperty.eq(healthId))
                    .and(SpkgWorkNodeDao.timeNodeProperty.ge(startTime))
                    .groupBy(SpkgWorkNodeDao.itemIdProperty)
                    .orderBy(SpkgWorkNodeDao.timeNodeProperty, false);
            String sql = builder.build();
            Timber.d(sql);
            // rawQuery gets no bind arguments, so the ids and the start time must already be
            // written into the SQL text produced by the builder.
            Cursor cursor = DatabaseStorage.getInstance().getDatabase().rawQuery(sql, null);
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    // SPKG_WORK_NODE.* puts the entity's columns first, so readEntity reads from
                    // offset 0. A null first column is treated as no entity and the row is
                    // skipped.
                    if (!cursor.isNull(0)) {
                        SpkgWorkNode historyService =
                                SpkgWorkNodeStorage.getInstance().getDao().readEntity(cursor, 0);
                        list.add(historyService);
                    }
                }
                cursor.close();
            }

            return list;
        });
    }

    /**
     * Only the first element of the response data is used; its value is a JSON array decoded into
     * HealthServiceData. Null or empty data completes without an item.
     */
    public Observable<List<HealthServiceData>> loadServiceData(String healthId, long csvId, long activityId) {

        return
                fetchAutoServiceData(healthId, csvId, 21L, activityId)
                        .concatMap(resp -> {
                            if (resp.getData() == null || resp.getData().isEmpty()) {
                                return Observable.empty();
                            } else {
                                // A decoding error thrown here is not a ResponseException, so it
                                // also switches to the local query.
                                return Observable.just(
                                        JsonCodec.nonNullMapper.<List<HealthServiceData>>readValue(resp.getData().get(0).value
                                                , new TypeReference<List<HealthServiceData>>() {
                                                })
                                );
                            }
                        })
                        .onErrorResumeNext(throwable -> {
                            if (throwable instanceof ResponseException) {
                                return Observable.error(throwable);
                            } else {
                                // The local query does not filter by activityId, so it can return
                                // values recorded under other nodes of the same health record.
                                return queryLocalServiceData(healthId, csvId);
                            }
                        })
                ;
    }

    /**
     * Joins nodes to their stored values so that the health-record filter applies to the values,
     * then keeps the values of file item csvId. The GROUP BY returns one row per element item id;
     * the database decides which row is kept for a repeated element id.
     */
    private Observable<List<HealthServiceData>> queryLocalServiceData(String healthId, long csvId) {
        return Rx2Utils.wrap(() -> {
            List<HealthServiceData> list = new ArrayList<>();
            String sql = new SQLBuilder().select("HEALTH_SERVICE_DATA.*")
                    .from("SPKG_WORK_NODE")
                    .innerJoin("HEALTH_SERVICE_DATA")
                    .on(SpkgWorkNodeDao.idProperty.eq(HealthServiceDataDao.serviceNodeIdProperty))
                    .and(SpkgWorkNodeDao.healthRecordIdProperty.eq(healthId))
                    .and(HealthServiceDataDao.spkgFileItemIdProperty.eq(csvId))
                    .groupBy(HealthServiceDataDao.spkgElementItemIdProperty)
                    .build();
            Timber.d(sql);
            Cursor cursor = DatabaseStorage.getInstance().getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                HealthServiceDataDao dao = HealthServiceDataStorage.getInstance().getDao();
                while (cursor.moveToNext()) {
                    // The selection holds only HEALTH_SERVICE_DATA columns, so the entity starts
                    // at offset 0.
                    HealthServiceData data = dao.readEntity(cursor, 0);
                    list.add(data);
                }
                cursor.close();
            }
            return list;
        });
    }

    /**
     * 查询协同团队缓存的服务记录
     */
    private Observable<List<ApiCooperateServiceData>> queryCooperateServiceData(Map<Long, List<Long>> searchServiceDatas, long activityId) {
        // Builds one ApiCooperateServiceData per csvId key, so the list size equals the map size.
        // If a key's id list is null or empty, serviceDatas stays unset. activityId is used as the
        // service node id of the stored values.
        return Rx2Utils.wrap(() -> {
            List<ApiCooperateServiceData> serviceDatas = new ArrayList<>(searchServiceDatas.entrySet().size());
            for (Map.Entry<Long, List<Long>> entry : searchServiceDatas.entrySet()) {
                ApiCooperateServiceData apiCooperateServiceData = new ApiCooperateServiceData();
                apiCooperateServiceData.csvId = entry.getKey();
                List<Long> ids = entry.getValue();
                if (ids != null && !ids.isEmpty()) {
                    try {
                        // blockingSingle throws NoSuchElementException when the storage query
                        // completes with no item. That case leaves serviceDatas unset instead of
                        // failing the whole list, and the call blocks the thread running the
                        // wrapped callable.
                        apiCooperateServiceData.serviceDatas =
                                HealthServiceDataStorage.getInstance()
                                        .queryByServiceNodeIdAndItemIds(activityId, ids)
                                        .blockingSingle();
                    } catch (NoSuchElementException e) {
                        // do nothing
                    }
                }
                serviceDatas.add(apiCooperateServiceData);
            }
            return serviceDatas;
        });
    }

    /**
     * 将服务记录按服务关系分组
     */
    private Observable<Map<LongParcelableList, LongSparseArray<WIO_ServiceData>>> mapServiceData(List<LongParcelableList> relations, List<ApiCooperateServiceData> serviceDatas) {
        // Null or empty input completes without emitting, so loadServiceDataMap then emits
        // nothing.
        if (serviceDatas == null || serviceDatas.isEmpty()) {
            return Observable.empty();
        } else {


            Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> eventDatas = new HashMap<>();

            for (ApiCooperateServiceData apiCooperateServiceData : serviceDatas) {
                if (apiCooperateServiceData.serviceDatas == null || apiCooperateServiceData.serviceDatas.isEmpty()) {
                    continue;
                }

                for (HealthServiceData healthServiceData : apiCooperateServiceData.serviceDatas) {

                    // Each value goes to the first relation whose first id equals the record's
                    // csvId and whose last id equals the value's file item id; a value that
                    // matches no relation is dropped. For example, relation [5, 9, 12] with csvId
                    // 5 and a value with file item 12 and element item 40 stores {id 40, parentId
                    // 12} under key 40 in that relation's array. Relations must be non-empty,
                    // because both ends are read.
                    for (LongParcelableList relation : relations) {
                        if (Objects.equals(relation.get(0), apiCooperateServiceData.csvId)
                                && Objects.equals(relation.get(relation.size() - 1), healthServiceData.getSpkgFileItemId())) {

                            LongSparseArray<WIO_ServiceData> sparseArray = eventDatas.get(relation);
                            if (sparseArray == null) {
                                sparseArray = new LongSparseArray<>();
                                eventDatas.put(relation, sparseArray);
                            }
                            WIO_ServiceData smartPhoneEventData = new WIO_ServiceData();
                            smartPhoneEventData.id = healthServiceData.getSpkgElementItemId();
                            smartPhoneEventData.parentId = healthServiceData.getSpkgFileItemId();
                            smartPhoneEventData.value = healthServiceData.getValue();
                            // A later value with the same element item id in the same relation
                            // replaces the earlier one.
                            sparseArray.put(smartPhoneEventData.id, smartPhoneEventData);

                            // Stopping at the first match means a value is never added to two
                            // relations.
                            break;
                        }
                    }

                }
            }

            return Observable.just(eventDatas);
        }
    }

    /**
     * 查询风险因素分析结果，非接口错误时在本地分析
     */
    private Observable<List<HealthServiceData>> loadRiskAnalysis(Request_PostServiceRecord2 request, List<LongParcelableList> relations, long csvId) {
        // A missing or zero node id means there is nothing to analyse, so the result completes
        // empty before any call is made. A negative node id is analysed only locally and never
        // sent to the server.
        if (request.getServiceNodeId() == null || request.getServiceNodeId() == 0) {
            return Observable.empty();
        }
        if (request.getServiceNodeId() < 0) {
            return analyzeRiskFactors(request);
        } else {
            // Null response data completes empty. A ResponseException is passed on, and any other
            // failure falls back to local analysis of the same request.
            return submitServiceRecordData(request)
                    .concatMap(resp ->
                            resp.getData() == null ? Observable.empty() : Observable.just(
                                    resp.getData())
                    )
                    .onErrorResumeNext(throwable -> {
                        if (throwable instanceof ResponseException) {
                            return Observable.error(throwable);
                        } else {
                            return analyzeRiskFactors(request);
                        }
                    });
        }


    }

    /**
     * Builds requests without physical exam data and analyses only the one for item id 1. Because
     * the map is keyed by the same id stored as each request's item id, at most one request
     * matches; when none matches, the result is empty. With no requests at all, a bare request
     * holding only the health record and activityId is analysed instead. loadRiskAnalysis turns
     * that bare request into an empty result when activityId is zero.
     */
    public Observable<List<HealthServiceData>> analyzeServiceRecords(long spkgId, long activityId, String healthRecordId, Resident resident, Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> serviceData, List<LongParcelableList> relations) {

        Map<Long, Request_PostServiceRecord2> requests = buildServiceRecords(spkgId, activityId, healthRecordId, resident, serviceData, null);

        Collection<Request_PostServiceRecord2> requestPostServiceRecord2s = requests.values();
        if (requestPostServiceRecord2s.isEmpty()) {
            Request_PostServiceRecord2 request = new Request_PostServiceRecord2();
            request.setHealthRecordId(healthRecordId);
            request.setServiceNodeId(activityId);
            return loadRiskAnalysis(request, relations, 1);
        } else {
            Observable<List<HealthServiceData>> result = null;
            for (Request_PostServiceRecord2 request : requestPostServiceRecord2s) {
                if (request.getItemId() == 1) {
                    if (result == null) {

                        result = loadRiskAnalysis(request, relations, request.getItemId());
                    } else {
                        // With concatMap, the later analysis starts only after the earlier one
                        // emits a list, and only the later output reaches the subscriber.
                        result = result.concatMap(new Function<List<HealthServiceData>, ObservableSource<List<HealthServiceData>>>() {
                            @Override
                            public ObservableSource<List<HealthServiceData>> apply(List<HealthServiceData> healthServiceDatas) throws Exception {
                                return loadRiskAnalysis(request, relations, request.getItemId());
                            }
                        });
                    }

                }
            }

            if (result == null) {
                return Observable.empty();
            } else {
                return result;
            }
        }

    }

    /**
     * 根据健康档案和已有服务数据在本地进行风险因素分析
     */
    public Observable<List<HealthServiceData>> analyzeRiskFactors(Request_PostServiceRecord2 postServiceRecord2) {
        // With no node id, the health record is loaded with blockingSingle when this method is
        // called, not when the result is subscribed. It is then analysed without stored values,
        // and a missing record is passed on as null instead of raising an error.
        if (postServiceRecord2.getServiceNodeId() == null || postServiceRecord2.getServiceNodeId() == 0) {
            HealthRecord healthRecord = null;
            try {
                healthRecord = HealthRecordStorage.getInstance().loadByKey(postServiceRecord2.getHealthRecordId()).blockingSingle();
            } catch (NoSuchElementException e) {
                // do nothing
            }

            return Observable.just(new RiskFactorControlAnalysisUtil().buildServiceData(postServiceRecord2, null, healthRecord));
        } else {


            // With a node id, the node's stored values are loaded first and the health record is
            // read inside map. The blocking read therefore runs on whichever thread delivers the
            // stored values.
            return HealthServiceDataStorage.getInstance()
                    .queryByServiceNodeId(postServiceRecord2.getServiceNodeId())
                    .map(healthServiceDataList -> {
                        HealthRecord healthRecord = null;
                        try {
                            healthRecord = HealthRecordStorage.getInstance().loadByKey(postServiceRecord2.getHealthRecordId()).blockingSingle();
                        } catch (NoSuchElementException e) {
                            // do nothing
                        }
                        return new RiskFactorControlAnalysisUtil().buildServiceData(postServiceRecord2, healthServiceDataList, healthRecord);
                    });


        }
    }

    /**
     * A null or zero activityId completes empty. The search map gets one key per distinct first id
     * of the relations, so two relations with the same first id share one key.
     */
    public Observable<Map<LongParcelableList, LongSparseArray<WIO_ServiceData>>> loadServiceDataMap(String healthId, CooperateGroup t, List<LongParcelableList> serviceRelations, @Nullable Long activityId) {
        if (activityId == null || activityId == 0) {
            return Observable.empty();
        }
        Map<Long, List<Long>> searchServiceDatas = new HashMap<>();
        for (LongParcelableList relation : serviceRelations) {
            searchServiceDatas.put(relation.get(0), new ArrayList<>());
        }

        // For each work in the group whose item id is a search key, the ids of its descendants
        // found by findChildrenDeep((byte) 2) are collected. Works without a key are skipped, and
        // keys without a work keep an empty list.
        if (t.getSpkgWorkList() != null && !t.getSpkgWorkList().isEmpty()) {
            for (SpkgWork spkgWork : t.getSpkgWorkList()) {
                List<Long> l = searchServiceDatas.get(spkgWork.getSpkgWorkItemId());
                if (l == null) {
                    continue;
                } else {
                    List<SpkgItem> spkgItems = spkgWork.toSpkgItem().findChildrenDeep((byte) 2);
                    if (spkgItems != null) {
                        for (SpkgItem spkgItem : spkgItems) {
                            l.add(spkgItem.getId());
                        }
                    }
                }
            }
        }

        Observable<List<ApiCooperateServiceData>> serviceDataList = null;
        // Negative activity ids are looked up only in local storage. Other ids go to the server,
        // with a local fallback for errors that are not ResponseException.
        if (activityId < 0) {
            serviceDataList = queryCooperateServiceData(searchServiceDatas, activityId);
        } else {
            serviceDataList = fetchCooperateServiceDataByItems(healthId, t.getSpkgId(), activityId, searchServiceDatas)
                    .concatMap(resp ->
                            resp.getData() == null ? Observable.empty() : Observable.just(
                                    resp.getData()
                            )
                    )
                    .onErrorResumeNext(throwable -> {
                        if (throwable instanceof ResponseException) {
                            return Observable.error(throwable);
                        } else {
                            return queryCooperateServiceData(searchServiceDatas, activityId);
                        }
                    });
        }

        // Groups whatever list arrives by relation; a null or empty list ends with no emission.
        return serviceDataList
                .concatMap(serviceDatas -> mapServiceData(serviceRelations, serviceDatas));
    }

    public Observable<ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question>> loadEmotionQuestions() {
        return Rx2Utils.wrap(FileManager::readEmotionQuestions);
    }

    public Observable<ArrayList<Question>> loadQuestions() {
        return Rx2Utils.wrap(FileManager::readQuestions);
    }

    /**
     * Uploads one record per built request, each carrying the resident's tag ids, or null when
     * there is no resident. Each upload starts only after the previous one emits a response, so
     * only the last response reaches the subscriber and an error stops the rest. HashMap iteration
     * decides the upload order. When no request is built, this returns null, so callers must check
     * before subscribing.
     */
    public Observable<BaseResponse<Long>> uploadRecordsWithTag(long spkgId, long activityId, String healthRecordId, Resident resident, @Nullable SpkgWorkNode nextNode, Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> serviceData, Request_PostExamData physicalExamWarp) {
        Map<Long, Request_PostServiceRecord2> requests = buildServiceRecords(spkgId, activityId, healthRecordId, resident, serviceData, physicalExamWarp);
        Observable<BaseResponse<Long>> result = null;
        for (Request_PostServiceRecord2 request : requests.values()) {
            if (result == null) {
                result = uploadServiceRecord(resident == null ? null : CrowdTag.toTagIds(resident.tags), nextNode, request, true);
            } else {
                result = result.concatMap(new Function<BaseResponse<Long>, ObservableSource<BaseResponse<Long>>>() {
                    @Override
                    public ObservableSource<BaseResponse<Long>> apply(BaseResponse<Long> longBaseResponse) throws Exception {
                        return uploadServiceRecord(resident == null ? null : CrowdTag.toTagIds(resident.tags), nextNode, request, true);
                    }
                });
            }
        }

        return result;
    }

    /**
     * Same chaining and upload as uploadRecordsWithTag (the resident's tags go with each record),
     * including the null result when no request is built.
     */
    public Observable<BaseResponse<Long>> uploadRecords(long spkgId, long activityId, String healthRecordId, Resident resident, @Nullable SpkgWorkNode nextNode, Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> serviceData, Request_PostExamData physicalExamWarp) {
        Map<Long, Request_PostServiceRecord2> requests = buildServiceRecords(spkgId, activityId, healthRecordId, resident, serviceData, physicalExamWarp);
        Observable<BaseResponse<Long>> result = null;
        for (Request_PostServiceRecord2 request : requests.values()) {
            if (result == null) {
                result = uploadServiceRecord(resident == null ? null : CrowdTag.toTagIds(resident.tags), nextNode, request, true);
            } else {
                result = result.concatMap(new Function<BaseResponse<Long>, ObservableSource<BaseResponse<Long>>>() {
                    @Override
                    public ObservableSource<BaseResponse<Long>> apply(BaseResponse<Long> longBaseResponse) throws Exception {
                        return uploadServiceRecord(resident == null ? null : CrowdTag.toTagIds(resident.tags), nextNode, request, true);
                    }
                });
            }
        }

        return result;
    }

    /**
     * 构建服务记录
     */
    private Map<Long, Request_PostServiceRecord2> buildServiceRecords(long spkgId, long activityId, String healthRecordId, Resident resident, Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> eventData, Request_PostExamData physicalExamWarp) {
        // Groups every valid value into one request per relation first id. All requests share one
        // start time, one staff id and one physicalExamWarp. Values with id <= 0 or a null value
        // are skipped, so an id with no valid values gets no request. For example, relations [7,
        // 3] and [7, 8], each holding one valid value, give a single request for item 7 with two
        // data rows, one for file item 3 and one for file item 8.
        String name = resident == null ? null : resident.name;
        String idCard = resident == null ? null : resident.idCard;
        long operatorStaffId = PreferenceUtil.getLatestUserId();
        Map<Long, Request_PostServiceRecord2> result = new HashMap<>();
        Date date = new Date();
        for (Map.Entry<LongParcelableList, LongSparseArray<WIO_ServiceData>> entry : eventData.entrySet()) {
            LongParcelableList number = entry.getKey();
            LongSparseArray<WIO_ServiceData> sparseArray = entry.getValue();
            if (sparseArray == null || sparseArray.size() <= 0) {
                continue;
            }
            long itemId = number.get(0);
            // The relation's last id becomes the file item id of every data row built from this
            // entry.
            long spkgFileItemId = number.get(number.size() - 1);
            for (int i = 0; i < sparseArray.size(); i++) {
                WIO_ServiceData wio_serviceData = sparseArray.valueAt(i);
                if (wio_serviceData.id <= 0 || wio_serviceData.value == null) {
                    continue;
                }
                Request_PostServiceRecord2 request_postServiceRecord2 = result.get(itemId);
                if (request_postServiceRecord2 == null) {
                    request_postServiceRecord2 = new Request_PostServiceRecord2();
                    result.put(itemId, request_postServiceRecord2);
                    request_postServiceRecord2.setItemId(itemId);
                    request_postServiceRecord2.setServiceNodeId(activityId);
                    request_postServiceRecord2.setServiceStaffId(operatorStaffId);
                    request_postServiceRecord2.setSpkgId(spkgId);
                    request_postServiceRecord2.setHealthRecordId(healthRecordId);
                    request_postServiceRecord2.setStartTime(date);
                    request_postServiceRecord2.setName(name);
                    request_postServiceRecord2.setIdCard(idCard);
                    request_postServiceRecord2.setData(new ArrayList<Request_PostServiceRecord.Data>());
                    request_postServiceRecord2.setPhysicalExamWarp(physicalExamWarp);
                }

                Request_PostServiceRecord.Data data = new Request_PostServiceRecord.Data();
                data.setOperatorStaffId(operatorStaffId);
                data.setServiceNodeId(activityId);
                data.setSpkgItemFileId(spkgFileItemId);
                data.setItemId(wio_serviceData.id);
                data.setValue(wio_serviceData.value);
                request_postServiceRecord2.getData().add(data);
            }
        }

        return result;
    }
}
