package cn.com.braletor.health.doctor.network.httpservice;

import java.util.List;

import cn.com.braletor.health.doctor.network.httpservice.request.RequestFamilySigning;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestPopulationFilter;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestPostFamily;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSign;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestSignRecordParameters;
import cn.com.braletor.health.doctor.network.httpservice.request.ResidentSearchRequestParameters;
import cn.com.braletor.health.doctor.network.httpservice.request.ServiceTemplateV2Request;
import cn.com.braletor.health.doctor.network.httpservice.request.ServiceRecordRequest;
import cn.com.braletor.health.doctor.network.httpservice.response.PhrFamilyHistory;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiV2ResidentHealthRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceRecord2;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpecialCaseData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiDoctorHealthScreen;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.CheckRegionCodeResult;
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiDoctorServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiHealthRecordExist;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiReferral;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ApiSignRecordDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.AreaCode;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyMember;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.PublicHealthStatistic;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ServiceDataOverview;
import cn.com.braletor.health.doctor.network.httpservice.response.v2.SpkgSignedStatus;
import cn.com.braletor.health.doctor.storage.bean.AppResource;
import cn.com.braletor.health.doctor.storage.bean.FamilyRecord;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplateV2;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The second version of the app's API (resident records, families, signing, public-health
 * statistics), on the API server beside ApiService. JSON bodies go out as they are; lists come
 * back in CountResponse with the total count.
 */
public interface ApiServiceV2 {

    @POST("v2/family/query")
    Observable<CountResponse<List<FamilyV2>>> submitFamilyQuery(@Body RequestPostFamily body);

    @POST("v2/family/page")
    Observable<CountResponse<List<FamilyV2>>> getFamilyPage(@Body RequestPostFamily body);

    @POST("v2/family/list")
    Observable<BaseResponse<List<FamilyV2>>> getFamilies(@Body RequestPostFamily body);

    @POST("v2/family/members")
    Observable<CountResponse<List<FamilyMember>>> getFamilyMembers(@Body RequestPostFamily body);

    @GET("v2/family/members/record")
    Observable<BaseResponse<List<FamilyMember>>> getFamilyMembersByRecord(@Query("residentHealthRecordId") String residentHealthRecordId,
                                                                           @Query("spkgId") long spkgId);

    @GET("v2/family/record")
    Observable<BaseResponse<FamilyRecord>> getFamilyRecord(@Query("healthRecordCode") String healthRecordCode);

    @POST("v2/family/record/save")
    Observable<BaseResponse<String>> saveFamilyRecord(@Body FamilyRecord familyRecord);

    @FormUrlEncoded
    @POST("v2/family/record/delete")
    Observable<BaseResponse<String>> deleteFamilyRecord(@Field("recordId") String recordId);

    @POST("v2/sign/submit")
    Observable<BaseResponse<Object>> submitSign(@Body RequestSign body);

    @POST("v2/sign/send")
    Observable<BaseResponse<Object>> sendSign(@Body RequestSign body);

    @POST("v2/sign/family")
    Observable<BaseResponse<Object>> submitFamilySigning(@Body RequestFamilySigning body);

    @POST("v2/sign/records")
    Observable<CountResponse<List<ApiSignRecord>>> getSignRecords(@Body RequestSignRecordParameters body);

    @GET("v2/sign/record/detail")
    Observable<BaseResponse<ApiSignRecordDetail>> getSignRecordDetail(@Query("id") long id);

    @GET("v2/sign/status")
    Observable<BaseResponse<Object>> getSignStatus(@Query("id") long id);

    @POST("v2/sign/spkg/status")
    Observable<BaseResponse<List<SpkgSignedStatus>>> getSignedStatus(@Body ResidentSearchRequestParameters body);

    @GET("v2/region/codes")
    Observable<BaseResponse<List<AreaCode>>> getAreaCodes(@Query("id") String id);

    @GET("v2/region/info")
    Observable<BaseResponse<String>> getRegionInfo(@Query("code") String code);

    @GET("v2/region/check")
    Observable<BaseResponse<CheckRegionCodeResult>> checkRegionCode(@Query("regionCode") String regionCode);

    @GET("v2/resident/health/code")
    Observable<BaseResponse<ElectronicHealthCode>> getElectronicHealthCode(@Query("idNo") String idNo, @Query("idType") String idType,
                                                                          @Query("codeType") String codeType, @Query("channel") String channel);

    @GET("v2/resident/exist")
    Observable<BaseResponse<ApiHealthRecordExist>> getHealthRecordExist(@Query("idCardNo") String idCardNo);

    @POST("v2/resident/records")
    Observable<CountResponse<List<ResidentRecord>>> getResidentRecords(@Body RequestPopulationFilter body);

    @POST("v2/resident/records/page")
    Observable<CountResponse<List<ResidentRecord>>> getResidentRecordsPage(@Body RequestPopulationFilter body);

    @POST("v2/resident/search")
    Observable<CountResponse<List<ResidentRecord>>> searchResidents(@Body ResidentSearchRequestParameters body);

    @POST("v2/resident/records/search")
    Observable<CountResponse<List<ResidentRecord>>> searchResidentRecords(@Body ResidentSearchRequestParameters body);

    @POST("v2/resident/health/records")
    Observable<BaseResponse<List<ResidentRecord>>> getResidentHealthRecords(@Body ResidentSearchRequestParameters body);

    @GET("v2/resident/health/data")
    Observable<BaseResponse<String>> queryHealthData(@Query("residentHealthRecordId") String residentHealthRecordId,
                                                     @Query("startTime") String startTime, @Query("endTime") String endTime);

    @GET("v2/service/data")
    Observable<CountResponse<List<HealthServiceData>>> getServiceDataByPage(@Query("recordId") String recordId, @Query("fieldId") long fieldId,
                                                                           @Query("startId") long startId, @Query("isFriendly") boolean isFriendly);

    @POST("v2/service/overview")
    Observable<BaseResponse<List<ServiceDataOverview>>> getServiceOverview(@Body ResidentSearchRequestParameters body);

    @GET("v2/service/incomplete")
    Observable<BaseResponse<List<ApiImcompletedSpkgItem>>> getIncompleteItems(@Query("packageItemId") long packageItemId);

    @FormUrlEncoded
    @POST("v2/service/cancel")
    Observable<BaseResponse<Object>> cancelService(@Field("id") long id);

    @FormUrlEncoded
    @POST("v2/service/record/delete")
    Observable<BaseResponse<Object>> deleteRecord(@Field("integraSppgRdId") long integraSppgRdId);

    @FormUrlEncoded
    @POST("v2/service/record/status")
    Observable<BaseResponse<Object>> updateStatus(@Field("status") int status, @Field("recordId") String recordId,
                                                  @Field("conclusion") String conclusion);

    /** Rescinds the signing (its only caller, SingRecordDetailPresenter.rescindSignRecord), with the reason. */
    @GET("v2/sign/record/rescission")
    Observable<BaseResponse<String>> getRecordInfo(@Query("id") long recordId, @Query("reason") String packageData);

    @GET("v2/service/record/status")
    Observable<BaseResponse<String>> getRecordStatus(@Query("path") String path, @Query("type") int type);

    @FormUrlEncoded
    @POST("v2/service/record/submit")
    Observable<BaseResponse<String>> submitRecord(@Field("identity") String identity, @Field("status") int status,
                                                  @Field("conclusion") String conclusion, @Field("remark") String remark);

    @POST("v2/service/templates")
    Observable<Response<CountResponse<List<ServiceTemplateV2>>>> getServiceTemplates(@Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize,
                                                                                    @Body ServiceTemplateV2Request request);

    @POST("v2/archive/submit")
    Observable<BaseResponse<String>> submitJson(@Body RequestBody json);

    @POST("v2/archive/submit/type")
    Observable<BaseResponse<String>> submitJsonWithType(@Query("infoseqno") int infoseqno, @Body RequestBody json);

    @GET("v2/statistic/public/health")
    Observable<BaseResponse<PublicHealthStatistic>> getPublicHealthStatistic();

    @GET("v2/token")
    Observable<BaseResponse<String>> fetchToken(@Query("username") String username, @Query("type") int type);

    @GET("v2/app/resources")
    Observable<BaseResponse<List<AppResource>>> getAppResources(@Query("type") int type, @Query("version") String version,
                                                              @Query("updated") String updated);

    @GET("v2/users")
    Observable<BaseResponse<List<Object>>> getUserList();

    /** The doctor's institutions. */
    @GET("v2/doctor/institutions")
    Observable<BaseResponse<List<Object>>> getDoctorInstitutions();

    /** Moves a resident into a family, with the household doctor. */
    @FormUrlEncoded
    @POST("v2/family/relationship/change")
    Observable<BaseResponse<String>> changeRelationship(@Field("personId") String personId, @Field("familyId") String familyId,
                                                        @Field("householdDoctor") String householdDoctor);

    /** The doctor's work records: archives modified, families, referrals, services, screenings. */
    @GET("v2/doctor/archives/modified")
    Observable<CountResponse<List<ResidentRecord>>> queryDoctorModifyArchives(@Query("page") int page, @Query("size") int size,
            @Query("doctorId") Integer doctorId, @Query("regionCode") String regionCode, @Query("beginDate") String beginDate,
            @Query("endDate") String endDate, @Query("syncStatus") Integer syncStatus);

    @GET("v2/doctor/families")
    Observable<CountResponse<List<FamilyV2>>> queryAdministrationFamilies(@Query("page") int page, @Query("size") int size,
            @Query("doctorId") Integer doctorId, @Query("regionCode") String regionCode, @Query("beginDate") String beginDate,
            @Query("endDate") String endDate, @Query("syncStatus") Integer syncStatus);

    @GET("v2/doctor/referrals")
    Observable<CountResponse<List<ApiReferral>>> getDoctorReferral(@Query("page") int page, @Query("size") int size,
            @Query("doctorId") Integer doctorId, @Query("regionCode") String regionCode, @Query("beginDate") String beginDate,
            @Query("endDate") String endDate, @Query("referralType") Integer referralType);

    @GET("v2/doctor/service/records")
    Observable<CountResponse<List<ApiDoctorServiceRecord>>> queryDoctorAdministrationServiceRecord(@Query("page") int page,
            @Query("size") int size, @Query("doctorId") long doctorId, @Query("serviceType") Integer serviceType,
            @Query("regionCode") String regionCode, @Query("beginDate") String beginDate, @Query("endDate") String endDate,
            @Query("syncStatus") Integer syncStatus, @Query("recordType") Integer recordType);

    @GET("v2/doctor/screenings")
    Observable<CountResponse<List<ApiDoctorHealthScreen>>> queryHealthScreenings(@Query("page") int page, @Query("size") int size,
            @Query("status") Integer status, @Query("keyword") String keyword, @Query("fullName") String fullName,
            @Query("idCardNoOrPassportCode") String idCardNoOrPassportCode, @Query("areaId") Integer areaId,
            @Query("institutionId") Integer institutionId);

    /** A resident's record as the record page reads it. */
    @GET("v2/resident/record/detail")
    Observable<BaseResponse<Object>> queryResidentHealthRecordById(@Query("residentHealthRecordId") String residentHealthRecordId);

    /** hasGroupId tells whether healthServiceGroupId was given. */
    @GET("v2/resident/record/info")
    Observable<BaseResponse<ApiV2ResidentHealthRecord>> queryResidentHealthRecord(@Query("residentHealthRecordId") String residentHealthRecordId,
            @Query("healthServiceGroupId") Long healthServiceGroupId, @Query("hasGroupId") boolean hasGroupId,
            @Query("serviceItemId") Long serviceItemId);

    @POST("v2/resident/service/records")
    Observable<CountResponse<List<ServiceRecord2>>> queryResidentServiceRecords(@Body ServiceRecordRequest request);

    @GET("v2/resident/family/history")
    Observable<BaseResponse<List<PhrFamilyHistory>>> queryFamilyHistory(@Query("residentHealthRecordId") String residentHealthRecordId);

    /** The resident's special cases (hypertension, diabetes, maternal, child, ...). */
    @GET("v2/specialCase/list")
    Observable<BaseResponse<List<SpecialCaseData>>> queryResidentSpecialCases(@Query("residentHealthRecordId") String residentHealthRecordId);

    @GET("v2/specialCase/server")
    Observable<BaseResponse<Object>> querySpecialCaseServerData(@Query("residentHealthRecordId") String residentHealthRecordId);

    @GET("v2/specialCase/detail")
    Observable<BaseResponse<Object>> getSpecialCaseData(@Query("specialCaseType") int specialCaseType,
            @Query("specialCaseId") String specialCaseId, @Query("residentHealthRecordId") String residentHealthRecordId);

    @GET("v2/specialCase/examination/latest")
    Observable<BaseResponse<Object>> getLatestExamination(@Query("residentHealthRecordId") String residentHealthRecordId);

    @POST("v2/specialCase/save")
    Observable<BaseResponse<String>> saveSpecialCase(@Query("specialCaseType") int specialCaseType, @Body RequestBody json);

    @FormUrlEncoded
    @POST("v2/specialCase/close")
    Observable<BaseResponse<String>> closeSpecialCase(@Field("specialCaseId") String specialCaseId, @Field("specialCaseType") int specialCaseType,
            @Field("closeDate") String closeDate, @Field("reason") String reason);

    @FormUrlEncoded
    @POST("v2/specialCase/solve")
    Observable<BaseResponse<String>> solveSpecialCase(@Field("specialCaseId") String specialCaseId, @Field("specialCaseType") int specialCaseType);

    @FormUrlEncoded
    @POST("v2/specialCase/delete")
    Observable<BaseResponse<String>> deleteSpecialCase(@Field("specialCaseId") String specialCaseId, @Field("specialCaseType") int specialCaseType);
}
