/*
 * Declares the Retrofit contract the app uses to reach its HTTP back ends. Retrofit builds the
 * implementation at runtime, and each abstract method maps to one request described by its
 * annotations. Each call returns an RxJava Observable that performs the request when subscribed.
 * Most bodies arrive inside BaseResponse, PhisBaseResponse or CountResponse. The cache-style calls
 * add an outer retrofit2 Response so callers can also read the HTTP status and headers. Methods
 * taking an @Url parameter use that address instead of a path under the base URL. Form fields,
 * queries, field maps, multipart parts and @Body objects all follow Retrofit's usual encoding
 * rules.
 */
package cn.com.braletor.health.doctor.network.httpservice;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.network.httpservice.base.health.system.IMap;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_EditPregnantArchive;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostRemoteServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2;
import cn.com.braletor.health.doctor.network.httpservice.response.AccountInfo;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiArchiveDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiAutoServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiChatMsg;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiChildArchives;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiContractStatus;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateGroup;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateGroupDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateGroupMember;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateResident;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperatedSignRecord1;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiDiscoverContent;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiDoctorInfo;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetCooperateResidents;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetMyPhServiceResidents;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetServiceHeaderInfo;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiHandleSpkgApply;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiHealthRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiImcompletedSpkgItem;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiInformedBook;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLatestHealthData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLatestSerHealthData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostCount;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiNewFriendDataBundle;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiNewSpkgContractDataBundle;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiPersonalHealthEdu;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiPhServiceRecordDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiPriceLimit;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiRelationShip;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiRemoteService;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiRemoteServiceRecordData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiServiceRecordData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiServiceRecordDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignApplication;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContract;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignContractDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSigningExpired;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkg;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkg1;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgApplication;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgComment;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgContract;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgTemplate;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiStaff;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiTeam;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiTeamMember;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUrine;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUserResident;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiWarningHandleResult;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiWorkPointTradeDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.CrowTagReturn;
import cn.com.braletor.health.doctor.network.httpservice.response.CrownTagStatus;
import cn.com.braletor.health.doctor.network.httpservice.response.DiscoverDocument;
import cn.com.braletor.health.doctor.network.httpservice.response.Documentation;
import cn.com.braletor.health.doctor.network.httpservice.response.MenstrualPeriod;
import cn.com.braletor.health.doctor.network.httpservice.response.Page;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiArchiveInfo;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiFamily;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiFamilyMember;
import cn.com.braletor.health.doctor.network.httpservice.response.PhsServerConfig;
import cn.com.braletor.health.doctor.network.httpservice.response.RequestChildArchive;
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentTag;
import cn.com.braletor.health.doctor.network.httpservice.response.healthrecord.HealthRecordDetailed;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily2;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiFamily3;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEdu;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEduAttach;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiHealthRecordDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiHealthRecordInfo;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMemoryAlbum;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiMyEditedHealthRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiServiceMemory;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiTeam2;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.phs.ApiLoginResult;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.AdvanceNotifyMsg;
import cn.com.braletor.health.doctor.storage.bean.Advertisement;
import cn.com.braletor.health.doctor.storage.bean.AppResource;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.BScanTemplet;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Billboards;
import cn.com.braletor.health.doctor.storage.bean.Biochemical;
import cn.com.braletor.health.doctor.storage.bean.BloodFat;
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;
import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.storage.bean.Bmi;
import cn.com.braletor.health.doctor.storage.bean.BodyTemp;
import cn.com.braletor.health.doctor.storage.bean.BscanTemplate2;
import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;
import cn.com.braletor.health.doctor.storage.bean.District;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.HealthStatus;
import cn.com.braletor.health.doctor.storage.bean.HeartRate;
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;
import cn.com.braletor.health.doctor.storage.bean.Medicine;
import cn.com.braletor.health.doctor.storage.bean.Pacs;
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;
import cn.com.braletor.health.doctor.storage.bean.Plan;
import cn.com.braletor.health.doctor.storage.bean.PlanWork;
import cn.com.braletor.health.doctor.storage.bean.QualificationAuthRecord;
import cn.com.braletor.health.doctor.storage.bean.RealNameAuthRecord;
import cn.com.braletor.health.doctor.storage.bean.RegionCode;
import cn.com.braletor.health.doctor.storage.bean.RelationShipApplication;
import cn.com.braletor.health.doctor.storage.bean.RemoteService;
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgTemplate;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.bean.Staff;
import cn.com.braletor.health.doctor.storage.bean.StepCount;
import cn.com.braletor.health.doctor.storage.bean.SysNotify;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.storage.bean.WorkAuthRecord;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.bean.WorkPoint;
import cn.com.braletor.health.doctor.storage.bean.WorkPointTradeDetail;

import io.reactivex.Observable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    /**
     * 远程文件下载
     *
     * @param url 网络文件连接
     * @return 响应流
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadStream(@Url String url);

    /**
     * 获取离线文件
     *
     * @return 响应
     */
    @GET("user/cache/offine/files")
    Observable<BaseResponse<String>> getOfflineFiles();

    /**
     * 向指定地址提交交易请求
     *
     * @param url   url
     * @param token 交易码
     * @param pass  输入参数
     * @return 响应
     */
    @POST
    @FormUrlEncoded
    Observable<ResponseBody> postTradeRequest(@Url String url, @Field("TradeCode") String token,
                                              @Field("InputParameter") String pass);

    /**
     * 附件上传
     *
     * @param url             url
     * @param partFile        partFile
     * @param defaultNamePart defaultNamePart
     * @param file            file
     * @return observable
     */
    @Multipart
    @POST
    Observable<BaseResponse<Map<String, Attachment>>> uploadAttachments(@Url @NonNull String url,
                                                                        @Part @NonNull MultipartBody.Part partFile,
                                                                        @Part @Nullable MultipartBody.Part defaultNamePart,
                                                                        @Part @NonNull List<MultipartBody.Part> file);

    /**
     * 绑定Phis账号
     *
     * @param doctorName 医生名
     * @param doctorPass 医生密码
     * @return 绑定成功与否
     */
    @POST("staff/profile/bind/phis")
    @FormUrlEncoded
    Observable<BaseResponse<Integer>> bindPhisAccount(@Field("doctorName") String doctorName, @Field("doctorPass") String doctorPass);

    /**
     * 短信注册
     *
     * @param registerId 手机号
     * @param password   密码
     * @param smsCode    验证码
     * @param areaCode   区域ID
     * @return base response
     */
    @FormUrlEncoded
    @POST("register/sms")
    Observable<BaseResponse<String>> registerBySms(@Field("registerId") @NonNull String registerId,
                                                   @Field("pass") @NonNull String password,
                                                   @Field("smsCode") @NonNull String smsCode,
                                                   @Field("jwmsXzqhCode") @Nullable String areaCode);

    /**
     * 短信发送
     *
     * @param phoneNum     账号【手机号】
     * @param functionCode 功能码
     * @param time         时间戳
     * @param token        令牌ticket
     * @param mac          mac串码
     * @return observable
     */
    @FormUrlEncoded
    @POST("sign/sso/make/smscode")
    Observable<BaseResponse<String>> sendSmsCode(@Field("phoneNum") String phoneNum, @Field("functionCode") String functionCode,
                                                 @Field("time") long time, @Field("token") String token, @Field("mac") String mac);

    /**
     * 登录【账号】
     *
     * @param url          登录地址
     * @param account      账号
     * @param password     账号密码
     * @param osVersion    操作系统的版本
     * @param oem          oem
     * @param deviceNumber 设备编号
     * @param brand        设备品牌
     * @param model        设备型号
     * @param deviceId     设备ID唯一标识
     * @param height       屏幕高度
     * @param width        屏幕宽度
     * @return observable
     */
    @POST
    @FormUrlEncoded
    Observable<BaseResponse<ApiLoginResult>> loginByPassword(@Url @NonNull String url,
                                                             @Field("loginId") String account,
                                                             @Field("pass") String password,
                                                             @Field("osVersion") String osVersion,
                                                             @Field("oem") String oem,
                                                             @Field("snailDeviceId") String deviceNumber,
                                                             @Field("deviceBrand") String brand,
                                                             @Field("deviceModel") String model,
                                                             @Field("deviceId") String deviceId,
                                                             @Field("height") String height,
                                                             @Field("width") String width);

    /**
     * 令牌登录
     *
     * @param url          登录地址
     * @param token        令牌
     * @param osVersion    操作系统的版本
     * @param oem          oem
     * @param deviceNumber 设备编号
     * @param brand        设备品牌
     * @param model        设备型号
     * @param deviceId     设备ID唯一标识
     * @param height       屏幕高度
     * @param width        屏幕宽度
     * @return observable
     */
    @POST
    @FormUrlEncoded
    Observable<BaseResponse<ApiLoginResult>> loginWithToken(@Url @NonNull String url,
                                                            @Field("token") String token,
                                                            @Field("osVersion") String osVersion,
                                                            @Field("oem") String oem,
                                                            @Field("snailDeviceId") String deviceNumber,
                                                            @Field("deviceBrand") String brand,
                                                            @Field("deviceModel") String model,
                                                            @Field("deviceId") String deviceId,
                                                            @Field("height") String height,
                                                            @Field("width") String width);

    /**
     * 短信登录【手机号】
     *
     * @param url          登录地址
     * @param phoneNum     手机号
     * @param smsCode      短信验证码
     * @param osVersion    操作系统的版本
     * @param oem          oem
     * @param deviceNumber 设备编号
     * @param brand        设备品牌
     * @param model        设备型号
     * @param deviceId     设备ID唯一标识
     * @param height       屏幕高度
     * @param width        屏幕宽度
     * @return observable
     */
    @POST
    @FormUrlEncoded
    Observable<BaseResponse<ApiLoginResult>> loginBySms(@Url @NonNull String url,
                                                        @Field("loginId") String phoneNum,
                                                        @Field("smsCode") String smsCode,
                                                        @Field("osVersion") String osVersion,
                                                        @Field("oem") String oem,
                                                        @Field("snailDeviceId") String deviceNumber,
                                                        @Field("deviceBrand") String brand,
                                                        @Field("deviceModel") String model,
                                                        @Field("deviceId") String deviceId,
                                                        @Field("height") String height,
                                                        @Field("width") String width);

    /**
     * 重置密码
     *
     * @param phoneNum 手机号
     * @param smsCode  短信验证码
     * @param password 密码
     * @param role     角色
     * @return observable
     */
    @FormUrlEncoded
    @POST("common/getback/pass")
    Observable<BaseResponse<String>> resetPassword(@Field("phoneNum") String phoneNum, @Field("smscode") String smsCode,
                                                   @Field("pass") String password, @Field("role") int role);

    /**
     * 检测登录账号是否存在
     *
     * @param role    角色
     * @param account 账号
     * @return 是否存在
     */
    @GET("common/exists/signid")
    Observable<BaseResponse<Boolean>> checkSignIdExists(@Query("role") int role, @Query("signid") String account);

    /**
     * 上传设备信息到服务器
     *
     * @param deviceNumber 设备序列号
     * @param deviceId     设备ID
     * @param deviceModel  设备机型
     * @param deviceBrand  设备品牌
     * @param osVersion    操作系统版本
     * @param oem          制造商
     * @param width        屏幕宽度
     * @param height       屏幕高度
     * @return observable
     */
    @FormUrlEncoded
    @POST("user/profile/device")
    Observable<BaseResponse<String>> reportDeviceInfo(@Field("snailDeviceId") String deviceNumber,
                                                      @Field("deviceId") String deviceId,
                                                      @Field("deviceModel") String deviceModel, @Field("deviceBrand") String deviceBrand,
                                                      @Field("osVersion") String osVersion, @Field("oem") String oem,
                                                      @Field("width") String width, @Field("height") String height);

    /**
     * 亲属二维码获取
     *
     * @param phone  手机号
     * @param idCard 身份证
     * @return 二维码
     */
    @FormUrlEncoded
    @POST("user/contacts/relatives/qrcode")
    Observable<BaseResponse<String>> getRelativeQrCode(@Field("phone") @NonNull String phone,
                                                       @Field("idcard") @NonNull String idCard);

    /**
     * sso扫码登录(PC端)
     *
     * @param code      扫码登录解析二维码出来的随机码
     * @param token     token
     * @param isConfirm 是否确认登录
     * @return success or no
     */
    @FormUrlEncoded
    @POST("sign/pc/login/qr")
    Observable<BaseResponse<String>> confirmPcLoginQr(@Field("code") @NonNull String code,
                                                      @Field("token") @NonNull String token,
                                                      @Field("confirm") @Nullable String isConfirm);

    /**
     * sso绑定或登录扫码登录获取二维码信息后确认二维码信息
     *
     * @param code      扫码登录解析二维码出来的随机码
     * @param token     token
     * @param isConfirm 是否确认登录
     * @return success or no
     */
    @FormUrlEncoded
    @POST("sign/sso/qr")
    Observable<BaseResponse<String>> confirmSsoQrLogin(@Field("code") @NonNull String code,
                                                       @Field("token") @NonNull String token,
                                                       @Field("confirm") @Nullable String isConfirm);

    /**
     * 查询Phis家庭
     *
     * @param keywords 名称
     * @param page     页码
     * @return 家庭列表
     */
    @GET("staff/phis/family")
    Observable<BaseResponse<List<PhisApiFamily>>> listPhisFamilies(@Query("name") @NonNull String keywords,
                                                                   @Query("page") @Nullable Integer page);

    /**
     * 查询phis下的医生账号
     *
     * @param keywords 关键字
     * @param page     页码
     * @return 医生
     */
    @GET("phisb/doctor/list")
    Observable<PhisBaseResponse<List<PhisDoctor>>> getPhisDoctors(@Query("keyword") @Nullable String keywords,
                                                                   @Query("page") @Nullable Integer page);


    /**
     * 获取分组医生列表
     *
     * @param teamId 组团id
     * @return 医生列表
     */
    @GET("phisb/doctor/teamList")
    Observable<PhisBaseResponse<List<ApiTeam2>>> listTeamDoctors(@Query("teamId") @Nullable Long teamId);

    /**
     * 签名配置信息
     *
     * @return 签名配置信息
     */
    @GET("phisb/sign/load")
    Observable<PhisBaseResponse<Object>> loadSignInfo();

    /**
     * 获取区域数据
     *
     * @param code 【地区CodeParentID】
     * @return rp
     */
    @GET("phisb/family/region")
    Observable<Response<PhisBaseResponse<List<District>>>> getDistricts(@Query("regionId") @Nullable String code);

    /**
     * 随访提醒列表
     *
     * @param page     页码
     * @param size     每页数量
     * @param keywords 关键字
     * @param csvId    csvId
     * @return 随访提醒列表
     */
    @GET("phisb/notice/listVisit")
    Observable<CountResponse<List<ApiSigningExpired>>> listVisitNotices(@Query("page") int page,
                                                                        @Query("size") int size,
                                                                        @Query("keywords") @Nullable String keywords,
                                                                        @Query("csvId") long csvId);

    /**
     * 标记通知已读
     *
     * @param type 通知类型
     * @return 标记结果
     */
    @GET("phisb/notice/readed")
    Observable<BaseResponse<Object>> markNoticeRead(@Query("type") int type);

    /**
     * 查询家庭列表
     *
     * @param page   页码
     * @param size   每页数量
     * @param name   名字
     * @param idCard 身份证
     * @return 家庭列表
     */
    @GET("phisb/family/list")
    Observable<PhisBaseResponse<List<ApiFamily2>>> listFamilies(@Query("page") @Nullable Integer page,
                                                                @Query("size") @Nullable Integer size,
                                                                @Query("name") @Nullable String name,
                                                                @Query("idCard") @Nullable String idCard);

    /**
     * 查询家庭成员
     *
     * @param familyId 家庭ID
     * @return 家庭信息
     */
    @GET("phisb/family/findByFamilyId")
    Observable<PhisBaseResponse<ApiFamily3>> getFamilyById(@Query("familyId") String familyId);

    /**
     * 添加家庭 AddFamily
     *
     * @param fBodyParams body
     * @return 添加家庭
     */
    @FormUrlEncoded
    @POST("phisb/family/add")
    Observable<PhisBaseResponse<ApiFamily>> addFamily(@FieldMap Map<String, Object> fBodyParams);

    /**
     * 更新家庭 UpdateFamily
     *
     * @param fBodyParams body
     * @return 更新家庭
     */
    @FormUrlEncoded
    @POST("phisb/family/update")
    Observable<PhisBaseResponse<ApiFamily>> updateFamily(@FieldMap Map<String, Object> fBodyParams);

    /**
     * 新增健康教育
     *
     * @param msgBody msgBody
     * @return PhisBaseResponse<String>
     */
    @FormUrlEncoded
    @POST("phisb/edu/add")
    Observable<PhisBaseResponse<String>> addEdu(@FieldMap Map<String, Object> msgBody);

    /**
     * 家庭成员列表
     *
     * @param familyId 家庭ID
     * @return 家庭成员
     */
    @GET("staff/phis/family/members")
    Observable<BaseResponse<List<PhisApiFamilyMember>>> getPhisFamilyMembers(@Query("familyId") @NonNull String familyId);

    /**
     * 药品列表
     *
     * @param keywords  查询关键字
     * @param timestamp 最后更新时间
     * @return 药品列表
     */
    @GET("phisb/medicines/list")
    Observable<Response<PhisBaseResponse<List<Medicine>>>> getMedicines(@Query("keyword") @Nullable String keywords,
                                                                         @Query("lastUpdateTime") @Nullable String timestamp);

    /**
     * 住户电子档案 listResidentArchives
     *
     * @param fBodyParams body
     * @return list<ApiBaseArchive>
     */
    @FormUrlEncoded
    @POST("staff/phis/rhr2")
    Observable<BaseResponse<List<ApiBaseArchive>>> listResidentArchives(@FieldMap IMap fBodyParams);

    /**
     * health record list
     *
     * @param name   名字
     * @param idCard 身份证
     * @param page   页码
     * @param size   每页数量
     * @param sex    性别
     * @return PhisBaseResponse<List<ApiMyEditedHealthRecord>>
     */
    @FormUrlEncoded
    @POST("phisb/archives/list")
    Observable<PhisBaseResponse<List<ApiMyEditedHealthRecord>>> listArchives(@Field("name") @Nullable String name,
                                                                             @Field("idCard") @Nullable String idCard,
                                                                             @Field("page") @Nullable Integer page,
                                                                             @Field("size") @Nullable Integer size,
                                                                             @Query("gender") Byte sex);

    /**
     * my edited health record history
     *
     * @param page 页码
     * @param size 每页数量
     * @return PhisBaseResponse<List<ApiMyEditedHealthRecord>>
     */
    @GET("phisb/archives/modifyList")
    Observable<PhisBaseResponse<List<ApiMyEditedHealthRecord>>> listModifiedArchives(@Query("page") @Nullable Integer page,
                                                                                     @Query("size") @Nullable Integer size);

    /**
     * get PhisDoctor Profile
     *
     * @return PhisDoctor
     */
    @GET("phisb/doctor/info")
    Observable<PhisBaseResponse<APIDoctor>> getDoctor();

    /**
     * @return result
     */
    @GET("phisb/doctor/teamByArea")
    Observable<PhisBaseResponse<List<ApiTeam2>>> listTeamsByArea();

    /**
     * @param id id
     * @return result
     */
    @GET("phisb/doctor/teamById")
    Observable<PhisBaseResponse<ApiTeam2>> getTeamById(@Query("teamId") long id);

    /**
     * @param id did
     * @return result
     */
    @GET("phisb/doctor/saveMajorTeam")
    Observable<PhisBaseResponse<Object>> saveMajorTeam(@Query("teamId") long id);

    /**
     * 住户健康档案 getHealthRecordDetailed
     *
     * @param id id
     * @return 健康档案详情
     */
    @GET("phisb/archives/findById")
    Observable<BaseResponse<HealthRecordDetailed>> getHealthRecordDetailed(@Query("id") String id);

    /**
     * 续约提醒列表
     *
     * @param page     页码
     * @param size     每页数量
     * @param keywords 关键字
     * @return 续约提醒列表
     */
    @GET("phisb/notice/listNoticeRenew")
    Observable<CountResponse<List<ApiSigningExpired>>> listRenewNotices(@Query("page") int page, @Query("size") int size,
                                                                        @Query("keywords") @Nullable String keywords);

    /**
     * 到期提醒列表
     *
     * @param page     页码
     * @param size     每页数量
     * @param keywords 关键字
     * @return 到期提醒列表
     */
    @GET("phisb/notice/listExpired")
    Observable<BaseResponse<List<ApiSigningExpired>>> listExpiredNotices(@Query("page") int page,
                                                                         @Query("size") int size,
                                                                         @Query("keywords") String keywords);

    /**
     * 保存儿童档案
     *
     * @param fBodyParams body
     * @return string
     */
    @POST("phisb/child/saveChild")
    Observable<BaseResponse<String>> addChildArchive(@Body RequestChildArchive fBodyParams);

    /**
     * 更新profile的base
     *
     * @param name        昵称
     * @param liveAddress 居住地址
     * @param birthday    生日
     * @param sex         性别
     * @param workAddress 工作地址
     * @param workType    工作类型
     * @param jobTitle    职称
     * @return string
     */
    @FormUrlEncoded
    @POST("user/profile/update/base")
    Observable<BaseResponse<String>> updateProfile(@Field("nickname") String name, @Field("liveAddress") String liveAddress,
                                                       @Field("birthday") String birthday, @Field("gender") Integer sex,
                                                       @Field("workAddress") String workAddress, @Field("jobType") Byte workType,
                                                       @Field("jobTitle") Byte jobTitle);

    /**
     * 获取服务套餐列表
     *
     * @param type   类型
     * @param page   页码
     * @param tagIds 标签ID
     * @return Spkg List
     */

    @GET("common/nspkg/get/spkgs")
    Observable<BaseResponse<List<Spkg>>> listSpkgs(@Query("t") @Nullable Byte type,
                                                   @Query("page") @Nullable Integer page,
                                                   @Query("tagIds") @Nullable String tagIds);


    /**
     * 获得服务套餐模板（全部）
     *
     * @param spkgIds        [spkgId1, spkgId2, spkgId3...]
     * @param keywords       关键字
     * @param detailId       detailId
     * @param csvId          csvId
     * @param page           页码
     * @param size           每页数量
     * @param lastUpdateTime 更新时间
     * @return ServiceTemplate
     */
    @GET("phisb/template/listSpkgTemplateAll")
    Observable<Response<PhisBaseResponse<List<ServiceTemplate>>>> listAllSpkgTemplates(@Query("spkgIds") String spkgIds,
                                                                                       @Query("keywords") @Nullable String keywords,
                                                                                       @Query("detailId") @Nullable Long detailId,
                                                                                       @Query("csvId") @Nullable Long csvId,
                                                                                       @Query("page") @Nullable Integer page,
                                                                                       @Query("size") @Nullable Integer size,
                                                                                       @Query("updated") @Nullable String lastUpdateTime);

    /**
     * 获得服务套餐模板
     *
     * @param sSpkgId        id
     * @param keywords       关键字
     * @param detailId       detailId
     * @param csvId          csvId
     * @param page           页码
     * @param size           每页数量
     * @param lastUpdateTime 更新时间
     * @return ServiceTemplate
     */
    @GET("phisb/template/listSpkgTemplate")
    Observable<Response<PhisBaseResponse<List<ServiceTemplate>>>> listSpkgTemplates(@Query("spkgIds") String sSpkgId,
                                                                                    @Query("keywords") @Nullable String keywords,
                                                                                    @Query("detailId") @Nullable Long detailId,
                                                                                    @Query("csvId") @Nullable Long csvId,
                                                                                    @Query("page") @Nullable Integer page,
                                                                                    @Query("size") @Nullable Integer size,
                                                                                    @Query("updated") @Nullable String lastUpdateTime);

    /**
     * 心电异常模板
     *
     * @param parentId 父ID
     * @param updated  更新时间
     * @return EcgExceptionTemplate
     */
    @GET("phisb/template/ecgTemplet")
    Observable<Response<PhisBaseResponse<List<EcgExceptionTemplate>>>> getEcgExceptionTemplates(@Query("parentId") @Nullable Long parentId,
                                                                                        @Query("updated") String updated);

    /**
     * 超声检查模板
     *
     * @param pid     父ID
     * @param updated 更新时间
     * @return BscanTemplate2
     */
    @GET("phisb/template/ultrasonicTemplate")
    Observable<Response<PhisBaseResponse<List<BscanTemplate2>>>> listUltrasonicTemplates(@Query("parentId") @Nullable Long pid,
                                                                                         @Query("updated") String updated);

    /**
     * 获取服务套餐模板
     *
     * @param type 类型
     * @param page 页码
     * @return ApiSpkgTemplate
     */
    @GET("common/nspkg/get/templets")
    Observable<BaseResponse<List<ApiSpkgTemplate>>> getSpkgTemplates(@Query("type") @Nullable Byte type,
                                                                            @Query("page") @Nullable Integer page);

    /**
     * 保存超声模板
     *
     * @param id     id
     * @param title  模板名
     * @param pid    父ID
     * @param result 描述
     * @param record 提示
     * @return Object
     */
    @FormUrlEncoded
    @POST("phisb/template/saveUltrasonicTemplate")
    Observable<BaseResponse<Object>> saveBscanTemplate(@Field("id") @Nullable Long id,
                                                       @Field("templateName") String title,
                                                       @Field("parentId") @Nullable Long pid,
                                                       @Field("ultrasonicDesc") String result,
                                                       @Field("ultrasonicTips") String record);

    /**
     * Removes an ultrasonic template through a GET query. The long id is primitive, so it is
     * always sent and cannot be left out. This answer comes in BaseResponse, while
     * listUltrasonicTemplates reads the same template group through PhisBaseResponse.
     */
    @GET("phisb/template/deleteUltrasonicTemplate")
    Observable<BaseResponse<String>> deleteBscanTemplate(@Query("id") long id);

    /**
     * 保存健康教育模板
     *
     * @param fData map
     * @return string
     */
    @FormUrlEncoded
    @POST("phisb/edu/saveTemplate")
    Observable<BaseResponse<String>> saveHealthEduTemplate(@FieldMap HashMap<String, String> fData);

    /**
     * 获取健康教育模板
     *
     * @param title 标题
     * @param page  页码
     * @return HealthEduTemplate
     */
    @GET("phisb/edu/template")
    Observable<PhisBaseResponse<List<HealthEduTemplate>>> getHealthEduTemplates(@Query("title") @Nullable String title,
                                                                                 @Query("page") @Nullable Integer page);

    /**
     * 签约检查
     *
     * @param spkgId   服务套餐ID
     * @param idCard   身份证号
     * @param personId 个人ID
     * @return 检查结果
     */
    @GET("phisb/sign/check")
    Observable<PhisBaseResponse<String>> checkSignExists(@Query("spkgId") long spkgId,
                                                         @Query("idCard") @Nullable String idCard,
                                                         @Query("personid") @Nullable String personId);

    /**
     * 获取孕情解冻支持状态
     *
     * @param id residentHealthRecordId
     * @return CrownTagStatus
     */
    @FormUrlEncoded
    @POST("phisb/cyesis/isSupportUnfastenCase")
    Observable<BaseResponse<CrownTagStatus>> checkUnfastenSupport(@Field("residentHealthRecordId") String id);

    /**
     * 孕情解冻
     *
     * @param id residentHealthRecordId
     * @return Object
     */
    @FormUrlEncoded
    @POST("phisb/cyesis/unfastencase")
    Observable<BaseResponse<Object>> unfastenCyesisCase(@Field("residentHealthRecordId") String id);

    /**
     * 孕情结案
     *
     * @param id     residentHealthRecordId
     * @param date   结案日期
     * @param reason 原因
     * @return Object
     */
    @FormUrlEncoded
    @POST("phisb/cyesis/closeCase")
    Observable<BaseResponse<Object>> closeCyesisCase(@Field("residentHealthRecordId") String id,
                                                     @Field("closeDate") String date,
                                                     @Field("reason") @Nullable String reason);

    /**
     * 获取档案信息
     *
     * @param id id
     * @return 内容
     */
    @GET("phisb/archives/findById")
    Observable<PhisBaseResponse<ApiHealthRecordDetail>> getHealthRecordInfo(@Query("id") String id);

    /**
     * 处理通知
     *
     * @param id 通知ID
     * @return 处理结果
     */
    @GET("phisb/notice/hand")
    Observable<BaseResponse<Object>> handleNotice(@Query("id") long id);

    /**
     * 住户个人信息 getPersonalInfo
     *
     * @param id archiveId
     * @return ApiHealthRecordInfo
     */
    @GET("phisb/archives/info")
    Observable<PhisBaseResponse<ApiHealthRecordInfo>> getPersonalInfo(@Query("archiveId") @Nullable String id);

    /**
     * 上报GPS位置
     *
     * @param sn      经度
     * @param ln      纬度
     * @param address 地址
     * @return Object
     */
    @FormUrlEncoded
    @POST("phisb/gps/add")
    Observable<BaseResponse<Object>> addGpsLocation(@Field("lon") double sn, @Field("lat") double ln,
                                                    @Field("address") String address);

    /**
     * 协作组详情
     *
     * @param id 组ID
     * @return ApiCooperateGroupDetail
     */
    @GET("imm/cpt/group/details")
    Observable<BaseResponse<ApiCooperateGroupDetail>> getCooperateGroupDetail(@Query("id") long id);

    /**
     * 文档目录分页
     *
     * @param pageNo   页码
     * @param pageSize 每页数量
     */
    @GET("/common/doc/dire")
    Observable<BaseResponse<Page<List<DiscoverDocument>>>> listInformation(@Query("pageNo") int pageNo,
                                                                           @Query("pageSize") int pageSize);

    /**
     * 接受好友申请
     *
     * @return rp
     */
    @GET("user/contacts/agree")
    Observable<BaseResponse<String>> agreeContact(@Query("userId") long userId);

    /**
     * 拒绝好友申请
     *
     * @return rp
     */
    @GET("user/contacts/disagree")
    Observable<BaseResponse<String>> rejectContact(@Query("userId") long userId);

    /**
     * 删除联系人
     *
     * @return rp
     */
    @FormUrlEncoded
    @POST("user/contacts/delete")
    Observable<BaseResponse<String>> deleteContact(@Field("userId") long userId);

    /**
     * 按地址删除照片
     *
     * @param url 图片地址
     * @return string
     */
    @FormUrlEncoded
    @POST("phisb/memory/deleteByUrl")
    Observable<BaseResponse<String>> deleteMemoryByUrl(@Field("url") String url);


    /**
     * Posts one memory entry as a form. Retrofit drops any field whose value is null, so address,
     * content, location and album can each be left out. A non-empty imgs list becomes one repeated
     * imgs field per element, in list order; an empty list adds no imgs field.
     */
    @FormUrlEncoded
    @POST("phisb/memory/add")
    Observable<PhisBaseResponse<Object>> addMemory(@Field("address") @Nullable String address,
                                                   @Field("content") @Nullable String content,
                                                   @Field("imgs") @Nullable List<String> imgs,
                                                   @Field("user_id") @Nullable String user_id,
                                                   @Field("album_id") @Nullable Long album_id,
                                                   @Field("lon") @Nullable Double lon,
                                                   @Field("lat") @Nullable Double lat);

    /**
     * Creates an album under group_id. getMemoryAlbum and listPhotoWall read albums and photos by
     * the same group_id key. A null albumName or group_id is left out of the form rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST("phisb/memory/addAlbum")
    Observable<PhisBaseResponse<Object>> addMemoryAlbum(@Field("group_id") @Nullable Long group_id,
                                                        @Field("albumName") @Nullable String albumName);

    /**
     * Deletes a memory entry by its boxed id. Unlike deleteMemoryByUrl, this one is keyed by id
     * rather than by image address. A null id is not sent at all.
     */
    @FormUrlEncoded
    @POST("phisb/memory/deleteAndImg")
    Observable<BaseResponse<String>> deleteMemoryWithImages(@Field("id") Long id);

    /**
     * Lists albums, optionally narrowed by group_id. When group_id is null, Retrofit sends the GET
     * with no query string at all, not a group_id with an empty value.
     */
    @GET("phisb/memory/listAlbum")
    Observable<PhisBaseResponse<List<ApiMemoryAlbum>>> getMemoryAlbum(@Nullable @Query("group_id") Long group_id);

    /**
     * 照片墙
     *
     * @return PhisBaseResponse List<ApiServiceMemory>
     */
    @GET("phisb/memory/listPhotoWall")
    Observable<PhisBaseResponse<List<ApiServiceMemory>>> listPhotoWall(@Nullable @Query("group_id") Long group_id);

    /**
     * 工作日记
     *
     * @return PhisBaseResponse List<ApiServiceMemory>
     */
    @GET("phisb/memory/list")
    Observable<PhisBaseResponse<List<ApiServiceMemory>>> listMemories(@Nullable @Query("page") Integer pageNo,
                                                                      @Nullable @Query("size") Integer pageSize,
                                                                      @Nullable @Query("user_id") String userId,
                                                                      @Nullable @Query("album_id") Long album_id);

    /**
     * Resources changed since the given time, for this app version.
     */
    @GET("common/app/check/resource/version/byappversion")
    Observable<BaseResponse<List<AppResource>>> getAppResources(@Query("code") int code, @Query("version") String version,
                                                               @Query("updated") @NonNull String updated);

    /**
     * 检查应用资源版本
     *
     * @param id      资源ID
     * @param client  客户端类型
     * @param updated 更新时间
     */
    @GET("common/app/check/resource/version")
    Observable<BaseResponse<List<AppResource>>> updateAppResource(@Query("id") int id, @Query("client") byte client,
                                                                  @Query("updated") @NonNull String updated);

    /**
     * Reads a referral sheet for one personId, the same phisb/chronic group that addReferral posts
     * to. visitId and nodesId are optional boxed values that are omitted from the query when null.
     */
    @GET("phisb/chronic/listTrans")
    Observable<PhisBaseResponse<ApiReferralSheet>> getReferralSheet(@Query("personId") @NonNull String personId,
            @Query("visitId") @Nullable Long visitId, @Query("nodesId") @Nullable Long nodesId);

    /**
     * Deletes an education billboard by a String id. addEduBillboard returns its result as a Long
     * inside BaseResponse, and this method takes a String. A caller moving a value between the two
     * has to convert it.
     */
    @GET("phisb/edu/deleteEduBillboards")
    Observable<BaseResponse<String>> deleteEduBillboard(@Query("id") String id);

    @FormUrlEncoded
    @POST("user/profile/realname/apply/p")
    Observable<BaseResponse<String>> submitRealNameAuth(@Field("userId") @Nullable Long userId, @Field("name") @NonNull String name,
            @Field("idcardNo") @NonNull String idcardNo, @Field("front") @NonNull String front,
            @Field("back") @NonNull String back);

    @FormUrlEncoded
    @POST("user/spkg/sign/renew")
    Observable<BaseResponse<Object>> renewSignContract(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("phisb/knowbook/saveKnowBook")
    Observable<BaseResponse<Long>> saveInformedBook(@FieldMap Map<String, String> params);

    @Deprecated
    @GET("imm/user/service/data")
    Observable<BaseResponse<List<HealthServiceData>>> getPhisServiceData(@Query("id") long id);

    /**
     * Reads record data with a POST form instead of a GET, carrying one primitive recordId.
     * postQuestionnaireResult returns the same ApiServiceRecordData type after posting a service
     * record body.
     */
    @FormUrlEncoded
    @POST("user/health/service/data")
    Observable<BaseResponse<ApiServiceRecordData>> getServiceRecordData(@Field("recordId") long recordId);

    /**
     * Removes a plan by id. changePlanStatus uses the same single-id form shape on
     * user/plan/status/ch, so the two are easy to confuse when changing call sites.
     */
    @FormUrlEncoded
    @POST("user/plan/remove")
    Observable<BaseResponse<String>> deletePlan(@Field("id") long id);

    /**
     * Reads fetal heart rate data into the same HeartRate type that getHeartRate uses, but from
     * the fhr path rather than hr. Like the other user/health/data calls, it needs both archiveId
     * and date.
     */
    @GET("user/health/data/fhr")
    Observable<BaseResponse<List<HeartRate>>> listFetalHeartRates(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * Posts to the full address given in url, bypassing the base URL. Only token and pass are sent
     * as form fields. Either one is dropped from the form if null.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<String>> setPasswordWithToken(@Url @NonNull String url, @Field("token") String token,
            @Field("pass") String pass);

    /**
     * One of the phisb/visit sync…ByPersonId calls, each posting a single personId form field. The
     * result is the raw PhisBaseResponse with no type argument, so the converter gets no element
     * type for its data.
     */
    @FormUrlEncoded
    @POST("phisb/visit/syncTBByPersonId")
    Observable<PhisBaseResponse> syncTuberculosisVisits(@Field("personId") @NonNull String personId);

    /**
     * Retrofit expands each List into one repeated query parameter per element, in list order, so
     * spkgIds and updateds travel side by side. An empty list adds no parameter. The Response
     * wrapper lets the caller read the HTTP status and headers as well as the body.
     */
    @GET("user/cache/spkg/contarct/applications")
    Observable<Response<BaseResponse<List<ApiSignApplication>>>> listCachedSpkgSignApplications(
            @Query("spkgIds") @NonNull List<Long> spkgIds, @Query("updateds") @NonNull List<String> updateds);

    /**
     * Cache read keyed only by updated. listCachedSpkgContracts and listCachedContracts return the
     * same ApiSpkgContract list type, keyed instead by spkg ids or one spkgId.
     */
    @GET("user/cache/tm/contract")
    Observable<Response<BaseResponse<List<ApiSpkgContract>>>> listCachedTeamContracts(@Query("updated") @NonNull String updated);

    /**
     * Performs a removal through a GET with one primitive id. saveLostFollowUp, syncLostFollowUp
     * and getLostOfFollowUp work on the same imm/lost/follow records.
     */
    @GET("imm/lost/follow/remove")
    Observable<BaseResponse<String>> removeLostFollowUp(@Query("id") long id);

    /**
     * Form fields come from the map. Each Object value is turned into text by Retrofit's string
     * converter, which by default uses toString(). Null keys or values throw before any request is
     * made.
     */
    @FormUrlEncoded
    @POST("phisb/edu/addGroupEduFile")
    Observable<PhisBaseResponse<Object>> addGroupEduFile(@FieldMap Map<String, Object> params);

    /**
     * Bulk read of system notifications keyed by updated, inside a Response wrapper. getSysNotify
     * reads a single notification by id from the user/record group instead.
     */
    @GET("user/cache/sys/notify")
    Observable<Response<BaseResponse<List<SysNotify>>>> getCachedSysNotifies(@Query("updated") @NonNull String updated);

    /**
     * Lists service records for one resident record. When page is null it is left out of the form,
     * and the server then receives only residentHealthRecordId.
     */
    @FormUrlEncoded
    @POST("staff/work/service/rec")
    Observable<BaseResponse<List<ApiServiceRecord>>> listServiceRecordsByArchive(
            @Field("residentHealthRecordId") String residentHealthRecordId, @Field("page") Integer page);

    /**
     * Takes the same rhrId and int code pair as searchLostFollowUps and getLostCount. Because code
     * is a primitive int, it is always sent, including a value of 0.
     */
    @GET("imm/lost/follow/phisSync")
    Observable<BaseResponse<List<ApiLostOfFollowUp>>> syncLostFollowUpsFromPhis(@Query("rhrId") String rhrId,
            @Query("code") int code);

    /**
     * Sends attitudeLevel as the decimal text of the byte. tagsId is a single String, so several
     * tags must already be joined into one value. complainServiceRecord sends tagsId and describe
     * with the same names on the complain path.
     */
    @FormUrlEncoded
    @POST("user/health/comment/record")
    Observable<BaseResponse<String>> commentServiceRecord(@Field("recordId") long recordId,
            @Field("attitudeLevel") byte attitudeLevel, @Field("tagsId") @Nullable String tagsId,
            @Field("describe") @Nullable String describe);

    /**
     * Shares the staff/profile/confirm/material form with applyMedicalAuth and submitCertificate.
     * code is optional and left out when null. front and back are sent as text, not file parts.
     */
    @FormUrlEncoded
    @POST("staff/profile/confirm/material/work/p")
    Observable<BaseResponse<String>> submitWorkAuth(@Field("certificateNumberId") int certificateNumberId,
            @Field("code") @Nullable String code, @Field("front") @NonNull String front,
            @Field("back") @NonNull String back);

    /**
     * Posts only the plan id. No target status is carried in the request, so whatever status
     * results is decided entirely on the server.
     */
    @FormUrlEncoded
    @POST("user/plan/status/ch")
    Observable<BaseResponse<String>> changePlanStatus(@Field("id") long id);

    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL,
     * dropping any path segments the base URL has. listInformation does the same. A null
     * relationCode is not sent.
     */
    @GET("/common/doc/get")
    Observable<BaseResponse<Page<List<DiscoverDocument>>>> listDiscoverDocuments(@Query("id") long id,
            @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
            @Query("relationCode") @Nullable Long relationCode);

    /**
     * Deletes a visit through a GET keyed by nodeId. The primitive long means a value is always
     * present in the query.
     */
    @GET("phisb/visit/delete")
    Observable<BaseResponse<String>> deleteVisit(@Query("nodeId") long nodeId);

    /**
     * Fetches the remote service identified by the nodeId and fileId pair. launchRemoteService
     * starts one with that same pair plus an optional limitTime.
     */
    @GET("staff/work/remote/get")
    Observable<BaseResponse<RemoteService>> getRemoteService(@Query("nodeId") long nodeId, @Query("fileId") long fileId);

    /**
     * Reads base users for one String id from the user/record group, whose calls each take a
     * single id query.
     */
    @GET("user/record/user/us")
    Observable<BaseResponse<List<BaseUser>>> getBaseUsers(@Query("id") String id);

    /**
     * Shares the phisb/edu/list path with listResidentHealthEducations, which queries by rhrId
     * instead. Every parameter here is nullable and omitted when null. The Response wrapper
     * exposes the status and headers.
     */
    @GET("phisb/edu/list")
    Observable<Response<PhisBaseResponse<List<HealthEducation>>>> getHealthEducations(
            @Query("page") @Nullable Integer page, @Query("size") @Nullable Integer size,
            @Query("id") @Nullable String id, @Query("lastUpdateTime") @Nullable String lastUpdateTime,
            @Query("searchDeleted") @Nullable String searchDeleted);

    /**
     * Adds a population classification code to a resident. deletePopulationClassification removes
     * one with the same rhrId and long code fields on the matching delete path.
     */
    @FormUrlEncoded
    @POST("user/profile/add/classification")
    Observable<BaseResponse<String>> addPopulationClassification(@Field("rhrId") String rhrId, @Field("code") long code);

    /**
     * Cache read of team members keyed by updated, returned inside a Response wrapper like the
     * other user/cache calls.
     */
    @GET("user/cache/tm/members")
    Observable<Response<BaseResponse<List<ApiTeamMember>>>> listCachedTeamMembers(@Query("updated") @NonNull String updated);

    /**
     * Sends csvIds as one String field. getCooperateServiceDataList instead expands a Collection
     * into repeated csvIds query parameters. A null residentHealthRecordId or nodeId is left out
     * of the form.
     */
    @FormUrlEncoded
    @POST("imm/cpt/f/data")
    Observable<BaseResponse<List<ApiCooperateServiceData>>> listCooperateFollowUpData(
            @Field("residentHealthRecordId") @Nullable String residentHealthRecordId, @Field("spkgId") long spkgId,
            @Field("nodeId") @Nullable Long nodeId, @Field("csvIds") @NonNull String csvIds);

    /**
     * Posts a referral from the map as form fields. getReferralSheet reads referrals from the same
     * phisb/chronic group, and null map keys or values throw before sending.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/trans")
    Observable<PhisBaseResponse<Object>> addReferral(@FieldMap Map<String, Object> params);

    /**
     * Every filter is nullable, so a call with all nulls sends no query string at all. Note that
     * businessType goes out under the lowercase query name businesstype.
     */
    @GET("phisb/edu/listPersonal")
    Observable<BaseResponse<ApiPersonalHealthEdu>> getPersonalHealthEdu(@Query("page") @Nullable Integer page,
            @Query("size") @Nullable Integer size, @Query("keywords") @Nullable String keywords,
            @Query("businesstype") @Nullable Integer businessType, @Query("startTime") @Nullable String startTime,
            @Query("endTime") @Nullable String endTime, @Query("id") @Nullable Long id);

    /**
     * The body object is serialized by the converter registered on the Retrofit instance. No form
     * or multipart annotation applies here, and the whole object becomes the request body.
     */
    @POST("user/health/upload/per")
    Observable<BaseResponse<String>> postExamData(@Body Request_PostExamData body);

    /**
     * Creates a group education plan from the map and returns the created HealthEducationPlan.
     * listGroupEduPlans pages through plans, and deleteGroupEduPlan removes one by a long id.
     */
    @FormUrlEncoded
    @POST("phisb/edu/addGroupEduPlan")
    Observable<BaseResponse<HealthEducationPlan>> addGroupEduPlan(@FieldMap Map<String, Object> params);

    /**
     * Returns the nested ApiGetMyPhServiceResidents.User type, the same element type that
     * searchPhServiceUsers returns in a list.
     */
    @GET("user/profile/phis/info")
    Observable<BaseResponse<ApiGetMyPhServiceResidents.User>> getPhisResidentInfo(
            @Query("residentHealthRecordId") @NonNull String residentHealthRecordId);

    /**
     * The chronic counterpart of unfastenCyesisCase, with an extra buildType field.
     * checkChronicUnfastenSupport takes the same two fields and returns a CrownTagStatus.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/unfastenCase")
    Observable<BaseResponse<Object>> unfastenChronicCase(@Field("residentHealthRecordId") String residentHealthRecordId,
            @Field("buildType") String buildType);

    /**
     * Reads archive detail through a POST form carrying a single recordId field, not a GET query.
     */
    @FormUrlEncoded
    @POST("user/profile/health/record")
    Observable<BaseResponse<ApiArchiveDetail>> getArchiveDetail(@Field("recordId") @NonNull String recordId);

    /**
     * Reads one spkg application by a String id from the user/record group.
     */
    @GET("user/record/spkg/application")
    Observable<BaseResponse<ApiSpkgApplication>> getSpkgApplication(@Query("id") String id);

    /**
     * Lists spkgs for the staff member given by staffId. The primitive long is always included in
     * the query.
     */
    @GET("common/nspkg/personal")
    Observable<BaseResponse<List<ApiSpkg1>>> listPersonalSpkgs(@Query("staffId") long staffId);

    /**
     * Same repeated-list encoding as listCachedSpkgSignApplications: each list becomes one query
     * parameter per element, and an empty list adds nothing.
     */
    @GET("user/cache/spkgs/contract")
    Observable<Response<BaseResponse<List<ApiSpkgContract>>>> listCachedSpkgContracts(
            @Query("spkgIds") @NonNull List<Long> spkgIds, @Query("updateds") @NonNull List<String> updateds);

    /**
     * Reads urine data by archiveId and date. listHimUrines pages the phisb/him variant by rhrId
     * and wraps the list in a CountResponse.
     */
    @GET("user/health/data/urine")
    Observable<BaseResponse<List<Urine>>> listUrines(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * Both updated and planTime are required strings. If either were null, Retrofit would omit it
     * from the query rather than reject the call.
     */
    @GET("user/cache/plan")
    Observable<Response<BaseResponse<List<Plan>>>> listCachedPlans(@Query("updated") @NonNull String updated,
            @Query("planTime") @NonNull String planTime);

    /**
     * Starts a remote service for the nodeId and fileId pair. limitTime is optional and omitted
     * when null. urgeRemoteService and removeRemoteService later act on a remote service by a
     * single id.
     */
    @FormUrlEncoded
    @POST("staff/work/remote/lanching")
    Observable<BaseResponse<String>> launchRemoteService(@Field("nodeId") long nodeId, @Field("fileId") long fileId,
            @Field("limitTime") @Nullable String limitTime);

    /**
     * Posts the new remark name for a contact. The Java parameter remarkName is sent under the
     * lowercase field name remarkname.
     */
    @FormUrlEncoded
    @POST("user/contacts/update/remarkname")
    Observable<BaseResponse<String>> updateContactRemarkName(@Field("userId") long userId,
            @Field("remarkname") @NonNull String remarkName);

    /**
     * Updates a synthesize record from a string map. addSynthesize posts the same map shape to the
     * add path. In both, null keys or values make Retrofit throw.
     */
    @FormUrlEncoded
    @POST("phisb/archives/updateSynthesize")
    Observable<BaseResponse<String>> updateSynthesize(@FieldMap Map<String, String> params);

    /**
     * Cache read of plan works for one primitive planId, keyed by updated and wrapped in a
     * Response.
     */
    @GET("user/cache/plan/works")
    Observable<Response<BaseResponse<List<PlanWork>>>> listCachedPlanWorks(@Query("updated") @NonNull String updated,
            @Query("planId") long planId);

    /**
     * Creation counterpart of updateSynthesize, using the same string-map form encoding.
     */
    @FormUrlEncoded
    @POST("phisb/archives/addSynthesize")
    Observable<BaseResponse<String>> addSynthesize(@FieldMap Map<String, String> params);

    /**
     * Shares staff/profile/update/info with updateStaffIntroduction. Each method sends only its
     * own fields, so this call never carries introduction, honor or skills.
     */
    @FormUrlEncoded
    @POST("staff/profile/update/info")
    Observable<BaseResponse<String>> updateSignUrl(@Field("signUrl") String signUrl);

    /**
     * Reads new cooperate group members for one group id without a Response wrapper.
     * getCachedCooperateMembers reads members by updated inside one.
     */
    @GET("user/cache/cpt/new/members")
    Observable<BaseResponse<List<ApiCooperateGroupMember>>> listNewCooperateGroupMembers(@Query("id") long id);

    /**
     * Another personId-only visit sync under phisb/visit that returns the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/visit/sync13ByPersonId")
    Observable<PhisBaseResponse> syncVisits13(@Field("personId") @NonNull String personId);

    /**
     * Lists cooperate groups with no parameters. getCachedCooperateGroups reads the cached
     * CooperateGroup type by updated.
     */
    @GET("imm/cpt/groups")
    Observable<BaseResponse<List<ApiCooperateGroup>>> listCooperateGroups();

    /**
     * Reads ultrasonic templets from phisb/template by updated without a Response wrapper.
     * getCachedUltrasonicTemplets reads the same BScanTemplet type from user/cache inside one.
     */
    @GET("phisb/template/ultrasonics")
    Observable<BaseResponse<List<BScanTemplet>>> getBScanTemplets(@Query("updated") @NonNull String updated);

    /**
     * spkgId and csvId are primitives and always sent. A null nodeId is left out of the query.
     */
    @GET("imm/ps/followup/user")
    Observable<BaseResponse<ApiGetServiceHeaderInfo>> getServiceHeaderInfo(
            @Query("residentHealthRecordId") @NonNull String residentHealthRecordId, @Query("spkgId") long spkgId,
            @Query("csvId") long csvId, @Query("nodeId") @Nullable Long nodeId);

    /**
     * Reads head information for a user, returned as ApiDoctorInfo, the same type the deprecated
     * getDoctorInfo returns.
     */
    @GET("user/profile/head")
    Observable<BaseResponse<ApiDoctorInfo>> getUserHeadInfo(@Query("userId") long userId);

    /**
     * Saves through the v2 tuberculosis path from a HashMap. saveTuberculosis instead sends six
     * named fields to the older save path.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/tuberculosis/v2/save")
    Observable<BaseResponse<String>> saveTuberculosisV2(@FieldMap HashMap<String, String> params);

    /**
     * Reads a case with a POST form carrying residentHealthRecordId and buildType, the same pair
     * the chronic unfasten calls use.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/getCaseHypertensionAndDiabetes")
    Observable<BaseResponse<String>> getHypertensionAndDiabetesCase(
            @Field("residentHealthRecordId") String residentHealthRecordId, @Field("buildType") String buildType);

    /**
     * Sends the avatar path as a GET query. The path text is percent-encoded by Retrofit, as query
     * values normally are.
     */
    @GET("user/profile/avatar/p")
    Observable<BaseResponse<String>> updateAvatar(@Query("path") String path);

    /**
     * Takes no parameters and returns the PhsServerConfig wrapped in BaseResponse.
     */
    @GET("user/phs/server")
    Observable<BaseResponse<PhsServerConfig>> getPhsServerConfig();

    /**
     * A null userId is left out of the query, so the request then carries no userId at all.
     */
    @GET("staff/profile/loadAll")
    Observable<BaseResponse<AccountInfo>> getAccountInfo(@Query("userId") @Nullable Long userId);

    /**
     * Lists health statuses with no parameters. listCachedHealthStatuses reads the same
     * HealthStatus type by updated inside a Response wrapper.
     */
    @GET("staff/work/health/stas")
    Observable<BaseResponse<List<HealthStatus>>> listHealthStatuses();

    /**
     * Cache read keyed by updated for relationship applications. getRelationShipApplication reads
     * a single one by id.
     */
    @GET("user/cache/relationship/application")
    Observable<Response<BaseResponse<List<RelationShipApplication>>>> listCachedRelationShipApplications(
            @Query("updated") @NonNull String updated);

    /**
     * Keyed by created rather than updated. listCachedNewSpkgContracts is the other cache call
     * that uses created.
     */
    @GET("user/cache/relationship/info")
    Observable<Response<BaseResponse<List<ApiNewFriendDataBundle>>>> listCachedNewFriends(
            @Query("created") @NonNull String created);

    /**
     * Reads offline chat messages by updated. markOfflineMessagesRead posts a userId to mark those
     * messages read.
     */
    @GET("user/cache/offmsg")
    Observable<Response<BaseResponse<List<ApiChatMsg>>>> getCachedOfflineMessages(@Query("updated") @NonNull String updated);

    /**
     * Here id is a Long, while listGroupHealthEdusSince hits the same phisb/edu/listGroupEdu path
     * with id as a String. Every filter is omitted when null.
     */
    @GET("phisb/edu/listGroupEdu")
    Observable<BaseResponse<List<ApiGroupHealthEdu>>> getGroupHealthEdus(@Query("id") @Nullable Long id,
            @Query("page") @Nullable Integer page, @Query("size") @Nullable Integer size,
            @Query("startTime") @Nullable String startTime, @Query("endTime") @Nullable String endTime,
            @Query("activitiesType") @Nullable Integer activitiesType, @Query("organizer") @Nullable String organizer,
            @Query("peopleType") @Nullable Integer peopleType);

    /**
     * Posts a Request_PostServiceRecord as a converter-serialized body. postQuestionnaireResult
     * posts the same body type to staff/work/ques/result.
     */
    @POST("staff/work/record/service")
    Observable<BaseResponse<String>> postServiceRecord(@Body Request_PostServiceRecord body);

    /**
     * Urges a remote service by id through a GET, in the same staff/work/remote group as
     * launchRemoteService and removeRemoteService.
     */
    @GET("staff/work/remote/urge")
    Observable<BaseResponse<String>> urgeRemoteService(@Query("id") long id);

    /**
     * Takes no parameters and returns the advertisement list.
     */
    @GET("user/ad")
    Observable<BaseResponse<List<Advertisement>>> getAdvertisements();

    /**
     * Reads one work-point trade detail by a String id. getWorkPointTradeDetails pages through
     * ApiWorkPointTradeDetail records instead.
     */
    @GET("user/record/acc/detail")
    Observable<BaseResponse<WorkPointTradeDetail>> getWorkPointTradeDetail(@Query("id") String id);

    /**
     * Returns the raw BaseResponse with no type argument. id and idCard are required, and the four
     * nullable fields are dropped from the form when null.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/tuberculosis/save")
    Observable<BaseResponse> saveTuberculosis(@Field("id") @NonNull String id, @Field("idCard") @NonNull String idCard,
            @Field("jwmsPersonId") @Nullable String jwmsPersonId, @Field("doctorName") @Nullable String doctorName,
            @Field("diagnosisDate") @Nullable String diagnosisDate, @Field("recDate") @Nullable String recDate);

    @Deprecated
    @GET("common/staff/info")
    Observable<BaseResponse<ApiDoctorInfo>> getDoctorInfo(@Query("userId") Long userId);

    @POST("staff/work/process/warning")
    Observable<BaseResponse<String>> processWarning(@Query("id") long id, @Query("mode") byte mode,
            @Query("remarks") @Nullable String remarks);

    /**
     * Creates a group education entry from the map and returns the created ApiGroupHealthEdu.
     * deleteGroupHealthEdu removes one by a String groupEduId.
     */
    @FormUrlEncoded
    @POST("phisb/edu/addGroupEdu")
    Observable<PhisBaseResponse<ApiGroupHealthEdu>> addGroupEdu(@FieldMap Map<String, Object> params);

    /**
     * Lists work nodes for a spkgId and resident record. listUserWorkNodesByIdCard uses the nodes2
     * path and can key by idCard instead.
     */
    @GET("imm/user/nodes")
    Observable<BaseResponse<List<SpkgWorkNode>>> listUserWorkNodes(@Query("spkgId") @NonNull long spkgId,
            @Query("residentHealthRecordId") @NonNull String residentHealthRecordId);

    /**
     * Reads one lost-follow-up record by id from the same group as the save, sync and remove
     * calls.
     */
    @GET("imm/lost/follow/detail")
    Observable<BaseResponse<ApiLostOfFollowUp>> getLostOfFollowUp(@Query("id") long id);

    /**
     * Cache read of spkg health records, with spkgIds and updateds each expanded into repeated
     * query parameters.
     */
    @GET("user/cache/spkg/records")
    Observable<Response<BaseResponse<List<ApiHealthRecord>>>> listCachedSpkgHealthRecords(
            @Query("spkgIds") @NonNull List<Long> spkgIds, @Query("updateds") @NonNull List<String> updateds);

    /**
     * Reads job nodes for a String id from the user/record group into the SpkgWorkNode type.
     */
    @GET("user/record/job/nodes")
    Observable<BaseResponse<List<SpkgWorkNode>>> getRecordJobNodes(@Query("id") String id);

    /**
     * Reads the latest health data through a POST form. types is one Long value, not a list, and
     * both fields are dropped when null.
     */
    @FormUrlEncoded
    @POST("user/health/get/healthData")
    Observable<BaseResponse<ApiLatestHealthData>> getLatestHealthData(@Field("archiveId") @Nullable String archiveId,
            @Field("types") @Nullable Long types);

    /**
     * One of the user/health/data GET calls that each take the archiveId and date pair.
     */
    @GET("user/health/data/step")
    Observable<BaseResponse<List<StepCount>>> getStepCount(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    @GET("phisb/notice/notifys")
    Observable<Response<BaseResponse<List<AdvanceNotifyMsg>>>> listAdvanceNotifyMsgs(@Query("updated") String updated);

    /**
     * Cache read of given users keyed by updated, filtered by a primitive userId that is always
     * sent.
     */
    @GET("user/cache/user/given")
    Observable<Response<BaseResponse<List<BaseUser>>>> getCachedUsers(@Query("updated") @NonNull String updated,
            @Query("userId") long userId);

    /**
     * csvId and spkgId are boxed and unannotated, so a null value drops that parameter from the
     * query, like the other two keys.
     */
    @GET("imm/user/nodes2")
    Observable<BaseResponse<List<SpkgWorkNode>>> listUserWorkNodesByIdCard(@Query("idCard") @Nullable String idCard,
            @Query("residentHealthRecordId") @Nullable String residentHealthRecordId, @Query("csvId") Long csvId,
            @Query("spkgId") Long spkgId);

    /**
     * Reads new cooperate residents for one group id, without the Response wrapper that
     * getCachedCooperateResidents uses.
     */
    @GET("user/cache/cpt/new/attendees")
    Observable<BaseResponse<List<ApiCooperateResident>>> listNewCooperateResidents(@Query("id") long id);

    /**
     * Posts a Request_PostServiceRecord2 body and returns a HealthServiceData list.
     * submitServiceRecord posts the same body type and returns a Long.
     */
    @POST("imm/user/evaluate")
    Observable<BaseResponse<List<HealthServiceData>>> evaluateService(@Body Request_PostServiceRecord2 body);

    /**
     * Marks offline messages from one userId as read, complementing getCachedOfflineMessages.
     */
    @FormUrlEncoded
    @POST("user/message/markread/offmsg")
    Observable<BaseResponse<String>> markOfflineMessagesRead(@Field("userId") long userId);

    /**
     * A personId-only visit sync returning the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/visit/syncZhongYiByPersonId")
    Observable<PhisBaseResponse> syncChineseMedicineVisits(@Field("personId") @NonNull String personId);

    /**
     * Searches lost-follow-ups with rhrId and code. page and size are primitive ints, so they are
     * always sent, including 0.
     */
    @GET("imm/lost/follow/search")
    Observable<BaseResponse<List<ApiLostOfFollowUp>>> searchLostFollowUps(@Query("rhrId") String rhrId,
            @Query("code") int code, @Query("page") int page, @Query("size") int size);

    /**
     * Removes a resident from a cooperate group by group id and rhrId. addCooperateAttendee adds
     * one under the same group id.
     */
    @GET("imm/cpt/attendee/rm")
    Observable<BaseResponse<String>> deleteCooperateResident(@Query("id") long id, @Query("rhrId") @NonNull String rhrId);

    /**
     * Deletes a chronic case using a long code, where the build, close and unfasten calls identify
     * the case kind by a String buildType.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/delete")
    Observable<BaseResponse<String>> deleteChronicCase(@Field("residentHealthRecordId") String residentHealthRecordId,
            @Field("code") long code);

    /**
     * Reads blood fat data by archiveId and date.
     */
    @GET("user/health/data/bf")
    Observable<BaseResponse<List<BloodFat>>> getBloodFat(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * Reads child service data as a HealthServiceData list keyed by residentHealthRecordId.
     */
    @GET("imm/user/child/data")
    Observable<BaseResponse<List<HealthServiceData>>> listChildServiceData(
            @Query("residentHealthRecordId") String residentHealthRecordId);

    /**
     * A null id is left out of the form. The Java parameters name, place and description are sent
     * under the billboarks-prefixed field names shown. spkgId is optional.
     */
    @FormUrlEncoded
    @POST("phisb/edu/addEduBillboards")
    Observable<BaseResponse<Long>> addEduBillboard(@Field("id") @Nullable String id,
            @Field("updateBoardDate") String updateBoardDate, @Field("billboarksName") String name,
            @Field("billboarksPlace") String place, @Field("billboarksDescription") String description,
            @Field("orgName") String orgName, @Field("spkgId") @Nullable Long spkgId);

    /**
     * Counterpart of addPopulationClassification, sending the same rhrId and long code fields to
     * the delete path.
     */
    @FormUrlEncoded
    @POST("user/profile/delete/classification")
    Observable<BaseResponse<String>> deletePopulationClassification(@Field("rhrId") String rhrId, @Field("code") long code);

    /**
     * Cache read of given staffs keyed by updated plus a primitive userId that is always sent.
     */
    @GET("user/cache/staff/given")
    Observable<Response<BaseResponse<List<ApiStaff>>>> listCachedGivenStaffs(@Query("updated") @NonNull String updated,
            @Query("userId") long userId);

    /**
     * Cache read of work points by updated. getWorkPoint reads a single WorkPoint by id.
     */
    @GET("user/cache/workpoints")
    Observable<Response<BaseResponse<List<WorkPoint>>>> listCachedWorkPoints(@Query("updated") @NonNull String updated);

    /**
     * Posts a Request_PostRemoteServiceRecord body serialized by the configured converter.
     */
    @POST("user/health/service/complete")
    Observable<BaseResponse<String>> completeRemoteServiceRecord(@Body Request_PostRemoteServiceRecord body);

    /**
     * Reads cyesis service data keyed by residentHealthRecordId, like the child and fundus
     * variants.
     */
    @GET("imm/user/cyesis/infodata")
    Observable<BaseResponse<List<HealthServiceData>>> listCyesisServiceData(
            @Query("residentHealthRecordId") String residentHealthRecordId);

    /**
     * Reads one spkg record by a String id from the user/record group.
     */
    @GET("user/record/spkg/additions")
    Observable<BaseResponse<ApiSpkg>> getSpkg(@Query("id") String id);

    /**
     * Reads one system notification by a String id. The path segment nofity is used exactly as
     * written.
     */
    @GET("user/record/sys/nofity")
    Observable<BaseResponse<SysNotify>> getSysNotify(@Query("id") String id);

    /**
     * Shares the phisb/edu/list path with getHealthEducations but filters by rhrId. page and size
     * are omitted when null.
     */
    @GET("phisb/edu/list")
    Observable<Response<PhisBaseResponse<List<HealthEducation>>>> listResidentHealthEducations(
            @Query("rhrId") String rhrId, @Query("page") @Nullable Integer page, @Query("size") @Nullable Integer size);

    @GET("imm/user/sync/node")
    Observable<BaseResponse<String>> syncWorkNode(@Query("nodeId") long nodeId);

    /**
     * Reads the informed book attached to one nodeId. saveInformedBook creates books and
     * deleteInformedBook removes them.
     */
    @GET("phisb/knowbook/findKnowBookByNodeId")
    Observable<BaseResponse<ApiInformedBook>> getInformedBookByNode(@Query("nodeId") long nodeId);

    /**
     * Reads one spkg by a primitive id and returns an ApiSpkg1, the element type of
     * listPersonalSpkgs.
     */
    @GET("common/nspkg/info")
    Observable<BaseResponse<ApiSpkg1>> getSpkgInfo(@Query("id") long id);

    /**
     * The page number goes out under the query name p. A null spkgId or page is omitted.
     */
    @GET("common/nspkg/comments")
    Observable<BaseResponse<List<ApiSpkgComment>>> listSpkgComments(@Query("spkgId") Long spkgId, @Query("p") Integer page);

    /**
     * A personId-only visit sync returning the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/visit/syncNibpByPersonId")
    Observable<PhisBaseResponse> syncHypertensionVisits(@Field("personId") @NonNull String personId);

    /**
     * The user/cache counterpart of getBScanTemplets, wrapped in a Response so the caller can read
     * status and headers.
     */
    @GET("user/cache/ultrasonic/templet")
    Observable<Response<BaseResponse<List<BScanTemplet>>>> getCachedUltrasonicTemplets(@Query("updated") @NonNull String updated);

    /**
     * Only code is required. genders is a single String, so several values must already be joined.
     * Every nullable filter is dropped when null.
     */
    @GET("imm/user/search")
    Observable<BaseResponse<List<ApiResident>>> searchResidents(@Query("code") @NonNull String code,
            @Query("page") @Nullable Integer page, @Query("size") @Nullable Integer size,
            @Query("status") @Nullable Integer status, @Query("genders") @Nullable String genders,
            @Query("birthdayStart") @Nullable String birthdayStart, @Query("birthdayEnd") @Nullable String birthdayEnd);

    /**
     * Reads PACS data by archiveId and date.
     */
    @GET("user/health/data/pac")
    Observable<BaseResponse<List<Pacs>>> listPacs(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * Deletes a group education entry by a String groupEduId through a GET.
     */
    @GET("phisb/edu/deleteGroupEdu")
    Observable<PhisBaseResponse<Object>> deleteGroupHealthEdu(@Query("groupEduId") @NonNull String groupEduId);

    /**
     * Shares phisb/chronic/save with saveChronicRecord. This one takes Object values and returns a
     * raw BaseResponse, while saveChronicRecord takes a String map and returns BaseResponse of
     * String.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/save")
    Observable<BaseResponse> saveChronicCase(@FieldMap Map<String, Object> params);

    /**
     * Every parameter is optional and omitted when null. These are the same filters as
     * getHealthEducations, applied to billboards.
     */
    @GET("phisb/edu/listEduBillboards")
    Observable<BaseResponse<List<Billboards>>> getBillboards(@Query("page") @Nullable Integer page,
            @Query("size") @Nullable Integer size, @Query("id") @Nullable String id,
            @Query("lastUpdateTime") @Nullable String lastUpdateTime,
            @Query("searchDeleted") @Nullable String searchDeleted);

    /**
     * Cache read of warnings by updated. getCachedWarningResults reads how warnings were handled,
     * and processWarning acts on one.
     */
    @GET("user/cache/warnings")
    Observable<Response<BaseResponse<List<Warning>>>> getCachedWarnings(@Query("updated") @NonNull String updated);

    /**
     * Each List becomes one repeated field per element, in list order, so entries at the same
     * index go out side by side. An empty list sends no field of that name. back, teamId and
     * autograph are optional.
     */
    @FormUrlEncoded
    @POST("user/spkg/sign/family/p")
    Observable<BaseResponse<Object>> signFamily(@Field("names") @NonNull List<String> names,
            @Field("idCards") @NonNull List<String> idCards, @Field("phones") @NonNull List<String> phones,
            @Field("spkgId") long spkgId, @Field("front") @NonNull String front, @Field("back") @Nullable String back,
            @Field("teamId") @Nullable Long teamId, @Field("autograph") @Nullable String autograph,
            @Field("remark") @NonNull List<String> remarks, @Field("contactPhone") @NonNull List<String> contactPhones,
            @Field("medicareType") @NonNull List<String> medicareTypes,
            @Field("workContent") @NonNull List<String> workContents,
            @Field("populationClassifications") @NonNull List<Long> populationClassifications);

    /**
     * gender is a boxed Byte with no annotation, so a null value drops it from the query.
     */
    @GET("imm/ps/search/user")
    Observable<BaseResponse<List<ApiGetMyPhServiceResidents.User>>> searchPhServiceUsers(@Query("code") String code,
            @Query("spkgId") @Nullable Long spkgId, @Query("id") @Nullable Long id,
            @Query("page") @Nullable Integer page, @Query("gender") Byte gender);

    /**
     * Reads one spkg template by a primitive id from common/nspkg. getRecordSpkgTemplate reads the
     * same type from user/record by a String id.
     */
    @GET("common/nspkg/templet/info")
    Observable<BaseResponse<SpkgTemplate>> getSpkgTemplate(@Query("id") long id);

    /**
     * Deletes a spkg by id through a GET on the staff/nspkg path.
     */
    @GET("staff/nspkg/delete")
    Observable<BaseResponse<String>> deleteSpkg(@Query("id") long id);

    /**
     * Reads the latest service health data keyed by residentHealthRecordId.
     */
    @GET("imm/user/him/data")
    Observable<BaseResponse<ApiLatestSerHealthData>> getLatestServiceHealthData(
            @Query("residentHealthRecordId") String residentHealthRecordId);

    /**
     * Saves a lost-follow-up from a string map. A null key or value makes Retrofit throw before
     * the request is sent.
     */
    @FormUrlEncoded
    @POST("imm/lost/follow/save")
    Observable<BaseResponse<String>> saveLostFollowUp(@FieldMap Map<String, String> params);

    /**
     * Both keys are optional and omitted when null, so the caller picks the resident by userId, by
     * record id, or by both.
     */
    @GET("user/profile/info/r")
    Observable<BaseResponse<ApiUserResident>> getUserResident(@Query("userId") @Nullable Long userId,
            @Query("residentHealthRecordId") @Nullable String residentHealthRecordId);

    /**
     * Counts lost follow-ups for the same rhrId and code pair that the search and sync calls take.
     */
    @GET("imm/lost/follow/lostCount")
    Observable<BaseResponse<ApiLostCount>> getLostCount(@Query("rhrId") String rhrId, @Query("code") int code);

    /**
     * A personId-only visit sync returning the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/visit/syncDiabByPersonId")
    Observable<PhisBaseResponse> syncDiabetesVisits(@Field("personId") @NonNull String personId);

    /**
     * Reads fundus service data keyed by residentHealthRecordId.
     */
    @GET("imm/user/fundus/data")
    Observable<BaseResponse<List<HealthServiceData>>> listFundusServiceData(
            @Query("residentHealthRecordId") String residentHealthRecordId);

    /**
     * Syncs one contract by a primitive id through a GET.
     */
    @GET("user/spkg/sync/contract")
    Observable<BaseResponse<String>> syncContract(@Query("id") long id);

    @GET("imm/cpt/last/data")
    Observable<BaseResponse<ApiCooperateServiceData>> getLastCooperateServiceData(
            @Query("residentHealthRecordId") @NonNull String residentHealthRecordId, @Query("spkgId") long spkgId,
            @Query("csvId") @NonNull long csvId, @Query("nodeId") @Nullable Long nodeId);

    /**
     * Pages through resident health records, optionally narrowed by lastUpdateTime, inside a
     * Response wrapper.
     */
    @GET("phisb/archives/listResidentHealthRecord")
    Observable<Response<PhisBaseResponse<List<ApiHealthRecord>>>> listResidentHealthRecords(
            @Query("page") @Nullable Integer page, @Query("size") @Nullable Integer size,
            @Query("lastUpdateTime") @Nullable String lastUpdateTime);

    /**
     * Cache read of remote services by updated, wrapped in a Response.
     */
    @GET("user/cache/remote/service")
    Observable<Response<BaseResponse<List<ApiRemoteService>>>> getCachedRemoteServices(@Query("updated") @NonNull String updated);

    /**
     * page and size are primitive ints, so both are always sent, unlike the nullable paging
     * elsewhere in phisb/edu.
     */
    @GET("phisb/edu/listGroupEduPlan")
    Observable<BaseResponse<List<HealthEducationPlan>>> listGroupEduPlans(@Query("page") int page, @Query("size") int size);

    /**
     * Same path as getGroupHealthEdus, but with id as a String, the lastUpdateTime and
     * searchDeleted filters, and a Response wrapper around a PhisBaseResponse.
     */
    @GET("phisb/edu/listGroupEdu")
    Observable<Response<PhisBaseResponse<List<ApiGroupHealthEdu>>>> listGroupHealthEdusSince(
            @Query("page") @Nullable Integer page, @Query("size") @Nullable Integer size,
            @Query("id") @Nullable String id, @Query("lastUpdateTime") @Nullable String lastUpdateTime,
            @Query("searchDeleted") @Nullable String searchDeleted);

    /**
     * Reads the plan works for one String id from user/record.
     */
    @GET("user/record/plan/work")
    Observable<BaseResponse<List<PlanWork>>> getPlanWorks(@Query("id") String id);

    /**
     * Reads one service node by a String id into the SpkgWorkNode type.
     */
    @GET("user/record/service/node")
    Observable<BaseResponse<SpkgWorkNode>> getServiceNode(@Query("id") String id);

    /**
     * Lists the current user's tags with no parameters.
     */
    @GET("staff/tag/user")
    Observable<BaseResponse<List<Tag>>> listUserTags();

    /**
     * Reads one new-friend bundle by id, the single-item form of listCachedNewFriends.
     */
    @GET("user/record/relationship/info")
    Observable<BaseResponse<ApiNewFriendDataBundle>> getNewFriend(@Query("id") String id);

    /**
     * A personId-only visit sync returning the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/visit/syncNibpAndDiabByPersonId")
    Observable<PhisBaseResponse> syncHypertensionAndDiabetesVisits(@Field("personId") @NonNull String personId);

    /**
     * Deletes a health education entry by a String eduId through a GET.
     */
    @GET("phisb/edu/deleteEdu")
    Observable<PhisBaseResponse<Object>> deleteEdu(@Query("eduId") @NonNull String eduId);

    /**
     * Cache read keyed by updated that returns ApiHealthRecord items from the tm/contract/user
     * path.
     */
    @GET("user/cache/tm/contract/user")
    Observable<Response<BaseResponse<List<ApiHealthRecord>>>> getCachedContractRelations(
            @Query("updated") @NonNull String updated);

    /**
     * Cache read of resident tags by updated, wrapped in a Response.
     */
    @GET("user/cache/rhr/tags")
    Observable<Response<BaseResponse<List<ResidentTag>>>> listCachedResidentTags(@Query("updated") @NonNull String updated);

    /**
     * Applies for a spkg contract with one primitive spkgId form field.
     */
    @FormUrlEncoded
    @POST("user/spkg/apply/contract")
    Observable<BaseResponse<String>> applySpkgContract(@Field("spkgId") long spkgId);

    /**
     * Shares staff/profile/update/info with updateSignUrl. A null introduction, honor or skills
     * value is dropped from the form.
     */
    @FormUrlEncoded
    @POST("staff/profile/update/info")
    Observable<BaseResponse<String>> updateStaffIntroduction(@Field("introduction") String introduction,
            @Field("honor") String honor, @Field("skills") String skills);

    /**
     * Pages through work-point trade details. A null page sends no page parameter.
     */
    @GET("staff/profile/workpoint/detail")
    Observable<BaseResponse<List<ApiWorkPointTradeDetail>>> getWorkPointTradeDetails(@Query("page") Integer page);

    /**
     * Lists the attachments of one education entry by eduId.
     */
    @GET("phisb/edu/listEduFile")
    Observable<PhisBaseResponse<List<ApiGroupHealthEduAttach>>> listEduFiles(@Query("eduId") @NonNull String eduId);

    /**
     * Cache read of warning handling results by updated, wrapped in a Response.
     */
    @GET("user/cache/warnings/Process")
    Observable<Response<BaseResponse<List<ApiWarningHandleResult>>>> getCachedWarningResults(
            @Query("updated") @NonNull String updated);

    /**
     * Posts a Request_AddWorkPlan body and returns a Long in the BaseResponse.
     */
    @POST("user/plan/increase")
    Observable<BaseResponse<Long>> addWorkPlan(@Body Request_AddWorkPlan body);

    /**
     * Reads BMI and waistline data. A null residentHealthRecordId is omitted from the query.
     */
    @GET("imm/user/health/data")
    Observable<BaseResponse<ApiBmiAndWaistline>> getBmiAndWaistline(
            @Query("residentHealthRecordId") @Nullable String residentHealthRecordId);

    /**
     * Cache read of WorkPlan items by updated. listCachedPlans reads the Plan type and also needs
     * planTime.
     */
    @GET("user/cache/plans")
    Observable<Response<BaseResponse<List<WorkPlan>>>> getCachedPlans(@Query("updated") @NonNull String updated);

    /**
     * The chronic counterpart of closeCyesisCase, adding a buildType field. A null reason is
     * omitted.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/closeCase")
    Observable<BaseResponse<Object>> closeChronicCase(@Field("residentHealthRecordId") String residentHealthRecordId,
            @Field("buildType") String buildType, @Field("closeDate") String closeDate,
            @Field("reason") @Nullable String reason);

    /**
     * Reads BMI data by archiveId and date.
     */
    @GET("user/health/data/bmi")
    Observable<BaseResponse<List<Bmi>>> listBmis(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * Reads body temperature data by archiveId and date.
     */
    @GET("user/health/data/bt")
    Observable<BaseResponse<List<BodyTemp>>> getBodyTemp(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * A null spkgId is dropped from the query, leaving updated as the only filter.
     */
    @GET("user/cache/health/records")
    Observable<Response<BaseResponse<List<ApiHealthRecord>>>> listCachedHealthRecords(
            @Query("updated") @NonNull String updated, @Query("spkgId") @Nullable Long spkgId);

    /**
     * Checks an archive by idCard through a GET and returns an untyped Object payload.
     */
    @GET("staff/phis/check/archives")
    Observable<BaseResponse<Object>> checkPhisArchive(@Query("idCard") @NonNull String idCard);

    /**
     * Pages ultrasonic entries for one rhrId. page and size are always sent.
     */
    @GET("phisb/him/listHimUltrasonic")
    Observable<PhisBaseResponse<List<HMRBScan>>> getHmrBScans(@Query("rhrId") @NonNull String rhrId,
            @Query("page") int page, @Query("size") int size);

    /**
     * Returns one ApiGetMyPhServiceResidents. Its nested User type is what searchPhServiceUsers
     * returns in a list.
     */
    @GET("imm/ps/flups")
    Observable<BaseResponse<ApiGetMyPhServiceResidents>> getMyPhServiceResidents(@Query("code") String code,
            @Query("spkgId") @Nullable Long spkgId, @Query("id") @Nullable Long id,
            @Query("page") @Nullable Integer page);

    /**
     * Reads one service record detail by a primitive id.
     */
    @GET("user/health/ser/details")
    Observable<BaseResponse<ApiServiceRecordDetail>> getServiceRecordDetail(@Query("id") long id);

    /**
     * spkgId and csvId are always sent, and a null page is omitted. The result's nested
     * ServiceNode type is what getServiceNodeInfo returns.
     */
    @GET("imm/ps/followup/details")
    Observable<BaseResponse<ApiPhServiceRecordDetail>> getPhServiceRecordDetail(
            @Query("residentHealthRecordId") @NonNull String residentHealthRecordId, @Query("spkgId") long spkgId,
            @Query("csvId") long csvId, @Query("page") @Nullable Integer page);

    /**
     * Returns a CrownTagStatus, like checkUnfastenSupport, but for the chronic case named by
     * buildType.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/isSupportUnfastenCase")
    Observable<BaseResponse<CrownTagStatus>> checkChronicUnfastenSupport(
            @Field("residentHealthRecordId") String residentHealthRecordId, @Field("buildType") String buildType);

    /**
     * Reads ECG data by archiveId and date into the Ecg type. getEcgs reads the same type from
     * phisb/him by rhrId with paging.
     */
    @GET("user/health/data/ecg")
    Observable<BaseResponse<List<Ecg>>> listEcgs(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * agree is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("staff/nspkg/change/autoContract")
    Observable<BaseResponse<String>> changeAutoContract(@Field("id") long id, @Field("agree") boolean agree);

    @Multipart
    @POST("staff/nspkg/edit")
    Observable<BaseResponse<String>> updateSpkgPrice(@Part @NonNull MultipartBody.Part part0,
            @Part @Nullable MultipartBody.Part part1, @Part @Nullable MultipartBody.Part part2,
            @Part @Nullable MultipartBody.Part part3);

    /**
     * Cache read of teams by updated, wrapped in a Response.
     */
    @GET("user/cache/tm")
    Observable<Response<BaseResponse<List<ApiTeam>>>> getTeams(@Query("updated") @NonNull String updated);

    /**
     * Deletes a sign by id with a reason query. A null reason is dropped from the query.
     */
    @GET("phisb/sign/delete")
    Observable<BaseResponse<String>> deleteSign(@Query("id") long id, @Query("reason") String reason);

    /**
     * Lists discover contents with no parameters.
     */
    @GET("common/app/novelties")
    Observable<BaseResponse<List<ApiDiscoverContent>>> listDiscoverContents();

    /**
     * Reads the price limit of one spkg template by a primitive id.
     */
    @GET("common/nspkg/templet/limit/price")
    Observable<BaseResponse<ApiPriceLimit>> getSpkgTemplatePriceLimit(@Query("id") long id);

    /**
     * Posts a Request_EditPregnantArchive body serialized by the configured converter.
     */
    @POST("phisb/archives/modify/cyesis")
    Observable<BaseResponse<String>> editPregnantArchive(@Body Request_EditPregnantArchive body);

    /**
     * A personId-only visit sync returning the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/visit/sync42ByPersonId")
    Observable<PhisBaseResponse> syncVisits42(@Field("personId") @NonNull String personId);

    /**
     * Signs a resident under a cooperate flow. name, idCard and upfnc are the required text
     * fields. populationClassification and spkgId are primitives that are always sent. Null
     * optional fields are dropped from the form.
     */
    @FormUrlEncoded
    @POST("user/spkg/sign/cooperate/p")
    Observable<BaseResponse<Object>> signCooperate(@Field("name") @NonNull String name,
            @Field("phoneNum") @Nullable String phoneNum, @Field("idCard") @NonNull String idCard,
            @Field("contactName") @Nullable String contactName, @Field("contactPhone") @Nullable String contactPhone,
            @Field("spkgId") long spkgId, @Field("front") @Nullable String front, @Field("back") @Nullable String back,
            @Field("upfnc") @NonNull String upfnc, @Field("teamId") @Nullable Long teamId,
            @Field("autograph") @Nullable String autograph, @Field("jwmsPersonId") @Nullable String jwmsPersonId,
            @Field("customNumber") @Nullable String customNumber, @Field("remark") @Nullable String remark,
            @Field("medicareType") @Nullable String medicareType, @Field("workContent") @Nullable String workContent,
            @Field("populationClassification") long populationClassification);

    /**
     * Lists unfinished items for one nodeId. The path segment iteams is used as written.
     */
    @GET("imm/user/unfinish/iteams")
    Observable<BaseResponse<List<ApiImcompletedSpkgItem>>> getIncompletedSpkgItems(@Query("nodeId") long nodeId);

    /**
     * A null userId is dropped from the form. The other three fields are also omitted when null.
     */
    @FormUrlEncoded
    @POST("user/profile/update/pass")
    Observable<BaseResponse<String>> updatePassword(@Field("userId") Long userId, @Field("oldPass") String oldPass,
            @Field("pass") String pass, @Field("vcode") String vcode);

    /**
     * Reads contract history. type goes out as the decimal text of the Byte, and each filter is
     * omitted when null.
     */
    @GET("staff/nspkg/history")
    Observable<BaseResponse<List<ApiSignContract>>> listSignContractHistory(@Query("id") @Nullable Long id,
            @Query("page") @Nullable Integer page, @Query("type") @Nullable Byte type);

    /**
     * A personId-only visit sync returning the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/visit/syncCOPDByPersonId")
    Observable<PhisBaseResponse> syncCopdVisits(@Field("personId") @NonNull String personId);

    /**
     * Returns node details as an untyped Object, so the caller must interpret its structure.
     */
    @GET("imm/user/node/details")
    Observable<BaseResponse<Object>> getNodeDetails(@Query("nodeId") long nodeId);

    /**
     * Pages ECG entries for one rhrId. page and size are always sent.
     */
    @GET("phisb/him/listHimPeecgs")
    Observable<PhisBaseResponse<List<Ecg>>> getEcgs(@Query("rhrId") @NonNull String rhrId, @Query("page") int page,
            @Query("size") int size);

    /**
     * Adds an attendee to cooperate group id. phone and address are optional and omitted when
     * null.
     */
    @FormUrlEncoded
    @POST("imm/cpt/attendee/add")
    Observable<BaseResponse<String>> addCooperateAttendee(@Field("id") long id, @Field("name") @NonNull String name,
            @Field("idCard") @NonNull String idCard, @Field("phone") @Nullable String phone,
            @Field("address") @Nullable String address);

    /**
     * Returns a CountResponse, the wrapper the visit and renew notice lists also use.
     */
    @GET("phisb/him/listHimUrine")
    Observable<CountResponse<List<ApiUrine>>> listHimUrines(@Query("page") int page, @Query("size") int size,
            @Query("rhrId") String rhrId);

    /**
     * confirm is sent as the decimal text of the byte.
     */
    @GET("user/health/confirm/record")
    Observable<BaseResponse<String>> confirmServiceRecord(@Query("recordId") long recordId, @Query("confirm") byte confirm);

    /**
     * Reads biochemical data by archiveId and date.
     */
    @GET("user/health/data/bio")
    Observable<BaseResponse<List<Biochemical>>> listBiochemicals(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * Repeated-list encoding of spkgIds and updateds, like the other user/cache spkg calls.
     */
    @GET("user/cache/service/anodes")
    Observable<Response<BaseResponse<List<SpkgWorkNode>>>> getSpkgWorkNodes(
            @Query("spkgIds") @NonNull List<Long> spkgIds, @Query("updateds") @NonNull List<String> updateds);

    /**
     * Reads a remote service by id from user/health. getRemoteService reads the staff/work variant
     * by nodeId and fileId.
     */
    @GET("user/health/remote/get")
    Observable<BaseResponse<ApiRemoteService>> getHealthRemoteService(@Query("id") long id);

    /**
     * Rejects an application. A null reason is dropped from the form. agreeSpkgApplication returns
     * the same ApiHandleSpkgApply type.
     */
    @FormUrlEncoded
    @POST("staff/nspkg/disagree/application")
    Observable<BaseResponse<ApiHandleSpkgApply>> disagreeSpkgApplication(@Field("spkgApplyId") long spkgApplyId,
            @Field("reason") @Nullable String reason);

    /**
     * type and status go out as the decimal text of their Bytes, and every filter is omitted when
     * null.
     */
    @GET("user/plan/headers")
    Observable<BaseResponse<List<WorkPlan>>> listWorkPlanHeaders(@Query("startTime") @Nullable String startTime,
            @Query("endTime") @Nullable String endTime, @Query("page") @Nullable Integer page,
            @Query("type") @Nullable Byte type, @Query("status") @Nullable Byte status, @Query("id") @Nullable Long id);

    /**
     * Accepts an application with a single primitive spkgApplyId, the counterpart of
     * disagreeSpkgApplication.
     */
    @FormUrlEncoded
    @POST("staff/nspkg/agree/application")
    Observable<BaseResponse<ApiHandleSpkgApply>> agreeSpkgApplication(@Field("spkgApplyId") long spkgApplyId);

    /**
     * A personId-only visit sync returning the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/visit/sync7ByPersonId")
    Observable<PhisBaseResponse> syncVisits7(@Field("personId") @NonNull String personId);

    /**
     * Reads heart rate data by archiveId and date, the same HeartRate type that
     * listFetalHeartRates returns.
     */
    @GET("user/health/data/hr")
    Observable<BaseResponse<List<HeartRate>>> getHeartRate(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * Searches by keywords with a POST form, not a GET. All three fields are dropped when null.
     */
    @FormUrlEncoded
    @POST("phisb/edu/listByKeywords")
    Observable<PhisBaseResponse<List<HealthEducation>>> listHealthEducationsByKeywords(
            @Field("keywords") @Nullable String keywords, @Field("page") @Nullable Integer page,
            @Field("size") @Nullable Integer size);

    /**
     * Reads the nested ServiceNode type of ApiPhServiceRecordDetail by a primitive id.
     */
    @GET("user/serviceNode/info")
    Observable<BaseResponse<ApiPhServiceRecordDetail.ServiceNode>> getServiceNodeInfo(@Query("id") long id);

    @FormUrlEncoded
    @POST("phisb/visit/syncAllByPersonId")
    Observable<PhisBaseResponse> syncAllVisits(@Field("csvId") long csvId, @Field("personId") String personId);

    /**
     * Sends a contact request carrying a message. agreeContact and rejectContact answer requests
     * with GET calls keyed by userId.
     */
    @FormUrlEncoded
    @POST("user/contacts/apply")
    Observable<BaseResponse<String>> applyContact(@Field("userId") long userId, @Field("msg") @NonNull String msg);

    /**
     * Reads one sign application by a String id.
     */
    @GET("user/record/spkg/applydetails")
    Observable<BaseResponse<ApiSignApplication>> getSignApplication(@Query("id") String id);

    /**
     * Cache read of cooperate groups by updated, wrapped in a Response.
     */
    @GET("user/cache/cpt/groups")
    Observable<Response<BaseResponse<List<CooperateGroup>>>> getCachedCooperateGroups(@Query("updated") @NonNull String updated);

    /**
     * ageType is a primitive int and is always sent alongside personId.
     */
    @FormUrlEncoded
    @POST("phisb/child/syncFullMoon2AugustByPersonId")
    Observable<PhisBaseResponse> syncChildFullMoonToAugustVisits(@Field("personId") @NonNull String personId,
            @Field("ageType") int ageType);

    /**
     * Keyed by created, like listCachedNewFriends, rather than by updated.
     */
    @GET("user/cache/contract/relation/info")
    Observable<Response<BaseResponse<List<ApiNewSpkgContractDataBundle>>>> listCachedNewSpkgContracts(
            @Query("created") @NonNull String created);

    /**
     * Reads one relationship application by id. The path segment applicaion is used as written.
     */
    @GET("user/record/relationship/applicaion")
    Observable<BaseResponse<RelationShipApplication>> getRelationShipApplication(@Query("id") String id);

    /**
     * Signs a resident by phone. attachmentRecordId is required text. phoneNum, contactName and
     * contactPhone are dropped when null.
     */
    @FormUrlEncoded
    @POST("user/spkg/sign/phone/p")
    Observable<BaseResponse<String>> signContractByPhone(@Field("name") @NonNull String name,
            @Field("phoneNum") @Nullable String phoneNum, @Field("idCard") @NonNull String idCard,
            @Field("contactName") @Nullable String contactName, @Field("contactPhone") @Nullable String contactPhone,
            @Field("spkgId") long spkgId, @Field("attachmentRecordId") @NonNull String attachmentRecordId);

    /**
     * Shares user/cache/certificate with getCachedQualificationRecords and
     * getCachedRealNameRecords. The same updated and num query gets a different element type in
     * each method.
     */
    @GET("user/cache/certificate")
    Observable<Response<BaseResponse<List<WorkAuthRecord>>>> getCachedWorkRecords(
            @Query("updated") @NonNull String updated, @Query("num") int num);

    /**
     * All four levels are primitive ints and always sent. describe is dropped when null.
     */
    @FormUrlEncoded
    @POST("user/spkg/comment")
    Observable<BaseResponse<String>> commentSpkg(@Field("spkgContractId") long spkgContractId,
            @Field("expectedLevel") int expectedLevel, @Field("attitudeLevel") int attitudeLevel,
            @Field("professionalLevel") int professionalLevel, @Field("comprehensiveLevel") int comprehensiveLevel,
            @Field("describe") String describe);

    /**
     * Deletes a group education plan by a primitive groupEduPlanId.
     */
    @GET("phisb/edu/deleteGroupEduPlan")
    Observable<BaseResponse<String>> deleteGroupEduPlan(@Query("groupEduPlanId") long groupEduPlanId);

    /**
     * ageType is always sent, as in syncChildFullMoonToAugustVisits.
     */
    @FormUrlEncoded
    @POST("phisb/child/sync1To6ByPersonId")
    Observable<PhisBaseResponse> syncChildOneToSixVisits(@Field("personId") @NonNull String personId,
            @Field("ageType") int ageType);

    /**
     * Pages service records. A null page sends no page parameter.
     */
    @GET("user/health/ser/records")
    Observable<BaseResponse<List<ApiServiceRecord>>> getServiceRecords(@Query("page") @Nullable Integer page);

    /**
     * Posts the same Request_PostServiceRecord body type as postServiceRecord, but returns an
     * ApiServiceRecordData.
     */
    @POST("staff/work/ques/result")
    Observable<BaseResponse<ApiServiceRecordData>> postQuestionnaireResult(@Body Request_PostServiceRecord body);

    /**
     * A personId-only visit sync returning the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/visit/syncBodyCheckByPersonId")
    Observable<PhisBaseResponse> syncBodyCheckVisits(@Field("personId") @NonNull String personId);

    /**
     * Deprecated. The Collection is expanded into one csvIds query parameter per element in
     * iteration order, while listCooperateFollowUpData posts csvIds as a single string.
     */
    @Deprecated
    @GET("imm/cpt/service/data")
    Observable<BaseResponse<List<ApiCooperateServiceData>>> getCooperateServiceDataList(
            @Query("residentHealthRecordId") @Nullable String residentHealthRecordId, @Query("spkgId") long spkgId,
            @Query("csvIds") @NonNull Collection<Long> csvIds);

    /**
     * Pages archives matched by code. A null page is omitted.
     */
    @GET("staff/phis/rhr")
    Observable<BaseResponse<List<PhisApiArchiveInfo>>> listPhisArchives(@Query("code") @NonNull String code,
            @Query("page") @Nullable Integer page);

    /**
     * Adds a relative using the same phone and idcard field names as getRelativeQrCode, plus a
     * code field.
     */
    @FormUrlEncoded
    @POST("user/contacts/relatives/add")
    Observable<BaseResponse<String>> addRelative(@Field("phone") @NonNull String phone,
            @Field("idcard") @NonNull String idCard, @Field("code") String code);

    /**
     * Reads documentation related to one int id.
     */
    @GET("common/doc/get/relation")
    Observable<BaseResponse<List<Documentation>>> getDocumentations(@Query("id") int id);

    /**
     * Uses a path under phs, not phisb, to check for a valid sign on a resident record.
     */
    @GET("phs/sign/isExistValidSign")
    Observable<BaseResponse<ApiContractStatus>> getContractStatus(
            @Query("residentHealthRecordId") String residentHealthRecordId);

    /**
     * The Java parameter phisPersonId is sent under the query name phisPersionId. fId, pluginId
     * and csvId are primitives that are always sent.
     */
    @GET("imm/user/automate")
    Observable<BaseResponse<List<ApiAutoServiceData>>> getAutoServiceData(
            @Query("residentHealthRecordId") @NonNull String residentHealthRecordId,
            @Query("phisPersionId") @Nullable String phisPersonId, @Query("fId") long fId,
            @Query("pluginId") long pluginId, @Query("csvId") long csvId);

    /**
     * Syncs one lost-follow-up record by a primitive id.
     */
    @GET("imm/lost/follow/sync")
    Observable<BaseResponse<String>> syncLostFollowUp(@Query("id") long id);

    @GET("imm/cpt/attendees")
    Observable<BaseResponse<ApiGetCooperateResidents>> getCooperateResidents(@Query("id") long id,
            @Query("code") @Nullable String code, @Query(encoded = true, value = "todo") @NonNull String todo,
            @Query("page") @Nullable Integer page);

    /**
     * Removes the pregnant tag from a resident. addPregnantTag adds it with a num field and an
     * optional v field.
     */
    @FormUrlEncoded
    @POST("phisb/archives/cyesis/delete")
    Observable<BaseResponse<String>> removePregnantTag(@Field("rhrId") String rhrId);

    /**
     * category, area and code are optional and dropped when null. front and back are required text
     * fields.
     */
    @FormUrlEncoded
    @POST("staff/profile/confirm/material/medical/p")
    Observable<BaseResponse<String>> applyMedicalAuth(@Field("certificateNumberId") int certificateNumberId,
            @Field("category") @Nullable String category, @Field("area") @Nullable String area,
            @Field("code") @Nullable String code, @Field("front") @NonNull String front,
            @Field("back") @NonNull String back);

    @Multipart
    @POST("staff/nspkg/authorization")
    Observable<BaseResponse<String>> authorizeSpkg(@Part @NonNull MultipartBody.Part part0,
            @Part @NonNull MultipartBody.Part part1, @Part @Nullable MultipartBody.Part part2,
            @Part @Nullable MultipartBody.Part part3, @Part @NonNull MultipartBody.Part part4,
            @Part @NonNull MultipartBody.Part part5, @Part @NonNull MultipartBody.Part part6,
            @Part @NonNull MultipartBody.Part part7, @Part @NonNull MultipartBody.Part part8,
            @Part @NonNull MultipartBody.Part part9, @Part @NonNull MultipartBody.Part part10,
            @Part @NonNull MultipartBody.Part part11, @Part @NonNull MultipartBody.Part part12,
            @Part @NonNull MultipartBody.Part part13, @Part @Nullable MultipartBody.Part part14,
            @Part @NonNull MultipartBody.Part part15, @Part @NonNull MultipartBody.Part part16,
            @Part @NonNull MultipartBody.Part part17);

    /**
     * status is sent as the decimal text of the byte.
     */
    @FormUrlEncoded
    @POST("staff/nspkg/status/change")
    Observable<BaseResponse<String>> changeSpkgStatus(@Field("id") long id, @Field("status") byte status);

    /**
     * Logs out with a GET that takes no parameters and returns an untyped payload.
     */
    @GET("user/login/out")
    Observable<BaseResponse<Object>> logout();

    /**
     * Cache read of relation users by updated, wrapped in a Response.
     */
    @GET("user/cache/user/ship")
    Observable<Response<BaseResponse<List<BaseUser>>>> listCachedRelationUsers(@Query("updated") @NonNull String updated);

    @FormUrlEncoded
    @POST("phisb/visit/sync1340ByPersonId")
    Observable<PhisBaseResponse> syncVisits1340(@Field("personId") @NonNull String personId, @Field("k") @NonNull int k);

    /**
     * Reads one health status by a String id from user/record.
     */
    @GET("user/record/user/status")
    Observable<BaseResponse<HealthStatus>> getHealthStatus(@Query("id") String id);

    /**
     * Reads blood glucose data by archiveId and date.
     */
    @GET("user/health/data/bg")
    Observable<BaseResponse<List<BloodGlucose>>> getBloodGlucose(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * Reads remote service record data by a primitive remoteId.
     */
    @GET("user/health/remote/data")
    Observable<BaseResponse<ApiRemoteServiceRecordData>> getRemoteServiceRecordData(@Query("remoteId") long remoteId);

    /**
     * Reads one cooperated sign record by a String id.
     */
    @GET("user/record/face2face/staff")
    Observable<BaseResponse<ApiCooperatedSignRecord1>> getCooperatedSignRecord(@Query("id") String id);

    /**
     * Deletes an informed book by a primitive knowingBookId.
     */
    @GET("phisb/knowbook/deleteKnowBook")
    Observable<BaseResponse<String>> deleteInformedBook(@Query("knowingBookId") long knowingBookId);

    /**
     * Cache read of work nodes for one primitive contractId, keyed by updated.
     */
    @GET("user/cache/service/mnodes")
    Observable<Response<BaseResponse<List<SpkgWorkNode>>>> listCachedContractWorkNodes(
            @Query("updated") @NonNull String updated, @Query("contractId") long contractId);

    /**
     * Adds a billboard file from the map. A null key or value makes Retrofit throw before sending.
     */
    @FormUrlEncoded
    @POST("phisb/edu/addEduBillboardsFile")
    Observable<PhisBaseResponse<Object>> addEduBillboardFile(@FieldMap Map<String, Object> params);

    /**
     * Cache read of region codes by updated, wrapped in a Response.
     */
    @GET("user/cache/region")
    Observable<Response<BaseResponse<List<RegionCode>>>> getRegionCodes(@UpdateTimeParam @Query("updated") String updated);

    /**
     * Reads blood oxygen data by archiveId and date.
     */
    @GET("user/health/data/bo")
    Observable<BaseResponse<List<BloodOxygen>>> getBloodOxygen(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * Cache read of spkgs by updated. getSpkg reads a single ApiSpkg by id.
     */
    @GET("user/cache/spkgs")
    Observable<Response<BaseResponse<List<ApiSpkg>>>> listCachedSpkgs(@Query("updated") @NonNull String updated);

    /**
     * Reads one spkg contract by a String id.
     */
    @GET("user/record/spkg/contract")
    Observable<BaseResponse<ApiSpkgContract>> getSpkgContract(@Query("id") String id);

    /**
     * Reads hemoglobin data by archiveId and date.
     */
    @GET("user/health/data/hemo")
    Observable<BaseResponse<List<Hemoglobin>>> listHemoglobins(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * A personId-only visit sync returning the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/visit/syncPsyByPersonId")
    Observable<PhisBaseResponse> syncPsychosisVisits(@Field("personId") @NonNull String personId);

    /**
     * Reads the staffs linked to one String id.
     */
    @GET("user/record/user/staff")
    Observable<BaseResponse<List<Staff>>> getStaffs(@Query("id") String id);

    /**
     * Reads a menstrual period record keyed by residentHealthRecordId.
     */
    @GET("imm/user/cyesis/lmp")
    Observable<BaseResponse<MenstrualPeriod>> getMenstrualPeriod(
            @Query("residentHealthRecordId") String residentHealthRecordId);

    /**
     * Cache read of relationships by updated, wrapped in a Response.
     */
    @GET("user/cache/ships")
    Observable<Response<BaseResponse<List<ApiRelationShip>>>> listCachedRelationShips(@Query("updated") @NonNull String updated);

    /**
     * Returns a Set, so the converter collects the tags without keeping duplicates or order. A
     * null type is omitted.
     */
    @GET("user/spkg/tags")
    Observable<BaseResponse<Set<Tag>>> listSpkgTags(@Query("type") @Nullable String type);

    /**
     * Each list becomes repeated form fields, and an empty or null list sends none. type is a
     * boxed Long, so a null value is dropped too.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/list")
    Observable<CountResponse<List<CrowTagReturn>>> listChronicResidents(@Field("page") int page, @Field("size") int size,
            @Field("code") String code, @Field("type") Long type,
            @Field("rhrAreaCodes") @Nullable List<String> rhrAreaCodes,
            @Field("rhrStatus") @Nullable List<Integer> rhrStatus);

    /**
     * A personId-only visit sync returning the raw PhisBaseResponse.
     */
    @FormUrlEncoded
    @POST("phisb/child/syncNewbornByPersonId")
    Observable<PhisBaseResponse> syncNewbornVisits(@Field("personId") @NonNull String personId);

    /**
     * rhrIds is one String, so several ids must already be joined before the call.
     */
    @FormUrlEncoded
    @POST("phisb/archives/findResidentHealthRecordByIds")
    Observable<PhisBaseResponse<List<ApiHealthRecord>>> getHealthRecordsByIds(@Field("rhrIds") @Nullable String rhrIds);

    /**
     * Cache read of health statuses by updated, wrapped in a Response.
     */
    @GET("user/cache/health/stas")
    Observable<Response<BaseResponse<List<HealthStatus>>>> listCachedHealthStatuses(@Query("updated") @NonNull String updated);

    /**
     * Removes a remote service by a primitive id.
     */
    @GET("staff/work/remote/remove")
    Observable<BaseResponse<String>> removeRemoteService(@Query("id") long id);

    /**
     * Cache read of cooperate members by updated, wrapped in a Response.
     */
    @GET("user/cache/cpt/members")
    Observable<Response<BaseResponse<List<ApiCooperateGroupMember>>>> getCachedCooperateMembers(
            @Query("updated") @NonNull String updated);

    /**
     * Reads one sign contract detail by a primitive contractId.
     */
    @GET("staff/nspkg/contract/info")
    Observable<BaseResponse<ApiSignContractDetail>> getSignContractDetail(@Query("contractId") long contractId);

    /**
     * Reads one work point by a String id.
     */
    @GET("user/record/acc/workpoint")
    Observable<BaseResponse<WorkPoint>> getWorkPoint(@Query("id") String id);

    /**
     * Cache read of contracts for one primitive spkgId, keyed by updated.
     */
    @GET("user/cache/contract")
    Observable<Response<BaseResponse<List<ApiSpkgContract>>>> listCachedContracts(@Query("updated") @NonNull String updated,
            @Query("spkgId") long spkgId);

    /**
     * Cache read of cooperate residents by updated, wrapped in a Response.
     */
    @GET("user/cache/cpt/attendees")
    Observable<Response<BaseResponse<List<ApiCooperateResident>>>> getCachedCooperateResidents(
            @Query("updated") @NonNull String updated);

    /**
     * Has the same tagsId and describe shape as commentServiceRecord, without an attitude level.
     */
    @FormUrlEncoded
    @POST("user/health/complain/record")
    Observable<BaseResponse<String>> complainServiceRecord(@Field("recordId") long recordId,
            @Field("tagsId") @Nullable String tagsId, @Field("describe") @Nullable String describe);

    /**
     * Same path and query as getCachedWorkRecords, but read into QualificationAuthRecord items.
     */
    @GET("user/cache/certificate")
    Observable<Response<BaseResponse<List<QualificationAuthRecord>>>> getCachedQualificationRecords(
            @Query("updated") @NonNull String updated, @Query("num") int num);

    /**
     * Checks and saves a record by name and idCard, both as required text fields.
     */
    @FormUrlEncoded
    @POST("phisb/archives/checkAndSaveHealthRecord")
    Observable<BaseResponse<String>> checkAndSaveHealthRecord(@Field("name") @NonNull String name,
            @Field("idCard") @NonNull String idCard);

    /**
     * Shares the phisb/chronic/save path with saveChronicCase, using a String map and a typed
     * response.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/save")
    Observable<BaseResponse<String>> saveChronicRecord(@FieldMap HashMap<String, String> params);

    /**
     * Cache read of work nodes for one primitive spkgId, keyed by updated.
     */
    @GET("user/cache/service/nodes")
    Observable<Response<BaseResponse<List<SpkgWorkNode>>>> listCachedServiceWorkNodes(
            @Query("updated") @NonNull String updated, @Query("spkgId") long spkgId);

    /**
     * Posts the same body type as evaluateService and returns a Long.
     */
    @POST("imm/user/service/record")
    Observable<BaseResponse<Long>> submitServiceRecord(@Body Request_PostServiceRecord2 body);

    /**
     * The archive id goes out under the snake-case field archive_id. All four fields are expected
     * to be present.
     */
    @FormUrlEncoded
    @POST("user/health/change/emerContact")
    Observable<BaseResponse<String>> changeEmergencyContact(@Field("archive_id") @NonNull String archiveId,
            @Field("name") @NonNull String name, @Field("phone") @NonNull String phone,
            @Field("smsCode") @NonNull String smsCode);

    /**
     * Deletes a health education template by id through a POST form, unlike the GET-based deletes
     * nearby.
     */
    @FormUrlEncoded
    @POST("phisb/edu/deleteTemplate")
    Observable<BaseResponse<String>> deleteHealthEduTemplate(@Field("id") String id);

    /**
     * Cache read of staff sign applications for one spkgId, keyed by updated.
     */
    @GET("user/cache/staff/contarct/application")
    Observable<Response<BaseResponse<List<ApiSignApplication>>>> listCachedStaffSignApplications(
            @Query("updated") @NonNull String updated, @Query("spkgId") long spkgId);

    /**
     * images and voices become repeated fields, and a null or empty list sends none. content is
     * omitted when null.
     */
    @FormUrlEncoded
    @POST("user/feedback/info")
    Observable<BaseResponse<String>> submitFeedback(@Field("content") @Nullable String content,
            @Field("images") @Nullable List<String> images, @Field("voices") @Nullable List<String> voices);

    /**
     * Uses the pageNo and pageSize names and the Page wrapper, like the doc listings. The lists
     * are repeated query parameters.
     */
    @GET("imm/user/child/list")
    Observable<BaseResponse<Page<List<ApiChildArchives>>>> listChildArchives(@Query("code") @Nullable String code,
            @Query("gender") @Nullable Byte gender, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize,
            @Query("rhrAreaCodes") @Nullable List<String> rhrAreaCodes,
            @Query("rhrStatus") @Nullable List<Integer> rhrStatus);

    /**
     * Reads a spkg template by a String id from user/record.
     */
    @GET("user/record/spkg/templet")
    Observable<BaseResponse<SpkgTemplate>> getRecordSpkgTemplate(@Query("id") String id);

    /**
     * Same path and query as getCachedWorkRecords, but read into RealNameAuthRecord items.
     */
    @GET("user/cache/certificate")
    Observable<Response<BaseResponse<List<RealNameAuthRecord>>>> getCachedRealNameRecords(
            @Query("updated") @NonNull String updated, @Query("num") int num);

    /**
     * Reads one health record by a String id.
     */
    @GET("user/record/user/record")
    Observable<BaseResponse<ApiHealthRecord>> getHealthRecord(@Query("id") String id);

    /**
     * Reads blood pressure data by archiveId and date.
     */
    @GET("user/health/data/bp")
    Observable<BaseResponse<List<BloodPressure>>> getBloodPressure(@Query("archiveId") @NonNull String archiveId,
            @Query("date") @NonNull String date);

    /**
     * Reads one plan by a String id.
     */
    @GET("user/record/work/plan")
    Observable<BaseResponse<Plan>> getPlan(@Query("id") String id);

    /**
     * Posts name and idCard and returns an Integer, as bindPhisAccount does.
     */
    @FormUrlEncoded
    @POST("staff/profile/bind/identity")
    Observable<BaseResponse<Integer>> bindIdentity(@Field("name") String name, @Field("idCard") String idCard);

    /**
     * Posts token, pass, smsCode and phoneNum to change the phone. Any null field is dropped.
     */
    @FormUrlEncoded
    @POST("user/profile/update/phone")
    Observable<BaseResponse<String>> updatePhone(@Field("token") String token, @Field("pass") String password,
            @Field("smsCode") String smsCode, @Field("phoneNum") String phoneNum);

    /**
     * The login server's check/pass address is given whole, since it is not on this service's host.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<String>> checkLoginPassword(@Url String url, @Field("token") String token,
            @Field("pass") String password);

    /**
     * Returns a raw BaseResponse. staffNo and phone are optional and dropped when null.
     */
    @FormUrlEncoded
    @POST("staff/profile/confirm/material/certificate/p")
    Observable<BaseResponse> submitCertificate(@Field("staffId") String staffId, @Field("name") String name,
            @Field("staffNo") @Nullable String staffNo, @Field("phone") @Nullable String phone,
            @Field("front") String front, @Field("back") String back);

    /**
     * num is required text, and v is dropped when null.
     */
    @FormUrlEncoded
    @POST("phisb/archives/cyesis/add")
    Observable<BaseResponse<Object>> addPregnantTag(@Field("rhrId") String rhrId, @Field("num") String num,
            @Field("v") @Nullable String v);

    /**
     * The chronic counterpart of addPregnantTag. buildType names the case, with the same num and
     * optional v fields.
     */
    @FormUrlEncoded
    @POST("phisb/chronic/buildCase")
    Observable<BaseResponse<Object>> addRecordTag(@Field("residentHealthRecordId") String residentHealthRecordId,
            @Field("buildType") String buildType, @Field("num") String num, @Field("v") @Nullable String v);

    /**
     * The Java parameter contractId goes out under the field name id.
     */
    @FormUrlEncoded
    @POST("user/spkg/contract/update")
    Observable<BaseResponse<String>> updateSpkgContract(@Field("id") long contractId, @Field("remark") String remark);

    /*
     * The calls below serve ApiBaseModel methods that nothing in the app calls; their paths follow
     * the method names.
     */
    @GET("common/status/id")
    Observable<BaseResponse<String>> getStatusById(@Query("id") long id);

    /**
     * Takes a primitive id query and returns a String payload.
     */
    @GET("common/status/long")
    Observable<BaseResponse<String>> getStatusByLongId(@Query("id") long id);

    /**
     * Same shape as getStatusByLongId, on the longid path.
     */
    @GET("common/status/longid")
    Observable<BaseResponse<String>> getStatusLongId(@Query("id") long id);

    /**
     * Reads a String by a primitive id.
     */
    @GET("common/string/id")
    Observable<BaseResponse<String>> getStringById(@Query("id") long id);

    /**
     * Sends userId as a String query. A null value drops it.
     */
    @GET("common/string/simple")
    Observable<BaseResponse<String>> getStringSimple(@Query("userId") String userId);

    /**
     * Same query as getStringSimple, on the key path.
     */
    @GET("common/string/key")
    Observable<BaseResponse<String>> getSomethingByKey(@Query("userId") String userId);

    /**
     * Reads text by a primitive id.
     */
    @GET("common/text/id")
    Observable<BaseResponse<String>> getTextById(@Query("id") long id);

    /**
     * Same as getTextById, on the long path.
     */
    @GET("common/text/long")
    Observable<BaseResponse<String>> getTextByLongId(@Query("id") long id);

    /**
     * Reads a result by a primitive id.
     */
    @GET("common/result/long")
    Observable<BaseResponse<String>> getResultByLongId(@Query("id") long id);

    /**
     * Returns an untyped Object for a String userId.
     */
    @GET("common/object/key")
    Observable<BaseResponse<Object>> getObjectByKey(@Query("userId") String userId);

    /**
     * The long parameter goes out under the name userId, not id.
     */
    @GET("common/object/id")
    Observable<BaseResponse<Object>> getObjectById(@Query("userId") long userId);

    /**
     * Returns an untyped Object by a primitive id.
     */
    @GET("common/object/long")
    Observable<BaseResponse<Object>> getObjectByLongId(@Query("id") long id);

    /**
     * The only call in this group under phisb, returning a PhisBaseResponse.
     */
    @GET("phisb/common/status")
    Observable<PhisBaseResponse<Object>> getPhisStatusById(@Query("id") long id);

    /**
     * A null key or value in the map makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("common/params")
    Observable<BaseResponse<String>> postParams(@FieldMap Map<String, String> params);

    /**
     * A HashMap variant that follows the same field-map null rule.
     */
    @FormUrlEncoded
    @POST("common/hashmap")
    Observable<BaseResponse<String>> postHashMap(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("common/map")
    Observable<BaseResponse<String>> postMap(@FieldMap IMap params);

    /**
     * Uses the same IMap field map as postMap, sent to the submit path.
     */
    @FormUrlEncoded
    @POST("common/map/submit")
    Observable<BaseResponse<String>> submitMap(@FieldMap IMap params);
}
