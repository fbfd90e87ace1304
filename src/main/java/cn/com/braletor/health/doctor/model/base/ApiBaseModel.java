/*
 * Turns the doctor app's server calls into RxJava Observables and keeps the local storage in step
 * with what comes back. Many methods build the request arguments, call the shared ApiService, and
 * in a map or concatMap step write a successful result into the matching Storage singleton before
 * passing the response on. Incremental syncs read a per-endpoint version through
 * getLastRequestTime or getLastRequestTimeString, send it, and on success save the response date
 * under the same key so the next call only asks for newer rows. Methods that send local files
 * first go through uploadAttachmentsChecked and swap local paths for the returned remote paths
 * before the main request.
 */
package cn.com.braletor.health.doctor.model.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.woniu.com.eventbuse.RxBus;

import cn.com.thirdpartlib.alipush.ALiPushConstructor;
import cn.com.braletor.health.doctor.bo.FamilySignMember;
import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.constant.InitializationAssistant;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.event.EventHealthEducation;
import cn.com.braletor.health.doctor.event.EventUpdateNodeId;
import cn.com.braletor.health.doctor.network.httpservice.ApiService;
import cn.com.braletor.health.doctor.network.httpservice.GlobalRetrofitManager;
import cn.com.braletor.health.doctor.network.httpservice.IServerProtocol;
import cn.com.braletor.health.doctor.network.httpservice.base.health.system.IMap;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestEduPlan;
import cn.com.braletor.health.doctor.network.httpservice.request.RequestRenewSignBody;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddFamily;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddGroupHealthEduAttach;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddHealthEduAttach;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_AddWorkPlan;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_ClassifyRosterType;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_CreateSpkg;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_EditGroupHealthEdu;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_EditHealthEducation;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_EditPregnantArchive;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostServiceRecord2;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_ReferralSheet;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_SignContractByPhone;
import cn.com.braletor.health.doctor.network.httpservice.request.SpkgItemRootFilePair;
import cn.com.braletor.health.doctor.network.httpservice.request.SpkgItemRootFilePair2;
import cn.com.braletor.health.doctor.network.httpservice.response.AccountInfo;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiArchiveDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiAutoServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiChatMsg;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiContractStatus;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateGroupMember;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateResident;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperatedSignRecord1;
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
import cn.com.braletor.health.doctor.network.httpservice.response.ApiRemoteService;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiResident;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiServiceRecord;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSignApplication;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkg;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkg1;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgAdditions;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgApplication;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgContract;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiSpkgTemplate;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiStaff;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUrine;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUserResident;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiWarningHandleResult;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiWorkPointTradeDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.CrowTagReturn;
import cn.com.braletor.health.doctor.network.httpservice.response.CrownTagStatus;
import cn.com.braletor.health.doctor.network.httpservice.response.DiscoverDocument;
import cn.com.braletor.health.doctor.network.httpservice.response.DoctorInfo;
import cn.com.braletor.health.doctor.network.httpservice.response.Documentation;
import cn.com.braletor.health.doctor.network.httpservice.response.MenstrualPeriod;
import cn.com.braletor.health.doctor.network.httpservice.response.Page;
import cn.com.braletor.health.doctor.network.httpservice.response.PhisApiFamilyMember;
import cn.com.braletor.health.doctor.network.httpservice.response.PhsServerConfig;
import cn.com.braletor.health.doctor.network.httpservice.response.RequestChildArchive;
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
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.offline.UpdateResidentListener;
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
import cn.com.braletor.health.doctor.storage.bean.CrowdArchives;
import cn.com.braletor.health.doctor.storage.bean.District;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.HealthRecordupdata;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.HealthStatus;
import cn.com.braletor.health.doctor.storage.bean.HeartRate;
import cn.com.braletor.health.doctor.storage.bean.Hemoglobin;
import cn.com.braletor.health.doctor.storage.bean.InformedBook;
import cn.com.braletor.health.doctor.storage.bean.Medicine;
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;
import cn.com.braletor.health.doctor.storage.bean.Plan;
import cn.com.braletor.health.doctor.storage.bean.PlanWork;
import cn.com.braletor.health.doctor.storage.bean.QualificationAuthRecord;
import cn.com.braletor.health.doctor.storage.bean.RealNameAuthRecord;
import cn.com.braletor.health.doctor.storage.bean.RegionCode;
import cn.com.braletor.health.doctor.storage.bean.RelationShipApplication;
import cn.com.braletor.health.doctor.storage.bean.RemoteService;
import cn.com.braletor.health.doctor.storage.bean.ServiceNotify;
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgContract;
import cn.com.braletor.health.doctor.storage.bean.SpkgTemplate;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.bean.Staff;
import cn.com.braletor.health.doctor.storage.bean.StepCount;
import cn.com.braletor.health.doctor.storage.bean.SysNotify;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.bean.UricAcid;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.storage.bean.WorkAuthRecord;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.bean.WorkPoint;
import cn.com.braletor.health.doctor.storage.bean.WorkPointTradeDetail;
import cn.com.braletor.health.doctor.storage.dao.EcgDao;
import cn.com.braletor.health.doctor.storage.dao.HMRBScanDao;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceDataDao;
import cn.com.braletor.health.doctor.storage.dao.TagDao;
import cn.com.braletor.health.doctor.storage.dao.UrineDao;
import cn.com.braletor.health.doctor.storage.dao.UserDao;
import cn.com.braletor.health.doctor.storage.icacheable.IBscanTemplate2Cacheable;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthRecordCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.IPlanCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.IRelationShipApplicationCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.IRelationShipCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgApplicationCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgContractCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgWorkNodeCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.ISysNotifyCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.AdvanceNotifyMsgStorage;
import cn.com.braletor.health.doctor.storage.service.AttachmentStorage;
import cn.com.braletor.health.doctor.storage.service.BScanTempletStorage;
import cn.com.braletor.health.doctor.storage.service.BscanTemplate2Storage;
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupMemberStorage;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupStorage;
import cn.com.braletor.health.doctor.storage.service.CooperateResidentStorage;
import cn.com.braletor.health.doctor.storage.service.DataUpdateInfoStorage;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.storage.service.DistrictStorage;
import cn.com.braletor.health.doctor.storage.service.DoctorAuthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.EcgExceptionTemplateStorage;
import cn.com.braletor.health.doctor.storage.service.GroupHealthEduStorage;
import cn.com.braletor.health.doctor.storage.service.HealthEducationStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.HealthServiceDataStorage;
import cn.com.braletor.health.doctor.storage.service.HealthServiceRecordStorage;
import cn.com.braletor.health.doctor.storage.service.InformedBookStorage;
import cn.com.braletor.health.doctor.storage.service.MedicineStorage;
import cn.com.braletor.health.doctor.storage.service.PlanStorage;
import cn.com.braletor.health.doctor.storage.service.PlanWorkStorage;
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage;
import cn.com.braletor.health.doctor.storage.service.RelationShipApplicationStorage;
import cn.com.braletor.health.doctor.storage.service.RelationShipStorage;
import cn.com.braletor.health.doctor.storage.service.ServiceNotifyStorage;
import cn.com.braletor.health.doctor.storage.service.ServiceTemplateStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgApplicationStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgContractStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgWorkNodeStorage;
import cn.com.braletor.health.doctor.storage.service.SysNotifyStorage;
import cn.com.braletor.health.doctor.storage.service.TagStorage;
import cn.com.braletor.health.doctor.storage.service.TeamStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.service.WarningStorage;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.list.GroupHealthEduListActivity;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.EmptyObserver;
import cn.com.braletor.health.doctor.util.EncryptUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.ScreenUtils;
import cn.com.braletor.health.doctor.util.SimpleObserver;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.util.timer.AlarmManagerTimer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.gson.Gson;

import de.greenrobot.dao.database.Database;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

/**
 * getVersion, getLastRequestTime, getLastRequestTimeString, getResponseDate2, convertToMap,
 * convertToStringMap and toMultipartPart are not declared here; they come from BaseModel. Every
 * sync method pairs one string key with both the version lookup and the saveUpdateTime call, so
 * the two must use the same key or each sync will always start from the old version.
 */
public class ApiBaseModel extends BaseModel {
    /**
     * 用户登录
     */
    public static final String SCENE_LOGIN = "WNJK-C-DL";
    /**
     * 用户注册
     */
    public static final String SCENE_REGISTER = "WNJK-C-ZC";
    /**
     * 用户密码重置
     */
    public static final String SCENE_PASSWORD_RESET = "WNJK-C-MMCZ";
    /**
     * 更新用户绑定手机号
     */
    public static final String SCENE_UPDATE_PHONE = "WNJK-C-XGSJH";

    /**
     * Taken from GlobalRetrofitManager.GLOBAL when the model is constructed. Methods that call it
     * directly build their Observable from whatever service is current at call time. Calls made
     * inside concatMap or map lambdas read the field later, when the upstream item arrives, so a
     * swap by initialize between building and subscribing affects only those inner calls.
     */
    public ApiService apiService = GlobalRetrofitManager.GLOBAL.getApiService();

    /** Binds the model to the current service again (after a server switch the old one keeps the old address). */
    public void initialize() {
        apiService = GlobalRetrofitManager.GLOBAL.getApiService();
    }

    /**
     * Retention is SOURCE and the annotation has no elements, so the compiler drops it and it
     * carries nothing into the class files or to run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunctionCode {
    }

    /**
     * Fetches one page of changed resident health records and, when more rows remain, recurses
     * into the next page from inside concatMap. Pages are therefore requested strictly one after
     * another, and the whole chain emits a single Date once paging ends. The records of each page
     * are handed to HealthRecordStorage before the next request is built. The date comes from the
     * first page and is passed down through responseDateFirstPage.
     */
    private Observable<Date> fetchResidentHealthRecordPage(final String dateEquation
            , final int pageIndex, final int pageSize, @Nullable final Date responseDateFirstPage) {
        return apiService.listResidentHealthRecords(pageIndex, pageSize, dateEquation)
                .concatMap(new Function<Response<PhisBaseResponse<List<ApiHealthRecord>>>
                        , Observable<Date>>() {
                    @Override
                    public Observable<Date> apply(Response<PhisBaseResponse<List<ApiHealthRecord>>> response)
                            throws Exception {
                        // Only the first call, where responseDateFirstPage is null, reads the date
                        // from its own response. Every later page reuses that value, so the time
                        // stored after the sync is the time the first page was served, not the
                        // last.
                        final Date responseDate = responseDateFirstPage == null ?
                                getResponseDate2(response) : responseDateFirstPage;
                        PhisBaseResponse<List<ApiHealthRecord>> page = response.body();
                        // A null or empty data list ends the paging at once and emits the date,
                        // even if dataCount says more rows exist.
                        if (page.getData() != null && !page.getData().isEmpty()) {
                            // The save is started here and its result is not passed into this
                            // chain. An error from it does not stop the paging.
                            HealthRecordStorage.getInstance().saveAll(page.getData()).subscribe();
                            // Counts rows seen so far. With pageSize 3000, page 1 returning 3000
                            // rows of a dataCount of 4500 gives 0*3000+3000 = 3000, which is below
                            // 4500, so page 2 is requested. If page 2 returns 1500 rows,
                            // 1*3000+1500 = 4500, which is not below 4500, so paging stops and the
                            // date is emitted.
                            final int maxIndex = (pageIndex - 1) * pageSize + page.getData().size();
                            if (maxIndex < page.getDataCount()) {
                                // The next request asks for as many rows as this page returned,
                                // not the original pageSize. That value then becomes the pageSize
                                // used in the next page's row count.
                                return fetchResidentHealthRecordPage(dateEquation, pageIndex +
                                        1, page.getData().size(), responseDate);
                            }
                        }
                        return Observable.just(responseDate);
                    }
                });
    }

    public Observable<PhisBaseResponse<Object>> fetchPhisDataById(@Nullable Long userId, @Nullable String familyId) {
        // Zero or negative ids are replaced with null, then the service's addMemoryAlbum endpoint
        // is called with the id and familyId as they stand.
        userId = userId == null || userId <= 0L ? null : userId;
        return apiService.addMemoryAlbum(userId, familyId);
    }

    /**
     * 获取广告列表数据
     *
     * @return
     */
    public Observable<BaseResponse<List<Advertisement>>> fetchAdvertisements() {
        // The advertisement list is handed to FileManager.cacheAdvertisements inside map, before
        // the caller sees the response. No success check is made first, so whatever data the
        // server returned is cached.
        return apiService.getAdvertisements()
                .map(baseResponse -> {
                    List<Advertisement> advertisements = baseResponse.getData();
                    FileManager.cacheAdvertisements(advertisements);
                    return baseResponse;
                });
    }

    /**
     * 登录
     *
     * @param account  账号
     * @param password 密码
     * @return Observable
     */
    public Observable<BaseResponse<AccountInfo>> loginWithPassword(String account, String password) {
        // Login goes to a full URL built from the login server in the stored server config plus a
        // fixed path, not to the ApiService base URL.
        String loginUrl = PreferenceUtil.getServerConfig().getServerHttpUrlLogin()
                + "/sign/sso/pass";
        // The device id sent is the MD5 hash of the platform device identifier. Model, OS version,
        // brand, manufacturer and screen size in pixels go with it.
        String deviceId = EncryptUtil.MD5.encrypt(PhoneUtil.getDeviceIdentifier(PiPiApplicationProxy.context()));
        String deviceModel = PhoneUtil.getModel();
        String osVersion = PhoneUtil.getOsVersion();
        String brand = PhoneUtil.getBrand();
        String manufacturer = PhoneUtil.getManufacturer();
        String horizontalPix = String.valueOf(ScreenUtils.getScreenWidth(PiPiApplicationProxy.context()));
        String verticalPix = String.valueOf(ScreenUtils.getScreenHeight(PiPiApplicationProxy.context()));
        // Logs the push device id that is sent along with the login fields.
        Log.i("ALiPushConstructor", "apiLoginWithPass: " + ALiPushConstructor.DEVICEID);

        // The password is MD5-hashed before sending. The raw login result goes to
        // handleLoginResponse, which applies it and then fetches account info, so the caller
        // receives AccountInfo rather than the login result.
        return apiService.loginByPassword(loginUrl, account, EncryptUtil.MD5.encrypt(password), osVersion
                , manufacturer, deviceId, brand, deviceModel, ALiPushConstructor.DEVICEID, verticalPix
                , horizontalPix)
                .concatMap(response -> handleLoginResponse(response));
    }

    /**
     * 通过token登录
     */
    public Observable<BaseResponse<AccountInfo>> loginWithToken(String token) {
        // Same device fields as the password login, but the token replaces account and password
        // and the URL ends in the token-login path.
        String thirdPartyLoginUrl = PreferenceUtil.getServerConfig().getServerHttpUrlLogin()
                + "/sign/sso/login";
        String deviceId = EncryptUtil.MD5.encrypt(PhoneUtil.getDeviceIdentifier(PiPiApplicationProxy.context()));
        String deviceModel = PhoneUtil.getModel();
        String osVersion = PhoneUtil.getOsVersion();
        String brand = PhoneUtil.getBrand();
        String manufacturer = PhoneUtil.getManufacturer();
        String horizontalPix = String.valueOf(ScreenUtils.getScreenWidth(PiPiApplicationProxy.context()));
        String verticalPix = String.valueOf(ScreenUtils.getScreenHeight(PiPiApplicationProxy.context()));
        Log.i("ALiPushConstructor", "apiLoginWithToken: " + ALiPushConstructor.DEVICEID);

        // Like the password login, the response is passed through handleLoginResponse, so the
        // caller again receives AccountInfo.
        return apiService.loginWithToken(thirdPartyLoginUrl, token, osVersion
                , manufacturer, deviceId, brand, deviceModel, ALiPushConstructor.DEVICEID, verticalPix
                , horizontalPix)
                .concatMap(response -> handleLoginResponse(response));
    }

    public Observable<BaseResponse<Boolean>> checkAccountStatus(String phoneNumber) {
        // Sends the API version from getVersion with the phone number to checkSignIdExists. The
        // Boolean in the response is returned untouched and nothing is cached.
        return apiService.checkSignIdExists(getVersion(), phoneNumber);
    }

    public Observable<BaseResponse<String>> verifyAccount(@NonNull String account, @NonNull String code) {
        // Forwards the account and code to checkAndSaveHealthRecord and returns its response as
        // is.
        return apiService.checkAndSaveHealthRecord(account, code);
    }

    /**
     * 根据 id 删除 health edu
     *
     * @param healthEducationId
     * @return
     */
    public Observable<PhisBaseResponse<Object>> deleteHealthEducation(final long healthEducationId) {
        // The id is sent as a string. The local HealthEducationStorage row is deleted in map once
        // any response arrives, without checking its status. The delete's own result is not passed
        // on.
        return apiService.deleteEdu(String.valueOf(healthEducationId))
                .map(new Function<PhisBaseResponse<Object>, PhisBaseResponse<Object>>() {
                    @Override
                    public PhisBaseResponse<Object> apply(PhisBaseResponse<Object> phisBaseResponse) throws Exception {
                        HealthEducationStorage.getInstance()
                                .deleteByKey(healthEducationId)
                                .subscribe();
                        return phisBaseResponse;
                    }
                });
    }

    /**
     * 根据 GroupHealthEdu Id 删除 GroupHealthEdu
     *
     * @param groupHealthEduId
     * @return
     */
    public Observable<PhisBaseResponse<Object>> deleteGroupHealthEdu(final long groupHealthEduId) {
        // Same pattern as deleteHealthEducation: the server call first, then the local
        // GroupHealthEduStorage row is deleted for any response.
        return apiService.deleteGroupHealthEdu(String.valueOf(groupHealthEduId))
                .map(new Function<PhisBaseResponse<Object>, PhisBaseResponse<Object>>() {
                    @Override
                    public PhisBaseResponse<Object> apply(PhisBaseResponse<Object> objectPhisBaseResponse) throws Exception {
                        GroupHealthEduStorage.getInstance().deleteByKey(groupHealthEduId).subscribe();
                        return objectPhisBaseResponse;
                    }
                });
    }

    /**
     * 更新认证用户信息
     *
     * @return
     */
    public Observable<BaseResponse<String>> updateAccountDate(final Date date, final User user) {
        // Only the date slot of updateProfile is filled, formatted with
        // IServerProtocol.timeTransformation, so only that profile field is sent.
        return apiService.updateProfile(null, null, IServerProtocol.timeTransformation.format(date),
                null, null, null, null)
                .map(baseResponse -> {
                    // The cached Account changes only when the server reports success; on failure
                    // the old date stays.
                    if (baseResponse.isSuccess()) {
                        Account.getInstance().setProfileDate(date);
                    }
                    return baseResponse;
                });
    }

    /**
     * 更新认证用户信息
     *
     * @return
     */
    public Observable<BaseResponse<String>> updateAccountType(final int type, final User user) {
        // The type fills the fourth profile slot. After success it is cached as a byte, so values
        // outside -128..127 wrap; for example 300 is stored as 44.
        return apiService.updateProfile(null, null, null, type,
                null, null, null)
                .map(baseResponse -> {
                    if (baseResponse.isSuccess()) {
                        Account.getInstance().setProfileType((byte) type);
                    }
                    return baseResponse;
                });
    }

    /**
     * 更新认证用户信息
     *
     * @return
     */
    public Observable<BaseResponse<String>> updateAccountFlags(final byte workApplyFlag, final byte qualifyApplyFlag
            , final User user) {
        // The work flag goes in the sixth profile slot and the qualify flag in the seventh; all
        // other slots are null.
        return apiService.updateProfile(null, null, null, null,
                null, workApplyFlag, qualifyApplyFlag)
                .map(new Function<BaseResponse<String>, BaseResponse<String>>() {
                    @Override
                    public BaseResponse<String> apply(@NonNull BaseResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            // setApplyFlags takes the flags in the opposite order to the request:
                            // the qualify flag first, then the work flag.
                            Account.getInstance().setApplyFlags(qualifyApplyFlag, workApplyFlag);
                        }
                        return response;
                    }
                });
    }

    /**
     * 更新认证用户信息
     *
     * @param userName
     * @return
     */
    public Observable<BaseResponse<String>> updateAccountField(final String userName, final User user) {
        // The value fills the fifth profile slot with every other slot null. The cached Account is
        // only changed after a successful response.
        return apiService.updateProfile(null, null, null, null
                , userName, null, null)
                .map(new Function<BaseResponse<String>, BaseResponse<String>>() {
                    @Override
                    public BaseResponse<String> apply(@NonNull BaseResponse<String> response) throws Exception {
                        if (response.isSuccess()) {
                            Account.getInstance().setWorkAddress(userName); // sent as workAddress above
                        }
                        return response;
                    }
                });
    }

    /**
     * 更新认证用户认证信息
     *
     * @param userName
     * @param idNumber
     * @return
     */
    @SuppressLint("WrongConstant")
    public Observable<BaseResponse<Integer>> updateAccountBinding(String userName, String idNumber) {
        // Sends the name and id number to bindIdentity. The Integer returned is the new identity
        // verification state.
        return apiService.bindIdentity(userName, idNumber)
                .map(new Function<BaseResponse<Integer>, BaseResponse<Integer>>() {
                    @Override
                    public BaseResponse<Integer> apply(@NonNull BaseResponse<Integer> response) throws Exception {
                        // A null data field leaves the cached verification state as it was, but
                        // the staff resync below still runs.
                        if (response.getData() != null) {
                            Account.getInstance().setIdentityVerifyState(response.getData());
                        }
                        // Starts a resync of the current user's staff record so the account picks
                        // up the binding. Its outcome goes to a SimpleObserver, not to the caller,
                        // and the response below is returned without waiting for it.
                        syncStaffGiven(PreferenceUtil.getLatestUserId())
                                .subscribe(new SimpleObserver());
                        return response;
                    }
                });
    }

    /**
     * 更新认证用户手机号
     *
     * @param token
     * @param password
     * @param conditionCode
     * @param newPhoneNumber
     * @return
     */
    public Observable<BaseResponse<String>> updatePhoneAccount(String token, String password, String conditionCode
            , String newPhoneNumber) {
        // Only the password is MD5-hashed; the token, condition code and new number are sent as
        // given.
        return apiService.updatePhone(token, EncryptUtil.MD5.encrypt(password),
                conditionCode, newPhoneNumber);
    }

    public Observable<BaseResponse<Object>> fetchCountByType(int offlineCountType) {
        // Calls markNoticeRead with the given type and returns the response without caching
        // anything.
        return apiService.markNoticeRead(offlineCountType);
    }

    /**
     * 获取区域信息
     *
     * @return
     */
    public Observable<BaseResponse<List<RegionCode>>> fetchRegionCodes() {
        // The stored last request time for the region key is turned into a TimeDate string and
        // sent as the since-value for getRegionCodes.
        return getLastRequestTime("user/cache/region")
                .concatMap(date -> apiService.getRegionCodes(TimeDate.from(date).toString()))
                .map(new Function<Response<BaseResponse<List<RegionCode>>>
                        , BaseResponse<List<RegionCode>>>() {
                    @Override
                    public BaseResponse<List<RegionCode>> apply(Response<BaseResponse<List<RegionCode>>> response)
                            throws Exception {
                        BaseResponse<List<RegionCode>> body = null;
                        // The body is only read for a 2xx response. Otherwise body stays null, and
                        // a null returned from an RxJava 2 map is signalled downstream as an
                        // error.
                        if (response.isSuccessful()) {
                            body = response.body();
                            if (body != null && body.isSuccess()) {
                                List<RegionCode> regionCodes = body.getData();
                                // An empty or null list leaves both the stored regions and the
                                // update time untouched, so the next call sends the same
                                // since-value again.
                                if (ArrayUtil.isNotEmpty(regionCodes)) {
                                    // Saving the new codes and the update time happens inside the
                                    // map of deleteAll. Both therefore start only after the clear
                                    // has emitted, and the clear cannot remove the new rows.
                                    RegionCodeStorage.getInstance()
                                            .deleteAll()
                                            .map(b -> {
                                                        RegionCodeStorage.getInstance()
                                                                .saveAll(regionCodes)
                                                                .subscribe(new EmptyObserver());

                                                        // The update time saved is the date taken from this
                                                        // response, not the device clock.
                                                        Date date = getResponseDate2(response);
                                                        DataUpdateInfoStorage.getInstance()
                                                                .saveUpdateTime("user/cache/region", date)
                                                                .subscribe();

                                                        return b;
                                                    }
                                            )
                                            .subscribe(new EmptyObserver());
                                }
                            }
                        }

                        return body;
                    }
                });
    }

    /**
     * 检查登录密码
     *
     * @param password 用户输入的登录密码
     * @return
     */
    public Observable<BaseResponse<String>> checkLoginPass(String password) {
        // The password check goes to a full URL on the login server. It carries the stored HTTP
        // token instead of a user id.
        String loginUrl = PreferenceUtil.getServerConfig().getServerHttpUrlLogin()
                + "/sign/login/check/pass";
        // Uses the HTTP token already stored in preferences, so the check is tied to the current
        // login session.
        String tokenDevice = PreferenceUtil.getHttpToken();

        return apiService.checkLoginPassword(loginUrl, tokenDevice, EncryptUtil.MD5.encrypt(password));
    }

    /**
     * 修改登录密码
     *
     * @param originPassword 原始登录密码
     * @param currentPass    当前登录密码
     * @param conditionCode  修改密码的必传验证码
     * @return
     */
    public Observable<BaseResponse<String>> changePassword(String originPassword, String currentPass
            , String conditionCode) {
        // Both the old and the new password are hashed with EncryptUtil.MD5, the same call used at
        // login, so the server receives hashes in the same form as at login.
        String oldPass = EncryptUtil.MD5.encrypt(originPassword);
        String newPass = EncryptUtil.MD5.encrypt(currentPass);

        // The user id is the latest one stored in PreferenceUtil, not a parameter.
        return apiService.updatePassword(PreferenceUtil.getLatestUserId(),
                oldPass, newPass, conditionCode);
    }

    /**
     * 重置登录密码
     *
     * @param account       当前重置密码的账号
     * @param conditionCode 验证码
     * @param newPass       当前新密码
     * @return
     */
    public Observable<BaseResponse<String>> resetPassword(String account, String conditionCode
            , String newPass) {
        // The reset goes by account and verification code. The new password is MD5-hashed and the
        // API version from getVersion is sent last.
        return apiService.resetPassword(account, conditionCode, EncryptUtil.MD5.encrypt(newPass), getVersion());
    }

    /**
     * 获取版本信息
     *
     * @return
     */
    public Observable<BaseResponse<List<AppResource>>> fetchAppResources() {
        // Sends the app version code, the API version and the last resource update time.
        int code = PhoneUtil.getVersionCode(PiPiApplicationProxy.getInstance().getApplication());
        Date date = PreferenceUtil.getLatestResourcesUpdateTime();
        // With no stored update time, epoch 0 is used, so the request asks for resources from the
        // very start.
        date = date == null ? new Date(0) : date;
        String time = IServerProtocol.timeTransformation.format(date);

        return apiService.getAppResources(code, String.valueOf(getVersion()), time);
    }

    /**
     * 上传用户认证信息
     *
     * @param name  用户真实姓名
     * @param front 用户身份证正面
     * @param back  用户身份证背面
     * @return
     */
    public Observable<BaseResponse> submitCertificate(@NonNull String staffId, @NonNull String name
            , @Nullable String staffNo, @Nullable String phone, @NonNull String front, @NonNull String back) {
        // Forwards all six fields to submitCertificate. The nullable staff number and phone are
        // passed through as null when absent.
        return apiService.submitCertificate(staffId, name, staffNo, phone, front, back);
    }

    /**
     * Shared tail of all three login methods. It applies a successful login result, then always
     * fetches the account info and caches it. The emitted item is the account-info response, so
     * callers judge the login by that response.
     */
    private Observable<BaseResponse<AccountInfo>> handleLoginResponse(BaseResponse<ApiLoginResult> response) {
        // The login result is applied only on success, but the account-info request below runs in
        // both cases.
        if (response.isSuccess()) {

            // Applies the login result through InitializationAssistant. This must happen before
            // the account-info request, since that request depends on the session it sets up.
            InitializationAssistant.applyLoginResult(response);
        }

        return fetchAccountInfo()
                .map(new Function<BaseResponse<AccountInfo>, BaseResponse<AccountInfo>>() {
                    @Override
                    public BaseResponse<AccountInfo> apply(BaseResponse<AccountInfo> baseResponse)
                            throws Exception {
                        // Caching happens only for a successful account-info response; a failed
                        // one is passed on untouched.
                        if (baseResponse.isSuccess()) {
                            AccountInfo accountInfo = baseResponse.getData();
                            DoctorInfo doctorInfo = accountInfo.getDoctorInfo();
                            // The whole AccountInfo is stored in the Account singleton before the
                            // server config and push binding are updated.
                            Account.getInstance().setAccountInfo(accountInfo);

                            // The third-party server config that came with the account is written
                            // to preferences with commit2.
                            PhsServerConfig thirdServer = accountInfo.getThirdServer();
                            PreferenceUtil.edit().setPhsServerConfig(thirdServer)
                                    .commit2();

                            // The push account is bound only when doctor info is present; an
                            // account without it still logs in.
                            if (doctorInfo != null) {
                                InitializationAssistant.bindPushAccount(doctorInfo.getUserId());
                            }
                        }

                        return baseResponse;
                    }
                });
    }


    /**
     * Decides whether the just-fetched contracts are newer than the local ones and, if so, runs
     * the full contract relation sync. It subscribes itself, so callers fire and forget. A null
     * list returns at once.
     */
    private void refreshSignedContracts(@Nullable List<? extends SpkgContract> spkgContracts) {
        if (spkgContracts == null) {
            return;
        }

        // queryFirst gives one stored contract; its signed time is the comparison point.
        SpkgContractStorage.getInstance()
                .queryFirst()
                .map(SpkgContract::getSignedTime)
                .defaultIfEmpty(new Date(0))
                .filter(new Predicate<Date>() {
                    @Override
                    public boolean test(@NonNull Date signedTime) throws Exception {
                        // Passes when any incoming contract not flagged for deletion was signed
                        // after the stored time. For a stored time T, contracts signed at T-1 and
                        // T+1 pass because of the second; a single contract at T does not.
                        for (SpkgContract spkgContract : spkgContracts) {
                            if (!spkgContract.isToDeleteSpkgContract()
                                    && spkgContract.getSignedTime().compareTo(signedTime) > 0) {
                                return true;
                            }
                        }

                        return false;
                    }
                })
                .concatMap(new Function<Date, Observable<BaseResponse<List<ApiNewSpkgContractDataBundle>>>>() {
                    @Override
                    public Observable<BaseResponse<List<ApiNewSpkgContractDataBundle>>>
                    apply(@NonNull Date signedTime) throws Exception {
                        // The date is only a trigger; syncSpkgContractRelations runs its own
                        // incremental request.
                        return syncSpkgContractRelations();
                    }
                })
                .subscribe(Functions.emptyConsumer(), new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                    }
                });
    }


    /**
     * 待删除协同小组
     *
     * @param fetchedDeleteGroupIds
     */
    private void deleteCooperateGroups(List<Long> fetchedDeleteGroupIds) {
        // Null or empty input does nothing, which keeps the three storage calls below from running
        // with an empty key list.
        if (fetchedDeleteGroupIds == null || fetchedDeleteGroupIds.isEmpty()) {
            return;
        }
        // The same group ids key all three deletes: the group rows, their member rows and their
        // resident rows.
        CooperateGroupStorage.getInstance()
                .deleteKeys(fetchedDeleteGroupIds)
                .subscribe();
        CooperateGroupMemberStorage.getInstance()
                .deleteByIds(fetchedDeleteGroupIds)
                .subscribe();
        CooperateResidentStorage.getInstance()
                .deleteByIds(fetchedDeleteGroupIds)
                .subscribe();
    }

    /**
     * 获取用户账号信息,包括 医生信息 等
     *
     * @return
     */
    public Observable<BaseResponse<AccountInfo>> fetchAccountInfo() {
        // Passes null as the only argument. The response is not cached here; handleLoginResponse
        // stores it for the login paths.
        return apiService.getAccountInfo(null);
    }

    public Observable<PhisBaseResponse<List<District>>> syncDistricts() {
        // District sync runs only when the last one is more than 30 days old.
        return getLastRequestTime("phisb/family/region")
                .concatMap(new Function<Date, Observable<String>>() {
                    @Override
                    public Observable<String> apply(@NonNull Date date) throws Exception {
                        // 86,400,000 ms times 30 is 2,592,000,000 ms. A younger sync gives
                        // empty(), which completes the chain with no request and no emission.
                        long deltaTime = System.currentTimeMillis() - date.getTime();

                        return deltaTime > 86400000L * 30 ? Observable.just(IServerProtocol.timeTransformation.format(date))
                                : Observable.<String>empty();
                    }
                })
                .concatMap(s -> apiService.getDistricts(null))
                .map(new Function<Response<PhisBaseResponse<List<District>>>, PhisBaseResponse<List<District>>>() {

                    @Override
                    public PhisBaseResponse<List<District>> apply(Response<PhisBaseResponse<List<District>>> response) throws Exception {
                        PhisBaseResponse<List<District>> apiResponse = response.body();
                        // On success the update time is saved first, then the district table is
                        // cleared and filled with the new list.
                        if (apiResponse.isSuccess()) {
                            Date updateDate = getResponseDate2(response);
                            DataUpdateInfoStorage.getInstance().saveUpdateTime("phisb/family/region", updateDate).subscribe();

                            DistrictStorage.getInstance().deleteAll().subscribe();
                            DistrictStorage.getInstance().saveAll(apiResponse.getData()).subscribe();
                        }
                        return apiResponse;
                    }
                });
    }

    /**
     * 获取用户的基础信息
     *
     * @param addressBookFlag 通讯录过滤标志
     * @return
     */
    public Observable<BaseResponse<List<BaseUser>>> fetchBaseUsers(String addressBookFlag) {
        // Every returned user is saved through UserStorage without a success check. The response
        // is then passed on as received.
        return apiService.getBaseUsers(addressBookFlag)
                .map(new Function<BaseResponse<List<BaseUser>>, BaseResponse<List<BaseUser>>>() {
                    @Override
                    public BaseResponse<List<BaseUser>> apply(@NonNull BaseResponse<List<BaseUser>> baseUsers)
                            throws Exception {
                        UserStorage.getInstance().saveAll(baseUsers.getData())
                                .subscribe();
                        return baseUsers;
                    }
                });
    }

    /**
     * 获取系统通知(我的 消息)
     *
     * @param sysNotifyId 通知记录的数据Id
     * @return
     */
    public Observable<BaseResponse<SysNotify>> fetchSysNotify(String sysNotifyId) {
        return apiService.getSysNotify(sysNotifyId)
                .map(new Function<BaseResponse<SysNotify>, BaseResponse<SysNotify>>() {
                    @Override
                    public BaseResponse<SysNotify> apply(@NonNull BaseResponse<SysNotify> sysNotifyBaseResponse)
                            throws Exception {
                        // Saved only on success. The data is cast to ISysNotifyCacheable, the type
                        // SysNotifyStorage.save accepts.
                        if (sysNotifyBaseResponse.isSuccess()) {
                            SysNotifyStorage.getInstance().save((ISysNotifyCacheable) sysNotifyBaseResponse.getData())
                                    .subscribe();
                        }

                        return sysNotifyBaseResponse;
                    }
                });
    }

    /**
     * Incremental sync keyed by the warnings cache path. The stored version string goes out, and
     * on success the response date is saved under that key and the warnings are added to
     * WarningStorage.
     */
    @Deprecated
    public Observable<BaseResponse<List<Warning>>> syncWarnings() {
        return getLastRequestTimeString("user/cache/warnings")
                .concatMap(dataVersion -> apiService.getCachedWarnings(dataVersion))
                .map(baseResponseResponse -> {
                    BaseResponse<List<Warning>> baseResponse = baseResponseResponse.body();
                    if (baseResponse.isSuccess()) {
                        Date updateDate = getResponseDate2(baseResponseResponse);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/warnings", updateDate).subscribe();

                        WarningStorage.getInstance().saveAll(baseResponse.getData()).subscribe();
                    }
                    return baseResponse;
                });
    }

    /**
     * Paged search of residents by name, urgent doctor, family ids and crowd tag ids. The response
     * is returned untouched.
     */
    public Observable<CountResponse<List<CrowTagReturn>>> fetchCrowdTags(int pageIndex, int pageSize
            , String name, Long urgentDoctorId, @Nullable List<String> familyIds, @Nullable List<Integer> crowdTagIds) {
        return apiService.listChronicResidents(pageIndex, pageSize, name, urgentDoctorId, familyIds, crowdTagIds);
    }

    /**
     * After a successful server delete, the tag is also removed from the local health record. That
     * only happens when a local Tag row with the name CrowdTag.tagNameOf(tagId) exists.
     */
    public Observable<BaseResponse<String>> removeTagFromRecord(final String accountId, final long tagId) {
        return apiService.deletePopulationClassification(accountId, tagId)
                .map(new Function<BaseResponse<String>, BaseResponse<String>>() {
                    @Override
                    public BaseResponse<String> apply(BaseResponse<String> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            Tag patientTag = (Tag) TagStorage.getInstance()
                                    .queryBuilder()
                                    .where(TagDao.PROPERTY_NAME.eq(CrowdTag.tagNameOf(tagId)))
                                    .limit(1)
                                    .unique();
                            if (patientTag != null) {
                                HealthRecord healthRecord = null;
                                // blockingSingle blocks the thread the response arrives on. It
                                // throws NoSuchElementException when no record is stored; that is
                                // caught and leaves healthRecord null.
                                try {
                                    healthRecord = (HealthRecord) HealthRecordStorage.getInstance()
                                            .loadByKey(accountId)
                                            .blockingSingle();
                                } catch (NoSuchElementException e) {
                                }
                                if (healthRecord != null) {
                                    Map<Long, String> tags = healthRecord.getTags();
                                    if (tags != null) {
                                        // The tag map is keyed by tag id, so the id is removed
                                        // directly without a name lookup.
                                        tags.remove(tagId);
                                    }
                                    // The record is saved even when it had no tag map, so a
                                    // load-and-save round trip happens in both cases.
                                    HealthRecordStorage.getInstance()
                                            .save(healthRecord)
                                            .subscribe();
                                }
                            }
                        }
                        return baseResponse;
                    }
                });
    }

    /**
     * Unlike removal, no local Tag row is checked first. The name stored under the id comes from
     * CrowdTag.tagNameOf.
     */
    public Observable<BaseResponse<String>> addCrowdTag(final String accountId, final long tagId) {
        return apiService.addPopulationClassification(accountId, tagId)
                .map(new Function<BaseResponse<String>, BaseResponse<String>>() {
                    @Override
                    public BaseResponse<String> apply(@NonNull BaseResponse<String> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            try {
                                HealthRecord healthRecord = (HealthRecord) HealthRecordStorage.getInstance()
                                        .loadByKey(accountId)
                                        .blockingSingle();
                                if (healthRecord != null) {
                                    Map<Long, String> tags = healthRecord.getTags();
                                    if (tags != null) {
                                        tags.put(tagId, CrowdTag.tagNameOf(tagId));
                                    } else {
                                        tags = new HashMap<>();
                                        tags.put(tagId, CrowdTag.tagNameOf(tagId));
                                        healthRecord.setTags(tags);
                                    }
                                    HealthRecordStorage.getInstance()
                                            .save(healthRecord)
                                            .subscribe();
                                }
                            } catch (NoSuchElementException e) {
                            }
                        }
                        return baseResponse;
                    }
                });
    }

    /**
     * 删除健康档案标签
     *
     * @param personid --居民表id
     * @param conditions --慢病类型
     * @return
     */
    public Observable<BaseResponse<Object>> removeRecordTag(final String personid, final String conditions) {
        Observable<BaseResponse<Object>> observable;

        // The condition string picks the endpoint. One fixed condition name goes to
        // unfastenCyesisCase with only the person id; any other goes to unfastenChronicCase
        // together with the condition.
        if ("孕产妇".equals(conditions)) {
            observable = apiService.unfastenCyesisCase(personid);
        } else {
            observable = apiService.unfastenChronicCase(personid, conditions);
        }

        return observable.map(new Function<BaseResponse<Object>, BaseResponse<Object>>() {
            @Override
            public BaseResponse<Object> apply(@NonNull BaseResponse<Object> baseResponse) throws Exception {
                if (baseResponse.isSuccess()) {
                    // Local cleanup finds the Tag whose name equals the condition and removes that
                    // Tag's id from the record's map. Without such a row the record is not
                    // touched.
                    Tag patientTag = (Tag) TagStorage.getInstance()
                            .queryBuilder()
                            .where(TagDao.PROPERTY_NAME.eq(conditions))
                            .limit(1)
                            .unique();
                    if (patientTag != null) {
                        HealthRecord healthRecord = null;
                        try {
                            healthRecord = (HealthRecord) HealthRecordStorage.getInstance()
                                    .loadByKey(personid)
                                    .blockingSingle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (healthRecord != null) {
                            Map<Long, String> tags = healthRecord.getTags();
                            if (tags != null) {
                                tags.remove(patientTag.getId());
                            }
                            HealthRecordStorage.getInstance()
                                    .save(healthRecord)
                                    .subscribe();
                        }
                    }
                }
                return baseResponse;
            }
        });
    }

    /**
     * 添加健康档案标签
     *
     * @param personid --居民表id
     * @param conditions --慢病类型
     * @return
     */
    public Observable<BaseResponse<Object>> addRecordTag(final String personid, final String conditions
            , String num, @Nullable final String v) {

        // Same branching as removeRecordTag. The fixed condition name uses addPregnantTag;
        // anything else uses addRecordTag with the condition. num and v go to both.
        Observable<BaseResponse<Object>> observable;
        if ("孕产妇".equals(conditions)) {
            observable = apiService.addPregnantTag(personid, num, v);
        } else {
            observable = apiService.addRecordTag(personid, conditions, num, v);
        }

        return observable.map(new Function<BaseResponse<Object>, BaseResponse<Object>>() {
            @Override
            public BaseResponse<Object> apply(@NonNull BaseResponse<Object> baseResponse) throws Exception {
                if (baseResponse.isSuccess()) {
                    Tag patientTag = (Tag) TagStorage.getInstance()
                            .queryBuilder()
                            .where(TagDao.PROPERTY_NAME.eq(conditions))
                            .limit(1)
                            .unique();
                    if (patientTag != null) {
                        HealthRecord healthRecord = null;
                        try {
                            healthRecord = (HealthRecord) HealthRecordStorage.getInstance()
                                    .loadByKey(personid)
                                    .blockingSingle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (healthRecord != null) {
                            Map<Long, String> tags = healthRecord.getTags();
                            if (tags == null) {
                                tags = new HashMap<>();
                                healthRecord.setTags(tags);
                            }
                            // The tag is stored as id to name from the local Tag row, so the
                            // record shows the locally known name.
                            tags.put(patientTag.getId(), patientTag.getName());
                            HealthRecordStorage.getInstance()
                                    .save(healthRecord)
                                    .subscribe();
                        }
                    }
                }
                return baseResponse;
            }
        });
    }

    /**
     * 删除16标签
     *
     * @param accountId 用户帐户id
     * @return
     */
    public Observable<BaseResponse<String>> removeTag16(final String accountId) {
        // After a successful removePregnantTag call, the fixed key 16 is removed from the stored
        // record's tag map.
        return apiService.removePregnantTag(accountId)
                .map(new Function<BaseResponse<String>, BaseResponse<String>>() {
                    @Override
                    public BaseResponse<String> apply(@NonNull BaseResponse<String> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            try {
                                HealthRecord healthRecord = (HealthRecord) HealthRecordStorage.getInstance()
                                        .loadByKey(accountId)
                                        .blockingSingle();
                                if (healthRecord != null) {
                                    Map<Long, String> tags = healthRecord.getTags();
                                    if (tags != null) {
                                        // The 16L literal is a Long, which matches the map's Long
                                        // keys; a plain int 16 would box to Integer and match
                                        // nothing.
                                        tags.remove(16L);
                                    }
                                    HealthRecordStorage.getInstance()
                                            .save(healthRecord)
                                            .subscribe();
                                }
                            } catch (NoSuchElementException e) {
                            }
                        }
                        return baseResponse;
                    }
                });
    }

    /**
     * 获取档案详情
     *
     * @param addressBookFlag 档案标记
     * @return
     */
    public Observable<BaseResponse<ApiArchiveDetail>> fetchArchiveDetail(@NonNull String addressBookFlag) {
        // Forwards the flag to getArchiveDetail and returns the detail uncached.
        return apiService.getArchiveDetail(addressBookFlag);
    }

    public Observable<BaseResponse<String>> updateHypertensionArchive(CrowdArchives archive, final long tagId
            , final String personid) {
        // The archive is flattened into string pairs by toHypertensionMap and posted with
        // saveChronicRecord.
        HashMap<String, String> hashMap = archive.toHypertensionMap();
        return apiService.saveChronicRecord(hashMap)
                .map(new Function<BaseResponse<String>, BaseResponse<String>>() {
                    @Override
                    public BaseResponse<String> apply(BaseResponse<String> baseResponse) throws Exception {
                        if (baseResponse.isSuccess()) {
                            // The local Tag row is looked up by comparing TagDao.PROPERTY_NAME
                            // against tagId. When nothing matches, the health record is left
                            // unchanged.
                            Tag recordTag = (Tag) TagStorage.getInstance()
                                    .queryBuilder()
                                    .where(TagDao.PROPERTY_NAME.eq(tagId))
                                    .limit(1)
                                    .unique();
                            if (recordTag != null) {
                                try {
                                    HealthRecord healthRecord = (HealthRecord) HealthRecordStorage.getInstance()
                                            .loadByKey(personid)
                                            .blockingSingle();
                                    if (healthRecord != null) {
                                        Map<Long, String> tags = healthRecord.getTags();
                                        if (tags == null) {
                                            tags = new HashMap<>();
                                            healthRecord.setTags(tags);
                                        }
                                        // The record is keyed by the local Tag's id and name, and
                                        // a missing tag map is created first.
                                        tags.put(recordTag.getId(), recordTag.getName());
                                        HealthRecordStorage.getInstance()
                                                .save(healthRecord)
                                                .subscribe();
                                    }
                                } catch (Exception e) {
                                    // A load failure, including no stored record, is printed and
                                    // ignored; the server response still goes out.
                                    e.printStackTrace();
                                }
                            }
                        }
                        return baseResponse;
                    }
                });
    }

    /**
     * Same flow as updateHypertensionArchive, except the caller supplies the request map directly.
     */
    public Observable<BaseResponse<String>> submitCrowdArchive(HashMap<String, String> hashMap, final long tagId
            , final String personid) {
        return apiService.saveChronicRecord(hashMap).map(new Function<BaseResponse<String>, BaseResponse<String>>() {
            @Override
            public BaseResponse<String> apply(BaseResponse<String> baseResponse) throws Exception {
                if (baseResponse.isSuccess()) {
                    Tag patientTag = (Tag) TagStorage.getInstance().queryBuilder().where(TagDao.PROPERTY_NAME.eq(tagId)).limit(1).unique();
                    if (patientTag != null) {
                        try {
                            HealthRecord healthRecord = (HealthRecord) HealthRecordStorage.getInstance().loadByKey(personid)
                                    .blockingSingle();
                            if (healthRecord != null) {
                                Map<Long, String> tags = healthRecord.getTags();
                                if (tags == null) {
                                    tags = new HashMap<>();
                                    healthRecord.setTags(tags);
                                }
                                tags.put(patientTag.getId(), patientTag.getName());
                                HealthRecordStorage.getInstance().save(healthRecord).subscribe();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return baseResponse;
            }
        });
    }

    public Observable<BaseResponse<WorkPoint>> fetchWorkPoint(String staffId) {
        // On success the work point is saved through UserStorage, cast to IUserCacheable.
        return apiService.getWorkPoint(staffId)
                .map(new Function<BaseResponse<WorkPoint>, BaseResponse<WorkPoint>>() {
                    @Override
                    public BaseResponse<WorkPoint> apply(@NonNull BaseResponse<WorkPoint> workPointBaseResponse) throws Exception {
                        if (workPointBaseResponse.isSuccess()) {
                            UserStorage.getInstance().save((IUserCacheable) workPointBaseResponse.getData())
                                    .subscribe();
                        }
                        return workPointBaseResponse;
                    }
                });
    }

    public Observable<BaseResponse<String>> fetchStatusById(long recordId) {
        // Forwards the record id to getStatusById; nothing is cached.
        return apiService.getStatusById(recordId);
    }

    public Observable<BaseResponse<String>> fetchStatusByLong(long recordId) {
        // Calls the service's deleteGroupEduPlan with the record id; no local storage is changed
        // here.
        return apiService.deleteGroupEduPlan(recordId);
    }

    public Observable<BaseResponse<String>> fetchStatusByLongId(long recordId) {
        // Forwards the id to getStatusByLongId and returns the response unchanged.
        return apiService.getStatusByLongId(recordId);
    }

    public Observable<BaseResponse<String>> fetchStringByLongId(long recordId) {
        // Calls deleteInformedBook with the id. InformedBookStorage is not touched in this method.
        return apiService.deleteInformedBook(recordId);
    }

    public Observable<BaseResponse<String>> fetchStatusLongId(long recordId) {
        // Forwards the id to getStatusLongId.
        return apiService.getStatusLongId(recordId);
    }

    public Observable<BaseResponse<String>> fetchStringSimple(String userId) {
        // Forwards the user id string to getStringSimple.
        return apiService.getStringSimple(userId);
    }

    public Observable<BaseResponse<ApiHealthRecord>> fetchHealthRecord(String medicalId) {
        // The record is saved through HealthRecordStorage only for a successful response.
        return apiService.getHealthRecord(medicalId).
                map(new Function<BaseResponse<ApiHealthRecord>, BaseResponse<ApiHealthRecord>>() {
                    @Override
                    public BaseResponse<ApiHealthRecord> apply(@NonNull BaseResponse<ApiHealthRecord> healthRecordBaseResponse) throws Exception {
                        if (healthRecordBaseResponse.isSuccess()) {
                            HealthRecordStorage.getInstance()
                                    .save((IHealthRecordCacheable) healthRecordBaseResponse.getData())
                                    .subscribe();
                        }
                        return healthRecordBaseResponse;
                    }
                });
    }

    public Observable<BaseResponse<HealthStatus>> fetchHealthStatus(String medicalId) {
        // The health status is saved into HealthRecordStorage, cast to IHealthRecordCacheable, and
        // only on success.
        return apiService.getHealthStatus(medicalId)
                .map(new Function<BaseResponse<HealthStatus>, BaseResponse<HealthStatus>>() {
                    @Override
                    public BaseResponse<HealthStatus> apply(@NonNull BaseResponse<HealthStatus> healthStatusBaseResponse) throws Exception {
                        if (healthStatusBaseResponse.isSuccess()) {
                            HealthRecordStorage.getInstance()
                                    .save((IHealthRecordCacheable) healthStatusBaseResponse.getData())
                                    .subscribe();
                        }
                        return healthStatusBaseResponse;
                    }
                });
    }

    public Observable<BaseResponse<ApiLatestHealthData>> fetchLatestHealthData(@Nullable String familyId
            , HealthIndex[] healthIndices) {
        // combineFlagsArray merges the chosen indices into one request value; the family id may be
        // null.
        return apiService.getLatestHealthData(familyId, HealthIndex.combineFlagsArray(healthIndices));
    }

    public Observable<BaseResponse<List<Documentation>>> fetchDocumentations(int type) {
        // Forwards the documentation type to getDocumentations.
        return apiService.getDocumentations(type);
    }

    public Observable<BaseResponse<String>> fetchSomethingByKey(String userId) {
        // Forwards the user id to getSomethingByKey.
        return apiService.getSomethingByKey(userId);
    }

    public Observable<BaseResponse<Object>> fetchObjectByKey(@NonNull String userId) {
        // Forwards the non-null user id to getObjectByKey.
        return apiService.getObjectByKey(userId);
    }

    public Observable<BaseResponse<Object>> fetchObjectById(long userId) {
        // Forwards the numeric id to getObjectById.
        return apiService.getObjectById(userId);
    }

    public Observable<BaseResponse<ApiDoctorInfo>> fetchDoctorInfoById(final long userId) {
        // Single doctor-info request. syncDoctorProfile reuses it with the current user id.
        return apiService.getDoctorInfo(userId);
    }

    public Observable<BaseResponse<ApiUserResident>> fetchUserResident(@Nullable Long userId
            , @Nullable String resId) {
        // On success, a response lacking the user or the resident record is taken to mean the
        // local copy should go. Local rows are deleted per id that was actually given.
        return apiService.getUserResident(userId, resId)
                .map(apiUserResidentBaseResponse -> {
                    if (apiUserResidentBaseResponse.isSuccess()) {
                        if (userId != null && userId > 0L) {
                            // do/while(false) works as a breakable block: break skips the delete
                            // when the user is present, otherwise the local user row is removed.
                            do {
                                if (apiUserResidentBaseResponse.getData() != null && apiUserResidentBaseResponse.getData().user != null) {
                                    break;
                                }

                                UserStorage.getInstance()
                                        .deleteByKey(userId).subscribe();
                            } while (false);
                        }
                        // Only a non-empty resident id is checked, so a request by user id alone
                        // never clears resident data.
                        if (!TextUtils.isEmpty(resId)) {
                            do {
                                if (apiUserResidentBaseResponse.getData() != null
                                        && apiUserResidentBaseResponse.getData().residentHealthRecord != null) {
                                    break;
                                }
                                // A missing resident record removes the local record together with
                                // that resident's package applications and contracts.
                                HealthRecordStorage.getInstance()
                                        .deleteByKey(resId)
                                        .subscribe();
                                SpkgApplicationStorage.getInstance()
                                        .deleteByResidentId(resId)
                                        .subscribe();
                                SpkgContractStorage.getInstance()
                                        .deleteByResidentId(resId)
                                        .subscribe();
                            } while (false);
                        }
                    }
                    return apiUserResidentBaseResponse;
                });
    }

    public Observable<BaseResponse<ApiPhServiceRecordDetail.ServiceNode>> fetchServiceNode(long serviceNodeId) {
        return apiService.getServiceNodeInfo(serviceNodeId);
    }

    public Observable<PhisBaseResponse<Object>> fetchPhisStatusById(long id) {
        return apiService.getPhisStatusById(id);
    }

    public Observable<BaseResponse<Object>> fetchCachedServiceRecord(@Nullable Long residentUserId
            , String residentId, @Nullable Long resHealthRecordId, String personid, String familyId) {
        // Calls saveBscanTemplate. On success it stores a BscanTemplateCacheEntry built from this
        // model, the request arguments and the response.
        return apiService.saveBscanTemplate(residentUserId, residentId, resHealthRecordId, personid, familyId)
                .map(objectBaseResponse -> {
                    if (objectBaseResponse.isSuccess()) {
                        BscanTemplate2Storage.getInstance()
                                .save(new BscanTemplateCacheEntry(this, residentUserId, objectBaseResponse, residentId,
                                        resHealthRecordId, personid, familyId)).subscribe();
                    }
                    return objectBaseResponse;
                });
    }

    public Observable<BaseResponse<String>> fetchWithParams(Map<String, String> params) {
        // Posts the given map through postParams as is.
        return apiService.postParams(params);
    }

    public Observable<BaseResponse<String>> fetchSignedLbsToken(String userId, String deviceID) {
        // Unix time in seconds: currentTimeMillis divided by 1000, so 12,345,678 ms gives 12,345.
        long timestamp = System.currentTimeMillis() / 1000;

        // Concatenates device id, user id and seconds in that order. Device "d1", user "42" and
        // time 1234 give "d1421234" before hashing.
        String token = deviceID + userId + timestamp;
        // The string is MD5-hashed and then salted with EncryptUtil.Salt and a fixed salt.
        token = EncryptUtil.MD5.encrypt(token);
        token = EncryptUtil.Salt.withSalt(token, "LBS_SALT_PLACEHOLDER");

        // The timestamp and token go in the request together, along with the stored device id from
        // preferences.
        return apiService.sendSmsCode(deviceID, userId, timestamp, token, PreferenceUtil.getDeviceId());
    }

    public Observable<BaseResponse<String>> fetchStatusWithFields(long flowId, @NonNull String managementDeptId
            , @NonNull String classifyNo, @Nullable String reasonURL, @Nullable String exercisePlanURL) {
        // Empty optional URLs are sent as null rather than as empty strings.
        reasonURL = TextUtils.isEmpty(reasonURL) ? null : reasonURL;
        exercisePlanURL = TextUtils.isEmpty(exercisePlanURL) ? null : exercisePlanURL;

        return apiService.addCooperateAttendee(flowId, managementDeptId, classifyNo, reasonURL, exercisePlanURL);
    }

    public Observable<BaseResponse<List<HealthEducationPlan>>> fetchHealthEducationPlans(int pageIndex
            , int pageSize) {
        // Paged list of education plans, returned uncached.
        return apiService.listGroupEduPlans(pageIndex, pageSize);
    }

    public Observable<PhisBaseResponse<List<Ecg>>> fetchEcgs(@NonNull String medicalRecordNo
            , int pageIndex, int pageSize) {
        // Paged ECG list for one medical record number.
        return apiService.getEcgs(medicalRecordNo, pageIndex, pageSize);
    }

    public Observable<CountResponse<List<ApiUrine>>> fetchUrineList(String medicalRecordNo
            , int pageIndex, int pageSize) {
        // Paged urine list; this endpoint takes the page arguments before the record number.
        return apiService.listHimUrines(pageIndex, pageSize, medicalRecordNo);
    }

    public Observable<PhisBaseResponse<Object>> submitPhisWithImages(@Nullable Long id, @Nullable String content
            , @Nullable String medicalRecordNo, @Nullable List<File> imageFiles
            , @Nullable String exerciseId, @Nullable Double longitude, @Nullable Double latitude) {
        // A non-positive id is turned into null so the memory counts as new.
        id = id != null && id > 0 ? id : null;
        final Map<File, Attachment.ExtraData> files = new HashMap<File, Attachment.ExtraData>();
        if (imageFiles != null) {
            for (File imageFile : imageFiles) {
                // Only existing, non-empty files are queued; others are skipped without an error.
                // A File listed twice collapses into one map key.
                if (FileUtil.isNonEmptyFile(imageFile)) {
                    files.put(imageFile, null);
                }
            }
        }

        // No images: without a medical record number there is nothing to send, and the Observable
        // completes with no item. Otherwise the memory is posted without images.
        if (files.isEmpty()) {
            return TextUtils.isEmpty(medicalRecordNo) ? Observable.empty()
                    : apiService.addMemory(exerciseId, medicalRecordNo, null, content,
                    id, longitude, latitude);
        }

        // Copied into a final local so the anonymous Function below can capture it.
        final Long finalId = id;

        return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(),
                (byte) 3, files)
                .concatMap(new Function<BaseResponse<Map<String, Attachment>>, Observable<PhisBaseResponse<Object>>>() {
                    @Override
                    public Observable<PhisBaseResponse<Object>> apply(@NonNull BaseResponse<Map<String, Attachment>> response) throws Exception {
                        List<String> imageUrls = new ArrayList<>();
                        // URLs are gathered in HashMap key order, which need not match the order
                        // of imageFiles.
                        for (File file : files.keySet()) {
                            Attachment attachment = response.getData().get(file.getName());
                            String imageUrl = attachment == null ? null : attachment.getRemotePath();

                            if (TextUtils.isEmpty(imageUrl)) {

                                // Any file without a remote path ends the chain with a
                                // ResponseException carrying ERROR_SHOW_DATA, and addMemory is not
                                // called.
                                return Observable.error(new ResponseException(new PhisBaseResponse<>(Status.ERROR_SHOW_DATA,
                                        "图片上传失败")));
                            } else {
                                imageUrls.add(imageUrl);
                            }
                        }

                        return apiService.addMemory(exerciseId, medicalRecordNo
                                , imageUrls, content, finalId, longitude, latitude);
                    }
                });
    }

    public Observable<PhisBaseResponse<String>> fetchPhisString(long id, @Nullable String userId
            , @Nullable String medicalRecordNo) {
        return apiService.checkSignExists(id, userId, medicalRecordNo);
    }

    public Observable<PhisBaseResponse<List<PhisDoctor>>> fetchPhisDoctors(@Nullable String lastTime
            , @Nullable Integer direction) {
        return apiService.getPhisDoctors(lastTime, direction);
    }

    public Observable<BaseResponse<List<HealthServiceData>>> fetchHealthServiceDataList(String medicalId) {
        return apiService.listFundusServiceData(medicalId);
    }

    public Observable<BaseResponse<String>> updateSpkgFlag(long spkgId, boolean flag) {
        return apiService.changeAutoContract(spkgId, flag);
    }

    /**
     * Signs a contract for several family members in one request. It uploads the service book
     * image, plus an optional second file when it exists. The service book URL, the optional file
     * URL and per-member lists then go to createFamilySign through a fresh PhsApiBaseModel
     * service.
     */
    public Observable<BaseResponse<Object>> signFamilyMembers(@NonNull List<FamilySignMember> familyMembers
            , long contractId, @NonNull File serviceBook, @Nullable Long familyDoctorSignId
            , @Nullable File uploadFiles) {
        final List<String> phones = new ArrayList<>();
        final List<String> realNames = new ArrayList<>();
        final List<String> medicalRecordNos = new ArrayList<>();
        final List<String> familyIds = new ArrayList<>();
        final List<String> cardIds = new ArrayList<>();
        final List<String> addresses = new ArrayList<>();
        final List<String> spellNames = new ArrayList<>();
        final List<Long> residentIds = new ArrayList<>();

        // Fills parallel lists in member order, with blank optional fields turned into empty
        // strings, so index i always refers to the same member.
        for (FamilySignMember member : familyMembers) {
            phones.add(member.phone);
            realNames.add(member.realName);
            medicalRecordNos.add(TextUtils.isEmpty(member.medicalRecordNo) ? "" : member.medicalRecordNo);
            familyIds.add(TextUtils.isEmpty(member.getFamilyId()) ? "" : member.getFamilyId());
            cardIds.add(TextUtils.isEmpty(member.cardId) ? "" : member.cardId);
            addresses.add(TextUtils.isEmpty(member.address) ? "" : member.address);
            spellNames.add(TextUtils.isEmpty(member.spellName) ? "" : member.spellName);
            // A blank resident id becomes null; a non-numeric one throws NumberFormatException
            // here, before any upload.
            residentIds.add(TextUtils.isEmpty(member.residentId) ? null : Long.valueOf(member.residentId));
        }

        final Map<File, Attachment.ExtraData> uploadFileMap = new HashMap<>();
        // The optional file is uploaded only when FileUtil reports it exists. The service book is
        // always put in the map.
        final boolean hasUploadFile = FileUtil.fileExists(uploadFiles);
        if (hasUploadFile) {
            uploadFileMap.put(uploadFiles, null);
        }
        uploadFileMap.put(serviceBook, null);

        // A non-positive doctor sign id is sent as null.
        final Long sdId = familyDoctorSignId != null && familyDoctorSignId > 0L ? familyDoctorSignId : null;

        return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(),
                (byte) 3, uploadFileMap)
                .concatMap(new Function<BaseResponse<Map<String, Attachment>>, Observable<BaseResponse<Object>>>() {

                    @Override
                    public Observable<BaseResponse<Object>> apply(@NonNull BaseResponse<Map<String, Attachment>>
                                                                          fileAttachment) throws Exception {
                        // The service book must have a remote path; without one the chain errors
                        // before any signing call.
                        Attachment attachment = fileAttachment.getData().get(serviceBook.getName());
                        String serviceBookUrl = attachment == null ? null : attachment.getRemotePath();
                        if (TextUtils.isEmpty(serviceBookUrl)) {
                            return Observable.error(new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                                    "凭证图片上传失败")));
                        }
                        String uploadUrl = null;
                        // When the optional file was uploaded, its URL is required too; a missing
                        // one fails with its own message.
                        if (hasUploadFile) {
                            attachment = fileAttachment.getData().get(uploadFiles.getName());
                            if (attachment != null) {
                                uploadUrl = attachment.getRemotePath();
                            }
                            if (TextUtils.isEmpty(uploadUrl)) {
                                return Observable.error(new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                                        "签名图片上传失败")));
                            }
                        }

                        List<String> names = new ArrayList<>();
                        List<String> workContents = new ArrayList<>();
                        for (FamilySignMember member : familyMembers) {
                            // Each member's real name is sent when present, otherwise the plain
                            // name, so names never falls back to an empty slot.
                            names.add(TextUtils.isEmpty(member.realName) ? member.name : member.realName);
                            workContents.add(TextUtils.isEmpty(member.serviceItems) ? "" : member.serviceItems);
                        }
                        // The signing call goes through a new PhsApiBaseModel's service rather
                        // than this model's apiService.
                        return new PhsApiBaseModel().getApiService().createFamilySign(names, cardIds, phones
                                , contractId, serviceBookUrl, null, sdId, uploadUrl, new ArrayList<>()
                                , new ArrayList<>(), new ArrayList<>(), workContents, new ArrayList<>());
                    }
                });
    }

    public Observable<PhisBaseResponse<List<ApiGroupHealthEduAttach>>> fetchGroupHealthEduAttachments(
            @NonNull String id) {
        // Forwards the activity id to listEduFiles and returns the attachment list.
        return apiService.listEduFiles(id);
    }

    /**
     * 编辑教育活动
     */
    public Observable<PhisBaseResponse<ApiGroupHealthEdu>> editGroupHealthEdu(GroupHealthEdu groupHealthEdu) {
        // The entity is wrapped in Request_EditGroupHealthEdu, flattened by convertToMap and
        // posted to addGroupEdu.
        return apiService.addGroupEdu(convertToMap(new Request_EditGroupHealthEdu(groupHealthEdu)));
    }

    public Observable<BaseResponse<List<ApiSpkgTemplate>>> fetchSpkgTemplates(@Nullable Byte chargeMode
            , @Nullable Integer cursorIndex) {
        // Charge mode and cursor are optional and passed as given.
        return apiService.getSpkgTemplates(chargeMode, cursorIndex);
    }

    /**
     * 编辑教育活动
     */
    public Observable<BaseResponse<String>> editHealthEducation(HealthEducation healthEducation) {
        // The converted request goes to addEdu, and EventHealthEducation is posted on RxBus for
        // every response, successful or not.
        return apiService.addEdu(convertToMap(new Request_EditHealthEducation(healthEducation)))
                .map(objectBaseResponse -> {
                    RxBus.post(new EventHealthEducation());
                    return objectBaseResponse;
                });
    }

    /**
     * 获取标签, 并补充预置标签
     */
    public Observable<BaseResponse<Set<Tag>>> fetchTagsByTypes(@Nullable Byte[] chargeModes) {
        // Joins the charge modes with commas; {1, 2} gives "1,2". A null array leaves result null,
        // while an empty array gives an empty string.
        StringBuilder sb = new StringBuilder();
        String result = null;
        if (chargeModes != null) {
            for (Byte chargeMode : chargeModes) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(chargeMode);
            }
            result = sb.toString();
        }

        return apiService.listSpkgTags(result)
                .map(baseSet -> {
                    // The set is only extended and stored when the server returned data; otherwise
                    // the response passes through and the local tags stay.
                    if (baseSet.getData() != null) {
                        // ids and tagNames pair by index and must keep the same length. Each pair
                        // becomes one Tag added to the server's set.
                        long[] ids = new long[]{256, 8192, 16384
                                , 1024, 2048, 4096, 32768};
                        String[] tagNames = new String[]{"残疾人", "低保", "五保", "建档立卡贫困户"
                                , "计生特殊", "独生子女伤亡", "流动人口"
                        };

                        for (int i = 0; i < ids.length; i++) {

                            Tag tag = new Tag(ids[i], tagNames[i], 0L
                                    , (byte) 2, (byte) 0, new Date());
                            baseSet.getData().add(tag);
                        }

                        // The whole local tag table is replaced by the server tags plus the fixed
                        // ones added above.
                        TagStorage.getInstance().deleteAll().subscribe();
                        TagStorage.getInstance().saveAll(new ArrayList<Tag>(baseSet.getData())).subscribe();
                    }

                    return baseSet;
                });
    }

    public Observable<BaseResponse<List<WorkPlan>>> fetchWorkPlans(@Nullable Date startTime, @Nullable Date endTime
            , @Nullable Integer historyCount, @Nullable Byte getDefaultPlans, @Nullable Byte getReceivePlans
            , @Nullable Long userId) {

        // Null bounds stay null; others are formatted with the shared timeTransformation format.
        String st = startTime == null ? null : IServerProtocol.timeTransformation.format(startTime);
        String et = endTime == null ? null : IServerProtocol.timeTransformation.format(endTime);

        return apiService.listWorkPlanHeaders(st, et, historyCount, getDefaultPlans, getReceivePlans, userId)
                .map(response -> {
                    // Plans and the works nested in them go into two tables. Plans without works
                    // add nothing to the second list.
                    PlanStorage.getInstance().saveAll(response.getData()).subscribe();
                    List<PlanWork> works = new ArrayList<>();
                    for (WorkPlan plan : response.getData()) {
                        if (plan.getWorks() != null) {
                            works.addAll(plan.getWorks());
                        }
                    }
                    PlanWorkStorage.getInstance().saveAll(works).subscribe();
                    return response;
                });
    }

    public Observable<BaseResponse<List<BloodGlucose>>> fetchBloodGlucoseSince(String personid, Date startTime) {
        // Formats the start time with the shared format and asks for glucose readings after it.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.getBloodGlucose(personid, lastTime);
    }

    public Observable<BaseResponse<List<BloodOxygen>>> fetchBloodOxygenSince(String personid, Date startTime) {
        // Same pattern for blood oxygen: the formatted start time is the lower bound.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.getBloodOxygen(personid, lastTime);
    }

    public Observable<BaseResponse<List<BodyTemp>>> fetchBodyTempSince(String personid, Date startTime) {
        // Same pattern for body temperature.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.getBodyTemp(personid, lastTime);
    }

    public Observable<BaseResponse<List<Bmi>>> fetchBmiSince(String personid, Date startTime) {
        // Same pattern for BMI, through listBmis.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.listBmis(personid, lastTime);
    }

    public Observable<BaseResponse<List<BloodPressure>>> fetchBloodPressureSince(String personid, Date startTime) {
        // Same pattern for blood pressure.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.getBloodPressure(personid, lastTime);
    }

    public Observable<BaseResponse<List<StepCount>>> fetchStepCountSince(String personid, Date startTime) {
        // Same pattern for step counts.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.getStepCount(personid, lastTime);
    }

    public Observable<BaseResponse<List<HeartRate>>> fetchHeartRateSince(String personid, Date startTime) {
        // Same pattern for heart rate.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.getHeartRate(personid, lastTime);
    }

    public Observable<BaseResponse<List<HealthServiceData>>> fetchHealthServiceDataByKey(String medicalId) {
        // Forwards the medical id to listChildServiceData, uncached.
        return apiService.listChildServiceData(medicalId);
    }


    public Observable<BaseResponse<List<BloodFat>>> fetchBloodFatSince(String personid, Date startTime) {
        // Same since-time pattern for blood fat readings.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.getBloodFat(personid, lastTime);
    }

    public Observable<BaseResponse<List<HeartRate>>> fetchHeartRateAfter(String personid, Date startTime) {
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        // Calls the fetal heart rate endpoint; its rows come back as the HeartRate type.
        return apiService.listFetalHeartRates(personid, lastTime);
    }

    public Observable<BaseResponse<List<Biochemical>>> fetchBiochemicalSince(String personid, Date startTime) {
        // Same since-time pattern for biochemical results.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.listBiochemicals(personid, lastTime);
    }

    public Observable<BaseResponse<List<Hemoglobin>>> fetchHemoglobinSince(String personid, Date startTime) {
        // Same since-time pattern for hemoglobin results.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.listHemoglobins(personid, lastTime);
    }

    public Observable<BaseResponse<List<Urine>>> fetchUrineSince(String personid, Date startTime) {
        // Same since-time pattern for urine results.
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        return apiService.listUrines(personid, lastTime);
    }

    public Observable<BaseResponse<List<UricAcid>>> fetchUricAcidSince(String personid, Date startTime) {
        String lastTime = IServerProtocol.timeTransformation.format(startTime);
        // Reuses the urine endpoint and builds uric acid rows from each urine result's acid field.
        return apiService.listUrines(personid, lastTime)
                .map(new Function<BaseResponse<List<Urine>>, BaseResponse<List<UricAcid>>>() {
                    @Override
                    public BaseResponse<List<UricAcid>> apply(BaseResponse<List<Urine>> listBaseResponse) throws Exception {
                        List<UricAcid> uricAcids = new ArrayList<>();
                        if (listBaseResponse.getData() != null) {
                            for (Urine urine : listBaseResponse.getData()) {
                                // Blank acid values are skipped and produce no row.
                                if (TextUtils.isEmpty(urine.getAcid())) {
                                    continue;
                                }
                                try {
                                    UricAcid uricAcid = new UricAcid();
                                    // cloneTo copies the urine's shared fields into the new row
                                    // before the parsed value is set. Acid "412.5" becomes 412.5f;
                                    // a value such as "n/a" throws NumberFormatException, which is
                                    // logged, and that row is dropped.
                                    urine.cloneTo(uricAcid);
                                    uricAcid.setValue(Float.parseFloat(urine.getAcid()));
                                    uricAcids.add(uricAcid);
                                } catch (NumberFormatException e) {
                                    Timber.e(e, null);
                                }
                            }
                        }
                        // The status comes from the urine response and the data is the derived
                        // list, which is empty when nothing parses.
                        return new BaseResponse<>(listBaseResponse.getStatus(), uricAcids);
                    }
                });
    }

    public Observable<PhisBaseResponse<String>> fetchHealthEducationDetail(HealthEducation healthEducation) {
        // Goes through the sync service instead of apiService, and posts EventHealthEducation for
        // every response.
        return GlobalRetrofitManager.GLOBAL
                .getSyncApiService()
                .syncEducation(healthEducation.getId())
                .map(response -> {
                    RxBus.post(new EventHealthEducation());
                    return response;
                });
    }

    public Observable<BaseResponse<WorkPointTradeDetail>> fetchWorkPointTradeDetail(String statusId) {
        // Forwards the id to getWorkPointTradeDetail.
        return apiService.getWorkPointTradeDetail(statusId);
    }

    public Observable<BaseResponse<ApiBmiAndWaistline>> fetchBmiAndWaistline(@Nullable String familyId) {
        // The family id may be null; the response is returned unchanged.
        return apiService.getBmiAndWaistline(familyId);
    }

    public Observable<PhisBaseResponse<Object>> submitReferralSheet(final Request_ReferralSheet
                                                                            requestReferralSheet) {
        // The request object is flattened by convertToMap and posted to addReferral.
        return apiService.addReferral(convertToMap(requestReferralSheet));
    }

    public Observable<PhisBaseResponse<ApiReferralSheet>> fetchReferralSheet(@NonNull String type
            , @Nullable long userId, @Nullable long departmentId) {
        // Non-positive ids are sent as null.
        Long uid = userId > 0L ? userId : null;
        Long did = departmentId > 0L ? departmentId : null;
        return apiService.getReferralSheet(type, uid, did);
    }

    public Observable<PhisBaseResponse<List<ApiTeam2>>> fetchTeams(@Nullable Long teamId) {
        // Only a successful, non-null response with data clears the local team table and refills
        // it.
        return apiService.listTeamDoctors(teamId)
                .map(new Function<PhisBaseResponse<List<ApiTeam2>>, PhisBaseResponse<List<ApiTeam2>>>() {

                    @Override
                    public PhisBaseResponse<List<ApiTeam2>> apply(@NonNull PhisBaseResponse<List<ApiTeam2>> teams)
                            throws Exception {
                        if (teams != null && teams.isSuccess() && teams.getData() != null) {
                            TeamStorage.getInstance()
                                    .deleteAll()
                                    .subscribe();
                            TeamStorage.getInstance().saveAll(teams.getData())
                                    .subscribe();
                        }
                        return teams;
                    }
                });
    }

    public Observable<PhisBaseResponse<List<HealthEduTemplate>>> fetchHealthEduTemplates(@Nullable String name
            , @Nullable Integer cursorIndex) {
        return apiService.getHealthEduTemplates(name, cursorIndex);
    }

    public Observable<BaseResponse<List<PhisApiFamilyMember>>> fetchPhisFamilyMembers(@NonNull String familyMemberId) {
        return apiService.getPhisFamilyMembers(familyMemberId);
    }

    public Observable<PhisBaseResponse<Object>> fetchPhsEmpty() {
        return new PhsApiBaseModel().getApiService().syncSignContractV2();
    }

    public Observable<PhisBaseResponse<ApiFamily>> addFamilyMember(Request_AddFamily requestAddFamily) {
        return apiService.addFamily(convertToMap(requestAddFamily));
    }

    public Observable<PhisBaseResponse<ApiHealthRecordInfo>> fetchHealthRecordInfo(@Nullable String userId) {
        return apiService.getPersonalInfo(userId);
    }

    public Observable<BaseResponse<List<ApiBaseArchive>>> fetchBaseArchives(IMap id) {
        return apiService.listResidentArchives(id);
    }

    public Observable<PhisBaseResponse<List<ApiMemoryAlbum>>> fetchMemoryAlbum(@Nullable Long id) {
        return apiService.getMemoryAlbum(id);
    }

    public Observable<PhisBaseResponse<List<ApiServiceMemory>>> fetchServiceMemories(@Nullable Long id) {
        return apiService.listPhotoWall(id);
    }

    public Observable<PhisBaseResponse<List<ApiServiceMemory>>> fetchServiceMemoryPage(@Nullable Long id
            , @Nullable String orderStr, @Nullable Integer cursorIndex, @Nullable Integer size) {
        return apiService.listMemories(cursorIndex, size, orderStr, id);
    }

    public Observable<PhisBaseResponse<List<ApiTeam2>>> fetchTeamsMajor() {
        // Fetches teams by area and marks, in memory only, which team is the current user's main
        // team.
        return apiService.listTeamsByArea()
                .map(new Function<PhisBaseResponse<List<ApiTeam2>>, PhisBaseResponse<List<ApiTeam2>>>() {

                    @Override
                    public PhisBaseResponse<List<ApiTeam2>> apply(@NonNull PhisBaseResponse<List<ApiTeam2>> listPhisBaseResponse)
                            throws Exception {
                        // For each team not yet marked major, the current user's entry decides.
                        // The team is major when that doctor's personalTeamId equals the team id,
                        // so a user with personalTeamId 7 is major for team 7 and not for team 9.
                        if (listPhisBaseResponse.getData() != null && !listPhisBaseResponse.getData().isEmpty()) {
                            for (ApiTeam2 team : listPhisBaseResponse.getData()) {
                                if (!team.major && team.doctors != null) {
                                    for (ApiTeam2.Member doctor : team.doctors) {
                                        if (doctor.id == PreferenceUtil.getLatestUserId()) {
                                            team.major = doctor.personalTeamId != null && doctor.personalTeamId == team.id;
                                            // Stops at the first entry for the current user.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        return listPhisBaseResponse;
                    }
                });
    }

    public Observable<PhisBaseResponse<ApiTeam2>> updateTeamMajor(final long teamId) {
        return apiService.getTeamById(teamId)
                .map(new Function<PhisBaseResponse<ApiTeam2>, PhisBaseResponse<ApiTeam2>>() {

                    @Override
                    public PhisBaseResponse<ApiTeam2> apply(@NonNull PhisBaseResponse<ApiTeam2> apiTeam2PhisBaseResponse)
                            throws Exception {
                        // do/while(false) again acts as a breakable block. A team with no data,
                        // already major, or with no doctor list is returned unchanged.
                        do {
                            if (apiTeam2PhisBaseResponse.getData() == null) {
                                break;
                            }

                            if (apiTeam2PhisBaseResponse.getData().major
                                    || apiTeam2PhisBaseResponse.getData().doctors == null) {
                                break;
                            }

                            for (ApiTeam2.Member doctor : apiTeam2PhisBaseResponse.getData().doctors) {
                                if (doctor.id == PreferenceUtil.getLatestUserId()) {
                                    final Long personalTeamId = doctor.personalTeamId;
                                    apiTeam2PhisBaseResponse.getData().major = personalTeamId != null
                                            && personalTeamId == teamId;
                                    break;
                                }
                            }
                        } while (false);

                        return apiTeam2PhisBaseResponse;
                    }
                });
    }

    public Observable<PhisBaseResponse> fetchPhisMultiple(@NonNull String id, @Nullable Long... functions) {
        // Null or empty input falls back to the 25 default codes below, requested in this fixed
        // order.
        if (functions == null || functions.length == 0) {
            functions = new Long[]{1L, 3L, 4L, 6L, 7L, 5L, 9L, 8L, 12L, 13L, 17L, 18L, 25L, 26L, 27L, 28L, 29L, 30L
                    , 31L, 32L, 33L, 34L, 35L, 36L, 37L};
        }

        Observable observable = null;

        // Each code's request is chained with concatMap on the previous one, so requests run one
        // after another. The next request starts for each item the previous emits, and an error
        // stops all remaining codes.
        for (final Long function : functions) {
            if (observable == null) {
                observable = fetchPhisByType(id, function);
            } else {
                // The previous response is ignored; only the code and id decide the next request.
                observable = observable.concatMap(
                        (Function<PhisBaseResponse, ObservableSource>) cloudDoctor -> fetchPhisByType(id, function));
            }
        }

        // Never null here, because the default list guarantees at least one code. It emits what
        // the last request emits.
        return observable;
    }

    public Observable<BaseResponse<String>> submitMap(IMap paramsMap) {
        return apiService.submitMap(paramsMap);
    }

    public Observable<PhisBaseResponse> fetchPhisByStringLong(@NonNull String requestName
            , long familyMemberId) {
        // Forwards the member id and request name to syncAllVisits.
        return apiService.syncAllVisits(familyMemberId, requestName);
    }

    public Observable<PhisBaseResponse<ApiHealthRecordDetail>> fetchHealthRecordDetail(
            String medicalRecordNo) {
        // Forwards the record number to getHealthRecordInfo.
        return apiService.getHealthRecordInfo(medicalRecordNo);
    }

    public Observable<PhisBaseResponse<List<ApiFamily2>>> fetchFamilies(@Nullable Integer cursorIndex
            , @Nullable Integer size, @Nullable String orderStr, @Nullable String homeNo) {
        // Paged family list; all arguments are optional.
        return apiService.listFamilies(cursorIndex, size, orderStr, homeNo);
    }

    public Observable<BaseResponse<String>> syncSpkgContractFlag(final long contractId) {
        // Calls the PHS service through a fresh PhsApiBaseModel, and on success marks the local
        // contract with a fixed synced-state string.
        return new PhsApiBaseModel().getApiService().syncSignContract(contractId)
                .map(new Function<BaseResponse<String>, BaseResponse<String>>() {
                    @Override
                    public BaseResponse<String> apply(@NonNull BaseResponse<String> stringBaseResponse) throws Exception {
                        if (stringBaseResponse.isSuccess()) {
                            SpkgContractStorage.getInstance()
                                    .updateSyncState(contractId, "已同步")
                                    .subscribe();
                        }
                        return stringBaseResponse;
                    }
                });
    }

    public Observable<PhisBaseResponse<List<ServiceTemplate>>> fetchServiceTemplates(long teamId
            , String keywords) {
        // Asks for page 1 with Integer.MAX_VALUE rows since the epoch date, which returns every
        // template for the team. The Retrofit Response is unwrapped to its body.
        return apiService.listSpkgTemplates(String.valueOf(teamId), keywords, null
                , 101L, 1, Integer.MAX_VALUE, TimeDate.parse("1970-01-01").formatDate())
                .map(Response::body);
    }

    public Observable<PhisBaseResponse<ApiFamily3>> fetchFamilyMembers(String homeCard) {
        // Forwards the household card to getFamilyById.
        return apiService.getFamilyById(homeCard);
    }

    public Observable<PhisBaseResponse<Object>> addHealthEduAttach(Request_AddHealthEduAttach requestAddHealthEduAttach) {
        // The request is flattened and posted to addGroupEduFile.
        return apiService.addGroupEduFile(convertToMap(requestAddHealthEduAttach));
    }

    public Observable<PhisBaseResponse<Object>> addGroupHealthEduAttach(Request_AddGroupHealthEduAttach requestAddGroupHealthEduAttach) {
        // Uses the same addGroupEduFile endpoint as addHealthEduAttach, with the group request
        // type.
        return apiService.addGroupEduFile(convertToMap(requestAddGroupHealthEduAttach));
    }

    public Observable<BaseResponse<CrownTagStatus>> fetchCrownTagStatus(String id, String type) {
        // The fixed condition name uses checkUnfastenSupport with the id alone; any other type
        // goes to the chronic check with the type.
        if ("孕产妇".equals(type)) {
            return apiService.checkUnfastenSupport(id);
        } else {
            return apiService.checkChronicUnfastenSupport(id, type);
        }
    }

    public Observable<BaseResponse<String>> updateSpkgContract(long contractId, @Nullable String remark) {
        // A null remark is sent as an empty string.
        remark = remark == null ? "" : remark;
        return apiService.updateSpkgContract(contractId, remark)
                .map(stringBaseResponse -> {
                    // The local contract is deleted for any response, successful or not.
                    SpkgContractStorage.getInstance()
                            .deleteByKey(contractId)
                            .subscribe();
                    return stringBaseResponse;
                });
    }

    public Observable<BaseResponse<List<BScanTemplet>>> fetchBScanTemplets(@NonNull String recordNo) {
        // Forwards the record number to getBScanTemplets.
        return apiService.getBScanTemplets(recordNo);
    }

    @Deprecated
    public Observable<BaseResponse<List<BScanTemplet>>> syncUltrasonicTemplets() {
        // Incremental sync gated to at most once every five minutes.
        return getLastRequestTime("user/cache/ultrasonic/templet")

                .concatMap(new Function<Date, Observable<String>>() {
                    @Override
                    public Observable<String> apply(@NonNull Date date) throws Exception {

                        final long deltaTime = System.currentTimeMillis() - date.getTime();
                        // 5 * 60 * 1000 is 300,000 ms; a younger sync gives empty(), so no request
                        // is made.
                        final long min5 = 5 * 60 * 1000;

                        return deltaTime > min5 ? Observable.just(IServerProtocol.timeTransformation.format(date))
                                : Observable.<String>empty();
                    }
                })
                .concatMap(s -> apiService.getCachedUltrasonicTemplets(s))
                .map(new Function<Response<BaseResponse<List<BScanTemplet>>>
                        , BaseResponse<List<BScanTemplet>>>() {
                    @Override
                    public BaseResponse<List<BScanTemplet>> apply(Response<BaseResponse<List<BScanTemplet>>>
                                                                          templet) throws Exception {
                        BaseResponse<List<BScanTemplet>> dto = templet.body();
                        if (dto.isSuccess()) {
                            Date updateVersion = getResponseDate2(templet);
                            DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/ultrasonic/templet", updateVersion).subscribe();

                            List<BScanTemplet> data = dto.getData();

                            BScanTempletStorage.getInstance().saveAll(data).subscribe();
                        }
                        return dto;
                    }
                });
    }

    public Observable<BaseResponse<List<BscanTemplate2>>> syncUltrasonicTemplates() {
        // The stored version string goes straight to listUltrasonicTemplates, with a null first
        // argument.
        return getLastRequestTimeString("phisb/template/ultrasonicTemplate")
                .concatMap(dataVersion -> apiService.listUltrasonicTemplates(null, dataVersion))
                .map(baseResponseResponse -> {
                    BaseResponse<List<BscanTemplate2>> baseResponse = baseResponseResponse.body();

                    if (baseResponse.isSuccess()) {
                        Date updateDate = getResponseDate2(baseResponseResponse);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("phisb/template/ultrasonicTemplate", updateDate).subscribe();

                        BscanTemplate2Storage.getInstance().saveAll(baseResponse.getData()).subscribe();
                    }
                    return baseResponse;
                });
    }

    public Observable<BaseResponse<String>> fetchRecordByType(long id, byte type) {
        // Forwards id and type to confirmServiceRecord.
        return apiService.confirmServiceRecord(id, type);
    }

    public Observable<BaseResponse<List<ApiWarningHandleResult>>> syncWarningProcess() {
        // Same incremental pattern as the warning sync, under its own key. The handling results
        // are saved into WarningStorage.
        return getLastRequestTimeString("user/cache/warnings/Process")
                .concatMap(dataVersion -> apiService.getCachedWarningResults(dataVersion))
                .map(baseResponseResponse -> {
                    BaseResponse<List<ApiWarningHandleResult>> info = baseResponseResponse.body();
                    if (info.isSuccess()) {
                        Date updateVersion = getResponseDate2(baseResponseResponse);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/warnings/Process", updateVersion).subscribe();

                        WarningStorage.getInstance().saveAll(info.getData()).subscribe();
                    }
                    return info;
                });
    }

    public Observable<BaseResponse> classifyRoster(String beforeTypeStr, Request_ClassifyRosterType requestClassifyRosterType) {
        // The request object supplies the fields used for the local tag update after the server
        // call.
        String ids = requestClassifyRosterType.id_card;
        String conditions = requestClassifyRosterType.buildType;
        String personid = requestClassifyRosterType.personid;
        // The request is flattened and posted to saveChronicCase. On success, the Tag whose name
        // matches the build type is added to the resident's record.
        return apiService.saveChronicCase(convertToMap(requestClassifyRosterType)).map(baseResponse -> {
            if (baseResponse.isSuccess()) {
                Tag patientTag = (Tag) TagStorage.getInstance().queryBuilder().where(TagDao.PROPERTY_NAME.eq(conditions)).limit(1).unique();
                if (patientTag != null) {
                    HealthRecord healthRecord;
                    try {
                        healthRecord = (HealthRecord) HealthRecordStorage.getInstance().loadByKey(personid).blockingSingle();
                        // A missing or unreadable record ends the local work early, and the server
                        // response is still returned.
                        if (healthRecord == null) {
                            return baseResponse;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return baseResponse;
                    }
                    Map<Long, String> tags = healthRecord.getTags();
                    if (tags == null) {
                        tags = new HashMap<>();
                        healthRecord.setTags(tags);
                    }
                    tags.put(patientTag.getId(), patientTag.getName());
                    HealthRecordStorage.getInstance().save(healthRecord).subscribe();
                }
            }
            return baseResponse;
        });
    }

    public Observable<BaseResponse<String>> fetchStringResource() {
        // Forwards to getOfflineFiles with no arguments.
        return apiService.getOfflineFiles();
    }

    /**
     * 获取服务套餐 id 对应信息
     *
     * @param spkgId
     * @return
     */
    public Observable<BaseResponse<List<SpkgWorkNode>>> fetchSpkgWorkNodes(long spkgId, @NonNull String href) {
        // The single id and href are wrapped in one-element lists, and the Retrofit Response is
        // unwrapped to its body.
        return apiService.getSpkgWorkNodes(Collections.singletonList(spkgId), Collections.singletonList(href)).map(Response::body);
    }

    public Observable<PhisBaseResponse<List<Medicine>>> syncMedicines() {
        // Medicine sync runs at most once a day.
        return getLastRequestTime("phisb/medicines/list")
                .concatMap(new Function<Date, Observable<String>>() {
                    @Override
                    public Observable<String> apply(@NonNull Date date) throws Exception {
                        // 86,400,000 ms is 24 hours; a younger sync gives empty() and no request.
                        long deltaTime = System.currentTimeMillis() - date.getTime();

                        return deltaTime > 86400000 ? Observable.just(IServerProtocol.timeTransformation.format(date))
                                : Observable.<String>empty();
                    }
                })
                .concatMap(s -> apiService.getMedicines(null, s))
                .map(new Function<Response<PhisBaseResponse<List<Medicine>>>, PhisBaseResponse<List<Medicine>>>() {

                    @Override
                    public PhisBaseResponse<List<Medicine>> apply(Response<PhisBaseResponse<List<Medicine>>>
                                                                          response) throws Exception {
                        PhisBaseResponse<List<Medicine>> body = response.body();
                        if (body.isSuccess()) {

                            Date date = getResponseDate2(response);
                            DataUpdateInfoStorage.getInstance().saveUpdateTime("phisb/medicines/list", date)
                                    .subscribe();

                            MedicineStorage.getInstance().saveAll(body.getData()).subscribe();
                        }

                        return body;
                    }
                });
    }

    public Observable<BaseResponse<String>> mergeDiabetesRecord(String medicalRecordNo) {
        // Sends the record number with a fixed second argument to getHypertensionAndDiabetesCase.
        return apiService.getHypertensionAndDiabetesCase(medicalRecordNo, "高糖合并");
    }

    public Observable<BaseResponse<List<HealthServiceData>>> fetchHealthServiceData(String medicalRecordNo) {
        // Forwards the record number to listCyesisServiceData.
        return apiService.listCyesisServiceData(medicalRecordNo);
    }

    /**
     * Marked deprecated; forwards the package id to getPhisServiceData.
     */
    @Deprecated
    public Observable<BaseResponse<List<HealthServiceData>>> fetchHealthServiceDataDeprecated(long spkgId) {
        return apiService.getPhisServiceData(spkgId);
    }

    public Observable<BaseResponse<String>> fetchContractWithPhone(@NonNull String phone, @Nullable Boolean createMode) {
        // createMode maps to null, "1" or "0". The stored HTTP token goes with the phone number.
        return apiService.confirmPcLoginQr(phone, PreferenceUtil.getHttpToken()
                , createMode == null ? null : (createMode ? "1" : "0"));
    }

    public Observable<BaseResponse<Object>> renewSign(RequestRenewSignBody body) {
        // Uploads whichever of the four image paths exist, replaces them in the body with remote
        // paths, deletes the local copies, and posts the body as a form map through the PHS
        // service.
        Map<File, Attachment.ExtraData> map = new HashMap<>();
        long userId = PreferenceUtil.getLatestUserId();

        // Each of the four paths is added only when a file exists at it, so missing images are
        // simply not sent.
        if (FileUtil.fileExistsAtPath(body.getUpfnc())) {
            map.put(new File(body.getUpfnc()), null);
        }

        if (FileUtil.fileExistsAtPath(body.getFront())) {
            map.put(new File(body.getFront()), null);
        }

        if (FileUtil.fileExistsAtPath(body.getBack())) {
            map.put(new File(body.getBack()), null);
        }

        if (FileUtil.fileExistsAtPath(body.getAutograph())) {
            map.put(new File(body.getAutograph()), null);
        }

        if (!map.isEmpty()) {
            return uploadAttachmentsChecked(userId, (byte) 3, map)
                    .concatMap(new Function<BaseResponse<Map<String, Attachment>>, Observable<BaseResponse<Object>>>() {
                        @Override
                        public Observable<BaseResponse<Object>> apply(BaseResponse<Map<String, Attachment>> populateResponse) throws Exception {
                            // If the upload reports failure or no map, the body keeps its local
                            // paths and is still sent.
                            if (populateResponse.isSuccess()) {
                                Map<String, Attachment> populateMap = populateResponse.getData();
                                if (populateMap != null) {
                                    Attachment attachment;
                                    // upfnc
                                    if (FileUtil.fileExistsAtPath(body.getUpfnc())) {
                                        File upfile = new File(body.getUpfnc());
                                        attachment = populateMap.get(upfile.getName());
                                        if (attachment != null) {
                                            body.setUpfnc(attachment.getRemotePath());
                                        }
                                        // The local file is deleted even when no attachment
                                        // matched its name.
                                        FileUtil.deleteRecursively(upfile);
                                    }
                                    // front
                                    if (FileUtil.fileExistsAtPath(body.getFront())) {
                                        File frontFile = new File(body.getFront());
                                        attachment = populateMap.get(frontFile.getName());
                                        if (attachment != null) {
                                            body.setFront(attachment.getRemotePath());
                                        }
                                        FileUtil.deleteRecursively(frontFile);
                                    }

                                    // back
                                    if (FileUtil.fileExistsAtPath(body.getBack())) {
                                        File backFile = new File(body.getBack());
                                        attachment = populateMap.get(backFile.getName());
                                        if (attachment != null) {
                                            body.setBack(attachment.getRemotePath());
                                        }
                                        FileUtil.deleteRecursively(backFile);
                                    }

                                    //autograph
                                    if (FileUtil.fileExistsAtPath(body.getAutograph())) {
                                        File autographFile = new File(body.getAutograph());
                                        attachment = populateMap.get(autographFile.getName());
                                        if (attachment != null) {
                                            body.setAutograph(attachment.getRemotePath());
                                        }
                                        FileUtil.deleteRecursively(autographFile);
                                    }

                                }
                            }
                            // The body goes through Gson to JSON and then into an
                            // insertion-ordered map of strings for the form request.
                            LinkedHashMap<String, String> fetchMap = ArrayUtil.toLinkedMap(new Gson().toJson(body));
                            Timber.tag("apiRenewSign").d(fetchMap.toString());
                            // The renewal is sent through a fresh PhsApiBaseModel's service.
                            return new PhsApiBaseModel().getApiService().renewSignContract(fetchMap);
                        }
                    });
        } else {
            // With no files the body is sent exactly as given, through the same Gson conversion.
            LinkedHashMap<String, String> map2 = ArrayUtil.toLinkedMap(new Gson().toJson(body));
            Timber.tag("apiRenewSign").d(map2.toString());
            return new PhsApiBaseModel().getApiService().renewSignContract(map2);
        }

    }

    public Observable<BaseResponse<String>> postMap(IMap paramsMap) {
        // Posts the map through postMap.
        return apiService.postMap(paramsMap);
    }

    public Observable<BaseResponse<RelationShipApplication>> fetchRelationShipApplication(String userId) {
        // On success the application is saved, cast to IRelationShipApplicationCacheable.
        return apiService.getRelationShipApplication(userId)
                .map(new Function<BaseResponse<RelationShipApplication>, BaseResponse<RelationShipApplication>>() {
                    @Override
                    public BaseResponse<RelationShipApplication> apply(@NonNull BaseResponse<RelationShipApplication> relationShipBaseResponse) throws Exception {
                        if (relationShipBaseResponse.isSuccess()) {
                            RelationShipApplicationStorage.getInstance()
                                    .save((IRelationShipApplicationCacheable) relationShipBaseResponse.getData())
                                    .subscribe();
                        }
                        return relationShipBaseResponse;
                    }
                });
    }

    /**
     * 便民服务-获取健康宣传片
     *
     * @return
     */
    public Observable<BaseResponse<List<Billboards>>> fetchBillboards(int curIndex, int size) {
        // Paged request; the name and the other two filters are null.
        return apiService.getBillboards(curIndex, size, null, null, null);
    }

    /**
     * 便民服务-获取健康宣传片
     *
     * @return
     */
    public Observable<BaseResponse<List<Billboards>>> fetchBillboardsByName(String name) {
        // Search by name only; paging and the other filters are null.
        return apiService.getBillboards(null, null, name, null, null);
    }

    /**
     * 便民服务--保存新增的健康宣传片
     *
     * @param billboards 对象
     * @return
     */
    public Observable<BaseResponse<Long>> addBillboards(Billboards billboards) {
        // Unpacks the entity's fields into addEduBillboard; the returned Long is the saved id.
        return apiService.addEduBillboard(billboards.getAvailableId(), billboards.getUpdateBoardDate(), billboards.getBillboarksName()
                , billboards.getBillboarksPlace(), billboards.getBillboarksDescription(), billboards.getOrgName(), billboards.getSpkgId());
    }

    /**
     * 便民服务--保存新增的健康宣传片
     *
     * @return
     */
    public Observable<BaseResponse<Long>> addBillboardsFields(@Nullable String availableId,
                                                              String updateBoardDate,
                                                              String billboardsName,
                                                              String billboardsPlace,
                                                              String billboardsDescription,
                                                              String orgName,
                                                              Long spkgId) {
        // Same endpoint as addBillboards with the fields given one by one.
        return apiService.addEduBillboard(availableId, updateBoardDate, billboardsName, billboardsPlace, billboardsDescription, orgName, spkgId);
    }

    /**
     * 便民服务--编辑服务包
     *
     * @param spkgId 包id
     * @return
     */
    public Observable<BaseResponse<String>> updateSpkgPrice(long spkgId, @Nullable Float priceOriginal,
                                                            @Nullable Float pricePresent,
                                                            @Nullable File upfnFile) {
        // Each value is wrapped by toMultipartPart under its form field name; null prices and file
        // are handed to it as given.
        return apiService.updateSpkgPrice(toMultipartPart("spkgId", spkgId), toMultipartPart("priceOriginal", priceOriginal),
                toMultipartPart("pricePresent", pricePresent), toMultipartPart("upfn", upfnFile));
    }

    /**
     * 用户反馈--上传图片,内容,音频
     *
     * @return
     */
    public Observable<BaseResponse<String>> submitFeedback(@Nullable String content,
                                                           @Nullable List<File> images,
                                                           @Nullable List<File> audios) {
        // Images and audios share one upload map. Image names are kept so the results can be split
        // again afterwards.
        final Map<File, Attachment.ExtraData> map = new HashMap<>();
        final List<String> imageNames = new ArrayList<>();
        if (images != null) {
            for (File file : images) {
                if (FileUtil.isNonEmptyFile(file)) {
                    map.put(file, null);
                    imageNames.add(file.getName());
                }
            }
        }
        if (audios != null) {
            for (File file : audios) {
                if (FileUtil.isNonEmptyFile(file)) {
                    map.put(file, null);
                }
            }
        }
        // Nothing to upload: with no content the Observable completes without emitting; otherwise
        // only the text is sent.
        if (map.isEmpty()) {
            return TextUtils.isEmpty(content) ? Observable.empty()
                    : apiService.submitFeedback(content, null, null);
        } else {
            return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(),
                    (byte) 3, map)
                    .concatMap(new Function<BaseResponse<Map<String, Attachment>>
                            , Observable<BaseResponse<String>>>() {
                        @Override
                        public Observable<BaseResponse<String>> apply(BaseResponse<Map<String
                                , Attachment>> attachmentResponse) throws Exception {
                            final List<String> uploadedImages = new ArrayList<>();
                            final List<String> uploadedAudios = new ArrayList<>();
                            for (File file : map.keySet()) {
                                Attachment attachment = attachmentResponse.getData().get(file.getName());
                                String url = attachment == null ? null : attachment.getRemotePath();
                                // A file counts as an image when its name is in imageNames, so an
                                // audio with the same file name as an image is treated as an
                                // image.
                                if (imageNames.contains(file.getName())) {
                                    if (TextUtils.isEmpty(url)) {
                                        // A missing image URL fails the chain with the image
                                        // message, and a missing audio URL with the audio message.
                                        return Observable.error(new ResponseException(new BaseResponse<String>(Status.ERROR_SHOW_DATA,
                                                "反馈图片上传失败")));
                                    } else {
                                        uploadedImages.add(url);
                                    }
                                } else {
                                    if (TextUtils.isEmpty(url)) {
                                        return Observable.error(new ResponseException(new BaseResponse<String>(Status.ERROR_SHOW_DATA,
                                                "音频上传失败")));
                                    } else {
                                        uploadedAudios.add(url);
                                    }
                                }
                            }
                            return apiService.submitFeedback(content, uploadedImages, uploadedAudios);
                        }
                    });
        }

    }

    /**
     * Posts one service record and cleans up local state after success. It also reassigns a
     * locally created node id to the server's id. The caller's record is left untouched because
     * all work is done on a copy.
     */
    private Observable<BaseResponse<Long>> postServiceRecord(Request_PostServiceRecord2 record) {
        // Works on a copy, so the caller's record keeps its local node id for later use.
        Request_PostServiceRecord2 recordCopy = new Request_PostServiceRecord2(record);
        // Locally created nodes carry non-positive ids; they are sent as null and remembered here
        // for the rewrite below.
        Long serviceNodeId = recordCopy.getServiceNodeId();
        // locally created service nodes carry non-positive ids, which are not sent to the server
        if (serviceNodeId != null && serviceNodeId <= 0L) {
            recordCopy.setServiceNodeId(null);
        }
        return apiService.submitServiceRecord(recordCopy).map(response -> {
            // After success, the local record and its data rows are deleted by record id.
            if (response.isSuccess() && recordCopy.getId() != null) {
                HealthServiceRecordStorage.getInstance().deleteByKey(recordCopy.getId()).subscribe();
                HealthServiceDataStorage.getInstance().deleteByRecordId(recordCopy.getId()).subscribe();
            }
            // When the server accepts a local node, rows with the old id are rewritten to the new
            // one. The same pair then goes out as a local broadcast and an RxBus event; for
            // example old -3 and new 1024.
            if (serviceNodeId != null && serviceNodeId <= 0L && response.isSuccess() && response.getData() != null) {
                DatabaseStorage.getInstance().updateServiceNodeId(serviceNodeId, response.getData()).subscribe();
                Application application = PiPiApplicationProxy.getInstance().getApplication();
                Intent intent = new Intent("cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE");
                intent.putExtra("extra_spkg_work_node_id_old", serviceNodeId);
                intent.putExtra("extra_spkg_work_node_id", (Serializable) response.getData());
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
                RxBus.post(new EventUpdateNodeId(serviceNodeId, (Long) response.getData()));
            }
            return response;
        });
    }

    /**
     * Loads a group's members, then its residents, and saves each into both the cooperation tables
     * and the general user or record tables.
     */
    private Observable<BaseResponse<List<ApiCooperateResident>>> syncCooperateGroupDetail(long groupId) {
        return fetchCooperateGroupMembers(groupId).map(response -> {
            if (response.isSuccess()) {
                CooperateGroupMemberStorage.getInstance().saveAll(response.getData()).subscribe();
                UserStorage.getInstance().saveAll(response.getData()).subscribe();
            }
            return response;
        }).concatMap(response -> fetchCooperateGroupResidents(groupId)).map(response -> {
            if (response.isSuccess()) {
                CooperateResidentStorage.getInstance().saveAll(response.getData()).subscribe();
                HealthRecordStorage.getInstance().saveAll(response.getData()).subscribe();
            }
            return response;
        });
    }

    /**
     * Chains the detail sync of every group in list order and subscribes here. Errors are dropped,
     * and a null or empty list does nothing.
     */
    private void syncCooperateGroupDetails(List<Long> groupIds) {
        if (groupIds != null && !groupIds.isEmpty()) {
            Observable observable = null;
            for (Long groupId : groupIds) {
                if (observable == null) {
                    observable = syncCooperateGroupDetail(groupId);
                    continue;
                }
                observable = observable.concatMap(
                        (Function<BaseResponse, ObservableSource>) response -> syncCooperateGroupDetail(groupId));
            }
            observable.subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) e -> {
            });
        }
    }

    /**
     * Maps a function code to its visit-sync endpoint. The first match wins, so codes are checked
     * from the fixed numbers down to the ServiceTypeChecker groups.
     */
    private Observable<PhisBaseResponse> fetchPhisByType(@NonNull String id, long function) {
        if (function == 1L) {
            return apiService.syncBodyCheckVisits(id);
        }
        if (function == 3L) {
            return apiService.syncHypertensionVisits(id);
        }
        if (function == 4L) {
            return apiService.syncDiabetesVisits(id);
        }
        if (function == 6L) {
            return apiService.syncHypertensionAndDiabetesVisits(id);
        }
        if (function == 7L) {
            return apiService.syncPsychosisVisits(id);
        }
        if (function == 5L) {
            return apiService.syncChineseMedicineVisits(id);
        }
        if (function == 9L) {
            return apiService.syncTuberculosisVisits(id);
        }
        if (function == 8L) {
            return apiService.syncCopdVisits(id);
        }
        if (function == 12L) {
            return apiService.syncVisits13(id);
        }
        // Codes 13 to 16 share syncVisits1340 with a second argument of 2 to 5, that is code minus
        // 11; 15 sends 4.
        if (function == 13L) {
            return apiService.syncVisits1340(id, 2);
        }
        if (function == 14L) {
            return apiService.syncVisits1340(id, 3);
        }
        if (function == 15L) {
            return apiService.syncVisits1340(id, 4);
        }
        if (function == 16L) {
            return apiService.syncVisits1340(id, 5);
        }
        if (function == 17L) {
            return apiService.syncVisits7(id);
        }
        if (function == 18L) {
            return apiService.syncVisits42(id);
        }
        // Codes not matched above go to the ServiceTypeChecker group tests, in this order.
        if (ServiceTypeChecker.isRecordGroup(function)) {
            return apiService.syncChildFullMoonToAugustVisits(id, ServiceTypeChecker.groupIndexOf(function));
        }
        if (ServiceTypeChecker.isExamGroup(function)) {
            return apiService.syncChildOneToSixVisits(id, ServiceTypeChecker.groupIndexOf(function));
        }
        if (ServiceTypeChecker.isSimpleGroup(function)) {
            return apiService.syncNewbornVisits(id);
        }
        // Unknown codes give an OK response with an empty message, so the chain in
        // fetchPhisMultiple moves on.
        return Observable.just(new PhisBaseResponse(Status.OK, ""));
    }

    public Observable<BaseResponse<MenstrualPeriod>> fetchMenstrualPeriod(String personid) {
        return apiService.getMenstrualPeriod(personid);
    }

    public Observable<BaseResponse<List<ApiCooperateGroupMember>>> syncCooperateGroupMembers() {
        // Incremental member sync. On success, members are saved to both the member and user
        // tables, and groups the current user left are removed.
        return getLastRequestTimeString("user/cache/cpt/members")
                .concatMap(dataVersion -> apiService.getCachedCooperateMembers(dataVersion))
                .map(response -> {
                    BaseResponse<List<ApiCooperateGroupMember>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/cpt/members", date).subscribe();
                        CooperateGroupMemberStorage.getInstance().saveAll(body.getData()).subscribe();
                        UserStorage.getInstance().saveAll(body.getData()).subscribe();
                        if (body.getData() != null && !body.getData().isEmpty()) {
                            List<Long> deletedGroupIds = new ArrayList<>();
                            for (ApiCooperateGroupMember member : body.getData()) {
                                // the current user left the group, so the whole group is removed locally
                                if (member.isToDeleteCooperateGroupMember()
                                        && Objects.equals(PreferenceUtil.getLatestUserId(), member.staffId)) {
                                    // The member's group id is converted with Long.valueOf for the
                                    // delete list.
                                    deletedGroupIds.add(Long.valueOf(member.groupId));
                                }
                            }
                            deleteCooperateGroups(deletedGroupIds);
                        }
                    }
                    return body;
                });
    }

    public Observable<BaseResponse<Long>> addWorkPlan(Request_AddWorkPlan plan) {
        // On success the server id is written into the caller's plan, which is then saved together
        // with its works.
        return apiService.addWorkPlan(plan).map(response -> {
            if (response != null && response.isSuccess()) {
                plan.setId(response.getData());
                PlanStorage.getInstance().save(plan).subscribe();
                if (plan.getWorks() != null && plan.getWorks().size() > 0) {
                    List<PlanWork> works = new ArrayList<>();
                    for (Request_AddWorkPlan.Work work : plan.getWorks()) {
                        // Each work is tied to the plan id the server returned.
                        works.add(new PlanWork(response.getData().longValue(), work));
                    }
                    PlanWorkStorage.getInstance().saveAll(works).subscribe();
                }
            }
            return response;
        });
    }

    public Observable<BaseResponse<List<ApiAutoServiceData>>> fetchAutoServiceData(@NonNull String personid
            , long spkgId, long itemId, long nodeId) {
        // Sends person, package, item and node ids, with a null second argument.
        return apiService.getAutoServiceData(personid, null, spkgId, itemId, nodeId);
    }

    public Observable<BaseResponse<List<CooperateGroup>>> syncCooperateGroupList() {
        // Incremental group sync. New groups get a full detail sync, and groups flagged for
        // deletion that exist locally are removed with their members and residents.
        return getLastRequestTimeString("user/cache/cpt/groups")
                .concatMap(dataVersion -> apiService.getCachedCooperateGroups(dataVersion))
                .map(response -> {
                    BaseResponse<List<CooperateGroup>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/cpt/groups", date).subscribe();
                        if (body.getData() != null && !body.getData().isEmpty()) {
                            List<Long> localGroupIds = null;
                            try {
                                // Local ids are read before the new groups are saved, so the
                                // checks below compare against the state before this sync.
                                localGroupIds = (List<Long>) CooperateGroupStorage.getInstance().loadAllKeys().blockingSingle();
                            } catch (NoSuchElementException e) {
                            }
                            CooperateGroupStorage.getInstance().saveAll(body.getData()).subscribe();
                            List<Long> addedGroupIds = new ArrayList<>();
                            List<Long> deletedGroupIds = new ArrayList<>();
                            // With local {1, 2} and a server list of 2, 3 and 1 flagged for
                            // deletion, 3 is new and synced in detail, 1 is deleted, and 2 is only
                            // saved.
                            for (CooperateGroup group : body.getData()) {
                                if (!group.isToDeleteCooperateGroup()
                                        && (localGroupIds == null || !localGroupIds.contains(group.getId()))) {
                                    addedGroupIds.add(group.getId());
                                    continue;
                                }
                                if (group.isToDeleteCooperateGroup() && localGroupIds != null
                                        && localGroupIds.contains(group.getId())) {
                                    deletedGroupIds.add(group.getId());
                                }
                            }
                            syncCooperateGroupDetails(addedGroupIds);
                            deleteCooperateGroups(deletedGroupIds);
                        }
                    }
                    return body;
                });
    }

    public Observable<BaseResponse<ApiHandleSpkgApply>> handleSpkgApply(long applyId) {
        // Agrees to the application by id; the disagree path is handleSpkgApplyWithRemark.
        return apiService.agreeSpkgApplication(applyId);
    }

    public Observable<BaseResponse<List<ApiCooperateGroupMember>>> fetchCooperateGroupMembers(long groupId) {
        // Member list for one group, used by syncCooperateGroupDetail.
        return apiService.listNewCooperateGroupMembers(groupId);
    }

    public Observable<BaseResponse<ApiCooperateServiceData>> fetchCooperateServiceData(String personid, long spkgId
            , long itemId, Long nodeId) {
        // Forwards the ids to getLastCooperateServiceData.
        return apiService.getLastCooperateServiceData(personid, spkgId, itemId, nodeId);
    }

    public Observable<BaseResponse<List<ApiCooperateResident>>> syncCooperateResidents() {
        // Incremental resident sync; residents are saved to both the cooperation table and the
        // health record table.
        return getLastRequestTimeString("user/cache/cpt/attendees")
                .concatMap(dataVersion -> apiService.getCachedCooperateResidents(dataVersion))
                .map(response -> {
                    BaseResponse<List<ApiCooperateResident>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/cpt/attendees", date).subscribe();
                        CooperateResidentStorage.getInstance().saveAll(body.getData()).subscribe();
                        HealthRecordStorage.getInstance().saveAll(body.getData()).subscribe();
                    }
                    return body;
                });
    }

    public Observable<BaseResponse<List<HealthServiceData>>> submitServiceRecordData(Request_PostServiceRecord2 record) {
        // Posts the record to evaluateService as is; no upload or cleanup.
        return apiService.evaluateService(record);
    }

    /**
     * Marked deprecated; forwards to getCooperateServiceDataList.
     */
    @Deprecated
    public Observable<BaseResponse<List<ApiCooperateServiceData>>> fetchCooperateServiceDataList(@Nullable String personid
            , long spkgId, @NonNull Collection<Long> itemIds) {
        return apiService.getCooperateServiceDataList(personid, spkgId, itemIds);
    }

    public Observable<BaseResponse<String>> finishPlan(long planId) {
        // The alarm id is the plan id cast to int, which keeps the low 32 bits; 4294967297 becomes
        // 1. The local plan is marked finished for any response.
        return apiService.changePlanStatus(planId).map(response -> {
            AlarmManagerTimer.getInstance().cancel((int) planId);
            PlanStorage.getInstance().markFinished(planId).subscribe();
            return response;
        });
    }

    public Observable<BaseResponse<ApiGetCooperateResidents>> fetchCooperateResidents(long groupId, @Nullable String name
            , @NonNull Map<Long, List<Long>> itemFilter, @Nullable Integer cursorIndex) {
        String filter;
        // Each map entry becomes a key-plus-list pair, serialised to JSON and URL-encoded as
        // UTF-8. An empty or null map sends null.
        if (itemFilter != null && itemFilter.size() > 0) {
            List<SpkgItemRootFilePair2> pairs = new ArrayList<>();
            for (Map.Entry<Long, List<Long>> entry : itemFilter.entrySet()) {
                pairs.add(new SpkgItemRootFilePair2(entry.getKey().longValue(), entry.getValue()));
            }
            try {
                filter = URLEncoder.encode(JsonCodec.defaultMapper.writeValueAsString(pairs), "UTF-8");
            } catch (JsonProcessingException e) {
                // Serialisation and encoding failures are returned as error Observables instead of
                // being thrown to the caller.
                return Observable.error(e);
            } catch (UnsupportedEncodingException e) {
                return Observable.error(e);
            }
        } else {
            filter = null;
        }
        return apiService.getCooperateResidents(groupId, name, filter, cursorIndex);
    }

    public Observable<BaseResponse<List<ApiLostOfFollowUp>>> fetchLostOfFollowUps(String personid, int type) {
        // Forwards person id and type to syncLostFollowUpsFromPhis.
        return apiService.syncLostFollowUpsFromPhis(personid, type);
    }

    public Observable<BaseResponse<ApiLatestSerHealthData>> fetchLatestServiceHealthData(String personid) {
        // Forwards the person id to getLatestServiceHealthData.
        return apiService.getLatestServiceHealthData(personid);
    }

    public Observable<PhisBaseResponse<List<EcgExceptionTemplate>>> syncEcgExceptionTemplates() {
        // ECG template sync runs at most every 300,000 ms, which is five minutes.
        return getLastRequestTime("phisb/template/ecgTemplet").concatMap(date -> {
            if (System.currentTimeMillis() - date.getTime() > 300000L) {
                return Observable.just(IServerProtocol.timeTransformation.format(date));
            }
            return Observable.<String>empty();
        }).concatMap(s -> apiService.getEcgExceptionTemplates(null, s)).map(response -> {
            PhisBaseResponse<List<EcgExceptionTemplate>> body = response.body();
            // Only a non-null, successful body updates the stored time and the templates.
            if (body != null && body.isSuccess()) {
                Date date = getResponseDate2(response);
                DataUpdateInfoStorage.getInstance().saveUpdateTime("phisb/template/ecgTemplet", date).subscribe();
                EcgExceptionTemplateStorage.getInstance().saveAll(body.getData()).subscribe();
            }
            return body;
        });
    }

    public Observable<BaseResponse<List<ApiCooperateResident>>> fetchCooperateGroupResidents(long groupId) {
        // Resident list for one group, used by syncCooperateGroupDetail.
        return apiService.listNewCooperateResidents(groupId);
    }

    /**
     * Uploads a service record of a resident (tagIds: the resident's crowd tags) in a work node
     * (null for a new one; the record carries the node id), marked as a cooperative record or not,
     * with the referral sheet it carries; see submitServiceRecord. Emits the node id the server gives.
     */
    public Observable<BaseResponse<Long>> uploadServiceRecord(@Nullable List<Long> tagIds, @Nullable SpkgWorkNode workNode,
                                                              Request_PostServiceRecord2 record, boolean cooperation) {
        // The cooperation flag is written into the caller's record as 1 or 0 before the upload
        // starts.
        record.setIsCooperation((byte) (cooperation ? 1 : 0));
        return submitServiceRecord(record);
    }

    /** As uploadServiceRecord, without a referral sheet. */
    public Observable<BaseResponse<Long>> uploadServiceRecordWithoutReferral(@Nullable List<Long> tagIds, @Nullable SpkgWorkNode workNode,
                                                                             Request_PostServiceRecord2 record, boolean cooperation) {
        // Clears the referral sheet on the caller's record itself, then delegates.
        record.setReferralSheet(null);
        return uploadServiceRecord(tagIds, workNode, record, cooperation);
    }

    /**
     * 上传服务记录, 先上传其中引用的本地文件, 再替换为远程地址
     */
    public Observable<BaseResponse<Long>> submitServiceRecord(Request_PostServiceRecord2 record) {
        // Uploads any local files a service record refers to, rewrites them to remote paths in the
        // record and in stored rows, and then posts the record. Invalid string items are dropped
        // from the record first.
        Map<File, Attachment.ExtraData> uploadFiles = new HashMap<>();
        List data = record.getData();
        if (data != null && !data.isEmpty()) {
            Iterator iterator = data.iterator();
            while (iterator.hasNext()) {
                Request_PostServiceRecord.Data item = (Request_PostServiceRecord.Data) iterator.next();
                // Item 301000 holds a list. Each file value in it is queued for upload, and the
                // list is left as it is for the second pass.
                if (301000L == item.getItemId()) {
                    Object value = item.getValue();
                    if (value instanceof List) {
                        List values = (List) value;
                        int size = values.size();
                        int emptyCount = 0;
                        for (int i = 0; i < size; i++) {
                            if (TextUtils.isEmpty(collectUploadFile(uploadFiles, (String) values.get(i), true))) {
                                emptyCount++;
                            }
                        }
                        // When none of the list's values could be used and the item has a stored
                        // id, its local row is deleted while the item stays in the request. An
                        // empty list counts too, since 0 equals 0.
                        if (emptyCount == size && item.getId() != 0L) {
                            HealthServiceDataStorage.getInstance().deleteByKey(item.getId()).subscribe();
                        }
                    }
                    continue;
                }
                // A string value that is empty, or a file URI whose file is missing or empty, is
                // removed from the request and its stored row deleted. collectUploadFile also
                // deletes the missing file.
                if (item.getValue() instanceof String
                        && TextUtils.isEmpty(collectUploadFile(uploadFiles, (String) item.getValue(), true))) {
                    iterator.remove();
                    if (item.getId() != 0L) {
                        HealthServiceDataStorage.getInstance().deleteByKey(item.getId()).subscribe();
                    }
                }
            }
        }
        // Nothing to upload: the record is posted directly.
        if (uploadFiles.isEmpty()) {
            return postServiceRecord(record);
        }
        // After the upload, a second pass over the same list swaps local URIs for remote paths.
        return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 3, uploadFiles).concatMap(response -> {
            if (response.isSuccess()) {
                Map<String, Attachment> attachments = response.getData();
                if (attachments != null) {
                    Map<String, String> replacedPaths = new HashMap<>();
                    Iterator iterator = data.iterator();
                    while (iterator.hasNext()) {
                        Request_PostServiceRecord.Data item = (Request_PostServiceRecord.Data) iterator.next();
                        if (301000L == item.getItemId()) {
                            Object value = item.getValue();
                            if (value instanceof List) {
                                List values = (List) value;
                                List<String> remoteValues = new ArrayList<>();
                                int size = values.size();
                                for (int i = 0; i < size; i++) {
                                    String localValue = (String) values.get(i);
                                    // A file URI with an uploaded attachment becomes buildImageUrl
                                    // of its remote path, and its local file is deleted. One
                                    // without an attachment is left out of the new list, while
                                    // non-file values are kept.
                                    if (FileUtil.isFileUri(localValue)) {
                                        String path = Uri.parse(localValue).getPath();
                                        Attachment attachment = attachments.get(new File(path).getName());
                                        if (attachment != null && !TextUtils.isEmpty(attachment.getRemotePath())) {
                                            remoteValues.add(ImageLoadUtil.buildImageUrl(attachment.getRemotePath(), 0));
                                            FileUtil.deleteUrlPath(localValue);
                                        }
                                    } else {
                                        remoteValues.add(localValue);
                                    }
                                }
                                if (remoteValues.size() > 0) {
                                    // The JSON of the whole list before and after is recorded so
                                    // stored copies of the list can be rewritten too.
                                    replacedPaths.put(JsonCodec.defaultMapper.writeValueAsString(value),
                                            JsonCodec.defaultMapper.writeValueAsString(remoteValues));
                                    item.setValue(remoteValues);
                                }
                            }
                            continue;
                        }
                        if (item.getValue() instanceof String) {
                            String localValue = (String) item.getValue();
                            if (FileUtil.isFileUri(localValue)) {
                                String path = Uri.parse(localValue).getPath();
                                Attachment attachment = attachments.get(new File(path).getName());
                                if (attachment != null && !TextUtils.isEmpty(attachment.getRemotePath())) {
                                    // A single string value takes the raw remote path. If no
                                    // attachment matches, the item is removed from the request.
                                    item.setValue(attachment.getRemotePath());
                                    replacedPaths.put(localValue, attachment.getRemotePath());
                                    FileUtil.deleteUrlPath(localValue);
                                    continue;
                                }
                                iterator.remove();
                            }
                        }
                    }
                    // Each replaced value is also rewritten in the ECG, HMRBSCAN and URINE image
                    // columns, so local rows stop pointing at the deleted files.
                    DatabaseStorage.getInstance().replaceColumnValues("ECG", EcgDao.PROPERTY_IMAGE, replacedPaths).subscribe();
                    DatabaseStorage.getInstance().replaceColumnPairValues("HMRBSCAN", HMRBScanDao.PROPERTY_IMAGE
                            , HMRBScanDao.PROPERTY_IMAGES, replacedPaths).subscribe();
                    DatabaseStorage.getInstance().replaceColumnValues("URINE", UrineDao.PROPERTY_IMAGE, replacedPaths).subscribe();
                    // service data values are stored JSON-quoted
                    Map<String, String> quotedPaths = new HashMap<>();
                    for (Map.Entry<String, String> entry : replacedPaths.entrySet()) {
                        // Value L mapped to R becomes L wrapped in double quotes mapped to R
                        // wrapped in double quotes, matching how the health service data column
                        // stores strings.
                        quotedPaths.put("\"" + entry.getKey() + "\"", "\"" + entry.getValue() + "\"");
                    }
                    DatabaseStorage.getInstance().replaceColumnValues("HEALTH_SERVICE_DATA"
                            , HealthServiceDataDao.PROPERTY_VALUE, quotedPaths).subscribe();
                }
            }
            return postServiceRecord(record);
        });
    }

    public Observable<BaseResponse<ApiLostCount>> fetchLostCount(String personid, int type) {
        // Forwards person id and type to getLostCount.
        return apiService.getLostCount(personid, type);
    }

    public Observable<BaseResponse<List<ApiGroupHealthEdu>>> fetchGroupHealthEdusById(long id) {
        // Only the id is given; the seven other filters are null.
        return apiService.getGroupHealthEdus(id, null, null, null, null, null, null, null);
    }

    public Observable<BaseResponse<Long>> pushInformedBook(InformedBook informedBook) {
        // Uploads the book's existing image and signature files, swaps their paths for remote
        // ones, saves the book on the server and then locally with the server id. The whole chain
        // is subscribed on Schedulers.io.
        long userId = PreferenceUtil.getLatestUserId();
        Map<File, Attachment.ExtraData> map = new HashMap<>();
        if (FileUtil.fileExistsAtPath(informedBook.getImagePath())) {
            map.put(new File(informedBook.getImagePath()), null);
        }
        if (FileUtil.fileExistsAtPath(informedBook.getDoctorSignPath())) {
            map.put(new File(informedBook.getDoctorSignPath()), null);
        }
        if (FileUtil.fileExistsAtPath(informedBook.getResidentSignPath())) {
            map.put(new File(informedBook.getResidentSignPath()), null);
        }
        // With no files, an OK response holding an empty map is emitted directly, so both cases
        // run through the same concatMap.
        return (map.isEmpty() ? Observable.just(new BaseResponse<Map<String, Attachment>>(Status.OK, new HashMap<String, Attachment>()))
                : uploadAttachmentsChecked(userId, (byte) 3, map))
                .concatMap(new Function<BaseResponse<Map<String, Attachment>>, ObservableSource<BaseResponse<Long>>>() {
                    @Override
                    public ObservableSource<BaseResponse<Long>> apply(BaseResponse<Map<String, Attachment>> response) {
                        Map<String, Attachment> data = response.getData();
                        if (response.isSuccess() && data != null) {
                            // A path is replaced only if its file still exists and an attachment
                            // matches; the local files are not deleted here.
                            if (FileUtil.fileExistsAtPath(informedBook.getResidentSignPath())) {
                                Attachment attachment = data.get(new File(informedBook.getResidentSignPath()).getName());
                                if (attachment != null) {
                                    informedBook.setResidentSignPath(attachment.getRemotePath());
                                }
                            }
                            if (FileUtil.fileExistsAtPath(informedBook.getDoctorSignPath())) {
                                Attachment attachment = data.get(new File(informedBook.getDoctorSignPath()).getName());
                                if (attachment != null) {
                                    informedBook.setDoctorSignPath(attachment.getRemotePath());
                                }
                            }
                            if (FileUtil.fileExistsAtPath(informedBook.getImagePath())) {
                                Attachment attachment = data.get(new File(informedBook.getImagePath()).getName());
                                if (attachment != null) {
                                    informedBook.setImagePath(attachment.getRemotePath());
                                }
                            }
                        }
                        Map<String, String> params = ApiBaseModel.this.convertToStringMap(informedBook);
                        Object id = params.get("id");
                        // A book not yet on the server, with id 0 or below, is sent without an id.
                        if (id != null && informedBook.getId() <= 0L) {
                            params.remove("id");
                        }
                        Timber.tag("pushInformed").d(params.toString());
                        return ApiBaseModel.this.apiService.saveInformedBook(params)
                                .map(new Function<BaseResponse<Long>, BaseResponse<Long>>() {
                                    @Override
                                    public BaseResponse<Long> apply(@NotNull BaseResponse<Long> pushResponse) {
                                        Database database = DatabaseStorage.getInstance().getDatabase();
                                        // Local storage is only touched when the database is open
                                        // and the push succeeded.
                                        if (database != null && database.isOpen() && pushResponse.isSuccess()) {
                                            // a local draft with a temporary id is replaced by the server copy
                                            if (informedBook.getId() < 0L) {
                                                // Only negative ids count as local drafts and are
                                                // deleted; id 0 is kept.
                                                InformedBookStorage.getInstance().delete(informedBook)
                                                        .subscribe(new EmptyObserver());
                                            }
                                            Long newId = pushResponse.getData();
                                            if (newId != null) {
                                                informedBook.setId(newId);
                                            }
                                            if (!informedBook.isUploaded()) {
                                                // A book not yet marked uploaded gets the flag 1
                                                // before it is saved.
                                                informedBook.setUpload(1);
                                            }
                                            InformedBookStorage.getInstance().save(informedBook).subscribe();
                                        }
                                        return pushResponse;
                                    }
                                });
                    }
                }).subscribeOn(Schedulers.io());
    }

    public Observable<BaseResponse<ApiLostOfFollowUp>> fetchLostOfFollowUp(long id) {
        return apiService.getLostOfFollowUp(id);
    }

    public Observable<BaseResponse<List<ApiGroupHealthEdu>>> fetchGroupHealthEdus(
            GroupHealthEduListActivity.Condition condition, int cursorIndex, int size) {
        // Builds optional filters from the list condition and requests a page of group education
        // activities.
        String keyword;
        String startDate;
        String endDate;
        Integer type;
        Integer status;
        // Non-positive type or status and null dates become null, and a null condition clears
        // every filter.
        if (condition != null) {
            Date start = condition.startDate;
            if (start != null) {
                startDate = TimeDate.from(start).formatDate();
            } else {
                startDate = null;
            }
            Date end = condition.endDate;
            if (end != null) {
                endDate = TimeDate.from(end).formatDate();
            } else {
                endDate = null;
            }
            int conditionType = condition.type;
            if (conditionType > 0) {
                type = conditionType;
            } else {
                type = null;
            }
            int conditionStatus = condition.status;
            if (conditionStatus > 0) {
                status = conditionStatus;
            } else {
                status = null;
            }
            keyword = condition.keyword;
        } else {
            startDate = null;
            endDate = null;
            type = null;
            keyword = null;
            status = null;
        }
        return apiService.getGroupHealthEdus(null, cursorIndex, size, startDate, endDate, type, keyword, status);
    }

    public Observable<BaseResponse<String>> deletePlan(long planId) {
        // The alarm cast keeps the low 32 bits as in finishPlan. The plan and its works are
        // deleted locally for any response.
        return apiService.deletePlan(planId).map(response -> {
            AlarmManagerTimer.getInstance().cancel((int) planId);
            PlanStorage.getInstance().deleteByKey(planId).subscribe();
            PlanWorkStorage.getInstance().deleteByPlanId(planId).subscribe();
            return response;
        });
    }

    public Observable<BaseResponse<ApiNewFriendDataBundle>> fetchNewFriend(String relationId) {
        // On success with data, the relation, its user and its staff are each saved.
        return apiService.getNewFriend(relationId).map(response -> {
            if (response.isSuccess() && response.getData() != null) {
                RelationShipStorage.getInstance().save((IRelationShipCacheable) response.getData()).subscribe();
                UserStorage.getInstance().save(response.getData().user).subscribe();
                UserStorage.getInstance().save(response.getData().staff).subscribe();
            }
            return response;
        });
    }

    public Observable<BaseResponse<List<ApiLostOfFollowUp>>> fetchLostOfFollowUpPage(String personid, int type
            , int cursorIndex, int size) {
        return apiService.searchLostFollowUps(personid, type, cursorIndex, size);
    }

    public Observable<PhisBaseResponse<List<ApiHealthRecord>>> fetchHealthRecordsByIds(List<String> ids) {
        // ids are joined with commas and the trailing comma removed, so ["a","b"] gives "a,b".
        // Null or empty input completes without a request.
        if (ids != null && !ids.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String id : ids) {
                builder.append(id);
                builder.append(',');
            }
            builder.deleteCharAt(builder.length() - 1);
            String joinedIds = builder.toString();
            return apiService.getHealthRecordsByIds(joinedIds).map(response -> {
                // All returned records are saved without a status check.
                HealthRecordStorage.getInstance().saveAll(response.getData()).subscribe();
                return response;
            });
        }
        return Observable.empty();
    }

    public Observable<BaseResponse<ApiCooperatedSignRecord1>> fetchCooperatedSignRecord(String recordId) {
        // On success with data, the application and its attachment are saved.
        return apiService.getCooperatedSignRecord(recordId).map(response -> {
            if (response.isSuccess()) {
                if (response.getData() != null) {
                    SpkgApplicationStorage.getInstance().save((ISpkgApplicationCacheable) response.getData()).subscribe();
                    AttachmentStorage.getInstance().save(response.getData().attachment).subscribe();
                }
                SpkgApplicationStorage.getInstance().save((ISpkgApplicationCacheable) response.getData()).subscribe();
            }
            return response;
        });
    }

    public Observable<BaseResponse<List<ApiNewSpkgContractDataBundle>>> syncSpkgContractRelations() {
        // Incremental sync of new contracts. Each bundle is split into its contract, package,
        // resident record and user, and each kind is saved in one batch.
        return getLastRequestTimeString("user/cache/contract/relation/info")
                .concatMap(dataVersion -> apiService.listCachedNewSpkgContracts(dataVersion))
                .map(response -> {
                    BaseResponse<List<ApiNewSpkgContractDataBundle>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/contract/relation/info", date).subscribe();
                        if (body.getData() != null) {
                            List<ApiHealthRecord> healthRecords = new ArrayList<>();
                            List<BaseUser> users = new ArrayList<>();
                            List<Spkg> spkgs = new ArrayList<>();
                            List<ApiSpkgContract> contracts = new ArrayList<>();
                            for (ApiNewSpkgContractDataBundle bundle : body.getData()) {
                                ApiSpkgContract contract = bundle.contract;
                                if (contract != null) {
                                    contracts.add(contract);
                                }
                                ApiSpkgAdditions addition = bundle.addition;
                                // Addition fields are copied into the bundle's package before the
                                // package is collected, so the saved package includes them.
                                if (addition != null) {
                                    Spkg spkg = bundle.spkg;
                                    if (spkg != null) {
                                        addition.cloneTo(spkg);
                                    }
                                }
                                Spkg spkg = bundle.spkg;
                                if (spkg != null) {
                                    spkgs.add(spkg);
                                }
                                ApiHealthRecord residentHealthRecord = bundle.residentHealthRecord;
                                if (residentHealthRecord != null) {
                                    healthRecords.add(residentHealthRecord);
                                }
                                BaseUser user = bundle.user;
                                if (user != null) {
                                    users.add(user);
                                }
                            }
                            // The four batches are saved after the loop, one call per storage.
                            HealthRecordStorage.getInstance().saveAll(healthRecords).subscribe();
                            UserStorage.getInstance().saveAll(users).subscribe();
                            SpkgStorage.getInstance().saveAll(spkgs).subscribe();
                            SpkgContractStorage.getInstance().saveAll(contracts).subscribe();
                        }
                    }
                    return body;
                });
    }

    public Observable<PhisBaseResponse<List<HealthEducation>>> fetchHealthEducations(@Nullable Integer cursorIndex
            , @Nullable Integer size, @Nullable Long teamId) {
        // A teamId is sent as a string and null stays null; the Retrofit Response is unwrapped to
        // its body.
        return apiService.getHealthEducations(cursorIndex, size, teamId == null ? null : String.valueOf(teamId), null, null)
                .map(Response::body);
    }

    public Observable<Date> syncResidentHealthRecords() {
        // Starts paging at page 1 with 3000 rows and stores the date emitted once paging ends.
        return getLastRequestTimeString("phisb/archives/listResidentHealthRecord")
                .concatMap(dataVersion -> fetchResidentHealthRecordPage(dataVersion, 1, 3000, null))
                .map(date -> {
                    DataUpdateInfoStorage.getInstance().saveUpdateTime("phisb/archives/listResidentHealthRecord", date)
                            .subscribe();
                    return date;
                });
    }

    /**
     * Pages through the resident records changed since the last stored time (HealthRecordUpdatePages),
     * reporting progress to the listener, then saves them and the new request time.
     */
    public Observable<Date> syncResidentHealthRecordsWithListener(@Nullable UpdateResidentListener listener) {
        return Observable.create(new HealthRecordUpdatePages(this, new HealthRecordupdata(), listener))
                .map(update -> {
                    HealthRecordStorage.getInstance().saveAll(update.getList()).subscribe();
                    // When the pager gives no date, the device's current time is stored instead.
                    Date date = update.getDate() == null ? new Date() : update.getDate();
                    DataUpdateInfoStorage.getInstance().saveUpdateTime("phisb/archives/listResidentHealthRecord", date)
                            .subscribe();
                    return date;
                });
    }

    public Observable<PhisBaseResponse<List<HealthEducation>>> fetchHealthEducationPage(String teamId
            , int cursorIndex, int size) {
        // A missing body ends the stream without emission instead of passing null on.
        return apiService.listResidentHealthEducations(teamId, cursorIndex, size).concatMap(response -> {
            PhisBaseResponse<List<HealthEducation>> body = response.body();
            if (body != null) {
                return Observable.just(body);
            }
            return Observable.empty();
        });
    }

    public Observable<BaseResponse<ApiContractStatus>> fetchContractStatus(String personid) {
        return apiService.getContractStatus(personid);
    }

    public Observable<BaseResponse<List<PlanWork>>> fetchPlanWorks(String planId) {
        // Saves the plan's works on success.
        return apiService.getPlanWorks(planId).map(response -> {
            if (response.isSuccess()) {
                PlanWorkStorage.getInstance().saveAll(response.getData()).subscribe();
            }
            return response;
        });
    }

    public Observable<PhisBaseResponse<List<HealthEducation>>> searchHealthEducations(@Nullable String keyword
            , @Nullable Integer cursorIndex, @Nullable Integer size) {
        // Keyword search of education items; all arguments are optional.
        return apiService.listHealthEducationsByKeywords(keyword, cursorIndex, size);
    }

    public Observable<Date> syncResidentHealthRecordsWithProgress(@Nullable UpdateResidentListener listener) {
        HealthRecordupdata recordupdata = new HealthRecordupdata();
        // Runs the whole paging loop synchronously inside subscribe with blockingFirst calls. It
        // blocks the subscribing thread until every page is fetched, then emits one collected
        // update.
        return Observable.create(new ObservableOnSubscribe<HealthRecordupdata>() {
            @Override
            public void subscribe(ObservableEmitter<HealthRecordupdata> emitter) throws Exception {
                // pages through the changed resident records and collects them before they are stored
                String dateEquation = getLastRequestTimeString("phisb/archives/listResidentHealthRecord").blockingFirst();
                int pageIndex = 1;
                int pageSize = 3000;
                while (true) {
                    Response<PhisBaseResponse<List<ApiHealthRecord>>> response =
                            apiService.listResidentHealthRecords(pageIndex, pageSize, dateEquation).blockingFirst();
                    // The date is taken from the first response only.
                    if (recordupdata.getDate() == null) {
                        recordupdata.setDate(getResponseDate2(response));
                    }
                    PhisBaseResponse<List<ApiHealthRecord>> page = response.body();
                    // A missing body or an empty page ends the loop.
                    if (page == null || page.getData() == null || page.getData().isEmpty()) {
                        break;
                    }
                    recordupdata.getList().addAll(page.getData());
                    // Stops when the rows fetched reach dataCount. Pages of 3000 and then 1200 of
                    // 4200 give 0+3000, below 4200, and then 3000+1200 = 4200, which stops the
                    // loop.
                    if ((pageIndex - 1) * pageSize + page.getData().size() >= page.getDataCount()) {
                        break;
                    }
                    pageIndex++;
                }
                emitter.onNext(recordupdata);
                emitter.onComplete();
            }
        }).map(new Function<HealthRecordupdata, Date>() {
            @Override
            public Date apply(@NotNull HealthRecordupdata update) throws Exception {
                HealthRecordStorage.getInstance().saveAll(update.getList()).subscribe();
                Date date = update.getDate();
                DataUpdateInfoStorage.getInstance().saveUpdateTime("phisb/archives/listResidentHealthRecord", date)
                        .subscribe();
                // The collected list is cleared once its records have been saved.
                update.clear();
                return date;
            }
        });
    }

    public Observable<BaseResponse<ApiSpkgApplication>> fetchSpkgApplication(String applicationId) {
        return apiService.getSpkgApplication(applicationId).map(response -> {
            // The application is saved for any response, without a status check.
            SpkgApplicationStorage.getInstance().save((ISpkgApplicationCacheable) response.getData()).subscribe();
            return response;
        });
    }

    public Observable<BaseResponse<ApiPersonalHealthEdu>> fetchPersonalHealthEdu(int cursorIndex, int size
            , Integer type, String startDate, String endDate) {
        // Paged personal education list filtered by type and dates; the person and last filters
        // are null.
        return apiService.getPersonalHealthEdu(cursorIndex, size, null, type, startDate, endDate, null);
    }

    public Observable<BaseResponse<List<QualificationAuthRecord>>> syncQualificationAuthRecords(int type) {
        // The version key carries the type, so each certificate type syncs on its own.
        return getLastRequestTimeString("user/cache/certificate", type)
                .concatMap(dataVersion -> apiService.getCachedQualificationRecords(dataVersion, type))
                .map(response -> {
                    BaseResponse<List<QualificationAuthRecord>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/certificate", date, type).subscribe();
                        DoctorAuthRecordStorage.getInstance().saveAll(body.getData()).subscribe();
                    }
                    return body;
                });
    }

    public Observable<BaseResponse<ApiSignApplication>> fetchSignApplication(String applicationId) {
        // Saved without a status check, through the same application storage as
        // fetchSpkgApplication.
        return apiService.getSignApplication(applicationId).map(response -> {
            SpkgApplicationStorage.getInstance().save((ISpkgApplicationCacheable) response.getData()).subscribe();
            return response;
        });
    }

    public Observable<BaseResponse<ApiPersonalHealthEdu>> fetchPersonalHealthEduByKey(int cursorIndex, int size
            , String personid) {
        // Same endpoint filtered by person id only.
        return apiService.getPersonalHealthEdu(cursorIndex, size, personid, null, null, null, null);
    }

    public Observable<BaseResponse<List<RealNameAuthRecord>>> syncRealNameAuthRecords(int type) {
        // Same per-type key as the other certificate syncs, but only the latest real-name record
        // is saved.
        return getLastRequestTimeString("user/cache/certificate", type)
                .concatMap(dataVersion -> apiService.getCachedRealNameRecords(dataVersion, type))
                .map(response -> {
                    BaseResponse<List<RealNameAuthRecord>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/certificate", date, type).subscribe();
                        if (body.getData() != null && !body.getData().isEmpty()) {
                            // only the latest application is kept
                            RealNameAuthRecord latest = null;
                            // Keeps the record with the latest apply time; on ties the first one
                            // seen wins because a compare of 0 or less is skipped. Times 5, 9, 9
                            // keep the first 9.
                            for (RealNameAuthRecord record : body.getData()) {
                                if (latest != null && record.getApplyTime().compareTo(latest.getApplyTime()) <= 0) {
                                    continue;
                                }
                                latest = record;
                            }
                            UserStorage.getInstance().save(latest).subscribe();
                        }
                    }
                    return body;
                });
    }

    public Observable<BaseResponse<ApiSpkgContract>> fetchSpkgContract(String contractId) {
        return apiService.getSpkgContract(contractId).map(response -> {
            // Saved when data is present, then passed to refreshSignedContracts to decide on a
            // full relation sync.
            if (response.getData() != null) {
                SpkgContractStorage.getInstance().save((ISpkgContractCacheable) response.getData()).subscribe();
                List<SpkgContract> contracts = new ArrayList<>();
                contracts.add(response.getData());
                refreshSignedContracts(contracts);
            }
            return response;
        });
    }

    @Deprecated
    public Observable<BaseResponse<List<ApiRemoteService>>> syncRemoteServices() {
        // Deprecated incremental sync that turns each remote service into a local notification.
        return getLastRequestTimeString("user/cache/remote/service")
                .concatMap(dataVersion -> apiService.getCachedRemoteServices(dataVersion))
                .map(response -> {
                    BaseResponse<List<ApiRemoteService>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/remote/service", date).subscribe();
                        if (body.getData() != null && !body.getData().isEmpty()) {
                            List<ServiceNotify> notifies = new ArrayList<>();
                            Iterator<ApiRemoteService> iterator = body.getData().iterator();
                            while (iterator.hasNext()) {
                                // Each remote service becomes an unread notification of type 1,
                                // stamped with the device's current time.
                                RemoteService service = iterator.next();
                                ServiceNotify notify = new ServiceNotify();
                                notify.setType((byte) 1);
                                notify.setDataId(service.getId());
                                notify.setReaded(Boolean.FALSE);
                                notify.setTime(new Date());
                                notify.setContractId(service.getContractId());
                                notify.setStaffId(service.getOriginatorId());
                                String content = null;
                                // Content is only built for completed services, using the
                                // executor's name from local users or an empty string.
                                if (service.getCompleted() != null) {
                                    BaseUser user = (User) ((UserDao) UserStorage.getInstance().getDao())
                                            .load(service.getExecutorId());
                                    String userName = user == null ? "" : user.getName();
                                    content = String.format(Locale.getDefault(),
                                            "居民%s完成了远程服务: %s", userName, "");
                                }
                                notify.setContent(content);
                                notifies.add(notify);
                            }
                            ServiceNotifyStorage.getInstance().saveAll(notifies).subscribe();
                        }
                    }
                    return body;
                });
    }

    public Observable<BaseResponse<ApiSpkg>> fetchSpkg(String spkgId) {
        return apiService.getSpkg(spkgId).map(response -> {
            // The addition fields are copied into the package before it is saved.
            ApiSpkg data = response.getData();
            ApiSpkgAdditions addition = data.addition;
            if (addition != null) {
                addition.cloneTo(data);
            }
            SpkgStorage.getInstance().save(data).subscribe();
            return response;
        });
    }

    public Observable<PhisBaseResponse<List<ServiceTemplate>>> syncServiceTemplates() {
        // Template sync; the version sent depends on whether the template flag was ever set.
        return getLastRequestTime("phisb/template/listSpkgTemplate").concatMap(date -> {
            // the first sync always loads every template
            if (!PreferenceUtil.isTemplate2()) {
                // Until the flag is set, the epoch date is sent to load every template.
                return Observable.just(TimeDate.parse("1970-01-01").formatDate());
            }
            // 3,600,000 ms is one hour; a younger sync gives empty() and no request.
            if (System.currentTimeMillis() - date.getTime() > 3600000L) {
                return Observable.just(IServerProtocol.timeTransformation.format(date));
            }
            return Observable.<String>empty();
        }).concatMap(dataVersion -> {
            // Local package ids are joined with commas; none gives an empty string.
            List<Long> spkgIds = null;
            try {
                spkgIds = (List<Long>) SpkgStorage.getInstance().queryIdList().blockingSingle();
            } catch (NoSuchElementException e) {
            }
            StringBuilder builder = new StringBuilder();
            if (spkgIds != null && !spkgIds.isEmpty()) {
                for (Long spkgId : spkgIds) {
                    builder.append(spkgId);
                    builder.append(',');
                }
                builder.deleteCharAt(builder.length() - 1);
            }
            return apiService.listAllSpkgTemplates(builder.toString(), null, null, null, 1, Integer.MAX_VALUE, dataVersion);
        }).map(response -> {
            PhisBaseResponse<List<ServiceTemplate>> body = response.body();
            if (body.isSuccess()) {
                // The flag is set only after a successful load, so a failed first load is retried
                // in full.
                if (!PreferenceUtil.isTemplate2()) {
                    PreferenceUtil.edit().setTemplate2().apply2();
                }
                Date date = getResponseDate2(response);
                DataUpdateInfoStorage.getInstance().saveUpdateTime("phisb/template/listSpkgTemplate", date).subscribe();
                ServiceTemplateStorage.getInstance().saveAll(body.getData()).subscribe();
            }
            return body;
        });
    }

    public Observable<BaseResponse<SpkgTemplate>> fetchSpkgTemplate(String templateId) {
        // Forwards the template id to getRecordSpkgTemplate.
        return apiService.getRecordSpkgTemplate(templateId);
    }

    public Observable<BaseResponse<List<ApiStaff>>> syncStaffGiven(long staffId) {
        // Staff sync keyed per staff id.
        return getLastRequestTimeString("user/cache/staff/given", staffId).concatMap(dataVersion -> {
            // Reads the loaded flag with a blocking call; any failure counts as not loaded.
            Boolean staffInfoLoaded = Boolean.FALSE;
            try {
                staffInfoLoaded = (Boolean) DictionaryStorage.getInstance().observeBoolean("is_up_staff_info")
                        .blockingSingle(Boolean.FALSE);
            } catch (Exception e) {
            }
            if (staffInfoLoaded) {
                return apiService.listCachedGivenStaffs(dataVersion, staffId);
            }
            // Not yet loaded: asks from the epoch instead of the stored version.
            TimeDate date = TimeDate.parse("1970-01-01 00:00:00");
            return apiService.listCachedGivenStaffs(date.formatDateTime(), staffId);
        }).map(response -> {
            BaseResponse<List<ApiStaff>> body = response.body();
            if (body.isSuccess()) {
                Date date = getResponseDate2(response);
                DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/staff/given", date, staffId).subscribe();
                UserStorage.getInstance().saveAll(body.getData()).subscribe();
                List<ApiStaff> data = body.getData();
                if (data != null && !data.isEmpty()) {
                    // The first staff becomes the account's staff, and the loaded flag is set.
                    ApiStaff staff = data.get(0);
                    Account.getInstance().setStaff(staff);
                    DictionaryStorage.getInstance().setBooleanValue("is_up_staff_info", Boolean.TRUE);
                }
            }
            return body;
        });
    }

    public Observable<BaseResponse<SpkgWorkNode>> fetchSpkgWorkNode(String nodeId) {
        // Saves the node on success.
        return apiService.getServiceNode(nodeId).map(response -> {
            if (response.isSuccess()) {
                SpkgWorkNodeStorage.getInstance().save((ISpkgWorkNodeCacheable) response.getData()).subscribe();
            }
            return response;
        });
    }

    public Observable<BaseResponse<List<ApiResident>>> fetchResidents(@NonNull String keyword, @Nullable Integer cursorIndex
            , @Nullable Integer size, @Nullable Integer gender, @Nullable Date startDate, @Nullable Date endDate
            , @Nullable int... types) {
        // Dates format as yyyy-MM-dd in the default locale, and types join with commas, so 1 and 3
        // give "1,3".
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String joinedTypes = null;
        String start = startDate == null ? null : format.format(startDate);
        String end = endDate == null ? null : format.format(endDate);
        if (types != null && types.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int type : types) {
                builder.append(type);
                builder.append(',');
            }
            builder.deleteCharAt(builder.length() - 1);
            joinedTypes = builder.toString();
        }
        return apiService.searchResidents(keyword, cursorIndex, size, gender, joinedTypes, start, end);
    }

    /**
     * Deprecated incremental sync of system notifications under its own key.
     */
    @Deprecated
    public Observable<BaseResponse<List<SysNotify>>> syncSysNotifies() {
        return getLastRequestTimeString("user/cache/sys/notify")
                .concatMap(dataVersion -> apiService.getCachedSysNotifies(dataVersion))
                .map(response -> {
                    BaseResponse<List<SysNotify>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/sys/notify", date).subscribe();
                        SysNotifyStorage.getInstance().saveAll(body.getData()).subscribe();
                    }
                    return body;
                });
    }

    public Observable<BaseResponse<List<SpkgWorkNode>>> fetchSpkgWorkNodesByKey(String contractId) {
        // Saves the contract's work nodes on success.
        return apiService.getRecordJobNodes(contractId).map(response -> {
            if (response.isSuccess()) {
                SpkgWorkNodeStorage.getInstance().saveAll(response.getData()).subscribe();
            }
            return response;
        });
    }

    public Observable<BaseResponse<List<BaseUser>>> syncUserGiven(long userId) {
        // After saving, Account reloads its user so it reflects the synced data.
        return getLastRequestTimeString("user/cache/user/given", userId)
                .concatMap(dataVersion -> apiService.getCachedUsers(dataVersion, userId))
                .map(response -> {
                    BaseResponse<List<BaseUser>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/user/given", date, userId).subscribe();
                        UserStorage.getInstance().saveAll(body.getData()).subscribe();
                        Account.getInstance().reloadUser();
                    }
                    return body;
                });
    }

    public Observable<BaseResponse<String>> createSpkg(Request_CreateSpkg spkg) {
        // Each package field becomes a multipart part under its form name, with the image file
        // last.
        return apiService.authorizeSpkg(toMultipartPart("title", spkg.title), toMultipartPart("description", spkg.description)
                , toMultipartPart("tips", spkg.tips), toMultipartPart("tags", spkg.tags), toMultipartPart("cycle", spkg.cycle)
                , toMultipartPart("priceOriginal", spkg.priceOriginal), toMultipartPart("pricePresent", spkg.pricePresent)
                , toMultipartPart("priceSubsidyType", spkg.priceSubsidyType)
                , toMultipartPart("priceSubsidyPercent", spkg.priceSubsidyPercent), toMultipartPart("limitMinAge", spkg.limitMinAge)
                , toMultipartPart("limitMaxAge", spkg.limitMaxAge), toMultipartPart("limitGender", spkg.limitGender)
                , toMultipartPart("limitServiceRadius", spkg.limitServiceRadius)
                , toMultipartPart("automaticContract", spkg.automaticContract)
                , toMultipartPart("spkgTemplateId", spkg.spkgTemplateId), toMultipartPart("agreement", spkg.agreement)
                , toMultipartPart("workItemContent", spkg.workItemContent), toMultipartPart("upfn", spkg.upfn));
    }

    public Observable<BaseResponse<List<Staff>>> fetchStaffs(String staffIds) {
        // Saves the staff list through UserStorage on success.
        return apiService.getStaffs(staffIds).map(response -> {
            if (response.isSuccess()) {
                UserStorage.getInstance().saveAll(response.getData()).subscribe();
            }
            return response;
        });
    }

    public Observable<BaseResponse<String>> deleteBscanTemplate(long templateId) {
        // Deletes the local template only after a successful server delete.
        return apiService.deleteBscanTemplate(templateId).map(response -> {
            if (response.isSuccess()) {
                BscanTemplate2Storage.getInstance().deleteByKey(templateId).subscribe();
            }
            return response;
        });
    }

    public Observable<BaseResponse<String>> deleteCrowdTag(String accountId, long tagId) {
        // Same local cleanup as removeTagFromRecord, with the success and tag checks joined into
        // one condition.
        return apiService.deletePopulationClassification(accountId, tagId).map(response -> {
            if (response.isSuccess() && (Tag) TagStorage.getInstance().queryBuilder()
                    .where(TagDao.PROPERTY_NAME.eq(CrowdTag.tagNameOf(tagId))).limit(1).unique() != null) {
                HealthRecord healthRecord = null;
                try {
                    healthRecord = (HealthRecord) HealthRecordStorage.getInstance().loadByKey(accountId).blockingSingle();
                } catch (NoSuchElementException e) {
                }
                if (healthRecord != null) {
                    Map<Long, String> tags = healthRecord.getTags();
                    if (tags != null) {
                        tags.remove(Long.valueOf(tagId));
                    }
                    HealthRecordStorage.getInstance().save(healthRecord).subscribe();
                }
            }
            return response;
        });
    }

    public Observable<BaseResponse<List<SpkgWorkNode>>> fetchSpkgWorkNodesByRange(String personid, String spkgIds
            , Long nodeId) {
        // Sends a fixed 1L as the third argument.
        return apiService.listUserWorkNodesByIdCard(personid, spkgIds, 1L, nodeId);
    }

    public Observable<BaseResponse<List<WorkAuthRecord>>> syncWorkAuthRecords(int type) {
        // Same per-type certificate sync, saving work records.
        return getLastRequestTimeString("user/cache/certificate", type)
                .concatMap(dataVersion -> apiService.getCachedWorkRecords(dataVersion, type))
                .map(response -> {
                    BaseResponse<List<WorkAuthRecord>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/certificate", date, type).subscribe();
                        DoctorAuthRecordStorage.getInstance().saveAll(body.getData()).subscribe();
                    }
                    return body;
                });
    }

    public Observable<BaseResponse<String>> deleteCooperateResident(long groupId, @NonNull String personid) {
        return apiService.deleteCooperateResident(groupId, personid).map(response -> {
            // The local row is deleted for any response.
            CooperateResidentStorage.getInstance().deleteByLongAndString(groupId, personid).subscribe();
            return response;
        });
    }

    public Observable<BaseResponse<Plan>> fetchPlan(String planId) {
        return apiService.getPlan(planId).map(response -> {
            // Saves the plan on success.
            if (response.isSuccess()) {
                PlanStorage.getInstance().save((IPlanCacheable) response.getData()).subscribe();
            }
            return response;
        });
    }

    public Observable<PhisBaseResponse<APIDoctor>> fetchDoctor() {
        // Stores the doctor info in the dictionary on success.
        return apiService.getDoctor().map(response -> {
            if (response.isSuccess()) {
                APIDoctor data = response.getData();
                DictionaryStorage.getInstance().setDoctorInfo(data);
            }
            return response;
        });
    }

    public Observable<BaseResponse<List<WorkPlan>>> syncWorkPlans() {
        // Incremental plan sync that stores plans and their nested works.
        return getLastRequestTimeString("user/cache/plans")
                .concatMap(dataVersion -> apiService.getCachedPlans(dataVersion))
                .map(response -> {
                    BaseResponse<List<WorkPlan>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/plans", date).subscribe();
                        PlanStorage.getInstance().saveAll(body.getData()).subscribe();
                        List<PlanWork> works = new ArrayList<>();
                        for (WorkPlan plan : body.getData()) {
                            if (plan.getWorks() != null) {
                                works.addAll(plan.getWorks());
                            }
                        }
                        PlanWorkStorage.getInstance().saveAll(works).subscribe();
                    }
                    return body;
                });
    }

    public Observable<BaseResponse<Map<String, Attachment>>> uploadAttachments(long userId, byte type
            , Map<File, Attachment.ExtraData> files) {
        // Builds the upload URL from the attachment server. The type picks the path: 1 chat, 2
        // consult, 3 business, 4 and any other value common. Every caller shown passes 3.
        String baseUrl = PreferenceUtil.getServerConfig().getServerHttpUrlAttachment() + "/attachments/upload/";
        String url = type != 1 ? type != 2 ? type != 3 ? type != 4 ? baseUrl + "common" : baseUrl + "common"
                : baseUrl + "business" : baseUrl + "consult" : baseUrl + "chat";
        List<MultipartBody.Part> parts = new ArrayList<>();
        Map<String, String> extras = new HashMap<>();
        for (File file : files.keySet()) {
            // Each file becomes a part named after its file name; files sharing a name overwrite
            // each other's extras entry.
            parts.add(toMultipartPart(file.getName(), file));
            try {
                // The ExtraData of each file is JSON-encoded; if encoding fails, that file goes
                // without extras.
                String extra = JsonCodec.defaultMapper.writeValueAsString(files.get(file));
                extras.put(file.getName(), extra);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        String additional;
        try {
            additional = JsonCodec.defaultMapper.writeValueAsString(extras);
        } catch (JsonProcessingException e) {
            // If the extras map cannot be encoded, an empty string is sent.
            Timber.e(e, null);
            additional = "";
        }
        return apiService.uploadAttachments(url, toMultipartPart("userId", userId), toMultipartPart("additional", additional), parts);
    }

    public Observable<PhisBaseResponse<List<ApiMyEditedHealthRecord>>> fetchMyEditedHealthRecords(
            @Nullable Integer cursorIndex, @Nullable Integer size) {
        // Paged list of archives the user edited.
        return apiService.listModifiedArchives(cursorIndex, size);
    }

    public Observable<BaseResponse<String>> submitRealNameAuth(long staffId, String name, String idCard
            , File frontFile, File backFile) {
        // Both ID images are required; the name and id card number go with their remote paths.
        Map<File, Attachment.ExtraData> files = new HashMap<>();
        files.put(frontFile, null);
        files.put(backFile, null);
        // The auth state is set to 3 after the submit emits, whatever its status.
        return uploadAttachmentsChecked(staffId, (byte) 3, files).concatMap(response -> {
            Attachment frontAttachment = response.getData().get(frontFile.getName());
            String frontUrl = frontAttachment == null ? null : frontAttachment.getRemotePath();
            Attachment backAttachment = response.getData().get(backFile.getName());
            String backUrl = backAttachment != null ? backAttachment.getRemotePath() : null;
            if (!TextUtils.isEmpty(frontUrl) && !TextUtils.isEmpty(backUrl)) {
                return apiService.submitRealNameAuth(staffId, name, idCard, frontUrl, backUrl);
            }
            return Observable.<BaseResponse<String>>error(new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                    "认证图片上传失败")));
        }).map(response -> {
            Account.getInstance().setRealNameAuthState((byte) 3);
            return response;
        });
    }

    /**
     * 上传附件, 并检查每个文件都有对应的远程地址
     */
    public Observable<BaseResponse<Map<String, Attachment>>> uploadAttachmentsChecked(long userId, byte type
            , Map<File, Attachment.ExtraData> files) {
        // Throwing inside map becomes onError, so any file without a remote path fails the whole
        // upload. Callers can rely on every file having a URL.
        return uploadAttachments(userId, type, files).map(response -> {
            Map<String, Attachment> data = response.getData();
            if (data == null || data.isEmpty()) {
                throw new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                        "返回 data 为 空"));
            }
            for (File file : files.keySet()) {
                Attachment attachment = data.get(file.getName());
                if (attachment == null || TextUtils.isEmpty(attachment.getRemotePath())) {
                    throw new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                            "目标文件找不到对应url"));
                }
            }
            return response;
        });
    }

    public Observable<BaseResponse<String>> submitImage(String path) {
        // Uploads one image and sends its remote path to updateSignUrl.
        Map<File, Attachment.ExtraData> files = new HashMap<>();
        File file = new File(path);
        files.put(file, null);
        return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 3, files).concatMap(response -> {
            Attachment attachment;
            String remotePath;
            if (response.isSuccess() && (attachment = response.getData().get(file.getName())) != null) {
                remotePath = attachment.getRemotePath();
            } else {
                remotePath = null;
            }
            return apiService.updateSignUrl(remotePath);
        });
    }

    public Observable<BaseResponse<ApiGetMyPhServiceResidents>> fetchMyPhServiceResidents(String keyword
            , @Nullable Long spkgId, @Nullable Long itemId, @Nullable Integer cursorIndex) {
        return apiService.getMyPhServiceResidents(keyword, spkgId, itemId, cursorIndex);
    }

    public Observable<BaseResponse<String>> uploadAvatar(long userId, User user, @NonNull File avatarFile) {
        Map<File, Attachment.ExtraData> files = new HashMap<>();
        files.put(avatarFile, null);
        return uploadAttachmentsChecked(userId, (byte) 3, files).concatMap(response -> {
            // The avatar must have a remote path, or the chain errors before updateAvatar.
            Attachment attachment = response.getData().get(avatarFile.getName());
            String avatarUrl = attachment == null ? null : attachment.getRemotePath();
            if (TextUtils.isEmpty(avatarUrl)) {
                return Observable.<BaseResponse<String>>error(new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                        "头像上传失败")));
            }
            return apiService.updateAvatar(avatarUrl).map(updateResponse -> {
                // The cached avatar is set after the update call emits, regardless of its status.
                Account.getInstance().setAvatar(avatarUrl);
                return updateResponse;
            });
        });
    }

    public Observable<BaseResponse<ApiDoctorInfo>> syncDoctorProfile() {
        // Profile sync runs at most every five minutes (300,000 ms).
        return getLastRequestTime("user/profile/head").concatMap(date -> {
            if (System.currentTimeMillis() - date.getTime() > 300000L) {
                return Observable.just(IServerProtocol.timeTransformation.format(date));
            }
            return Observable.<String>empty();
        }).concatMap(s -> fetchDoctorInfoById(PreferenceUtil.getLatestUserId())).map(response -> {
            if (response.isSuccess()) {
                // The update time is the device clock, not the response date.
                DataUpdateInfoStorage.getInstance().saveUpdateTime("user/profile/head", new Date()).subscribe();
                UserStorage.getInstance().save((IUserCacheable) response.getData()).subscribe();
            }
            return response;
        });
    }

    public Observable<BaseResponse<String>> fetchStringByKey(String key) {
        // Passes the key to deleteEduBillboard.
        return apiService.deleteEduBillboard(key);
    }

    public Observable<BaseResponse<ApiPhServiceRecordDetail>> fetchServiceRecordDetail(@NonNull String personid
            , long spkgId, long itemId, @Nullable Integer cursorIndex) {
        // Forwards person, package, item and cursor.
        return apiService.getPhServiceRecordDetail(personid, spkgId, itemId, cursorIndex);
    }

    /**
     * 把本地文件地址加入待上传列表
     *
     * @return 无法上传时返回 null, 否则返回原值
     */
    public String collectUploadFile(Map<File, Attachment.ExtraData> files, String value, boolean deleteMissing) {
        // Non-file values return unchanged. A file URI with an empty path returns null.
        if (FileUtil.isFileUri(value)) {
            String path = Uri.parse(value).getPath();
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            // An existing, non-empty file is queued and its value returned.
            if (FileUtil.isNonEmptyFile(file)) {
                files.put(file, null);
                return value;
            }
            if (deleteMissing) {
                // With deleteMissing, the missing or empty file is deleted before null is
                // returned.
                FileUtil.deleteRecursively(file);
            }
            return null;
        }
        // Plain text or remote URLs come back unchanged, so callers treat a null or empty result
        // as unusable.
        return value;
    }

    public Observable<BaseResponse<String>> fetchStringById(long id) {
        // Forwards the id to getStringById.
        return apiService.getStringById(id);
    }

    public Observable<PhisBaseResponse<List<HMRBScan>>> fetchHmrBScans(@NonNull String medicalRecordNo
            , int pageIndex, int pageSize) {
        // Paged B-scan list for one record number.
        return apiService.getHmrBScans(medicalRecordNo, pageIndex, pageSize);
    }

    public Observable<BaseResponse<String>> fetchTextById(long id) {
        // Forwards the id to getTextById.
        return apiService.getTextById(id);
    }

    public Observable<BaseResponse<String>> fetchTextByLongId(long id) {
        // Forwards the id to getTextByLongId.
        return apiService.getTextByLongId(id);
    }

    public Observable<BaseResponse<List<ApiCooperateServiceData>>> fetchCooperateServiceDataByItems(
            @Nullable String personid, long spkgId, @Nullable Long nodeId, @NonNull Map<Long, List<Long>> itemFilter) {
        // Each key and its list become one pair, serialised to JSON.
        List<SpkgItemRootFilePair> pairs = new ArrayList<>();
        for (Map.Entry<Long, List<Long>> entry : itemFilter.entrySet()) {
            pairs.add(new SpkgItemRootFilePair(entry.getKey().longValue(), entry.getValue()));
        }
        try {
            String filter = JsonCodec.defaultMapper.writeValueAsString(pairs);
            // A node id of 0 is sent as null.
            Long node = nodeId == null || nodeId.longValue() == 0L ? null : nodeId;
            return apiService.listCooperateFollowUpData(personid, spkgId, node, filter);
        } catch (JsonProcessingException e) {
            return Observable.error(e);
        }
    }

    public Observable<BaseResponse<List<ApiGetMyPhServiceResidents.User>>> fetchMyPhServiceUsers(String keyword
            , @Nullable Long spkgId, @Nullable Long itemId, @Nullable Integer cursorIndex, @Nullable Byte state) {
        // Paged search with optional package, item and state.
        return apiService.searchPhServiceUsers(keyword, spkgId, itemId, cursorIndex, state);
    }

    public Observable<BaseResponse<ApiGetServiceHeaderInfo>> fetchServiceHeaderInfo(@NonNull String personid
            , long spkgId, long itemId, @Nullable Long nodeId) {
        // Node 0 is sent as null.
        Long node = nodeId == null || nodeId.longValue() == 0L ? null : nodeId;
        return apiService.getServiceHeaderInfo(personid, spkgId, itemId, node);
    }

    public Observable<BaseResponse<String>> reportDeviceInfo(String pushToken) {
        // Same device fields as at login, sent with the push token.
        String deviceId = EncryptUtil.MD5.encrypt(PhoneUtil.getDeviceIdentifier(PiPiApplicationProxy.context()));
        String deviceModel = PhoneUtil.getModel();
        String osVersion = PhoneUtil.getOsVersion();
        String brand = PhoneUtil.getBrand();
        String manufacturer = PhoneUtil.getManufacturer();
        String horizontalPix = String.valueOf(ScreenUtils.getScreenWidth(PiPiApplicationProxy.context()));
        String verticalPix = String.valueOf(ScreenUtils.getScreenHeight(PiPiApplicationProxy.context()));
        return apiService.reportDeviceInfo(deviceId, pushToken, deviceModel, brand, osVersion, manufacturer
                , horizontalPix, verticalPix);
    }

    public Observable<BaseResponse<String>> postExamData(Request_PostExamData data) {
        // Posts exam data as is.
        return apiService.postExamData(data);
    }

    public Observable<BaseResponse<String>> fetchResultByLongId(long id) {
        // Forwards the id to getResultByLongId.
        return apiService.getResultByLongId(id);
    }

    public Observable<BaseResponse<Page<List<DiscoverDocument>>>> fetchDiscoverDocuments(int pageIndex, int pageSize) {
        // Page number and size go to listInformation.
        return apiService.listInformation(pageIndex, pageSize);
    }

    public Observable<BaseResponse<ApiHandleSpkgApply>> handleSpkgApplyWithRemark(long applyId, @Nullable String remark) {
        // Disagrees with an application and sends the optional remark.
        return apiService.disagreeSpkgApplication(applyId, remark);
    }

    public Observable<PhisBaseResponse<List<District>>> fetchDistricts(@Nullable String parentCode) {
        // Unwraps the Retrofit Response to its body.
        return apiService.getDistricts(parentCode).map(Response::body);
    }

    public Observable<BaseResponse<String>> signContractByPhone(Request_SignContractByPhone request) {
        // The recording is required, and the attachment id is sent rather than its path.
        Map<File, Attachment.ExtraData> files = new HashMap<>();
        files.put(request.audioRecordFile, null);
        return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 3, files).concatMap(response -> {
            Attachment attachment = response.getData().get(request.audioRecordFile.getName());
            if (TextUtils.isEmpty(attachment == null ? null : attachment.getRemotePath())) {
                return Observable.<BaseResponse<String>>error(new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                        "录音凭证上传失败")));
            }
            return apiService.signContractByPhone(request.name, request.phoneNum, request.idCard, request.contactName
                    , request.contactPhone, request.spkgId, attachment.getId());
        });
    }

    public Observable<ResponseBody> downloadFile(String url) {
        // Streams the raw body of the given URL.
        return apiService.downloadStream(url);
    }

    public Observable<BaseResponse<List<ApiServiceRecord>>> fetchServiceRecords(Integer cursorIndex) {
        // Forwards the cursor to getServiceRecords.
        return apiService.getServiceRecords(cursorIndex);
    }

    public Observable<BaseResponse<List<ApiServiceRecord>>> fetchServiceRecordsByKey(String personid
            , Integer cursorIndex) {
        // Forwards the person id and cursor to listServiceRecordsByArchive.
        return apiService.listServiceRecordsByArchive(personid, cursorIndex);
    }

    public Observable<BaseResponse<String>> submitQualificationAuth(@NonNull File frontFile, @NonNull File backFile
            , @Nullable String certificateNo, @Nullable String title, @Nullable String department) {
        // Both images are required; the auth state is set to 3 once the submit emits.
        Map<File, Attachment.ExtraData> files = new HashMap<>();
        files.put(frontFile, null);
        files.put(backFile, null);
        return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 3, files).concatMap(response -> {
            Attachment frontAttachment = response.getData().get(frontFile.getName());
            String frontUrl = frontAttachment == null ? null : frontAttachment.getRemotePath();
            Attachment backAttachment = response.getData().get(backFile.getName());
            String backUrl = backAttachment != null ? backAttachment.getRemotePath() : null;
            if (!TextUtils.isEmpty(frontUrl) && !TextUtils.isEmpty(backUrl)) {
                return apiService.applyMedicalAuth(20000, certificateNo, title, department, frontUrl, backUrl);
            }
            return Observable.<BaseResponse<String>>error(new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                    "认证图片上传失败")));
        }).map(response -> {
            Account.getInstance().setQualificationAuthState((byte) 3);
            return response;
        });
    }

    public Observable<BaseResponse<String>> addChildArchive(RequestChildArchive archive) {
        // Posts the archive as is.
        return apiService.addChildArchive(archive);
    }

    public Observable<BaseResponse<Object>> fetchObjectByLongId(long id) {
        // Forwards the id to getObjectByLongId.
        return apiService.getObjectByLongId(id);
    }

    public Observable<BaseResponse<String>> submitWorkAuth(@NonNull File frontFile, @NonNull File backFile
            , @Nullable String organization) {
        // Same as qualification auth, with the organization and a different fixed code.
        Map<File, Attachment.ExtraData> files = new HashMap<>();
        files.put(frontFile, null);
        files.put(backFile, null);
        return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 3, files).concatMap(response -> {
            Attachment frontAttachment = response.getData().get(frontFile.getName());
            String frontUrl = frontAttachment == null ? null : frontAttachment.getRemotePath();
            String backUrl = null;
            Attachment backAttachment = response.getData().get(backFile.getName());
            if (backAttachment != null) {
                backUrl = backAttachment.getRemotePath();
            }
            if (!TextUtils.isEmpty(frontUrl) && !TextUtils.isEmpty(backUrl)) {
                return apiService.submitWorkAuth(30000, organization, frontUrl, backUrl);
            }
            return Observable.<BaseResponse<String>>error(new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                    "认证图片上传失败")));
        }).map(response -> {
            Account.getInstance().setWorkAuthState((byte) 3);
            return response;
        });
    }

    public Observable<PhisBaseResponse<ApiFamily>> saveFamily(Request_AddFamily requestAddFamily) {
        // Uses updateFamily with the same request type as addFamilyMember.
        return apiService.updateFamily(convertToMap(requestAddFamily));
    }

    public Observable<BaseResponse<ApiSpkg1>> fetchSpkgDetail(long spkgId) {
        return apiService.getSpkgInfo(spkgId).map(response -> {
            // The addition is merged into the package on success.
            if (response.isSuccess() && response.getData() != null && response.getData().addition != null) {
                response.getData().addition.cloneTo(response.getData());
            }
            return response;
        });
    }

    public Observable<BaseResponse<SpkgTemplate>> fetchSpkgTemplateById(long templateId) {
        // Forwards the template id to getSpkgTemplate.
        return apiService.getSpkgTemplate(templateId);
    }

    public Observable<PhisBaseResponse<List<ApiGroupHealthEdu>>> fetchGroupHealthEduPage(@Nullable Integer cursorIndex
            , @Nullable Integer size, @Nullable String teamId) {
        // Unwraps the Retrofit Response to its body.
        return apiService.listGroupHealthEdusSince(cursorIndex, size, teamId, null, null).map(Response::body);
    }

    public Observable<BaseResponse<String>> postSyncData(@NonNull String data) {
        // Posts the data through the sync service.
        return GlobalRetrofitManager.GLOBAL.getSyncApiService().postData(data);
    }

    /** Syncs a PHIS archive (by its PHIS id) into the app's records. */
    public Observable<BaseResponse<String>> fetchStringByName(@NonNull String phisId) {
        // Calls syncPhisResident on the sync service with the given id and returns its response
        // unchanged.
        return GlobalRetrofitManager.GLOBAL.getSyncApiService().syncPhisResident(phisId);
    }

    public Observable<BaseResponse<ApiGetMyPhServiceResidents.User>> fetchMyPhServiceUser(@NonNull String personid) {
        // Forwards the person id to getPhisResidentInfo.
        return apiService.getPhisResidentInfo(personid);
    }

    public Observable<BaseResponse<String>> updateAccountNick(String nickName, User user) {
        // Caches the nickname on success.
        return apiService.updateProfile(nickName, null, null, null, null, null, null).map(response -> {
            if (response.isSuccess()) {
                Account.getInstance().setNickName(nickName);
            }
            return response;
        });
    }

    public Observable<BaseResponse<String>> editPregnantArchive(Request_EditPregnantArchive archive) {
        return apiService.editPregnantArchive(archive);
    }

    public Observable<BaseResponse<HealthEducationPlan>> addEduPlan(RequestEduPlan plan) {
        // The plan is flattened by convertToMap and posted to addGroupEduPlan.
        return apiService.addGroupEduPlan(convertToMap(plan));
    }

    public Observable<BaseResponse<List<ApiWorkPointTradeDetail>>> fetchWorkPointTradeDetails(Integer cursorIndex) {
        // Forwards the cursor to getWorkPointTradeDetails.
        return apiService.getWorkPointTradeDetails(cursorIndex);
    }

    public Observable<BaseResponse<HealthRecordDetailed>> fetchHealthRecordDetailed(String personid) {
        // Forwards the person id to getHealthRecordDetailed.
        return apiService.getHealthRecordDetailed(personid);
    }

    public Observable<BaseResponse<String>> updateWorkState(long workId, byte state, @Nullable String remark) {
        // Sends the work id, state and optional remark to processWarning.
        return apiService.processWarning(workId, state, remark);
    }

    public Observable<PhisBaseResponse<List<ApiMyEditedHealthRecord>>> fetchMyEditedHealthRecordsByKey(
            @Nullable String keyword, @Nullable String orderStr, @Nullable Integer cursorIndex, @Nullable Integer size) {
        // Archive list with a null type.
        return apiService.listArchives(keyword, orderStr, cursorIndex, size, null);
    }

    public Observable<BaseResponse<List<AdvanceNotifyMsg>>> syncAdvanceNotifies() {
        // Incremental notify sync; storage is updated only while the database is open.
        return getLastRequestTimeString("phisb/notice/notifys")
                .concatMap(dataVersion -> apiService.listAdvanceNotifyMsgs(dataVersion))
                .map(response -> {
                    BaseResponse<List<AdvanceNotifyMsg>> body = response.body();
                    if (body != null && body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("phisb/notice/notifys", date).subscribe();
                        List<AdvanceNotifyMsg> data = body.getData();
                        if (DatabaseStorage.getInstance().getDatabase().isOpen()) {
                            AdvanceNotifyMsgStorage.getInstance().saveAll(data).subscribe();
                            // sorting2 runs on the saved list afterwards.
                            AdvanceNotifyMsg.sorting2(data);
                        }
                    }
                    return body;
                });
    }

    public Observable<PhisBaseResponse<List<ApiMyEditedHealthRecord>>> fetchMyEditedHealthRecordsByType(
            @Nullable String keyword, @Nullable String orderStr, @Nullable Integer cursorIndex, @Nullable Integer size
            , @Nullable Byte type) {
        // Same archive list with the type given.
        return apiService.listArchives(keyword, orderStr, cursorIndex, size, type);
    }

    public Observable<BaseResponse<String>> postHashMap(HashMap<String, String> params) {
        // Posts the map as is.
        return apiService.postHashMap(params);
    }

    public Observable<BaseResponse<Object>> signContract(@NonNull String phone, @NonNull String name
            , @NonNull String idCard, @Nullable File frontFile, @Nullable File backFile, @NonNull File voucherFile
            , long spkgId, @Nullable String contactName, @NonNull String contactPhone, @Nullable Long familyDoctorSignId
            , @Nullable String familyId, @Nullable File signatureFile, @Nullable String personId
            , @Nullable String address, @Nullable String remark, @NonNull String source, long teamId) {
        // Each optional file is uploaded only when it exists; front and back URLs may stay null.
        Map<File, Attachment.ExtraData> files = new HashMap<>();
        boolean hasFront = FileUtil.fileExists(frontFile);
        if (hasFront) {
            files.put(frontFile, null);
        }
        boolean hasBack = FileUtil.fileExists(backFile);
        if (hasBack) {
            files.put(backFile, null);
        }
        boolean hasVoucher = FileUtil.fileExists(voucherFile);
        if (hasVoucher) {
            files.put(voucherFile, null);
        }
        boolean hasSignature = FileUtil.fileExists(signatureFile);
        if (hasSignature) {
            files.put(signatureFile, null);
        }
        // A non-positive doctor sign id is sent as null.
        Long sdId = familyDoctorSignId != null && familyDoctorSignId.longValue() > 0L ? familyDoctorSignId : null;
        return uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 3, files).concatMap(response -> {
            String frontUrl = null;
            if (hasFront) {
                Attachment attachment = response.getData().get(frontFile.getName());
                frontUrl = attachment == null ? null : attachment.getRemotePath();
            }
            String backUrl = null;
            if (hasBack) {
                Attachment attachment = response.getData().get(backFile.getName());
                backUrl = attachment == null ? null : attachment.getRemotePath();
            }
            String voucherUrl = null;
            if (hasVoucher) {
                // When present, the voucher and the signature each need a remote path, or the
                // chain errors with its own message.
                Attachment attachment = response.getData().get(voucherFile.getName());
                voucherUrl = attachment == null ? null : attachment.getRemotePath();
                if (TextUtils.isEmpty(voucherUrl)) {
                    return Observable.<BaseResponse<Object>>error(new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                            "凭证图片上传失败")));
                }
            }
            String signatureUrl = null;
            if (hasSignature) {
                Attachment attachment = response.getData().get(signatureFile.getName());
                if (attachment != null) {
                    signatureUrl = attachment.getRemotePath();
                }
                if (TextUtils.isEmpty(signatureUrl)) {
                    return Observable.<BaseResponse<Object>>error(new ResponseException(new BaseResponse<>(Status.ERROR_SHOW_DATA,
                            "签名图片上传失败")));
                }
            }
            // The signing call goes through a fresh PhsApiBaseModel's service.
            return new PhsApiBaseModel().getApiService().cooperateSignContract(name, phone, idCard, contactName, contactPhone
                    , spkgId, frontUrl, backUrl, voucherUrl, sdId, signatureUrl, familyId, personId, address, remark
                    , source, teamId);
        });
    }

    public Observable<BaseResponse<String>> fetchContractWithAccount(@NonNull String phone, @Nullable Boolean createMode) {
        // createMode maps to null, "1" or "0", and the stored token goes with it.
        return apiService.confirmSsoQrLogin(phone, PreferenceUtil.getHttpToken()
                , createMode == null ? null : (createMode ? "1" : "0"));
    }

    public Observable<BaseResponse<List<ApiImcompletedSpkgItem>>> fetchIncompletedSpkgItems(long contractId) {
        // Forwards the contract id to getIncompletedSpkgItems.
        return apiService.getIncompletedSpkgItems(contractId);
    }

    public Observable<BaseResponse<AccountInfo>> loginWithSms(String phone, String code) {
        // Same device fields as the password login; the SMS code replaces the password.
        String smsLoginUrl = PreferenceUtil.getServerConfig().getServerHttpUrlLogin() + "/sign/sso/login/sms";
        String deviceId = EncryptUtil.MD5.encrypt(PhoneUtil.getDeviceIdentifier(PiPiApplicationProxy.context()));
        String deviceModel = PhoneUtil.getModel();
        String osVersion = PhoneUtil.getOsVersion();
        String brand = PhoneUtil.getBrand();
        String manufacturer = PhoneUtil.getManufacturer();
        String horizontalPix = String.valueOf(ScreenUtils.getScreenWidth(PiPiApplicationProxy.context()));
        String verticalPix = String.valueOf(ScreenUtils.getScreenHeight(PiPiApplicationProxy.context()));
        return apiService.loginBySms(smsLoginUrl, phone, code, osVersion, manufacturer, deviceId, brand, deviceModel
                , ALiPushConstructor.DEVICEID, verticalPix, horizontalPix)
                .concatMap(response -> handleLoginResponse(response));
    }

    public Observable<BaseResponse<ApiInformedBook>> fetchInformedBook(long bookId) {
        // Saves the book on success when data is present.
        return apiService.getInformedBookByNode(bookId).map(response -> {
            if (response.isSuccess()) {
                ApiInformedBook data = response.getData();
                if (data != null) {
                    InformedBookStorage.getInstance().save(data).subscribe();
                }
            }
            return response;
        });
    }

    public Observable<BaseResponse<List<ApiChatMsg>>> syncOfflineMessages() {
        // Incremental offline message sync; messages and their senders are saved.
        return getLastRequestTimeString("user/cache/offmsg")
                .concatMap(dataVersion -> apiService.getCachedOfflineMessages(dataVersion))
                .map(response -> {
                    BaseResponse<List<ApiChatMsg>> body = response.body();
                    if (body.isSuccess()) {
                        Date date = getResponseDate2(response);
                        DataUpdateInfoStorage.getInstance().saveUpdateTime("user/cache/offmsg", date).subscribe();
                        ChatMsgStorage.getInstance().saveAll(body.getData()).subscribe();
                        if (body.getData() != null && !body.getData().isEmpty()) {
                            // Senders are deduplicated by userId, and the last message per sender
                            // wins, so messages from users 5, 7 and 5 save two users.
                            Map<Object, ApiChatMsg.User1> senders = new HashMap<>();
                            for (ApiChatMsg msg : body.getData()) {
                                ApiChatMsg.User1 fromUser = msg.fromUser;
                                if (fromUser != null) {
                                    senders.put(fromUser.userId, msg.fromUser);
                                }
                            }
                            UserStorage.getInstance().saveAll(new ArrayList<>(senders.values())).subscribe();
                        }
                    }
                    return body;
                });
    }

}
