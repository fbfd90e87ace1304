/*
 * Wraps the version-two HTTP service so callers get RxJava Observables for residents, families,
 * signing, service packages, templates and statistics. Most methods forward their arguments
 * unchanged to the ApiServiceV2 captured in the constructor; a few build a request object or body
 * first, and several call other services from GlobalRetrofitManager instead. Three methods add
 * logic of their own. getServiceDataByPage regroups service data into nested sparse arrays, and
 * getPublicHealthStatistic caches results in DictionaryStorage and falls back to that cache.
 * syncPublicTemplates pages through templates and records a server timestamp, through BaseModel's
 * getLastRequestTime and getResponseDate2, as the starting point of the next incremental run.
 */
package cn.com.braletor.health.doctor.model.base;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.network.httpservice.ApiServiceV2;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.httpservice.IServerProtocol;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestFamilySigning;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestPopulationFilter;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestPostFamily;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSignRecordParameters;
import cn.com.braletor.health.doctor.network.httpservice.request.ResidentSearchRequestParameters;
import cn.com.braletor.health.doctor.network.httpservice.request.ServiceTemplateV2Request;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.CheckRegionCodeResult;
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiHealthRecordExist;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecordDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.AreaCode;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.PublicHealthStatistic;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceDataOverview;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpkgSignedStatus;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.AppResource;
import cn.com.braletor.health.doctor.storage.bean.FamilyRecord;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.MicroApp;
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplateV2;
import cn.com.braletor.health.doctor.storage.service.DataUpdateInfoStorage;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.storage.service.ServiceTemplateV2Storage;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.HttpException;
import retrofit2.Response;

public class ApiBaseModelV2 extends BaseModel {

    /**
     * Service used by the forwarding methods below. It is public and non-final, so callers can
     * replace it, and every later call then goes to the replacement.
     */
    public ApiServiceV2 apiService;

    /**
     * Each instance fetches its service once here and keeps that reference, so a service later
     * swapped inside GlobalRetrofitManager does not reach a model that already exists.
     */
    public ApiBaseModelV2() {
        apiService = GlobalRetrofitManager.GLOBAL.getApiServiceV2();
    }

    /**
     * 提交动态查询
     */
    public Observable<CountResponse<List<FamilyV2>>> submitFamilyQuery(RequestPostFamily requestPostFamily) {
        return apiService.submitFamilyQuery(requestPostFamily);
    }

    /**
     * 签约
     */
    public Observable<BaseResponse<Object>> submitSign(RequestSign signRequest) {
        return apiService.submitSign(signRequest);
    }

    public Observable<BaseResponse<Object>> sendSign(RequestSign signRequest) {
        return apiService.sendSign(signRequest);
    }

    /**
     * 获取行政区划代码
     */
    public Observable<BaseResponse<List<AreaCode>>> getAreaCodes(String id) {
        return apiService.getAreaCodes(id);
    }

    public Observable<BaseResponse<ElectronicHealthCode>> getElectronicHealthCode(String idNo) {
        // Only the ID number varies per call; the three trailing string arguments are always
        // passed as these fixed values.
        return apiService.getElectronicHealthCode(idNo, "1", "2", "3");
    }

    public Observable<CountResponse<List<FamilyMember>>> getFamilyMembers(final RequestPostFamily requestPostFamily) {
        return apiService.getFamilyMembers(requestPostFamily);
    }


    /**
     * 获取家庭档案信息
     */
    public Observable<BaseResponse<FamilyRecord>> getFamilyRecord(String health_record_code) {
        return apiService.getFamilyRecord(health_record_code);
    }

    /**
     * 删除服务记录
     */
    public Observable<BaseResponse<Object>> deleteRecord(long integra_sppg_rd_id) {
        return apiService.deleteRecord(integra_sppg_rd_id);
    }

    /**
     * 获取居民记录
     */
    public Observable<CountResponse<List<ResidentRecord>>> getResidentRecords(@NotNull RequestPopulationFilter body) {
        return apiService.getResidentRecords(body);
    }


    /**
     * 获取服务数据
     */
    public Observable<LongSparseArray<LongSparseArray<WIO_ServiceData>>> getServiceDataByPage(String recordId,
                                                                                               long fieldId,
                                                                                               long startId,
                                                                                               boolean isFriendly) {
        // The concatMap turns a response whose data list is null into an empty stream, so the
        // subscriber just completes without receiving a map. A non-null list, even an empty one,
        // yields exactly one map.
        return apiService.getServiceDataByPage(recordId, fieldId, startId, isFriendly)
                .concatMap(listCountResponse -> {
                    List<HealthServiceData> healthServiceData = listCountResponse.getData();
                    if (healthServiceData == null) return Observable.empty();
                    return Observable.just(healthServiceData);
                }).map(this::buildServiceDataMap);
    }

    /**
     * fileId  -->map<elementId, serviceData>
     */
    private LongSparseArray<LongSparseArray<WIO_ServiceData>> buildServiceDataMap(List<HealthServiceData> healthServiceDataList) {
        // Groups flat service data as fileItemId → (elementItemId → WIO_ServiceData). For example,
        // entries (file 5, element 11), (file 5, element 12) and (file null, element 13) give {5:
        // {11, 12}, 0: {13}}. A null or empty list returns an empty outer array, never null.
        LongSparseArray<LongSparseArray<WIO_ServiceData>> fileIdMap = new LongSparseArray<>();
        if (healthServiceDataList != null && !healthServiceDataList.isEmpty()) {
            for (HealthServiceData it : healthServiceDataList) {
                Long fileId = it.getSpkgFileItemId();
                // A missing file id is bucketed under key 0 so the item still lands in a map;
                // parentId below keeps the original, possibly null, value.
                if (fileId == null) fileId = 0L;
                LongSparseArray<WIO_ServiceData> elementMap = fileIdMap.get(fileId);
                if (elementMap == null) {
                    elementMap = new LongSparseArray<>();
                    fileIdMap.put(fileId, elementMap);
                }
                WIO_ServiceData serviceData = new WIO_ServiceData();
                serviceData.id = it.getSpkgElementItemId();
                serviceData.parentId = it.getSpkgFileItemId();
                serviceData.value = it.getValue();
                // Two entries with the same element id under one file collapse into one, with the
                // later entry in the list replacing the earlier one.
                elementMap.put(serviceData.id, serviceData);
            }
        }
        return fileIdMap;
    }

    /**
     * 获取微应用列表
     */
    public Observable<BaseResponse<List<MicroApp>>> getMicroApps() {
        // The user id is read when this method is called, not when the returned Observable is
        // subscribed. The request goes to the micro-app service rather than apiService.
        long userId = Account.getInstance().getUserId();
        return GlobalRetrofitManager.GLOBAL.getMicroApiService().loadMicroApps(userId);
    }

    /**
     * 获取公卫监数据
     */
    public Observable<BaseResponse<PublicHealthStatistic>> getPublicHealthStatistic() {
        // In offline mode the network is skipped entirely and the answer comes straight from
        // DictionaryStorage.
        if (OfflineModeManager.isOfflineMode()) {
            return DictionaryStorage.getInstance().getPublicHealthStatistic();
        }
        // Online, a request error is turned into a normal response. The JSON cached under
        // "phis_statistics" is decoded and wrapped as Status.OK, or, with no cache, a
        // Status.FAILURE response with null data is emitted, so subscribers get an item instead of
        // the request's error.
        return apiService.getPublicHealthStatistic()
                .onErrorReturn(throwable -> {
                    //返回本地缓存
                    String jsonStatistic = DictionaryStorage.getInstance().getDictionaryValue("phis_statistics");
                    if (!TextUtils.isEmpty(jsonStatistic)) {
                        PublicHealthStatistic publicHealthStatistic = JsonCodec.nonNullMapper.readValue(jsonStatistic, PublicHealthStatistic.class);
                        return new BaseResponse<PublicHealthStatistic>(Status.OK, publicHealthStatistic);
                    }
                    return new BaseResponse<PublicHealthStatistic>(Status.FAILURE, null);
                }).map(biz_statisticsInfoBaseResponse -> {
                    // Every successful response that carries data is written back under the same
                    // key for the next fallback. This includes a value that came from the cache
                    // itself, which is re-encoded and stored again.
                    if (biz_statisticsInfoBaseResponse.isSuccess()) {
                        //请求成功,缓存
                        PublicHealthStatistic publicHealthStatistic = biz_statisticsInfoBaseResponse.getData();
                        if (publicHealthStatistic != null) {
                            String jsonStatistic = JsonCodec.nonNullMapper.writeValueAsString(publicHealthStatistic);
                            DictionaryStorage.getInstance().setValue("phis_statistics", jsonStatistic);
                        }
                    }
                    return biz_statisticsInfoBaseResponse;
                });
    }

    /**
     * 取消服务
     */
    public Observable<BaseResponse<Object>> cancelService(long id) {
        return apiService.cancelService(id);
    }


    /**
     * 获取签约记录详情
     */
    public Observable<BaseResponse<ApiSignRecordDetail>> getSignRecordDetail(long id) {
        return apiService.getSignRecordDetail(id);
    }

    /**
     * 获取居民记录
     */
    public Observable<CountResponse<List<ResidentRecord>>> getResidentRecordsPage(RequestPopulationFilter body) {
        return apiService.getResidentRecordsPage(body);
    }

    public Observable<BaseResponse<Object>> updateStatus(int status, @Nullable String record_id, @Nullable String conclusion) {
        return apiService.updateStatus(status, record_id, conclusion);
    }

    public Observable<BaseResponse<List<ServiceDataOverview>>> getServiceOverview(String recordId, List<Long> serviceIds) {
        // Both this method and getSignedStatus wrap the record id and package ids in a
        // ResidentSearchRequestParameters body, leaving that object's other fields at their
        // defaults.
        ResidentSearchRequestParameters params = new ResidentSearchRequestParameters();
        params.setSpkgIds(serviceIds);
        params.setResidentHealthRecordId(recordId);
        return apiService.getServiceOverview(params);
    }

    /**
     * 获取签约状态
     */
    public Observable<BaseResponse<List<SpkgSignedStatus>>> getSignedStatus(String recordId, List<Long> serviceIds) {
        ResidentSearchRequestParameters params = new ResidentSearchRequestParameters();
        params.setSpkgIds(serviceIds);
        params.setResidentHealthRecordId(recordId);
        return apiService.getSignedStatus(params);
    }

    /**
     * 查询家庭成员
     */
    public Observable<BaseResponse<List<FamilyMember>>> getFamilyMembersByRecord(String residentHealthRecordId,
                                                                                 long spakgId) {
        return apiService.getFamilyMembersByRecord(residentHealthRecordId, spakgId);
    }


    /**
     * 未完成项目
     */
    public Observable<BaseResponse<List<ApiImcompletedSpkgItem>>> getIncompleteItems(long packageItemId) {
        return apiService.getIncompleteItems(packageItemId);
    }

    /**
     * 获取记录详情
     */
    public Observable<BaseResponse<String>> getRecordInfo(long recordId, String packageData) {
        return apiService.getRecordInfo(recordId, packageData);
    }

    /**
     * 查询居民
     */
    public Observable<CountResponse<List<ResidentRecord>>> searchResidents(ResidentSearchRequestParameters body) {
        return apiService.searchResidents(body);
    }

    /**
     * 根据查询条件查询签约记录
     */
    public Observable<CountResponse<List<ApiSignRecord>>> getSignRecords(RequestSignRecordParameters body) {
        return apiService.getSignRecords(body);
    }

    /**
     * 查询居民
     */
    public Observable<CountResponse<List<ResidentRecord>>> searchResidentRecords(ResidentSearchRequestParameters body) {
        return apiService.searchResidentRecords(body);
    }

    /**
     * 查询家庭档案
     */
    public Observable<BaseResponse<List<FamilyV2>>> getFamilies(RequestPostFamily body) {
        return apiService.getFamilies(body);
    }

    /**
     * 根据条件查询居民
     */
    public Observable<BaseResponse<List<ResidentRecord>>> getResidentHealthRecords(ResidentSearchRequestParameters body) {
        return apiService.getResidentHealthRecords(body);
    }

    /**
     * 获取Token
     */
    public Observable<BaseResponse<String>> fetchToken(String username, int type) {
        return apiService.fetchToken(username, type);
    }


    /**
     * 提交JSON数据
     */
    public Observable<BaseResponse<String>> submitJson(String jsonString) {
        // The string becomes the raw request body with a UTF-8 JSON media type, so it must already
        // be JSON text; nothing here encodes or checks it.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonString);
        return apiService.submitJson(fileBody);
    }

    /**
     * 提交JSON数据
     */
    public Observable<BaseResponse<String>> submitJsonWithType(int infoseqno, String jsonString) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonString);
        return apiService.submitJsonWithType(infoseqno, fileBody);
    }

    public Observable<BaseResponse<String>> getHealthIdentity(String idcardno, long orgId) {
        // This call and the three that follow go to the separate sync service from
        // GlobalRetrofitManager, not to apiService.
        return GlobalRetrofitManager.GLOBAL.getSyncApiService().syncAllByArchivesId(idcardno, orgId);
    }

    /**
     * 删除档案
     */
    public Observable<BaseResponse<Object>> deleteProfile(long id) {
        return GlobalRetrofitManager.GLOBAL.getSyncApiService().syncScreening(id);
    }

    /**
     * 取消档案
     */
    public Observable<BaseResponse<Object>> cancelProfile(long id) {
        return GlobalRetrofitManager.GLOBAL.getSyncApiService().syncVisitNode(id);
    }

    /**
     * 获取档案信息
     */
    public Observable<BaseResponse<String>> getProfileInfo(long id) {
        return GlobalRetrofitManager.GLOBAL.getSyncApiService().syncSignRecord(id);
    }

    /**
     * 获取服务模板
     */
    public Observable<Response<CountResponse<List<ServiceTemplateV2>>>> getServiceTemplates(int pageIndex, final int pageSize,
                                                                                                       ServiceTemplateV2Request request) {
        // Unlike most methods here, this returns the raw Retrofit Response. syncPublicTemplates
        // needs it for the HTTP status check and the reTime header.
        return apiService.getServiceTemplates(pageIndex, pageSize, request);
    }

    /**
     * 获取系统行政区划
     */
    public Observable<BaseResponse<String>> getRegionInfo(String code) {
        return apiService.getRegionInfo(code);
    }


    public Observable<BaseResponse<String>> queryHealthData(String residentHealthRecordId, String startTime, String endTime) {
        return apiService.queryHealthData(residentHealthRecordId, startTime, endTime);
    }

    public Observable<BaseResponse<String>> getHealthEntry(String idcardno) {
        return GlobalRetrofitManager.GLOBAL.getSyncApiService().syncArchives(idcardno);
    }


    /**
     * 查询档案是否存在
     */
    public Observable<BaseResponse<ApiHealthRecordExist>> getHealthRecordExist(String idCardNo) {
        return apiService.getHealthRecordExist(idCardNo);
    }

    /**
     * 随访结局记录同步公共服务模板
     */
    public Observable<BaseResponse<Object>> syncPublicTemplates() {

        // Runs a blocking, paged download on the subscribing thread, because every network call
        // inside uses blockingSingle or blockingFirst, so it should be subscribed on a background
        // scheduler. Each subscription fetches pages of 100 templates updated since the last
        // stored sync time and saves them. When a short page arrives, it stores the server's
        // response time, emits one OK response and completes.
        return Observable.create(new ObservableOnSubscribe<BaseResponse<Object>>() {

            // The loop state lives in the anonymous subscriber object, not in the emitter. It is
            // reset at the start of subscribe so that a resubscription restarts at page 1.
            private boolean hasMore = true;
            private int pageIndex = 1;

            @Override
            public void subscribe(@NonNull ObservableEmitter<BaseResponse<Object>> emitter) throws Exception {
                hasMore = true;
                pageIndex = 1;
                ServiceTemplateV2Request requestBody = new ServiceTemplateV2Request();
                ArrayList<Long> types = new ArrayList<>();
                // Only templates whose type is one of these two codes are requested.
                types.add(400L);
                types.add(410L);
                requestBody.setTemplateTypes(types);
                // With no stored record for this key, the update time falls back to the epoch, so
                // the first run asks for every template since then.
                Date updateTime = getLastRequestTime("phealth/publicTemplate/getPageList").blockingFirst(new Date(0));
                requestBody.setUpdateTime(IServerProtocol.timeTransformation.format(updateTime));
                while (hasMore) {
                    try {
                        // Blocks until the page arrives. The Retrofit wrapper keeps the HTTP
                        // status and headers available for the checks and the timestamp below.
                        Response<CountResponse<List<ServiceTemplateV2>>> response = getServiceTemplates(pageIndex, 100, requestBody).blockingSingle();
                        if (response.isSuccessful()) {
                            CountResponse<List<ServiceTemplateV2>> countResponse = response.body();
                            if (countResponse == null) {
                                // A null body is thrown so the catch below reports it through
                                // onError like any other failure.
                                throw new NullPointerException("随访结局模板请求错误");
                            }
                            if (countResponse.isSuccess()) {
                                List<ServiceTemplateV2> planTemplate = countResponse.getData();
                                // A null data list leaves length at 0, which ends the loop the
                                // same way a short page does.
                                int length = 0;
                                if (planTemplate != null) {
                                    ServiceTemplateV2Storage.getInstance().saveAll(planTemplate).subscribe();
                                    length = planTemplate.size();
                                }
                                // A full page of 100 means more may follow. For example, 250
                                // templates arrive as pages 1, 2 and 3 with 100, 100 and 50 items,
                                // and the loop stops after page 3; exactly 200 needs a third,
                                // empty page before it stops.
                                if (length >= 100) {
                                    hasMore = true;
                                    pageIndex += 1;
                                } else {
                                    // The time saved is the reTime header of the last page's
                                    // response, or device time if that header is absent. It
                                    // becomes the updateTime filter of the next run.
                                    Date lastRequestTime = getResponseDate2(response);
                                    DataUpdateInfoStorage.getInstance().saveUpdateTime("phealth/publicTemplate/getPageList", lastRequestTime).subscribe();
                                    //更新请求时间状态
                                    hasMore = false;
                                    emitter.onNext(new BaseResponse<>(Status.OK, "请求成功"));
                                    emitter.onComplete();
                                }
                            } else {
                                // A response the server marks unsuccessful ends the loop as a
                                // ResponseException, and a non-2xx status ends it as an
                                // HttpException. In both cases no update time is saved, so the
                                // next run requests from the same point again.
                                hasMore = false;
                                emitter.onError(new ResponseException(countResponse));
                            }

                        } else {
                            hasMore = false;
                            emitter.onError(new HttpException(response));
                        }
                    } catch (Exception e) {
                        // Any exception, including a network error from blockingSingle, stops the
                        // loop. Pages already saved stay saved, but the sync time is not advanced.
                        emitter.onError(e);
                        hasMore = false;
                    }
                }
            }
        });
    }

    /**
     * 检测行政区划的有效性
     */
    public Observable<BaseResponse<CheckRegionCodeResult>> checkRegionCode(String regionCode) {
        return apiService.checkRegionCode(regionCode);
    }

    /**
     * 上传档案信息
     */
    public Observable<BaseResponse<String>> submitRecord(String identity, int status,
                                                         String conclusion, @Nullable String remark) {
        return apiService.submitRecord(identity, status, conclusion, remark);
    }

    /**
     * 上传家庭档案
     */
    public Observable<BaseResponse<String>> saveFamilyRecord(FamilyRecord familyRecord) {
        return apiService.saveFamilyRecord(familyRecord);
    }

    /**
     * 档案接口用于删除档案
     */
    public Observable<BaseResponse<String>> deleteFamilyRecord(String recordId) {
        return apiService.deleteFamilyRecord(recordId);
    }

    /**
     * 获取签约状态
     */
    public Observable<BaseResponse<Object>> getSignStatus(long id) {
        return apiService.getSignStatus(id);
    }

    public Observable<BaseResponse<String>> getRecordStatus(String path, int type) {
        return apiService.getRecordStatus(path, type);
    }

    /**
     * 家庭签约
     */
    public Observable<BaseResponse<Object>> submitFamilySigning(RequestFamilySigning body) {
        return apiService.submitFamilySigning(body);
    }


    /**
     * 获取应用资源信息
     */
    public Observable<BaseResponse<List<AppResource>>> getAppResources() {
        // Reads the last request time stored under the resource-version key (the epoch if there is
        // none), formats it with TimeDate and sends it as the since-date. This method does not
        // store a new time itself.
        return getLastRequestTime("common/app/check/resource/version/byappversion")
                .concatMap(new Function<Date, ObservableSource<BaseResponse<List<AppResource>>>>() {
                    @Override
                    public ObservableSource<BaseResponse<List<AppResource>>> apply(@NonNull Date date) throws Exception {

                        String formattedDate = TimeDate.from(date).format();
                        // The first two arguments are fixed values sent on every call.
                        return apiService.getAppResources(2, "2.0.5", formattedDate);
                    }
                });
    }

    /**
     * 同步userlist
     */
    public Observable<BaseResponse<List<Object>>> getUserList(){
        return apiService.getUserList();
    }


    /**
     * 家庭签约列表查询
     */
    public Observable<CountResponse<List<FamilyV2>>> getFamilyPage(RequestPostFamily body){
        return apiService.getFamilyPage(body);
    }

}
