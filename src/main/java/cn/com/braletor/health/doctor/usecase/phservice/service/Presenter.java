/*
 * Drives a paged health-service entry screen whose pages are web forms, each identified by a
 * package item id from a stored Spkg. loadPageData runs first: it loads the resident, the package,
 * its work, the ordered page list, the table paths and any existing work node, then starts
 * loadAllData. loadAllData chains a series of optional fetches that fill presenter fields and ends
 * by setting ready. Form values are staged in savedServiceData, keyed by page item id and then
 * element id, and compared with the serviceData snapshot so that only changed values are
 * submitted. saveService fills defaults only after ready is set, and submitService sends the
 * staged changes and broadcasts completion.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.print.PrintHelper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.event.EventServiceDataChange;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiAutoServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.MenstrualPeriod;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiHealthRecordDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiReferralSheet;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.ServiceTemplateStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.usecase.phservice.service.referral.ReferralSheet;
import cn.com.braletor.health.doctor.util.BitmapUtil;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.OcrUtil;
import cn.com.braletor.health.doctor.util.SpkgWorkUtils;
import cn.com.braletor.health.doctor.util.TableOcrResultParser;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.csv.CsvExtraInformation;
import cn.com.braletor.health.doctor.util.csv.CsvUtil;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.view.customize.ElderEmotionStatusEvaluateDialogFragment;
import cn.com.braletor.health.doctor.view.customize.Question;
import cn.com.braletor.health.doctor.view.customize.dialogs.LoadingDialog;
import cn.com.braletor.health.doctor.web.WebConfig;
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;
import cn.com.braletor.health.doctor.web.data.WioDoctor;
import cn.com.braletor.health.doctor.web.data.WioGetServiceData;
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fasterxml.jackson.core.type.TypeReference;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter for ServiceView. The inherited view can be null or closed when an asynchronous result
 * arrives, which is why several callbacks check it before use.
 */
public class Presenter extends BasePresenter<ServiceView> {

    /**
     * Path of package item ids, restored from "extra_spkg_item_path". getWorkId and
     * getParentItemId pick the ids that isPathStartId and isPathEndId compare. A null path makes
     * getSpkgItemId return 0 and makes both checks return false.
     */
    SpkgItemIdPath itemPath;
    /**
     * Health record id passed to every model fetch and submission, and sent back in the finish
     * broadcast.
     */
    String recordId;
    //SpkgWorkNode 主键
    long workNodeId;

    /**
     * Set in loadPageData. Its tags, gender and birthDay feed the web URLs, and isElderly gates
     * the 200004 assessment defaults.
     */
    Resident resident;
    /**
     * Replaced only by a loaded node that has an id, or by the node returned from syncWorkNode.
     */
    SpkgWorkNode workNode;

    private Spkg spkg;
    private SpkgWork spkgWork;

    /**
     * When false, isAllowedItem matches only the current page, and loadCooperateServices skips its
     * fetch if the page already has staged data.
     */
    boolean allowSwitchTable = true;
    private boolean needAnalysis = false;

    /**
     * Pages in display order; pageIndex and every pagerItemIndex index into this list. Rebuilt by
     * loadSpkgItems.
     */
    final List<SpkgItem> spkgItems = new ArrayList<>();
    /**
     * One full item path per table, built by loadFilePaths; getFilePath reads it by position.
     */
    private final List<List<SpkgItem>> filePaths = new ArrayList<>();

    /**
     * Values as loaded for an existing work node: page item id, then element id, then value.
     * diffServiceData uses it as the baseline and nothing edits it after cacheServiceData.
     */
    private final LongSparseArray<LongSparseArray<WIO_ServiceData>> serviceData =
            new LongSparseArray<>();
    /**
     * Working copy edited by the pages and the default fillers. cacheServiceData clones each inner
     * map, so putting or removing elements here leaves the baseline maps unchanged. The
     * WIO_ServiceData objects themselves are shared between the two maps.
     */
    private final LongSparseArray<LongSparseArray<WIO_ServiceData>> savedServiceData =
            new LongSparseArray<>();

    /**
     * Self-care questions. A question's position in this list is the key used in selectedOptions.
     */
    private ArrayList<Question> questions;
    /**
     * Question index mapped to the indexes of the chosen options within that question's options
     * list.
     */
    private HashMap<Integer, List<Integer>> selectedOptions;

    /**
     * Element id mapped to value for the fixed element set read by getSectionValues.
     * setSectionValues replaces it, and removeConditionalItems uses its keys.
     */
    private HashMap<Long, Object> sectionValues;

    /**
     * Loaded once by showEmotionQuestions and reused on later calls.
     */
    private ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question> emotionQuestions;
    /**
     * Element id mapped to answer. It is merged into page 200004 results and its keys are dropped
     * by removeConditionalItems.
     */
    private HashMap<Long, Object> emotionAnswers;

    // 当前页面索引
    int pageIndex = -1;

    /* 老年人的 BMI/腰围等数据 */
    private ApiBmiAndWaistline bmiWaistline = null;

    /* 协作服务数据接口中夹带的服务数据 */
    private List<HealthServiceData> serviceDatas = null;

    /**
     * Filled by loadVitalServices and used by exportCsv only when the current page is 200305.
     */
    private List<HealthServiceData> hmrServices;

    private final TableOcrResultParser ocrParser = new TableOcrResultParser();
    /**
     * Collects health data through addHealthData and is passed along with every submission.
     */
    private final Request_PostExamData examRequest = new Request_PostExamData();
    private final CsvUtil csvUtil = new CsvUtil();
    private final Model model = new Model();

    /**
     * Text built by saveDiseaseNames as "400908:" followed by the names. addDiseaseData stages it
     * as element 300327 of page 200204.
     */
    private String diseaseSummary = null;

    /**
     * Value from the menstrual-period fetch. notifyLmpIfNeeded pushes it to page 200317.
     */
    private String lmp = null;

    /**
     * Set by requestRefresh. It makes cacheServiceData echo staged data and makes the end of
     * loadAllData call saveService.
     */
    boolean refreshAfterLoad = false;

    /**
     * Blocks saveService from running again. saveService sets it, and setAnalysisRunning is the
     * way to clear it.
     */
    private boolean analysisRunning = false;

    /**
     * Set when the loadAllData chain finishes. saveService does nothing before then.
     */
    boolean ready = false;

    /**
     * Sheet sent with an online submission; set by loadReferralSheet, setReferralSheet or
     * attachReferralSheet.
     */
    private ReferralSheet referralSheet;

    public Presenter(ServiceView view) {
        super(view);
    }

    /**
     * 获取服务页面数据，在返回前把当前页面对应 SpkgItem.id 注入到 WioGetServiceData#data 数据中
     *
     * @param listener 需要返回服务页面数据的监听
     */
    private void fetchServiceData(ServiceDataJsObject.OnGetServiceDataListener listener) {
        // When the view is gone the request is dropped and listener is never called.
        if (view == null || view.isClosed()) return;

        // Captured now, so the parent ids written below belong to the page that was asked, even if
        // pageIndex changes before the web page answers.
        long itemId = getSpkgItemIdAt(pageIndex);
        view.setOnGetServiceDataListener(getServiceDataResult -> {
            if (listener == null) return;
            // Page 200004 also carries the self-care, section and emotion answers held here. A
            // null result is replaced by a completed, valid one so those answers are still
            // delivered.
            if (itemId == 200004L) {
                if (getServiceDataResult == null) {
                    getServiceDataResult = new WioGetServiceData();
                    getServiceDataResult.isCompleted = true;
                    getServiceDataResult.isValid = true;
                }
                if (getServiceDataResult.data == null) {
                    getServiceDataResult.data = new ArrayList<>();
                }
                // 合并生活自理能力评估量表自评数据
                List<WIO_ServiceData> selfCares = buildSelectedEntries();
                if (selfCares != null) {
                    getServiceDataResult.data.addAll(selfCares);
                }
                List<WIO_ServiceData> sections = buildSectionEntries();
                if (sections != null) {
                    getServiceDataResult.data.addAll(sections);
                }
                List<WIO_ServiceData> emotions = buildEmotionEntries();
                if (emotions != null) {
                    getServiceDataResult.data.addAll(emotions);
                }
            }

            // 先给所有返回的服务数据注入其父ID
            if (getServiceDataResult != null && getServiceDataResult.data != null) {
                // Every entry, merged ones included, is given the requesting page as its parent,
                // which is the key addServiceData and replaceServiceData use.
                for (WIO_ServiceData d : getServiceDataResult.data) {
                    d.parentId = itemId;
                }
            }

            listener.onGetServiceData(getServiceDataResult);
        });
    }

    /**
     * Id after the work id in the path; it becomes csvId in URLs and the sub-item id in requests.
     * Returns 0 when the path or that id is missing.
     */
    final long getSpkgItemId() {
        if (itemPath == null) return 0L;
        Long itemId = itemPath.getParentItemId();
        return itemId == null ? 0L : itemId;
    }

    //打印bitmap
    private void printBitmapFromUrl(String url) {
        // The loading dialog stays up until the image fails, the bitmap is empty, or printing
        // finishes.
        LoadingDialog.showLoading(view.getContext(), false, null);
        ImageLoadUtil.preloadImage(view.getContext(), url, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                view.showToast("报告加载失败，请重试");
                LoadingDialog.dismissLoading();
                // Returning true tells Glide the failure was handled here.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Passing 0 for width and height leaves the size choice to BitmapUtil.
                Bitmap bitmap = BitmapUtil.drawableToBitmap(resource, 0, 0);
                if (bitmap == null) {
                    LoadingDialog.dismissLoading();
                    view.showToast("报告加载失败，请重试");
                    return true;
                }
                PrintHelper printHelper = new PrintHelper(view.getContext());
                printHelper.setColorMode(1); // 黑白
                printHelper.setOrientation(2);// 纵向打印
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printHelper.printBitmap("打印报告", bitmap, new PrintHelper.OnPrintFinishCallback() {
                    @Override
                    public void onFinish() {
                        //关闭Dialog
                        LoadingDialog.dismissLoading();
                    }
                });
                // The Drawable is consumed here and not placed into a view target.
                return true;
            }
        });
    }

    /**
     * 查询健康记录服务数据
     */
    private Observable<BaseResponse<List<HealthServiceData>>> loadHealthServices() {
        // Each skipped case emits one empty BaseResponse instead of completing empty, so the
        // concatMap step in loadAllData still moves to the next fetch. A fetch happens only on a
        // first entry (workNodeId 0), for a non-single-item path ending at 25, when page 200325
        // exists and the app is online.
        if (isSingleItem()) {
            return Observable.just(new BaseResponse());
        }

        if (workNodeId != 0) {
            // 非首次进入
            return Observable.just(new BaseResponse());
        }

        if (!isPathEndId(25L)) {
            return Observable.just(new BaseResponse());
        }

        if (!hasSpkgItem(200325L)) {
            return Observable.just(new BaseResponse());
        }
        if (OfflineModeManager.isOfflineMode()) return Observable.just(new BaseResponse());
        // 返回错误时统一视为空返回
        return model.fetchHealthServiceDataByKey(recordId)
                .onErrorReturn(throwable -> new BaseResponse<>());
    }

    private ObservableSource<PhisBaseResponse<ApiHealthRecordDetail>> loadHealthRecordDetail() {
        // Fetched only for a single-item path with a resident that has a phisPersonId, and only
        // online; loadAllData feeds the result to saveDiseaseNames.
        if (!isSingleItem()) {
            return Observable.just(new PhisBaseResponse<>());
        }
        if (OfflineModeManager.isOfflineMode()) return Observable.just(new PhisBaseResponse<>());
        if (resident == null || TextUtils.isEmpty(resident.phisPersonId)) {
            return Observable.just(new PhisBaseResponse<>());
        }

        return model.fetchHealthRecordDetail(resident.phisPersonId)
                .onErrorReturn(throwable -> new PhisBaseResponse<>());
    }

    /**
     * 获取末次月经
     */
    private Observable<BaseResponse<MenstrualPeriod>> loadMenstrualPeriod() {
        // Fetched only for paths whose work id is 10 and whose parent item is not 12, 17 or 18,
        // and only online.
        if (!isPathStartId(10L)) {
            return Observable.just(new BaseResponse<>());
        }

        if (isPathEndId(12L) ||
                isPathEndId(17L) ||
                isPathEndId(18L)) {
            return Observable.just(new BaseResponse<>());
        }
        if (OfflineModeManager.isOfflineMode()) return Observable.just(new BaseResponse<>());

        return model.fetchMenstrualPeriod(getRecordId())
                .onErrorReturn(throwable -> new BaseResponse<>());
    }

    /**
     * 查询服务数据列表（服务项 200305）
     */
    private Observable<Boolean> loadVitalServices() {
        // Emits true in every case so the final observer in loadAllData receives an item. It
        // fetches only on a first entry, for work 10, when page 200305 is the current page or is
        // reachable, and only online.
        if (workNodeId != 0) {
            // 非首次进入
            return Observable.just(true);
        }

        if (!isPathStartId(10L)) {
            return Observable.just(true);
        }

        if (!isAllowedItem(200305L)) {
            return Observable.just(true);
        }
        if (OfflineModeManager.isOfflineMode()) return Observable.just(true);

        // 返回错误时统一视为空返回
        return model.fetchHealthServiceDataList(recordId)
                .onErrorReturn(throwable -> new BaseResponse<>())
                .map((Function<BaseResponse<List<HealthServiceData>>, Boolean>) response -> {
                    // The list is kept only on success; otherwise hmrServices keeps its earlier
                    // value.
                    if (response.isSuccess()) {
                        // 保存为临时变量
                        hmrServices = response.getData();
                    }
                    return true;
                });
    }


    /**
     * 查询服务数据列表（服务项 200318）
     */
    private Observable<BaseResponse<List<HealthServiceData>>> loadHmrServices() {
        // Fetched for work 10 when page 200318 is the current or a reachable page, online, on a
        // first entry. loadAllData stores the data in vitalServices.
        if (!isPathStartId(10L)) {
            return Observable.just(new BaseResponse<>());
        }

        if (OfflineModeManager.isOfflineMode()) return Observable.just(new BaseResponse<>());

        if (!isAllowedItem(200318L)) {
            return Observable.just(new BaseResponse<>());
        }

        // 非首次进入
        if (workNodeId != 0) {
            return Observable.just(new BaseResponse<>());
        }

        // 返回错误时统一视为空返回
        return model.fetchHealthServiceData(recordId)
                .onErrorReturn(throwable -> new BaseResponse<>());
    }

    /**
     * 查询居民在别处采集的服务数据列表
     */
    private Observable<BaseResponse<ApiCooperateServiceData>> loadCooperateServices() {
        // The preference value is unboxed in the check below.
        Boolean isImport = PreferenceUtil.isImportHistoricalDataAutomatically();
        // Historical data is pulled only for single-item paths with automatic import switched on.
        if (isSingleItem() && isImport) {
            long itemId = getSpkgItemIdAt(getPageIndex());
            if (!allowSwitchTable) {
                // With switching disabled, existing staged data for the page wins and nothing is
                // imported.
                LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(itemId);
                if (dataMap != null && dataMap.size() > 0) {
                    return Observable.just(new BaseResponse<>());
                }
            }
            // 拉取历史数据
            return model.fetchCooperateServiceData(recordId, getSpkgId(),
                    getSpkgItemId(), workNodeId == 0 ? null : workNodeId)
                    .onErrorReturn(throwable -> new BaseResponse<>());
        }
        return Observable.just(new BaseResponse<>());
    }

    /**
     * 查询老年人BMI和腰围
     */
    private Observable<BaseResponse<ApiBmiAndWaistline>> loadBmiWaistline() {
        // Fetched only when the current page is 200100, the path is not single-item, and the app
        // is online.
        if (isSingleItem()) {
            return Observable.just(new BaseResponse<>());
        }
        if (OfflineModeManager.isOfflineMode()) return Observable.just(new BaseResponse<>());
        long itemId = getSpkgItemIdAt(pageIndex);
        if (itemId != 200100L) {
            return Observable.just(new BaseResponse<>());
        }
        return model.fetchBmiAndWaistline(recordId)
                .onErrorReturn(throwable -> new BaseResponse<>());
    }

    /**
     * 填充当前登录医生信息
     */
    private void addAccountDoctorData() {
        // The doctor element depends on the page. For example, page 200261 uses 300585, 200293
        // uses 300748, the seven follow-up pages use 300624, and any other page gets nothing.
        long itemId = getSpkgItemIdAt(pageIndex);
        long elementItemId;

        if (itemId == 200262L ||
                itemId == 200260L ||
                itemId == 200291L ||
                itemId == 200271L ||
                itemId == 200328L ||
                itemId == 200304L ||
                itemId == 200316L) {
            elementItemId = 300624L;
        } else if (itemId == 200261L || itemId == 200100L) {
            elementItemId = 300585L;
        } else if (itemId == 200293L) {
            elementItemId = 300748L;
        } else {
            return;
        }

        // 已经在数据暂存中存在，直接返回
        LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(itemId);
        // An element that is already staged, such as one loaded from the server or entered
        // earlier, is never overwritten.
        if (dataMap != null && dataMap.size() > 0) {
            WIO_ServiceData data = dataMap.get(elementItemId);
            if (data != null) {
                return;
            }
        }

        Account account = Account.getInstance();
        String name = account.getDoctorName();
        long doctorId = account.getDoctorId();
        // Nothing is staged without a doctor name; the id alone is not used.
        if (!TextUtils.isEmpty(name) ) {
            addServiceData(new WIO_ServiceData(elementItemId, itemId, new WioDoctor(String.valueOf(doctorId), name)));
        }
    }

    /**
     * 将暂存的全部服务数据回显到页面
     */
    final void notifyAllData() {
        // Flattens every staged element of every page into one collection and sends it to the
        // view, which receives data for all pages at once.
        if (savedServiceData.size() <= 0) return;
        Collection<WIO_ServiceData> items = new ArrayList<>();
        for (int i = 0; i < savedServiceData.size(); i++) {
            LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.valueAt(i);
            for (int j = 0; j < dataMap.size(); j++) {
                items.add(dataMap.valueAt(j));
            }
        }
        showServiceData(items);
    }

    /**
     * Stages today's date, formatted "yyyy-MM-dd", as the visit date of follow-up pages unless one
     * is already staged. Page 200261 uses element 300702 and the others use 300701.
     */
    private void addDateData() {
        long itemId = getSpkgItemIdAt(pageIndex);
        Calendar cal = Calendar.getInstance();
        if (itemId == 200262L ||
                itemId == 200271L ||
                itemId == 200291L ||
                itemId == 200260L ||
                itemId == 200261L ||
                itemId == 200100L ||
                itemId == 200328L ||
                itemId == 200304L ||
                itemId == 200316L) {
            long elementId = itemId == 200261L ? 300702L : 300701L;

            // 已经在数据暂存中存在，直接返回
            LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(itemId);
            if (dataMap != null && dataMap.size() > 0) {
                WIO_ServiceData data = dataMap.get(elementId);
                if (data != null) {
                    return;
                }
            }

            // 设置随访日期
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());
            addServiceData(new WIO_ServiceData(elementId, itemId, date));
        }

        // This branch has no staged-value check: every call recomputes the next visit date
        // (element 300367) from today through CalendarUtil.toNextVisitDate and replaces any staged
        // value.
        if (itemId == 200100) {
            CalendarUtil.toNextVisitDate(cal);
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(cal.getTime());
            addServiceData(new WIO_ServiceData(300367L, itemId, date));
        }

    }

    private void addDiseaseData() {

        // Only page 200204 gets the disease summary, and only when element 300327 is not already
        // staged.
        long itemId = getSpkgItemIdAt(getPageIndex());
        if (itemId == 200204L) {

            // 已经在数据暂存中存在，直接返回
            LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(itemId);
            if (dataMap != null) {
                WIO_ServiceData data = dataMap.get(300327L);
                if (data != null) {
                    return;
                }
            }

            addServiceData(new WIO_ServiceData(300327L, 200204L, diseaseSummary));
        }
    }

    @SuppressLint("CheckResult")
    final void saveService() {
        // Requires the loadAllData chain to have finished, and refuses to start while a previous
        // run is still blocking.
        if (!ready) return;
        if (analysisRunning) return;
        analysisRunning = true;
        // exportCsv runs on the io scheduler and changes savedServiceData there. The results are
        // echoed to the view on the main thread afterwards.
        Observable.just(getSpkgItemIdAt(pageIndex))
                .map(id -> exportCsv())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<String>(false) {
                    @Override
                    public void onNext(String report) {
                        super.onNext(report);
                        // The page id is read again here, after the background work, so the hooks
                        // run for whatever page is current now.
                        long itemId = getSpkgItemIdAt(pageIndex);
                        notifyAllData();
                        onServiceLoaded(itemId);
                        if (!TextUtils.isEmpty(report)) {
                            view.showToast(report);
                        }
                    }
                });
    }

    final void loadAllData() {
        // Each step stores the previous step's result in a field and returns the next source.
        // Because every loader emits exactly one item, the steps run in strict sequence.
        Observable.just(workNodeId)
                .concatMap(new Function<Long, ObservableSource<LongSparseArray<LongSparseArray<WIO_ServiceData>>>>() {
                    @Override
                    public ObservableSource<LongSparseArray<LongSparseArray<WIO_ServiceData>>> apply(@NotNull Long aLong) {
                        // A first entry yields an empty map; an existing node yields its collected
                        // data.
                        return fetchCollectedData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<LongSparseArray<LongSparseArray<WIO_ServiceData>>, Boolean>() {
                    @Override
                    public Boolean apply(@NotNull LongSparseArray<LongSparseArray<WIO_ServiceData>> response) {
                        // Runs on the main thread because, when refreshAfterLoad is set, caching
                        // also pushes data to the view.
                        cacheServiceData(response);
                        return true;
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<Boolean, ObservableSource<ArrayList<Question>>>() {
                    @Override
                    public Observable<ArrayList<Question>> apply(@NotNull Boolean response) throws Exception {
                        // Loads the self-care questions before anything else can use them in
                        // ensureSelectedOptions or buildSelectedEntries.
                        return model.loadQuestions();
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<ArrayList<Question>, ObservableSource<BaseResponse<ApiBmiAndWaistline>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ApiBmiAndWaistline>> apply(@NotNull ArrayList<Question> response) throws Exception {
                        questions = response;
                        return loadBmiWaistline();
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<BaseResponse<ApiBmiAndWaistline>, ObservableSource<PhisBaseResponse<ApiHealthRecordDetail>>>() {
                    @Override
                    public ObservableSource<PhisBaseResponse<ApiHealthRecordDetail>> apply(@NotNull BaseResponse<ApiBmiAndWaistline> response) throws Exception {
                        if (response.isSuccess()) {
                            ApiBmiAndWaistline result = response.getData();
                            bmiWaistline = result;
                        }
                        return loadHealthRecordDetail();
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<PhisBaseResponse<ApiHealthRecordDetail>, ObservableSource<BaseResponse<List<HealthServiceData>>>>() {
                    @Override
                    public ObservableSource<BaseResponse<List<HealthServiceData>>> apply(@NotNull PhisBaseResponse<ApiHealthRecordDetail> response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            ApiHealthRecordDetail data = response.getData();
                            // Builds diseaseSummary, which addDiseaseData later stages for page
                            // 200204.
                            saveDiseaseNames(data);
                        }
                        return loadHmrServices();
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<BaseResponse<List<HealthServiceData>>, ObservableSource<BaseResponse<List<HealthServiceData>>>>() {
                    @Override
                    public ObservableSource<BaseResponse<List<HealthServiceData>>> apply(@NotNull BaseResponse<List<HealthServiceData>> response) throws Exception {
                        if (response.isSuccess()) {
                            // The loadHmrServices result (page 200318) is stored as vitalServices,
                            // which exportCsv uses for page 200318.
                            vitalServices = response.getData();
                        }
                        return loadHealthServices();
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<BaseResponse<List<HealthServiceData>>, ObservableSource<BaseResponse<ApiCooperateServiceData>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ApiCooperateServiceData>> apply(@NotNull BaseResponse<List<HealthServiceData>> response) throws Exception {
                        if (response.isSuccess()) {
                            // The loadHealthServices result (page 200325) is stored as
                            // cooperateServices, which exportCsv uses for page 200325.
                            cooperateServices = response.getData();
                        }
                        return loadCooperateServices();
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<BaseResponse<ApiCooperateServiceData>, ObservableSource<BaseResponse<MenstrualPeriod>>>() {
                    @Override
                    public ObservableSource<BaseResponse<MenstrualPeriod>> apply(@NotNull BaseResponse<ApiCooperateServiceData> response) throws Exception {
                        if (response.isSuccess()) {
                            ApiCooperateServiceData result = response.getData();
                            // The service data carried by the cooperate response is kept for
                            // csvUtil.importRecordData.
                            serviceDatas = result.serviceDatas;
                        }
                        return loadMenstrualPeriod();
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<BaseResponse<MenstrualPeriod>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull BaseResponse<MenstrualPeriod> menstrualPeriod) throws Exception {
                        if (menstrualPeriod.isSuccess()) {
                            MenstrualPeriod data = menstrualPeriod.getData();
                            if (data != null) {
                                lmp = data.getLmp();
                            }
                        }
                        return loadVitalServices();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>(true) {
                    @Override
                    public void onNext(@NotNull Boolean loaded) {
                        super.onNext(loaded);
                        // From here on saveService may run. A refresh requested before the load
                        // finished is carried out now.
                        ready = true;
                        if (refreshAfterLoad) {
                            saveService();
                        }
                    }
                });
    }

    /**
     * Example: a response holding pages 200100 and 200204 puts the same inner maps into
     * serviceData and clones of them into savedServiceData. Anything staged before the call is
     * lost.
     */
    private void cacheServiceData(LongSparseArray<LongSparseArray<WIO_ServiceData>> response) {
        // 上次的旧数据在添加新数据前都清空一次
        serviceData.clear();
        savedServiceData.clear();

        if (response != null && response.size() > 0) {
            for (int i = 0; i < response.size(); i++) {
                long itemId = response.keyAt(i);
                LongSparseArray<WIO_ServiceData> dataMap = response.valueAt(i);
                serviceData.put(itemId, dataMap);
                savedServiceData.put(itemId, dataMap.clone());
            }
        }
        if (refreshAfterLoad) {
            notifyAllData();
        }
    }

    private void addServiceData(WIO_ServiceData data) {
        // Elements without a parent cannot be placed and are dropped; an element with the same id
        // replaces the earlier one on that page.
        if (data == null || data.parentId == null) return;
        LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(data.parentId);
        if (dataMap == null) {
            dataMap = new LongSparseArray<>();
            savedServiceData.put(data.parentId, dataMap);
        }
        dataMap.put(data.id, data);
    }

    /**
     * 加载相应服务项的所有项目集合
     */
    private void loadSpkgItems() {
        // Looks up the item for the path's work id inside spkgWork and takes its deep children
        // selected with argument 2. Their order becomes the page order.
        spkgItems.clear();
        List<SpkgItem> items = spkgWork.toSpkgItem()
                .find(itemPath.getWorkId())
                .findChildrenDeep((byte) 2);
        if (items != null) {
            spkgItems.addAll(items);
        }
    }

    private void loadFilePaths() {
        // 加载所有文件的路径信息到内存
        filePaths.clear();
        // Resolves the path without its last id. Example: a path [a, b, c] yields the items for a
        // and b, and b's item is treated as the file.
        List<SpkgItem> paths = spkg.toSpkgItem()
                .getSpkgItemsOnPath(itemPath.subList(0, itemPath.size() - 1));
        SpkgItem file = paths.get(paths.size() - 1);
        // 查出该文件下的所有文件路径，即每张表的路径信息
        List<List<SpkgItem>> fileLinks = file.findFileChildrenPathsDeep();
        if (fileLinks != null) {
            for (List<SpkgItem> link : fileLinks) {
                // 添加固定的路径前缀部分
                link.addAll(0, paths);
            }
            filePaths.addAll(fileLinks);
        }
    }

    private void submitService() {
        // Step1: 比对页面每部分数据的值是否有变更
        LongSparseArray<LongSparseArray<WIO_ServiceData>> diffData = diffServiceData(serviceData);

        // Step1.1：删除按评估结果无需填报的数据
        removeConditionalItems(diffData);

        // Step2: 有数据变更，则提交
        if (diffData.size() > 0) {
            Observable<BaseResponse<Long>> operate;
            // Offline submission leaves out the referral sheet.
            if (OfflineModeManager.isOfflineMode()) {
                operate = model.submitServiceRecordWithoutReferral(getServiceItemPath(), workNodeId, recordId, resident, workNode, diffData, examRequest);
            } else {
                ApiReferralSheet referral = referralSheet == null ? null : referralSheet.toApiSheet();
                operate = model.submitServiceRecord(getServiceItemPath(), workNodeId, recordId, resident, workNode, diffData, examRequest, referral);
            }
            operate.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<BaseResponse<Long>>(true) {
                        @Override
                        public void onFail(Throwable e) {
                            // An IOException only refreshes navigation and shows no error; other
                            // failures go to the default handler.
                            if (e instanceof IOException) {
                                if (view == null) return;
                                view.refreshNavigation();
                            } else {
                                super.onFail(e);
                            }
                        }

                        @Override
                        public void onNext(@NotNull BaseResponse<Long> response) {
                            super.onNext(response);
                            // The returned id becomes the node id, so a later submission from this
                            // presenter targets the same node.
                            workNodeId = response.getData();

                            // 拼装数据
                            Application context = PiPiApplicationProxy.getInstance().getApplication();

                            Intent intent = new Intent("cn.com.braletor.health.doctor.action.SERVICE_FINISH");
                            intent.putExtra("extra_health_record_id", recordId);
                            intent.putExtra("extra_spkg_id", itemPath.getSpkgId());
                            intent.putExtra("extra_spkg_item_id", getSpkgItemId());
                            intent.putExtra("extra_spkg_work_node_id", workNodeId);

                            // The keys of diffData are page item ids, so this array lists each
                            // page that had changes.
                            long[] elementIds = new long[diffData.size()];
                            for (int i = 0; i < diffData.size(); i++) {
                                elementIds[i] = diffData.keyAt(i);
                            }
                            intent.putExtra("extra_spkg_file_item_id_arrary", elementIds);

                            RxBus.post(new EventServiceDataChange(workNodeId));
                            // 发送服务完成的广播
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(intent);
                            // The event and broadcast above are sent even when the view has
                            // already gone.
                            if (view == null) return;
                            // This status means the data was saved locally and syncs later.
                            if (response.getStatus() == Status.DATA_NOT_EXSIST) {
                                view.showToast("服务数据已保存到本地，稍后将自动同步");
                            }
                            view.closeLoading();
                            view.back();
                        }
                    });
        } else {
            // With nothing changed the screen closes without a request.
            if (view == null) return;
            view.closeLoading();
            view.back();
        }
    }

    private void ensureSelectedOptions() {
        Boolean importable = PreferenceUtil.isAutomaticallyImportTemplateData();

        // Staged answers take priority. Defaults are used only when nothing was restored and
        // template import is switched on.
        selectedOptions = mapSelectedOptions(questions);
        if (selectedOptions == null && importable) {
            // 没有已选选项时使用默认选项
            selectedOptions = createDefaultOptions();
        }
    }

    private ObservableSource<LongSparseArray<LongSparseArray<WIO_ServiceData>>> fetchCollectedData() {
        // An existing work node reloads its staged values for every page under the work. The set
        // removes duplicate ids before they are turned into the request array.
        if (workNodeId != 0) {

            Set<Long> items = new HashSet<>();
            List<SpkgItem> items2 = spkgWork.toSpkgItem()
                    .findChildrenDeep((byte) 2);
            for (SpkgItem i : items2) {
                items.add(i.getId());
            }

            Long[] forms = items.toArray(new Long[items.size()]);
            return model.fetchCooperateServiceDataOffline(recordId,
                    itemPath.getSpkgId(), getSpkgItemId(),
                    workNodeId, forms);
        }
        // A new record has nothing collected yet, so an empty map keeps the chain going.
        return Observable.just(new LongSparseArray<>());
    }

    private boolean isSingleItem() {
        // Single-item means the path's parent item id is 1.
        return isPathEndId(1L);
    }

    private void putServiceDataAt(int index, Collection<WIO_ServiceData> items) {
        // The page index is turned into its item id. An index outside spkgItems gives 0, so the
        // data is stored under key 0.
        replaceServiceData(getSpkgItemIdAt(index), items);
    }

    private boolean isAllowedItem(long itemId) {
        // Example: on page 200305, isAllowedItem(200305) is true. On another page it is true only
        // if switching is allowed and 200305 is among spkgItems.
        long id = getSpkgItemIdAt(pageIndex);
        if (id == itemId) {
            return true;
        }
        // 项目包含服务类型时才返回
        return allowSwitchTable && hasSpkgItem(itemId);
    }

    private void replaceServiceData(long elementId, Collection<WIO_ServiceData> items) {
        // A null or empty collection removes the whole page entry, so a page cleared in the form
        // is no longer staged.
        if (items == null || items.isEmpty()) {
            savedServiceData.remove(elementId);
            return;
        }
        LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(elementId);
        if (dataMap == null) {
            dataMap = new LongSparseArray<>();
            savedServiceData.put(elementId, dataMap);
        } else {
            // The existing map is cleared, not replaced, so elements missing from items are
            // dropped from the page.
            dataMap.clear();
        }
        for (WIO_ServiceData data : items) {
            dataMap.put(data.id, data);
        }
    }

    private boolean isPathStartId(long id) {
        // Compares the path's work id; a missing path or id counts as no match.
        if (itemPath == null) {
            return false;
        }
        Long s = itemPath.getWorkId();
        if (s == null) {
            return false;
        }
        return s == id;
    }

    /** The item path without the page it ends at: the path of the service item the record is for. */
    private SpkgItemIdPath getServiceItemPath() {
        // Works on a clone so the stored itemPath keeps its last id.
        SpkgItemIdPath path = itemPath.clone();
        path.remove(path.size() - 1);
        return path;
    }

    private boolean isPathEndId(long id) {
        // Compares the path's parent item id; a missing path or id counts as no match.
        if (itemPath == null) {
            return false;
        }
        Long e = itemPath.getParentItemId();
        if (e == null) {
            return false;
        }
        return e == id;
    }

    private boolean validateServiceData(Collection<WIO_ServiceData> items) {
        // For pages 200063 and 200055, a string value of element 300312 or 300266 that starts with
        // "400006:" may carry at most 44 characters after that prefix. For example, 45 characters
        // after the prefix are rejected with a toast.
        if ((getSpkgItemIdAt(pageIndex) == 200063L || getSpkgItemIdAt(pageIndex) == 200055L) && items != null && !items.isEmpty()) {
            for (WIO_ServiceData data : items) {
                if (data.id == 300312 || data.id == 300266L) {
                    if (data.value instanceof String) {
                        String str = (String) data.value;
                        String k = String.valueOf(400006L) + ":";
                        if (str.startsWith(k)) {
                            String suffix = str.substring(k.length());
                            if (suffix.length() > 44) {
                                view.showToast("异常诊断结果不能超过44个字");
                                return false;
                            }
                        }
                    }
                }
            }
        }

        long id = getSpkgItemIdAt(pageIndex);
        // On follow-up pages the next visit date (300367) must not be before this visit date
        // (300701).
        if (id == 200262L ||
                id == 200271L ||
                id == 200291L ||
                id == 200260L ||
                id == 200100L ||
                id == 200316L ||
                id == 200328L ||
                id == 200304L) {

            Date date1 = null, date2 = null;
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            if (items != null && items.size() > 0) {
                for (WIO_ServiceData item : items) {
                    try {
                        if (item.id == 300701L) {
                            // 这个是本次随访时间
                            if (item.value instanceof String) {
                                date1 = format.parse((String) item.value);
                            }
                        } else if (item.id == 300367L) {
                            // 这个是下次随访时间
                            if (item.value instanceof String) {
                                date2 = format.parse((String) item.value);
                            }
                        }
                    } catch (ParseException e) {
                        Timber.e(e, null);
                    }
                }
            }
            // "下次随访时间"不能早于"本次随访时间"
            if (date1 != null && date2 != null && date1.compareTo(date2) > 0) {
                view.showToast("下次随访时间不能小于本次");
                return false;
            }
        }
        return true;
    }

    /**
     * 找出与已保存数据存在差异的部分
     */
    @NonNull
    private LongSparseArray<LongSparseArray<WIO_ServiceData>> diffServiceData(LongSparseArray<LongSparseArray<WIO_ServiceData>> serverData) {
        // When either side is empty the staged map is returned as it is, not copied, so callers
        // that change the result change the staged data.
        if (serverData.size() <= 0 || savedServiceData.size() <= 0) {
            return savedServiceData;
        }

        LongSparseArray<LongSparseArray<WIO_ServiceData>> diffData = new LongSparseArray<>();
        for (int i = 0; i < savedServiceData.size(); i++) {
            long itemId = savedServiceData.keyAt(i);
            LongSparseArray<WIO_ServiceData> savedDataMap = savedServiceData.valueAt(i);
            if (savedDataMap == null || savedDataMap.size() <= 0) {
                continue;
            }
            // A page missing from the baseline is reported whole.
            LongSparseArray<WIO_ServiceData> serverDataMap = serverData.get(itemId);
            if (serverDataMap == null || serverDataMap.size() <= 0) {
                diffData.put(itemId, savedDataMap);
                continue;
            }
            // Walks the staged elements only. An element present on the server but no longer
            // staged produces no entry. Example: staged {300701: x, 300367: y} against server
            // {300701: x} reports only 300367.
            LongSparseArray<WIO_ServiceData> diffDataMap = new LongSparseArray<>();
            for (int j = 0; j < savedDataMap.size(); j++) {
                long elementId = savedDataMap.keyAt(j);
                WIO_ServiceData savedElement = savedDataMap.valueAt(j);
                if (savedElement == null) {
                    continue;
                }
                WIO_ServiceData serverElement = serverDataMap.get(elementId);
                // Equality comes from WIO_ServiceData.equals.
                if (serverElement == null || !serverElement.equals(savedElement)) {
                    diffDataMap.put(elementId, savedElement);
                }
            }
            if (diffDataMap.size() > 0) {
                diffData.put(itemId, diffDataMap);
            }
        }
        return diffData;
    }

    private boolean hasSpkgItem(long itemId) {
        // Linear search over the pages by item id.
        for (SpkgItem item : spkgItems) {
            if (item.getId() == itemId) {
                return true;
            }
        }
        return false;
    }

    private void submitCollected(Collection<WIO_ServiceData> collected) {
        // Invalid data shows its toast inside validateServiceData and stops the submission before
        // anything is staged.
        if (!validateServiceData(collected)) {
            return;
        }
        putServiceDataAt(pageIndex, collected);
        submitService();
    }

    /**
     * 结合已采集的服务数据生成 CSV 分析结果，并填充默认数据
     */
    private String exportCsv() {
        // Runs on the io scheduler from saveService. The CSV helpers for pages 200318, 200325 and
        // 200305 write into savedServiceData before the report is built.
        long itemId = getSpkgItemIdAt(getPageIndex());
        if (itemId == 200318L && vitalServices != null) {
            csvUtil.addHealthDataListB(itemId, vitalServices, savedServiceData);
        }
        if (itemId == 200325L && cooperateServices != null) {
            csvUtil.addHealthDataListA(itemId, cooperateServices, savedServiceData);
        }
        if (itemId == 200305L && hmrServices != null) {
            csvUtil.addHealthDataListB2(itemId, hmrServices, savedServiceData);
        }
        long subItemId = getSpkgItemId();
        CsvExtraInformation extraInformation = new CsvExtraInformation(subItemId, itemId, bmiWaistline, isResidentValid());
        // The report text is shown as a toast by saveService when it is not empty.
        String report = csvUtil.importRecordData(extraInformation, savedServiceData, serviceDatas);
        //设置默认随访日期
        addDateData();
        //自动填充登录医生信息
        addAccountDoctorData();
        //自动填充疾病信息
        addDiseaseData();
        return report;
    }

    private void submitAndAdvance(Integer nextIndex, Collection<WIO_ServiceData> collected, Action completeAction) {
        // Stages the page and moves pageIndex without sending anything to the server;
        // completeAction runs only after valid data is staged.
        if (!validateServiceData(collected)) {
            return;
        }
        putServiceDataAt(pageIndex, collected);
        pageIndex = nextIndex;
        completeAction.invoke();
    }

    /**
     * 移除服务项中按评估结果无需填写的数据
     */
    private void removeConditionalItems(LongSparseArray<LongSparseArray<WIO_ServiceData>> selectedData) {
        if (selectedData == null) {
            return;
        }

        // Checks every page map in the selection, not just page 200004.
        for (int i = 0; i < selectedData.size(); i++) {
            LongSparseArray<WIO_ServiceData> dataMap = selectedData.valueAt(i);
            WIO_ServiceData cognitionAbilityResultData = dataMap.get(300123L);
            // When the 300123 result makes Objects.equals(value, 400121L) true, every element recorded
            // in sectionValues is dropped from that page's submission. The 300124 block below does
            // the same with emotionAnswers.
            if (cognitionAbilityResultData != null && Objects.equals(cognitionAbilityResultData.value, 400121L)) {
                if (sectionValues != null) {
                    for (Long elementId : sectionValues.keySet()) {
                        dataMap.remove(elementId);
                    }
                }
            }
            WIO_ServiceData emotionResultData = dataMap.get(300124L);
            if (emotionResultData != null && Objects.equals(emotionResultData.value, 400121L)) {
                if (emotionAnswers != null) {
                    for (Long elementId : emotionAnswers.keySet()) {
                        dataMap.remove(elementId);
                    }
                }
            }

        }
    }

    public void saveCurrent() {
        fetchServiceData(getServiceDataResult -> {
            // An invalid result shows its tip. A complete or missing result is submitted right
            // away. An incomplete one is submitted through view.postTask.
            if (getServiceDataResult != null && !getServiceDataResult.isValid) {
                view.showToast(getServiceDataResult.validTip);
            } else if (getServiceDataResult == null || getServiceDataResult.isCompleted) {
                submitCollected(getServiceDataResult == null ? null : getServiceDataResult.data);
            } else {
                view.postTask(() -> submitCollected(getServiceDataResult.data));
            }
        });
    }

    final void onServiceLoaded(long id) {
        // The assessment defaults apply only for an elderly resident.
        if (id == 200004L) {
            // 老年人状况评估
            if (isResidentValid()) {
                ensureSelectedOptions();
            }
        }

        if (id == 200206L) {
            LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(id);
            // Diagnosis data is generated only when page 200206 has nothing staged and the app is
            // online.
            if (dataMap == null || dataMap.size() == 0) {
                if (!OfflineModeManager.isOfflineMode()) {
                    generateDiagnosisData();
                }
            }
        }

        if (id == 200100L) {
            if (bmiWaistline != null) {
                view.showBmi(bmiWaistline);
            }
        }

        // Runs for every page; notifyLmpIfNeeded acts only on page 200317.
        notifyLmpIfNeeded(id);
    }

    //创建默认选项：每题选中第一个选项
    private HashMap<Integer, List<Integer>> createDefaultOptions() {
        // buildSelectedEntries and setScoreFromOptions look these indexes up in questions, so the
        // defaults need at least five loaded questions, each with an option.
        HashMap<Integer, List<Integer>> selectedOptions = new HashMap<>();

        {
            List<Integer> selected = new ArrayList<>();
            selected.add(0);
            selectedOptions.put(0, selected);
        }
        {
            List<Integer> selected = new ArrayList<>();
            selected.add(0);
            selectedOptions.put(1, selected);
        }
        {
            List<Integer> selected = new ArrayList<>();
            selected.add(0);
            selectedOptions.put(2, selected);
        }
        {
            List<Integer> selected = new ArrayList<>();
            selected.add(0);
            selectedOptions.put(3, selected);
        }
        {
            List<Integer> selected = new ArrayList<>();
            selected.add(0);
            selectedOptions.put(4, selected);
        }

        return selectedOptions;
    }

    /**
     * 从暂存数据中还原已填写的 ID 数据对
     */
    private HashMap<Long, Object> getEmotionAnswers(ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question> emotionQuestions) {
        // 如果选择结果存在，则不需要重建
        if (emotionAnswers == null) {
            LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(getSpkgItemIdAt(pageIndex));
            if (dataMap != null && dataMap.size() > 0) {
                for (ElderEmotionStatusEvaluateDialogFragment.Question question : emotionQuestions) {
                    WIO_ServiceData data = dataMap.get(question.id);
                    if (data == null) continue;
                    if (emotionAnswers == null) {
                        emotionAnswers = new HashMap<>();
                    }
                    emotionAnswers.put(data.id, data.value);
                }
            }
        }
        return emotionAnswers;
    }

    /**
     * 根据上述的 ID, value 数据对，拼成一个 数据集
     */
    private List<WIO_ServiceData> buildEmotionEntries() {
        // Returns null when there is nothing to merge, which fetchServiceData treats as no extra
        // entries.
        if (emotionAnswers == null || emotionAnswers.isEmpty()) return null;

        List<WIO_ServiceData> items = new ArrayList<>();
        WIO_ServiceData data;
        for (Map.Entry<Long, Object> entry : emotionAnswers.entrySet()) {
            data = new WIO_ServiceData();
            data.id = entry.getKey();
            data.parentId = 200004L;
            data.value = entry.getValue();
            items.add(data);
        }
        return items;
    }

    /**
     * 从暂存数据中还原已选选项
     */
    private HashMap<Integer, List<Integer>> mapSelectedOptions(List<Question> questions) {
        // With no questions or no staged data the current selectedOptions is returned unchanged.
        LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(getSpkgItemIdAt(pageIndex));
        if (questions == null || questions.isEmpty() || dataMap == null || dataMap.size() <= 0) {
            return selectedOptions;
        }

        for (int i = 0; i < questions.size(); i++) {
            Question q = questions.get(i);
            WIO_ServiceData data = dataMap.get(q.id);
            if (data == null) {
                continue;
            }
            for (int j = 0; j < q.options.size(); j++) {
                Question.Option option = q.options.get(j);
                // Expects the staged value to be a numeric string. Example: a staged "12" selects
                // the option whose id is 12, and its index j replaces the earlier selection for
                // question i.
                if (option.id != Integer.parseInt((String) data.value)) continue;
                if (selectedOptions == null) {
                    selectedOptions = new HashMap<>();
                }
                List<Integer> selected = selectedOptions.get(i);
                if (selected == null) {
                    selected = new ArrayList<>();
                    selectedOptions.put(i, selected);
                } else {
                    selected.clear();
                }
                selected.add(j);
                break;
            }
        }
        return selectedOptions;
    }

    /**
     * 根据上述的 ID, value 数据对，拼成一个 数据集
     */
    private List<WIO_ServiceData> buildSelectedEntries() {
        // Inverse of mapSelectedOptions: each chosen option becomes one entry with the question id
        // as element id and the option id as a string value, under page 200004.
        if (questions == null || questions.isEmpty() || selectedOptions == null || selectedOptions.isEmpty()) {
            return null;
        }
        List<WIO_ServiceData> items = new ArrayList<>();
        WIO_ServiceData d;
        for (Map.Entry<Integer, List<Integer>> entry : selectedOptions.entrySet()) {
            for (Integer i : entry.getValue()) {
                Question q = questions.get(entry.getKey());
                Question.Option option = q.options.get(i);
                d = new WIO_ServiceData();
                d.id = q.id;
                d.parentId = 200004L;
                d.value = String.valueOf(option.id);
                items.add(d);
            }
        }
        return items;
    }

    /**
     * 从暂存数据中还原已填写的 ID 数据对
     */
    private HashMap<Long, Object> getSectionValues() {
        // Restores values only for the thirty elements 300625 to 300654, and only once. When
        // nothing is staged the result stays null and showSectionValues passes null to the view.
        if (sectionValues == null) {
            LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(getSpkgItemIdAt(pageIndex));
            if (dataMap != null && dataMap.size() > 0) {
                long[] elementIds = new long[]{300625L, 300626L, 300627L,
                        300628L, 300629L, 300630L, 300631L, 300632L,
                        300633L, 300634L, 300635L, 300636L, 300637L,
                        300638L, 300639L, 300640L, 300641L, 300642L,
                        300643L, 300644L, 300645L, 300646L, 300647L,
                        300648L, 300649L, 300650L, 300651L, 300652L,
                        300653L, 300654L};
                for (long id : elementIds) {
                    WIO_ServiceData data = dataMap.get(id);
                    if (data == null) continue;
                    if (sectionValues == null) {
                        sectionValues = new HashMap<>();
                    }
                    sectionValues.put(data.id, data.value);
                }
            }
        }
        return sectionValues;
    }

    /**
     * 根据上述的 ID, value 数据对，拼成一个 数据集
     */
    private List<WIO_ServiceData> buildSectionEntries() {
        // Returns null when empty so fetchServiceData adds nothing.
        if (sectionValues == null || sectionValues.isEmpty()) return null;

        List<WIO_ServiceData> items = new ArrayList<>();
        WIO_ServiceData data;
        for (Map.Entry<Long, Object> entry : sectionValues.entrySet()) {
            data = new WIO_ServiceData();
            data.id = entry.getKey();
            data.parentId = 200004L;
            data.value = entry.getValue();
            items.add(data);
        }
        return items;
    }
    /**
     * Filled in loadAllData and read by exportCsv; see the steps that assign them.
     */
    private List<HealthServiceData> vitalServices;
    private List<HealthServiceData> cooperateServices;


    public void requestRefresh() {
        // The flag is kept even when the load is still running, so loadAllData calls saveService
        // when it finishes.
        refreshAfterLoad = true;

        if (!ready) {
            return;
        }
        saveService();
    }

    public SpkgWorkNode getWorkNode() {
        return workNode;
    }

    public void printReport() {
        // Android's print framework, which PrintHelper relies on, exists from API level 19.
        if (Build.VERSION.SDK_INT < 19) {
            view.showToast("您的设备不支持打印");
            return;
        }

        LongSparseArray<WIO_ServiceData> savedData = savedServiceData.get(getSpkgItemIdAt(getPageIndex()));

        if (savedData != null && savedData.size() > 0) {

            long targetElementId = 0L;
            long itemId = getSpkgItemIdAt(getPageIndex());
            // Only pages 200055 and 200063 have a report element (300267). Its value is loaded as
            // an image URL.
            if (itemId == 200055L || itemId == 200063L) {
                targetElementId = 300267L;
            }

            if (targetElementId != 0) {
                WIO_ServiceData data = savedData.get(targetElementId);
                if (data != null) {
                    Object value = data.value;
                    if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                        printBitmapFromUrl((String) data.value);
                        return;
                    }
                }
            }
        }
        // Reached for any other page, for an empty value, or when nothing is staged.
        view.showToast("无报告可打印");
    }

    public String getWebUrl(int index) {
        // Example: page item 200100 gives "/views/health_input/1.html#/200100", and the web config
        // then appends csvId, gender, age and crowdTypes.
        String url = String.format(Locale.getDefault(), "/views/health_input/1.html#/%d", getSpkgItemIdAt(index));

        StringBuilder tagBuilder = new StringBuilder();
        // Tags are joined with commas, so ["a", "b"] becomes "a,b".
        if (resident != null && resident.tags != null && !resident.tags.isEmpty()) {
            for (String s : resident.tags) {
                if (tagBuilder.length() > 0) {
                    tagBuilder.append(',');
                }
                tagBuilder.append(s);
            }
        }
        WebConfig config = PreferenceUtil.getWebConfig();
        return config.buildUrl(url, "csvId", getSpkgItemId(),
                "gender", resident == null ? null : resident.gender,
                "age", resident == null || resident.birthDay == null
                        ? null
                        : BaseUser.getAge(resident.birthDay),
                "crowdTypes", tagBuilder.toString());
    }

    // 从内存中获取 Spkg
    public Spkg getSpkg() {
        return spkg;
    }

    public long getSpkgItemIdAt(int pagerItemIndex) {
        // Example: with three pages, index 3 and index -1 both give 0, the value used here for no
        // page.
        if (pagerItemIndex < 0 || pagerItemIndex > spkgItems.size() - 1) {
            return 0;
        }
        return spkgItems.get(pagerItemIndex).getId();
    }

    public long getSpkgId() {
        // -1 until loadPageData has loaded the package.
        if (spkg == null) return -1;
        return spkg.getId();
    }

    public List<SpkgItem> getSpkgItems() {
        return spkgItems;
    }

    public SpkgItemIdPath getItemPath() {
        return itemPath;
    }

    public List<SpkgItem> getFilePath(int position) {
        // Throws for a position outside the table paths built by loadFilePaths.
        return filePaths.get(position);
    }

    public SpkgWork getSpkgWork() {
        return spkgWork;
    }

    public void loadReferralSheet() {
        if (OfflineModeManager.isOfflineMode()) return;
        // A sheet can exist only for a saved node, so new records and offline mode skip the fetch.
        if (recordId == null || workNodeId <= 0) {
            return;
        }
        model.fetchReferralSheet(recordId, 0L, workNodeId)
                .concatMap(response -> {
                    // Unsuccessful or empty responses complete without an item, so onNext never
                    // runs and the current sheet is kept.
                    if (!response.isSuccess() || response.getData() == null) {
                        return Observable.empty();
                    }
                    return Observable.just(new ReferralSheet(response.getData()));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ReferralSheet>(false) {
                    @Override
                    public void onNext(ReferralSheet response) {
                        super.onNext(response);
                        setReferralSheet(response);
                    }
                });
    }

    public long getWorkNodeId() {
        return workNodeId;
    }

    public void loadServiceTemplates(long itemId, Consumer<List<ServiceTemplate>> consumer) {
        // A failed or empty sync is replaced by an empty response, so the templates are still read
        // from local storage. The consumer receives an empty list when that read fails too.
        model.syncServiceTemplates()
                .onErrorReturnItem(new PhisBaseResponse<>())
                .defaultIfEmpty(new PhisBaseResponse<>())
                .concatMap(response -> ServiceTemplateStorage.getInstance()
                        .findByRange(getSpkgId(), itemId))
                .onErrorReturnItem(new ArrayList<>())
                .defaultIfEmpty(new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(true, consumer));
    }

    public String getJumpUrl(int pagerItemIndex) {
        StringBuilder tagBuilder = new StringBuilder();
        if (resident != null && resident.tags != null && !resident.tags.isEmpty()) {
            for (String s : resident.tags) {
                if (tagBuilder.length() > 0) {
                    tagBuilder.append(',');
                }
                tagBuilder.append(s);
            }
        }

        Byte gender = resident == null ? null : resident.gender;
        Integer age = resident == null || resident.birthDay == null
                ? null
                : BaseUser.getAge(resident.birthDay);

        // Builds a JavaScript call for the web page; the query carries the page id, csvId, gender,
        // age and comma-joined tags.
        return String.format(Locale.CHINA, "window.jumpUrl('/%1$d?csvId=%2$d&gender=%3$d&age=%4$d&crowdTypes=%5$s')",
                getSpkgItemIdAt(pagerItemIndex), getSpkgItemId(), gender, age, tagBuilder.toString());
    }

    //导入插件数据
    public void importPluginData(SpkgItem.Plugin plugin) {
        if (plugin == null) return;
        long id = getSpkgItemId();
        model.fetchAutoServiceData(recordId,getSpkgItemIdAt(pageIndex), plugin.getId(), id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<List<ApiAutoServiceData>>(true, list -> {
                    // A single record is applied at once; several records are shown to the user,
                    // who picks the one to apply.
                    if (list != null && !list.isEmpty()) {
                        if (list.size() == 1) {
                            List<HealthServiceData> hs = JsonCodec.nonNullMapper.readValue(list.get(0).value, new TypeReference<List<HealthServiceData>>() {
                            });
                            applyHealthServiceData(hs);
                            view.showToast("导入数据成功");
                        } else {
                            view.showAutoServiceData(plugin, list, data -> {
                                List<HealthServiceData> hs = JsonCodec.nonNullMapper.readValue(data.value, new TypeReference<List<HealthServiceData>>() {
                                });
                                applyHealthServiceData(hs);
                                view.showToast("导入数据成功");
                            });
                        }
                    } else {
                        view.showToast("暂无相关数据");
                    }
                }));
    }

    public void notifyLmpIfNeeded(long id) {
        // On page 200317 the last menstrual period is pushed as element 300809 of 200305 when
        // nothing is staged, or when neither 300842 nor 300843 is staged.
        if (id == 200317L) {
            LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(id);
            if (dataMap == null) {
                // 如果没有数据
                if (!TextUtils.isEmpty(lmp)) {
                    // 有 lmp 就填充
                    view.showTitle(String.format("[{\"parentId\":200305,\"id\":300809,\"value\":\"%s\"}]", lmp));
                }
            } else {
                // 两项均无数据时才填充 lmp
                WIO_ServiceData e1 = dataMap.get(300842L);
                WIO_ServiceData e2 = dataMap.get(300843L);
                if (e1 == null && e2 == null) {
                    if (!TextUtils.isEmpty(lmp)) {
                        // 有 lmp 就填充
                        view.showTitle(String.format("[{\"parentId\":200305,\"id\":300809,\"value\":\"%s\"}]", lmp));
                    }
                }
            }

        }
    }

    public void setReferralSheet(ReferralSheet sheet) {
        referralSheet = sheet;
    }

    public void applyHealthServiceData(@Nullable List<HealthServiceData> services) {
        if (services == null || services.isEmpty()) return;

        List<WIO_ServiceData> serviceDatas = new ArrayList<>();
        WIO_ServiceData d;
        long currId = getSpkgItemIdAt(pageIndex);
        // Every entry is staged under the current page, keyed by its element id, even though its
        // parentId comes from the service record.
        LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(currId);
        if (dataMap == null) {
            dataMap = new LongSparseArray<>();
            savedServiceData.put(currId, dataMap);
        }

        for (HealthServiceData service : services) {
            d = new WIO_ServiceData();
            d.id = service.getSpkgElementItemId();
            d.parentId = service.getSpkgFileItemId();
            d.value = service.getValue();
            serviceDatas.add(d);
            // An element already staged under the same id is replaced.
            dataMap.put(d.id, d);
        }
        view.showServiceData(serviceDatas);
    }

    public void setAnalysisRunning(boolean analysisRunning) {
        this.analysisRunning = analysisRunning;
    }

    public void addHealthData(HMRBase item) {
        examRequest.addHealthData(item);
    }

    public void showServiceData(@Nullable Collection<WIO_ServiceData> items) {
        // Null or empty input does not reach the view.
        if (items == null || items.isEmpty()) return;
        view.showServiceData(items);
    }

    public void generateDiagnosisData() {
        long currId = getSpkgItemIdAt(getPageIndex());
        // Runs only on page 200206. Staged data is sent for analysis, and any result is staged and
        // shown through applyHealthServiceData.
        if (currId != 200206L) return;

        model.postServiceRecord(getServiceItemPath(), workNodeId, recordId, resident, savedServiceData)
                .defaultIfEmpty(new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<HealthServiceData>>(true, datas -> {
                    if (datas == null || datas.isEmpty()) {
                        view.showToast("没有数据可生成");
                    } else {
                        applyHealthServiceData(datas);
                        view.showToast("已为您生成数据");
                    }
                }));
    }

    public void restoreArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        LongParcelableList ids = savedInstanceState.getParcelable("extra_spkg_item_path");
        // A saved SpkgItemIdPath, or null, is used as it is.
        if (ids == null || ids instanceof SpkgItemIdPath) {
            itemPath = (SpkgItemIdPath) ids;
        } else { // ChildFollowUpActivity and the table switch hand a plain LongParcelableList
            itemPath = new SpkgItemIdPath();
            itemPath.addAll(ids);
        }
        // Missing keys keep the current field values.
        recordId = savedInstanceState.getString("extra_health_record_id", recordId);
        workNodeId = savedInstanceState.getLong("extra_spkg_work_node_id", workNodeId);
        allowSwitchTable = savedInstanceState.getBoolean("extra_allow_switch_table", allowSwitchTable);
        needAnalysis = savedInstanceState.getBoolean("extra_need_to_analysis_service_data", needAnalysis);
    }

    public void showEmotionQuestions() {
        // Questions load once; later calls reuse them, and the answers come from
        // getEmotionAnswers.
        if (emotionQuestions == null) {
            model.loadEmotionQuestions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question>>(true, loaded -> {
                        emotionQuestions = loaded;
                        HashMap<Long, Object> answers = getEmotionAnswers(loaded);
                        view.showEmotionQuestions(loaded, answers);
                    }));
        } else {
            HashMap<Long, Object> answers = getEmotionAnswers(emotionQuestions);
            view.showEmotionQuestions(emotionQuestions, answers);
        }
    }

    public void showSelfCareQuestions() {
        // Shows the current selection, which may be null when nothing has been selected or
        // restored.
        if (questions == null) {
            model.loadQuestions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<ArrayList<Question>>(true, loaded -> {
                        questions = loaded;
                        view.showQuestions("老年人生活自理能力自我评估", loaded, selectedOptions);
                    }));
        } else {
            view.showQuestions("老年人生活自理能力自我评估", questions, selectedOptions);
        }
    }

    public void showSectionValues() {
        HashMap<Long, Object> values = getSectionValues();
        view.showServiceValues(values);
    }

    public void attachReferralSheet(ReferralSheet sheet) {
        // Removing the sheet clears the current page's staged data. Attaching one stages its data
        // under 200257 and shows the target organisation (300373) and reasons (300372) on the
        // current page.
        referralSheet = sheet;
        if (sheet == null) {
            putServiceDataAt(pageIndex, null);
        } else {
            replaceServiceData(200257L, sheet.toServiceData());

            long elementId = getSpkgItemIdAt(pageIndex);
            List<WIO_ServiceData> data = new ArrayList<>();
            data.add(new WIO_ServiceData(300373L, elementId, sheet.targetOrgName));
            data.add(new WIO_ServiceData(300372L, elementId, sheet.tranoutReasons));
            showServiceData(data);
        }
    }

    public void saveWithCheck(Integer nextIndex, Action complete) {
        fetchServiceData(getServiceDataResult -> {
            // Same decision as saveCurrent, but a valid page is only staged, and then the page
            // index moves and complete runs.
            if (getServiceDataResult != null && !getServiceDataResult.isValid) {
                view.showToast(getServiceDataResult.validTip);
            } else if (getServiceDataResult == null || getServiceDataResult.isCompleted) {
                submitAndAdvance(nextIndex, getServiceDataResult == null ? null : getServiceDataResult.data, complete);
            } else {
                view.postTask(() -> submitAndAdvance(nextIndex, getServiceDataResult.data, complete));
            }
        });
    }

    /**
     * 暂存当前页面数据，有未提交的变更时交由页面确认，否则直接执行
     */
    public void checkBeforeLeave(Action action) {
        fetchServiceData(getServiceDataResult -> {
            // The page is staged before the comparison, so unsaved edits on it count as changes
            // and the view is asked to confirm.
            putServiceDataAt(pageIndex, getServiceDataResult == null ? null : getServiceDataResult.data);
            if (diffServiceData(serviceData).size() > 0) {
                view.handleAction(action);
            } else {
                action.invoke();
            }
        });
    }

    public void putIndexData(int dayIndex){
        // Stores the day index as element 300211 of page 200201, whatever page is current.
        LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(200201L);
        if (dataMap == null) {
            dataMap = new LongSparseArray<>();
            savedServiceData.put(200201L, dataMap);
        }
        dataMap.put(300211L, new WIO_ServiceData(300211L, 200201L, dayIndex));
    }

    public boolean isResidentValid() {
        return resident != null && resident.isElderly();
    }

    public void syncWorkNode() {
        model.uploadWorkNode(workNodeId)
                .concatMap(id -> model.loadWorkNode(workNodeId = id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SpkgWorkNode>(true, g -> {
                    view.showToast("同步成功");
                    workNode = g;
                }) {
                    @Override
                    public void onFail(Throwable e) {
                        if (e instanceof ResponseException) {
                            ResponseException responseException = (ResponseException) e;
                            Status status = responseException.getStatus();
                            switch (status) {
                                case FAILURE: {
                                    view.showSyncFailed();
                                    break;
                                }
                                case NO_PHIS_HEALTH_ARCHIVES:
                                    view.showUserInfo();
                                    break;
                                case ERROR_PHIS: {
                                    // A PHIS error carrying a text message shows that message;
                                    // without text nothing is shown.
                                    if (responseException.getData() == null || !(responseException.getData() instanceof String)) break;
                                    view.showSyncError((String) responseException.getData());
                                    return;
                                }
                                default:
                                    view.showToast("同步失败，请检查该居民是否有档案或是否在您的管辖范围内");
                                    break;
                            }
                        } else {
                            super.onFail(e);
                        }
                    }
                });
    }

    public void updateWorkNodeId(long temporaryId, long id) {
        // Swaps in the permanent id only when this presenter still holds the temporary one, and
        // updates the loaded node to match.
        if (workNodeId == temporaryId) {
            workNodeId = id;
            if (workNode != null) {
                workNode.setId(id);
            }
        }
    }

    public void saveDiseaseNames(ApiHealthRecordDetail data) {
        if (data == null || data.CmData == null || data.CmData.length <= 0) return;
        StringBuilder builder = new StringBuilder();
        for (ApiHealthRecordDetail.CmData cmData : data.CmData) {
            String name = cmData.getDiseaseName();
            if (TextUtils.isEmpty(name)) continue;
            // 去除重复数据
            if (builder.indexOf(name) != -1) continue;

            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(name);
        }
        // When no names are found, the previous diseaseSummary is kept.
        if (builder.length() > 0) {
            // 取非空数据保存
            diseaseSummary = "400908:" + builder.toString();
        }
    }

    public void setEmotionAnswers(HashMap<Long, Object> answers) {
        emotionAnswers = answers;

        // 计算是否填报
        int count = -1;
        // Counts the answers equal to "400001". Example: three such answers give "400122:3". Null
        // or empty answers give an empty value for element 300124.
        if (answers != null && !answers.isEmpty()) {
            count = 0;
            for (Map.Entry<Long, Object> entry : answers.entrySet()) {
                if (String.valueOf(400001).equals(entry.getValue())) {
                    count++;
                }
            }
        }

        WIO_ServiceData data = new WIO_ServiceData();
        data.id = 300124;
        data.parentId = 200004L;
        if (count == -1) {
            data.value = "";
        } else {
            data.value = "400122:" + count;
        }

        List<WIO_ServiceData> entries = new ArrayList<>();
        entries.add(data);
        showServiceData(entries);
    }

    /**
     * 根据所选选项计算总分并回显评估结果
     */
    public void setScoreFromOptions(HashMap<Integer, List<Integer>> selectedOptions) {
        this.selectedOptions = selectedOptions;
        int sum = 0;
        // Needs questions to be loaded, and every index must exist in its question's options.
        for (Map.Entry<Integer, List<Integer>> entry : selectedOptions.entrySet()) {
            for (Integer i : entry.getValue()) {
                Question q = questions.get(entry.getKey());
                Question.Option option = q.options.get(i);
                sum += option.score;
            }
        }

        WIO_ServiceData data = new WIO_ServiceData();
        data.id = 300122;
        data.parentId = 200004L;
        // Sums the option scores. Example: a sum of 7 falls in the second band and gives 400112, 2
        // gives 400111, 12 gives 400113 and 19 gives 400114. A negative sum also lands in the
        // second band.
        if (sum >= 0 && sum <= 3) {
            data.value = String.valueOf(400111L);
        } else if (sum <= 8) {
            data.value = String.valueOf(400112L);
        } else if (sum <= 18) {
            data.value = String.valueOf(400113L);
        } else {
            data.value = String.valueOf(400114L);
        }

        List<WIO_ServiceData> entries = new ArrayList<>();
        entries.add(data);
        showServiceData(entries);
    }

    public void setSectionValues(HashMap<Long, Object> values) {
        sectionValues = values;

        // 计算是否填报
        int count = -1;
        // Counts the values equal to "401000" and writes "400122:count" to element 300123, or an
        // empty value when no values are given.
        if (values != null && !values.isEmpty()) {
            count = 0;
            for (Map.Entry<Long, Object> entry : values.entrySet()) {
                if (String.valueOf(401000L).equals(entry.getValue())) {
                    count++;
                }
            }
        }

        WIO_ServiceData data = new WIO_ServiceData();
        data.id = 300123;
        data.parentId = 200004L;
        if (count == -1) {
            data.value = "";
        } else {
            data.value = "400122:" + count;
        }

        List<WIO_ServiceData> entries = new ArrayList<>();
        entries.add(data);
        showServiceData(entries);
    }

    public interface Action {
        void invoke();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getRecordId() {
        return recordId;
    }

    public int indexOfItem(long itemId) {
        // Returns the position of the first match. When nothing matches it returns the last index,
        // and -1 for an empty list. Example: with three pages and no match the result is 2.
        int index = -1;
        for (SpkgItem item : spkgItems) {
            index++;
            if (item.getId() == itemId) {
                break;
            }
        }
        return index;
    }

    public int getCurrentItemIndex() {
        // Uses the last id of the path to choose the page the screen opens on.
        return indexOfItem(itemPath.getLastItemId());
    }

    public ReferralSheet getReferralSheet() {
        return referralSheet;
    }

    public Collection<WIO_ServiceData> getReferralData() {
        LongSparseArray<WIO_ServiceData> dataMap = savedServiceData.get(200257L);
        // Null when page 200257 has nothing staged.
        List<WIO_ServiceData> data = null;
        if (dataMap != null && dataMap.size() > 0) {
            data = new ArrayList<>();
            for (int i = 0; i < dataMap.size(); i++) {
                data.add(dataMap.valueAt(i));
            }
        }
        return data;
    }

    public void recognizeOcrFile(File file) {
        view.showLoading();
        OcrUtil.recognize(view.getContext(), file, (map, data) -> {
            view.closeLoading();
            // The recognised table is mapped onto the current page's elements and shown to the
            // view; an empty result shows the failure toast.
            List<WIO_ServiceData> items = ocrParser.parse(getSpkgItemIdAt(getPageIndex()), map);
            showServiceData(items);
            if (items == null || items.isEmpty()) {
                view.showToast("识别失败，请重新拍照识别");
            } else {
                view.showToast("识别成功");
            }
        });
    }

    public Resident getResident() {
        return resident;
    }

    public void loadPageData() {
        model.getResidentOrOffline(recordId)
                .concatMap(r -> {
                    // Each step runs on the io scheduler and stores its result before the next
                    // load starts.
                    resident= r;
                    return SpkgStorage
                                .getInstance()
                                .loadByKey(itemPath.getSpkgId());
                })
                .concatMap(s -> {
                    spkg = s;
                    if(spkg.getSpkgWorkList() != null) {
                        // The work is looked up only when the package has a work list.
                        spkgWork = SpkgWorkUtils.findWork(spkg, getSpkgItemId());
                    }

                    loadSpkgItems();
                    loadFilePaths();

                    // A saved node is loaded; a new record gets a node without an id.
                    if (workNodeId > 0) {
                        return model.loadWorkNode(workNodeId);
                    }
                    return Observable.just(new SpkgWorkNode());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SpkgWorkNode>(true) {
                    @Override
                    public void onNext(@NotNull SpkgWorkNode res) {
                        super.onNext(res);
                        if (view == null) return;
                        // A node without an id leaves workNode unchanged.
                        if (res.getId() != null) {
                            workNode = res;
                        }
                        view.showResident(resident);
                        // 设置表格切换
                        boolean allowSwitch = allowSwitchTable
                                && spkgItems.size() > 1;
                        view.initPage(getCurrentItemIndex(), allowSwitch);

                        // 缓存并填充所有数据
                        loadAllData();
                    }
                });

        // 异步加载转诊单数据
        loadReferralSheet();
    }

}
