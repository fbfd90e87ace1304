/*
 * Drives a screen that records one resident's service items: it resolves item paths into
 * SpkgItems, loads earlier recorded values into a per-path map, pushes them to a web form through
 * the view, and then validates, diffs and uploads what the user entered. restoreState has to
 * supply the ids and itemPathList first. loadResident then loads the resident and the group,
 * rebuilds the item lists and starts loadCooperateGroup, whose chain loads the work node, stored
 * data, questions and optional remote data before it sets dataFetched. loadData runs once both
 * dataFetched and loadRequested are true. serviceData is the live state that every read, fill and
 * save path shares, while originalData is the snapshot that diffChangedData compares against.
 * currentIndex selects the row that most methods work on.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.service;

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
import android.util.Pair;

import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiCooperateServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLatestSerHealthData;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiHealthRecordDetail;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse;
import cn.com.braletor.health.doctor.network.service.Status;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupStorage;
import cn.com.braletor.health.doctor.storage.service.ServiceTemplateStorage;
import cn.com.braletor.health.doctor.usecase.phservice.service.Resident;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.BitmapUtil;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.util.NetworkUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.OcrUtil;
import cn.com.braletor.health.doctor.util.SpkgWorkUtils;
import cn.com.braletor.health.doctor.util.TableOcrResultParser;
import cn.com.braletor.health.doctor.util.Timber;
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

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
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

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;

public class Presenter extends BasePresenter<ServiceView> {
    /**
     * Key of the group that loadResident reads from CooperateGroupStorage; it comes only from the
     * saved-state bundle, where a missing value yields 0.
     */
    private long cooperateGroupId;
    /**
     * Health record id sent with every remote load, upload and SERVICE_FINISH broadcast; null
     * until restoreState reads it, and loadBmiAndRecords skips the BMI request while it is null.
     */
    String healthRecordId;
    /**
     * 当前schedulePackItem的某一个工作节点
     */
    long spkgWorkNodeId;
    /**
     * Defaults to -1 when the bundle lacks it; it is passed to fetchCooperateServiceData, while
     * uploads use the group's own spkg id instead.
     */
    private long spkgId;
    /**
     * Null until loadResident resolves it; methods that read gender, birthday, tags or
     * phisPersonId fall back to null, empty or false in that case.
     */
    private Resident resident;
    /**
     * Filled from local storage only when spkgWorkNodeId is non-zero; its done list drives the
     * check marks in refreshSpkgView and it is handed to every upload.
     */
    private SpkgWorkNode spkgWorkNode;
    /**
     * Set by loadResident and cleared to null when storage has no group for cooperateGroupId;
     * rebuildSpkgItems, rebuildSpkgItemPaths and refreshSpkgView dereference it, so they must run
     * only after it is set.
     */
    CooperateGroup cooperateGroup;
    /**
     * Each path starts with the work item id and ends with the service item id. currentIndex
     * indexes this list, spkgItems and spkgItemPaths alike, which keeps the three aligned only
     * while every path resolves in the group's work tree.
     */
    private List<LongParcelableList> itemPathList; //spkg_work_item ids
    /**
     * Resolved item for each path, rebuilt by rebuildSpkgItems; getSpkgItemId reads ids from here,
     * so most item-specific branches depend on it.
     */
    private final List<SpkgItem> spkgItems = new ArrayList<>();
    /**
     * Pairs of work root and resolved item for each path, served by getItemPath.
     */
    private final List<List<SpkgItem>> spkgItemPaths = new ArrayList<>();
    private Set<Integer> selectedIds = new HashSet<>();

    /**
     * Snapshot taken by replaceServiceData right after stored data loads; diffChangedData compares
     * the live map against it to decide what to upload.
     */
    private final Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> originalData = new HashMap<>();
    /**
     * Live values keyed by item path, with each row keyed by WIO_ServiceData id; form results,
     * imports, defaults and generated data are all written here before a diff and upload.
     */
    private final Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> serviceData = new HashMap<>();

    /**
     * Index of the item being edited; -1 means none, for which getSpkgItemId returns 0, so no
     * item-specific branch fires.
     */
    private int currentIndex = -1;

    private boolean pendingSave = false;

    /**
     * Set only from a successful BMI response; loadData shows it when non-null.
     */
    private ApiBmiAndWaistline bmiAndWaistline = null;
    private boolean latestHealthLoaded = false;
    private ApiLatestSerHealthData latestHealthData = null;
    private ArrayList<Question> questions;
    /**
     * Maps a question's index in questions to the indexes of its chosen options; it is built from
     * stored answers, from defaults or by setScoreAnswers.
     */
    private HashMap<Integer, List<Integer>> selectedOptions;
    private TableOcrResultParser ocrParser = new TableOcrResultParser();
    /**
     * Answers keyed by WIO_ServiceData id; cached by buildScaleAnswers and replaced by
     * setScaleAnswers, and removeExcludedKeys uses its keys.
     */
    private HashMap<Long, Object> scaleAnswers;
    private ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question> emotionQuestions;
    /**
     * Same shape and lifecycle as scaleAnswers, filled by buildEmotionAnswers or
     * setEmotionAnswers.
     */
    private HashMap<Long, Object> emotionAnswers;
    /**
     * Collects the records passed to addHealthData and is sent along with every upload.
     */
    private Request_PostExamData postExamRequest = new Request_PostExamData();
    private CsvUtil csvUtil = new CsvUtil();
    /**
     * Set to "400908:" followed by comma-joined disease names when the health record detail lists
     * any; ensureDiseaseData stores it, null included.
     */
    private String diseaseNames = null;
    private Model model = new Model();

    public Presenter(ServiceView view) {
        super(view);
    }

    /**
     * Resolves each path by finding its work through the first id, then searching each of the
     * work's service items for the last id and keeping the first hit. A path whose work or item is
     * not found adds nothing, so later entries move up one place.
     */
    private void rebuildSpkgItems()
    {
        spkgItems.clear();
        for(LongParcelableList item_path : itemPathList)
        {
            SpkgWork spkgWork = SpkgWorkUtils.findWorkInTree(cooperateGroup.getSpkgWorkList(), item_path.get(0));
            if(spkgWork != null)
                for(SpkgItem spkgItem : spkgWork.getServiceItems())
                {
                    SpkgItem item = spkgItem.find(item_path.get(item_path.size() - 1));
                    if(item != null)
                    {
                        spkgItems.add(item);
                        break;
                    }
                }
        }
    }
    /**
     * For each path whose work is found, stores the work's root item together with the item found
     * under that root by the path's last id. find can return null, as rebuildSpkgItems checks, and
     * that result is stored as returned, null included.
     */
    private void rebuildSpkgItemPaths()
    {
        spkgItemPaths.clear();
        for(LongParcelableList item_path : itemPathList)
        {
            SpkgWork spkgWork = SpkgWorkUtils.findWorkInTree(cooperateGroup.getSpkgWorkList(), item_path.get(0));
            if(spkgWork != null)
            {
                List<SpkgItem> path = new ArrayList<>();
                SpkgItem root = spkgWork.toSpkgItem();
                path.add(root);
                path.add(root.find(item_path.get(item_path.size() - 1)));
                spkgItemPaths.add(path);
            }
        }
    }

    /**
     * Replaces both maps with the loaded data. serviceData takes the passed rows themselves, and a
     * null or empty map leaves both maps empty and publishes nothing.
     */
    private void replaceServiceData(Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> data) {
        originalData.clear();
        serviceData.clear();
        if (data != null && data.size() != 0) {
            // 保留一份原始数据的副本, 用于提交时比较变化
            for (Map.Entry<LongParcelableList, LongSparseArray<WIO_ServiceData>> entry : data.entrySet()) {
                // Each snapshot row is a clone, so later puts and removes on live rows leave it
                // intact. clone copies the array but shares the WIO_ServiceData objects, so a
                // change is detected only when an entry is replaced, not when an object is changed
                // in place.
                originalData.put(entry.getKey(), entry.getValue().clone());
            }
            serviceData.putAll(data);
        }
        publishAllServiceData();
    }

    /**
     * Walks items depth-first and appends a (name, checked) pair for each type-2 item in tree
     * order, recursing into type-1 items. Other types are skipped, and an item with no recorded
     * state counts as unchecked.
     */
    private void collectCheckedItems(List<Pair<String, Boolean>> checkedItems, List<SpkgItem> items, LongSparseArray<Boolean> states)
    {
        if(items != null)
            for(SpkgItem item : items)
            {
                // 2: 叶子项, 1: 含子项的分组
                if(item.getType() == 2)
                {
                    Boolean checked = states.get(item.getId());
                    if(checked == null)
                        checked = false;
                    checkedItems.add(new Pair<String, Boolean>(item.getName(), checked));
                }
                else if(item.getType() == 1)
                    collectCheckedItems(checkedItems, item.getChildren(), states);
            }
    }

    /**
     * Runs after the group is set. It reads the work node, redraws the check list, loads stored
     * data into both maps, loads questions, then BMI and disease details, and finally, when
     * allowed, the server's cooperate service data. Loads run on io, and view and field updates
     * run on the main thread. At the end it sets dataFetched and runs loadData if the screen
     * already asked for it. An error anywhere skips onNext, leaving dataFetched unset, so loadData
     * stays a no-op.
     */
    private void loadCooperateGroup() {
        Observable.just(spkgWorkNodeId)
                .observeOn(Schedulers.io())
                .concatMap(new Function<Long, Observable<SpkgWorkNode>>() {
                    @Override
                    public Observable<SpkgWorkNode> apply(Long aLong) throws Exception {
                        // With no node id, a blank node keeps the chain going. refreshSpkgView
                        // then receives the field, which holds whatever it held before (null on
                        // first load), so no items are marked.
                        if (spkgWorkNodeId != 0) {
                            return model.querySpkgWorkNode(spkgWorkNodeId);
                        }
                        return Observable.just(new SpkgWorkNode());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<SpkgWorkNode, SpkgWorkNode>() {
                    @Override
                    public SpkgWorkNode apply(SpkgWorkNode spkgWorkNode) throws Exception {
                        if (spkgWorkNodeId != 0) {
                            Presenter.this.spkgWorkNode = spkgWorkNode;
                            // A spkgItemId restored from the bundle wins; only 0 is replaced with
                            // the node's item id, which later gates the BMI, health-record and
                            // cooperate-service requests.
                            if (spkgItemId == 0) {
                                spkgItemId = spkgWorkNode.getItemId();
                            }
                        }
                        refreshSpkgView(Presenter.this.spkgWorkNode);
                        return spkgWorkNode;
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<SpkgWorkNode, Observable<Map<LongParcelableList, LongSparseArray<WIO_ServiceData>>>>() {
                    @Override
                    public Observable<Map<LongParcelableList, LongSparseArray<WIO_ServiceData>>> apply(SpkgWorkNode spkgWorkNode) throws Exception {
                        // 查询已记录数据
                        if (cooperateGroup != null && spkgWorkNodeId != 0) {
                            // Stored rows are loaded only for a saved node. Without a group or
                            // node id, an empty map still goes through replaceServiceData and
                            // clears both maps.
                            return model.loadServiceDataMap(healthRecordId, cooperateGroup, itemPathList, spkgWorkNodeId);
                        }

                        return Observable.just(new HashMap<>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Map<LongParcelableList, LongSparseArray<WIO_ServiceData>>, Boolean>() {
                    @Override
                    public Boolean apply(Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> serviceData) throws Exception {
                        replaceServiceData(serviceData);
                        return true;
                    }
                })
                .concatMap(new Function<Boolean, Observable<ArrayList<Question>>>() {
                    @Override
                    public Observable<ArrayList<Question>> apply(Boolean aBoolean) throws Exception {
                        // Questions load here in offline mode too; the next step stores them in
                        // the field before the offline check.
                        return model.loadQuestions();
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<ArrayList<Question>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(ArrayList<Question> questions) throws Exception {
                        Presenter.this.questions = questions;
                        // 加载 BMI 和疾病记录
                        if (OfflineModeManager.isOfflineMode()) {
                            // 离线模式, 不加载
                            return Observable.just(true);
                        }
                        return loadBmiAndRecords();
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<Boolean, Observable<BaseResponse<ApiCooperateServiceData>>>() {
                    @Override
                    public Observable<BaseResponse<ApiCooperateServiceData>> apply(Boolean aBoolean) throws Exception {
                        Boolean auto_fetch = PreferenceUtil.isImportHistoricalDataAutomatically();
                        if (OfflineModeManager.isOfflineMode()) {
                            // 离线模式, 不加载
                            return Observable.just(new BaseResponse<>());
                        }

                        // Only item id 1 with the import preference on fetches server data.
                        // Offline mode and every other case emit an empty response, which still
                        // reaches onNext, so dataFetched is set either way.
                        if (spkgItemId == 1 && auto_fetch) {
                            return requestCooperateService();
                        }
                        return Observable.just(new BaseResponse<>());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseResponse<ApiCooperateServiceData>>(true) {
                    @Override
                    public void onNext(BaseResponse<ApiCooperateServiceData> response) {
                        super.onNext(response);
                        if (response != null && response.isSuccess()) {
                            ApiCooperateServiceData data = response.getData();
                            if (data != null) {
                                // Read later by buildCsvContent, which passes it to
                                // importMemberData.
                                serviceDatas = data.serviceDatas;
                            }
                        }

                        // loadData returns early until this is set, so a requestLoadData that came
                        // first is carried out here.
                        dataFetched = true;
                        if (loadRequested) {
                            loadData();
                        }
                    }
                });
    }

    /**
     * Adds or replaces one entry by id in the row for the path, creating the row on first use;
     * null data or data without a parentId is ignored.
     */
    private void putServiceData(LongParcelableList parcelableList, WIO_ServiceData serviceData) {
        if (serviceData != null && serviceData.parentId != null) {
            LongSparseArray<WIO_ServiceData> serviceDataRow = this.serviceData.get(parcelableList);
            if (serviceDataRow == null) {
                serviceDataRow = new LongSparseArray<>();
                this.serviceData.put(parcelableList, serviceDataRow);
            }

            serviceDataRow.put(serviceData.id, serviceData);
        }
    }

    /**
     * Recorded answers win. Default answers (first option of five questions) are used only when no
     * answer matched, the template-import preference is on and hasResidentIdentity holds.
     */
    private void initSelectedOptions() {
        Boolean auto_fill = PreferenceUtil.isAutomaticallyImportTemplateData();
        selectedOptions = computeSelectedOptions(questions);
        if(selectedOptions == null && auto_fill && hasResidentIdentity())
            selectedOptions = createDefaultOptions();
    }

    /**
     * Replaces the whole row for the path at index with the given data. Null or empty data removes
     * the row, and an out-of-range index such as -1 changes nothing. Entries are keyed by id, so
     * among duplicates the last one is kept.
     */
    private void setServiceDataAt(int index, Collection<WIO_ServiceData> serviceData) {
        if (index >= 0 && index < itemPathList.size()) {
            LongParcelableList itemPath = itemPathList.get(index);
            if (serviceData != null && !serviceData.isEmpty()) {
                LongSparseArray<WIO_ServiceData> row;
                if ((row = this.serviceData.get(itemPath)) == null) {
                    row = new LongSparseArray<>();
                    this.serviceData.put(itemPath, row);
                } else row.clear();

                for (WIO_ServiceData data : serviceData) {
                    row.put(data.id, data);
                }
            } else this.serviceData.remove(itemPath);
        }
    }

    /**
     * Checks data against the current item's rules and shows a toast on the first failure. For two
     * items, a value prefixed "400006:" may hold at most 44 characters after the prefix. For five
     * items, this visit's date must not come after the next one. Because it reads currentIndex,
     * callers validate before moving to another item.
     */
    private boolean validateServiceData(Collection<WIO_ServiceData> data) {
        // 异常诊断结果字数限制
        if ((getSpkgItemId(currentIndex) == 200063L || getSpkgItemId(currentIndex) == 200055L) &&
                data != null && !data.isEmpty()) {
            for (WIO_ServiceData it : data) {
                if (it.id == 300312L
                        || it.id == 300266L) {
                    if (it.value instanceof String) {
                        String str = (String) it.value;
                        String prefix = String.valueOf(400006L);
                        // Example: "400006:" plus 45 characters strips to 45 characters, which
                        // exceeds 44 and fails. A value without that exact prefix is never
                        // length-checked.
                        if (str.startsWith(prefix + ":")) {
                            str = str.substring(prefix.length() + 1);
                            if (str.length() > 44) {
                                view.showToast("异常诊断结果不能超过44个字");
                                return false;
                            }
                        }
                    }
                }
            }
        }

        // 随访时间限制: 300701 为本次随访日期, 300367 为下次随访日期
        if ((getSpkgItemId(currentIndex) == 200262L
                || getSpkgItemId(currentIndex) == 200271L
                || getSpkgItemId(currentIndex) == 200291L
                || getSpkgItemId(currentIndex) == 200260L
                || getSpkgItemId(currentIndex) == 200100L) && data != null && !data.isEmpty()) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date recordTime = null;
            Date nextRecordTime = null;

            // A date that fails to parse is logged and treated as absent, and a missing date skips
            // the comparison, so such data passes.
            for (WIO_ServiceData it : data) {
                try {
                    if (it.id == 300701L
                            && it.value instanceof String) {
                        recordTime = df.parse((String) it.value);
                    } else if (it.id == 300367L
                            && it.value instanceof String) {
                        nextRecordTime = df.parse((String) it.value);
                    }
                } catch (ParseException e) {
                    Timber.e(e, null);
                }
            }

            // compareTo is positive only when this visit is strictly later, so the same day for
            // both dates passes.
            if (recordTime != null && nextRecordTime != null && recordTime.compareTo(nextRecordTime) > 0) {
                view.showToast("下次随访时间不能小于本次");
                return false;
            }
        }

        return true;
    }

    @NonNull
    private Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> diffChangedData(Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> originalData) {
        if (originalData.size() > 0 && this.serviceData.size() > 0) {
            Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> changedData = new HashMap<>();
            for (Map.Entry<LongParcelableList, LongSparseArray<WIO_ServiceData>> entry : this.serviceData.entrySet()) {
                LongParcelableList pathId = entry.getKey();
                LongSparseArray<WIO_ServiceData> currentRow = entry.getValue();
                if (currentRow == null || currentRow.size() <= 0) continue;
                LongSparseArray<WIO_ServiceData> originalRow = originalData.get(pathId);
                if (originalRow == null || originalRow.size() <= 0) {
                    // The live row itself goes in, so later edits to the result, such as those
                    // made by removeExcludedKeys, also change serviceData.
                    changedData.put(pathId, currentRow);
                    continue;
                }

                LongSparseArray<WIO_ServiceData> changedRow = new LongSparseArray<>();
                for (int j = 0; j < currentRow.size(); j++) {
                    long id = currentRow.keyAt(j);
                    WIO_ServiceData currentValue = currentRow.valueAt(j);

                    if (currentValue != null) {
                        WIO_ServiceData originalValue = originalRow.get(id);
                        if (originalValue == null || !originalValue.equals(currentValue)) {
                            changedRow.put(id, currentValue);
                        }
                    }
                }

                if (changedRow.size() > 0) {
                    changedData.put(pathId, changedRow);
                }
            }

            return changedData;
        } else {
            return serviceData;
        }
    }

    /**
     * 递归设置所有Leaf SpkgItem的完成状态
     *
     * @param spkgItem 根节点
     * @param checkedStates 存放结果的数组
     * @param done 已完成的Leaf的ID
     * @return 根据done的定义，其'完成'的含义为：（1）该节点为一个Leaf节点且其id位于done中，（2）该节点为一个Composite节点且其所有子节点都'完成'。
     * */
    private boolean markItemChecked(SpkgItem spkgItem, LongSparseArray<Boolean> checkedStates, @Nullable Long[] done) {
        boolean result = false;
        int total,checked;

        List<SpkgItem> children = spkgItem.getChildren();

        // An item with no children counts as a leaf; with a null or empty done array it stays
        // unchecked.
        if (children == null || children.size() <= 0) {
            total = 1;
            if (done != null && done.length > 0) {
                checked = 0;
                for (Long l : done) {
                    if (l.longValue() == spkgItem.getId()) {
                        checked = 1;
                    }
                }
            } else {
                checked = 0;
            }
        } else {
            total = children.size();
            checked = 0;
            // Every child is visited even after one turns out unchecked, so each node of the
            // subtree gets a state. Example: a group of three leaves where done holds two of their
            // ids marks the leaves true, true, false and the group false.
            for (SpkgItem it : children) {
                if (markItemChecked(it, checkedStates, done)) {
                    ++checked;
                }
            }
        }

        if (checked >= total) {
            result = true;
        }

        checkedStates.put(spkgItem.getId(), checked >= total);
        return result;
    }

    /**
     * Builds a check list only for works that have service items and whose work item id matches
     * the first path's first id; other slots of the array stay null. Items are marked only when
     * the node belongs to this group's spkg and to the same root item, and the date shown is that
     * node's time. Without works, the view gets null for both the date and the checks.
     */
    private void refreshSpkgView(@Nullable SpkgWorkNode spkgWorkNode) {
        if (cooperateGroup.getSpkgWorkList() != null && cooperateGroup.getSpkgWorkList().size() > 0) {
            // 视图重绘
            Date date = null;
            List<SpkgWork> spkgWorks = cooperateGroup.getSpkgWorkList();
            List<Pair<String, Boolean>>[] checkedItems = new List[cooperateGroup.getSpkgWorkList().size()];

            for (int i = 0; i < cooperateGroup.getSpkgWorkList().size(); ++i) {
                SpkgWork work = cooperateGroup.getSpkgWorkList().get(i);
                if (work.getServiceItems() != null
                        && work.getServiceItems().size() > 0
                        && work.getSpkgWorkItemId() == getFirstPathId().longValue()) {

                    SpkgItem root = work.toSpkgItem();

                    LongSparseArray<Boolean> markedStates = new LongSparseArray<>();
                    // A node from another spkg or root leaves markedStates empty, so every leaf
                    // shows as unchecked.
                    if (spkgWorkNode != null && spkgWorkNode.getSpkgId().equals(cooperateGroup.getSpkgId()) && spkgWorkNode.getItemId() == root.getId()) {
                        if (date == null || date.before(spkgWorkNode.getTimeNode())) {
                            date = spkgWorkNode.getTimeNode();
                        }

                        markItemChecked(root, markedStates, spkgWorkNode.getDone());
                    }

                    checkedItems[i] = new ArrayList<>();
                    collectCheckedItems(checkedItems[i], root.getChildren(), markedStates);
                }
            }

            view.showDate(date);
            ((ServiceView)view).showServiceItemChecks(checkedItems);
        } else {
            view.showDate(null);
            ((ServiceView)view).showServiceItemChecks(null);
        }
    }

    /**
     * Hands CsvUtil the current node and path, the live map, the server's serviceDatas and the
     * resident flag; the returned string becomes loadData's toast. Defaults are added afterwards,
     * so doctor, visit-date and disease entries fill in only where nothing is present yet. Item
     * 200004 recomputes selected options after the import has run.
     */
    private String buildCsvContent() {
        long nodeId = this.spkgItemId;
        final long itemId = getSpkgItemId(getCurrentIndex());

        String result = csvUtil.importMemberData(nodeId ,itemPathList.get(getCurrentIndex()), serviceData, serviceDatas, hasResidentIdentity());

        if(itemId == 200004L)
            initSelectedOptions();

        ensureDefaultData();
        return result;
    }

    /**
     * Chooses option index 0 for question indexes 0 through 4; buildSelectedOptionData later looks
     * these up in questions, so at least five questions are needed.
     */
    private HashMap<Integer, List<Integer>> createDefaultOptions() {
        HashMap<Integer, List<Integer>> map = new HashMap<>();
        List<Integer> questionOneOptions = new ArrayList<>();
        questionOneOptions.add(0);
        map.put(0, questionOneOptions);
        List<Integer> questionTwoOptions = new ArrayList<>();
        questionTwoOptions.add(0);
        map.put(1, questionTwoOptions);
        List<Integer> questionThreeOptions = new ArrayList<>();
        questionThreeOptions.add(0);
        map.put(2, questionThreeOptions);
        List<Integer> questionFourOptions = new ArrayList<>();
        questionFourOptions.add(0);
        map.put(3, questionFourOptions);
        List<Integer> questionFiveOptions = new ArrayList<>();
        questionFiveOptions.add(0);
        map.put(4, questionFiveOptions);
        return map;
    }

    /**
     * Changes the rows of the passed map in place. When Objects.equals holds for a row's 300123 value
     * and 400121, every scale answer key is removed from that row so those answers are not
     * uploaded. 300124 and the emotion answers follow the same rule.
     */
    private void removeExcludedKeys(Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> serviceData) {
        if (serviceData != null) {
            // diffChangedData can return live rows, so these removals can also delete the keys
            // from serviceData itself.
            for (LongSparseArray<WIO_ServiceData> row : serviceData.values()) {
                WIO_ServiceData data = row.get(300123L);
                if (data != null && Objects.equals(data.value, 400121L) && scaleAnswers != null) {
                    for (Long id : scaleAnswers.keySet()) {
                        row.remove(id);
                    }
                }

                data = row.get(300124L);
                if (data != null && Objects.equals(data.value, 400121L) && emotionAnswers != null) {
                    for (Long id : emotionAnswers.keySet()) {
                        row.remove(id);
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when there is no path or the first path is null, which matches no work in
     * refreshSpkgView.
     */
    private Long getFirstPathId() {
        if (itemPathList != null && itemPathList.size() > 0) {
            LongParcelableList path = itemPathList.get(0);
            if (path != null) {
                return path.get(0);
            }
        }
        return -1L;
    }

    /**
     * Loads the image through Glide, converts it to a bitmap and sends it to the system print
     * dialog in black and white, portrait, scaled to fit. The loading dialog stays up until a
     * failure toast or until the print callback dismisses it. Returning true from both listener
     * methods tells Glide the result was handled, so no target receives it.
     */
    private void printReportImage(String url) {
        LoadingDialog.showLoading(view.getContext(), false, null);
        ImageLoadUtil.preloadImage(view.getContext(), url, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                view.showToast("报告加载失败，请重试");
                LoadingDialog.dismissLoading();
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Bitmap bitmap = BitmapUtil.drawableToBitmap(resource, 0, 0);
                if (bitmap == null) {
                    LoadingDialog.dismissLoading();
                    view.showToast("报告加载失败，请重试");
                    return true;
                }

                PrintHelper printHelper = new PrintHelper(view.getContext());
                printHelper.setColorMode(PrintHelper.COLOR_MODE_MONOCHROME);
                printHelper.setOrientation(PrintHelper.ORIENTATION_PORTRAIT);
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                printHelper.printBitmap("打印报告", bitmap, LoadingDialog::dismissLoading);
                return true;
            }
        });
    }

    /**
     * Invalid data is rejected before it reaches the row, which leaves earlier values in place;
     * valid data replaces the current row, and saveService then diffs and uploads.
     */
    private void saveServiceData(Collection<WIO_ServiceData> serviceData) {
        if (!validateServiceData(serviceData)) {
            return;
        }

        setServiceDataAt(currentIndex, serviceData);
        saveService();
    }

    /**
     * A node id of 0 is sent as null. Any error becomes an empty response, so the
     * loadCooperateGroup chain still completes and sets dataFetched.
     */
    private Observable<BaseResponse<ApiCooperateServiceData>> requestCooperateService() {
        return model.fetchCooperateServiceData(healthRecordId, spkgId, spkgItemId, spkgWorkNodeId == 0 ? null : spkgWorkNodeId)
                .onErrorReturn(new Function<Throwable, BaseResponse<ApiCooperateServiceData>>() {
                    @Override
                    public BaseResponse<ApiCooperateServiceData> apply(Throwable throwable) throws Exception {
                        return new BaseResponse<>();
                    }
                });
    }

    /**
     * Saves locally only. The data is validated against the current item and stored under the old
     * index before currentIndex moves to which, and then the callback runs. Swapping those two
     * steps would file the data under the new item. Invalid data stops everything, including the
     * move.
     */
    private void saveAndMoveTo(Integer which, Collection<WIO_ServiceData> serviceData,
            cn.com.braletor.health.doctor.usecase.phservice.service.Presenter.Action callback) {
        if (!validateServiceData(serviceData)) {
            return;
        }

        setServiceDataAt(currentIndex, serviceData);

        currentIndex = which;

        callback.invoke();
    }

    /**
     * Built once from the current row by looking up each question's id. The cached map is returned
     * on later calls, even after currentIndex changes, and stays null if no answer was found.
     */
    private HashMap<Long, Object> buildEmotionAnswers(ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question> emotionQuestions) {
        if (emotionAnswers == null) {
            LongSparseArray<WIO_ServiceData> row = serviceData.get(itemPathList.get(currentIndex));
            if (row != null && row.size() > 0) {
                for (int i = 0; i < emotionQuestions.size(); ++i) {
                    ElderEmotionStatusEvaluateDialogFragment.Question question = emotionQuestions.get(i);
                    WIO_ServiceData answer;
                    if ((answer = row.get(question.id)) != null) {
                        if (emotionAnswers == null) {
                            emotionAnswers = new HashMap<>();
                        }

                        emotionAnswers.put(answer.id, answer.value);
                    }
                }
            }
        }

        return emotionAnswers;
    }

    /**
     * Two remote reads that feed fields. BMI and waistline are fetched only for item id 5 with a
     * record id, and a failed request becomes an OK response with an empty object. Health record
     * detail is fetched only for item id 1 and a resident with a phisPersonId, and its errors
     * become an empty response. The chain ends by emitting true, so loadCooperateGroup continues.
     */
    private Observable<Boolean> loadBmiAndRecords() {
        return Observable.just(healthRecordId)
                .observeOn(Schedulers.io())
                .concatMap(new Function<String, ObservableSource<BaseResponse<ApiBmiAndWaistline>>>() {
                    @Override
                    public ObservableSource<BaseResponse<ApiBmiAndWaistline>> apply(String s) throws Exception {
                        if (s != null && spkgItemId == 5) {
                            return model.fetchBmiAndWaistline(healthRecordId);
                        }
                        return Observable.just(new BaseResponse<>());
                    }
                })
                .onErrorReturn(new Function<Throwable, BaseResponse<ApiBmiAndWaistline>>() {
                    @Override
                    public BaseResponse<ApiBmiAndWaistline> apply(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        return new BaseResponse<>(Status.OK, new ApiBmiAndWaistline());
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<BaseResponse<ApiBmiAndWaistline>, ObservableSource<PhisBaseResponse<ApiHealthRecordDetail>>>() {
                    @Override
                    public ObservableSource<PhisBaseResponse<ApiHealthRecordDetail>> apply(BaseResponse<ApiBmiAndWaistline> response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            bmiAndWaistline = response.getData();
                        }

                        if (spkgItemId == 1 && resident != null && !TextUtils.isEmpty(resident.phisPersonId)) {
                            return model.fetchHealthRecordDetail(resident.phisPersonId).onErrorReturn(new Function<Throwable, PhisBaseResponse<ApiHealthRecordDetail>>() {
                                @Override
                                public PhisBaseResponse<ApiHealthRecordDetail> apply(Throwable throwable) throws Exception {
                                    return new PhisBaseResponse<>();
                                }
                            });
                        }

                        return Observable.just(new PhisBaseResponse<>());
                    }
                })
                .map(new Function<PhisBaseResponse<ApiHealthRecordDetail>, Boolean>() {
                    @Override
                    public Boolean apply(PhisBaseResponse<ApiHealthRecordDetail> response) throws Exception {
                        if (response != null && response.isSuccess()) {
                            ApiHealthRecordDetail data = response.getData();
                            if (data != null) {
                                if (data.CmData != null && data.CmData.length > 0) {
                                    StringBuilder builder = new StringBuilder();
                                    for (ApiHealthRecordDetail.CmData it : data.CmData) {
                                        String diseaseName = it.getDiseaseName();
                                        // Duplicates are skipped with a substring test on the text
                                        // built so far, so a name already contained in that text
                                        // is dropped: "XY" then "X" keeps only "XY", while "X"
                                        // then "XY" keeps both.
                                        if (!TextUtils.isEmpty(diseaseName)
                                                && builder.indexOf(diseaseName) == -1) {
                                            if (builder.length() > 0) {
                                                builder.append(", ");
                                            }

                                            builder.append(diseaseName);
                                        }
                                    }

                                    if (builder.length() > 0) {
                                        // Left as it was, possibly null, when no names were found.
                                        diseaseNames = "400908:" + builder.toString();
                                    }
                                }
                            }
                        }

                        return true;
                    }
                });
    }

    /**
     * Turns each emotion answer into a row under parent 200004, in HashMap iteration order, and
     * returns null when there are none; fetchServiceData later overwrites the parent with the
     * current item id.
     */
    private List<WIO_ServiceData> buildEmotionDataList() {
        List<WIO_ServiceData> data = null;
        if (emotionAnswers != null && !emotionAnswers.isEmpty()) {
            data = new ArrayList<>();
            for (Map.Entry<Long, Object> entry : emotionAnswers.entrySet()) {
                WIO_ServiceData serviceData = new WIO_ServiceData();
                serviceData.id = entry.getKey();
                serviceData.parentId = 200004L;
                serviceData.value = entry.getValue();

                data.add(serviceData);
            }
        }
        return data;
    }

    /**
     * Reads answers from the current row and records, for each answered question, the index of the
     * option whose id equals the answer. An Integer or numeric String answer is used; anything
     * else, or a string that fails to parse, counts as 0. It changes the existing field in place
     * and returns it, null when no answer matched and no map existed. Example: question index 2
     * answered "5" with option ids 3, 5, 7 yields {2: [1]}.
     */
    private HashMap<Integer, List<Integer>> computeSelectedOptions(List<Question> questions) {
        LongSparseArray<WIO_ServiceData> row = serviceData.get(itemPathList.get(currentIndex));

        if (questions != null && !questions.isEmpty() && row != null && row.size() > 0) {
            for (int i = 0; i < questions.size(); ++i) {
                Question question = questions.get(i);
                WIO_ServiceData answer;
                if ((answer = row.get(question.id)) != null) {
                    for (int j = 0; j < question.options.size(); ++j) {
                        int answerId;
                        try {
                            if (answer.value instanceof Integer) {
                                answerId = (Integer) answer.value;
                            } else if (answer.value instanceof String) {
                                answerId = Integer.parseInt((String) answer.value);
                            } else answerId = 0;
                        } catch (Exception e){
                            answerId = 0;
                        }

                        if (question.options.get(j).id == answerId) {
                            if (selectedOptions == null) {
                                selectedOptions = new HashMap<>();
                            }

                            // A matched question keeps exactly one choice, replacing any earlier
                            // ones.
                            List<Integer> choices = selectedOptions.get(i);
                            if (choices == null) {
                                choices = new ArrayList<>();
                                selectedOptions.put(i, choices);
                            } else choices.clear();

                            choices.add(j);
                            break;
                        }
                    }
                }
            }
        }

        return selectedOptions;
    }

    /**
     * With no node id, the view is refreshed without check marks. Otherwise the node is loaded off
     * the main thread, stored, and then used for the refresh.
     */
    private void loadSpkgWorkNode() {
        if (spkgWorkNodeId != 0) {
            model.querySpkgWorkNode(spkgWorkNodeId)
                    .map((spkgWorkNode) -> this.spkgWorkNode = spkgWorkNode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<>(true, this::refreshSpkgView));
        } else {
            refreshSpkgView(null);
        }
    }

    /**
     * Emits one row per chosen option, holding the question's id, the option's id as a string and
     * parent 200004. Example: option index 1 of a question whose options have ids 3, 5, 7 gives
     * value "5". Returns null when there are no questions or no choices.
     */
    private List<WIO_ServiceData> buildSelectedOptionData() {
        List<WIO_ServiceData> data = null;
        if (questions != null && !questions.isEmpty() && selectedOptions != null && !selectedOptions.isEmpty()) {
            data = new ArrayList<>();

            for (Map.Entry<Integer, List<Integer>> entry : selectedOptions.entrySet()) {
                for (Integer selectedIndex : entry.getValue()) {
                    Question question = questions.get(entry.getKey());
                    Question.Option option = question.options.get(selectedIndex);

                    WIO_ServiceData serviceData = new WIO_ServiceData();
                    serviceData.id = question.id;
                    serviceData.parentId = 200004L;
                    serviceData.value = String.valueOf(option.id);

                    data.add(serviceData);
                }
            }
        }

        return data;
    }

    /**
     * Picks the doctor key for the current item from three groups of items and stores the
     * logged-in account as that value when the current row lacks it. Other items are left
     * untouched, and an existing value is never overwritten.
     */
    private void ensureDoctorData() {
        long serviceDataId = getSpkgItemId(currentIndex);

        long ckey;
        if (serviceDataId == 200262L
                || serviceDataId == 200260L
                || serviceDataId == 200291L
                || serviceDataId == 200328L
                || serviceDataId == 200304L
                || serviceDataId == 200316L) {
            ckey = 300624L;
        } else if (serviceDataId == 200271L
                || serviceDataId == 200261L
                || serviceDataId == 200100L) {
            ckey = 300585L;
        } else if (serviceDataId == 200293L) {
            ckey = 300748L;
        } else return;

        LongSparseArray<WIO_ServiceData> row = serviceData.get(itemPathList.get(currentIndex));
        if (row != null && row.size() > 0 && row.get(ckey) != null) {
            // 已存在
            return;
        }

        long myId = Account.getInstance().getId();
        String myName = Account.getInstance().getName();
        WIO_ServiceData d = new WIO_ServiceData(ckey, serviceDataId, new WioDoctor(String.valueOf(myId), myName));
        putServiceData(itemPathList.get(currentIndex), d);
    }

    /**
     * Collects the values of 30 fixed keys from the current row once and caches them; later calls
     * return the cache. Null when the row holds none of the keys.
     */
    private HashMap<Long, Object> buildScaleAnswers() {
        if (scaleAnswers == null) {
            LongSparseArray<WIO_ServiceData> row = serviceData.get(itemPathList.get(currentIndex));
            if (row != null && row.size() > 0) {
                long[] keys = {
                        300625L, 300626L, 300627L, 300628L, 300629L, 300630L, 300631L, 300632L, 300633L, 300634L,
                        300635L, 300636L, 300637L, 300638L, 300639L, 300640L, 300641L, 300642L, 300643L, 300644L,
                        300645L, 300646L, 300647L, 300648L, 300649L, 300650L, 300651L, 300652L, 300653L, 300654L
                };

                for (int i = 0; i < keys.length; ++i) {
                    WIO_ServiceData answer;
                    if ((answer = row.get(keys[i])) != null) {
                        if (scaleAnswers == null) {
                            scaleAnswers = new HashMap<>();
                        }

                        scaleAnswers.put(answer.id, answer.value);
                    }
                }
            }
        }

        return scaleAnswers;
    }

    /**
     * For nine items, adds today's date under 300701 (300702 for item 200261) when the row lacks
     * it. For 200100, it also writes a next-visit date that CalendarUtil computes from today. The
     * early return means this second entry is written only on a call that also added today's date,
     * and it then replaces any 300367 already in the row.
     */
    private void ensureDateData() {
        long serviceDataId = getSpkgItemId(currentIndex);
        Calendar now = Calendar.getInstance();
        if (serviceDataId == 200262L
                || serviceDataId == 200271L
                || serviceDataId == 200291L
                || serviceDataId == 200260L
                || serviceDataId == 200261L
                || serviceDataId == 200100L
                || serviceDataId == 200328L
                || serviceDataId == 200304L
                || serviceDataId == 200316L) {

            long valueKey = serviceDataId == 200261L ? 300702L : 300701L;
            LongSparseArray<WIO_ServiceData> row = serviceData.get(itemPathList.get(currentIndex));
            if (row != null && row.size() > 0 && row.get(valueKey) != null) {
                return;
            }

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String date = df.format(now.getTime());
            WIO_ServiceData d = new WIO_ServiceData(valueKey, serviceDataId, date);
            putServiceData(itemPathList.get(currentIndex), d);
        }

        // now is moved forward only after today's date has been formatted, so the two entries get
        // different dates.
        if (serviceDataId == 200100L) {
            // 下次随访日期
            CalendarUtil.toNextFollowUpDate(now);

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String date = df.format(now.getTime());
            WIO_ServiceData d = new WIO_ServiceData(300367L, serviceDataId, date);
            putServiceData(itemPathList.get(currentIndex), d);
        }

    }

    private List<WIO_ServiceData> buildScaleAnswerData() {
        List<WIO_ServiceData> data = null;
        if (scaleAnswers != null && !scaleAnswers.isEmpty()) {
            data = new ArrayList<>();
            for (Map.Entry<Long, Object> entry : scaleAnswers.entrySet()) {
                WIO_ServiceData serviceData = new WIO_ServiceData();
                serviceData.id = entry.getKey();
                serviceData.parentId = 200004L;
                serviceData.value = entry.getValue();

                data.add(serviceData);
            }
        }

        return data;
    }

    private void ensureDefaultData() {
        ensureDoctorData();
        ensureDateData();
        ensureDiseaseData();
    }

    /**
     * For item 200204, when the current row lacks 300327, one shared entry holding diseaseNames is
     * stored in every path ending in 200204, not only the current one. Its value is null when no
     * disease names were loaded.
     */
    private void ensureDiseaseData() {
        if (getSpkgItemId(getCurrentIndex()) == 200204L) {
            LongParcelableList path = itemPathList.get(getCurrentIndex());
            LongSparseArray<WIO_ServiceData> serviceData = this.serviceData.get(path);
            if (serviceData != null) {
                if (serviceData.get(300327L) != null) {
                    return;
                }
            }

            WIO_ServiceData data = new WIO_ServiceData(300327L, 200204L, diseaseNames);
            if (itemPathList != null && !itemPathList.isEmpty()) {
                int count = itemPathList.size();
                for (int i = 0; i < count; ++i) {
                    LongParcelableList it = itemPathList.get(i);
                    if (it.get(it.size() - 1) == 200204L) {
                        putServiceData(it, data);
                    }
                }
            }
        }
    }

    /**
     * Passed to fetchThenRun and run either at once or through the view's runAction.
     */
    public interface Action {
        void run();
    }

    public List<SpkgItem> getSpkgItems() {
        return spkgItems;
    }

    /**
     * Returns 0 when there are no items; otherwise returns the current item's id.
     */
    public Long getCurrentItemId() {
        if (ArrayUtil.isNotEmpty(getSpkgItems())) {
            SpkgItem selected = getSpkgItems().get(getCurrentIndex());
            if (selected != null) return selected.getId();
        }

        return 0L;
    }
    private void setResident(Resident resident) {
        this.resident = resident;
        view.showResident(resident);
    }

    /**
     * Asks the view's web form for its values and passes them to callback, doing nothing if
     * callback is null. For item 200004, it appends questionnaire, scale and emotion rows,
     * creating a valid, complete result when the form returned none. Every row then gets the
     * current item id as parent. The id is captured before the request, so a later change of
     * currentIndex does not affect the result.
     */
    private void fetchServiceData(ServiceDataJsObject.OnGetServiceDataListener callback) {
        long serviceDataId = getSpkgItemId(currentIndex);

        view.requestServiceData(data -> {
            if (callback != null) {
                if (serviceDataId == 200004L) {
                    if (data == null) {
                        data = new WioGetServiceData();
                        data.isCompleted = data.isValid = true;
                    }

                    if (data.data == null) data.data = new ArrayList<>();

                    List<WIO_ServiceData> selectedOptions = buildSelectedOptionData();
                    if (selectedOptions != null) {
                        data.data.addAll(selectedOptions);
                    }

                    selectedOptions = buildScaleAnswerData();
                    if (selectedOptions != null) {
                        data.data.addAll(selectedOptions);
                    }

                    selectedOptions = buildEmotionDataList();
                    if (selectedOptions != null) {
                        data.data.addAll(selectedOptions);
                    }
                }

                if (data != null) {
                    if (data.data != null) {
                        for (WIO_ServiceData wserviceData : data.data) {
                            wserviceData.parentId = serviceDataId;
                        }
                    }
                }

                callback.onGetServiceData(data);
            }
        });
    }

    /**
     * 加载服务初始数据
     * */
    boolean loadRequested = false; // 是否请求了加载数据，当服务数据获取完毕后才真正加载
    /**
     * loadData sets this and returns early while it is true; only setLoading clears it.
     */
    private boolean loading = false; // 是否正在加载数据
    /**
     * Set at the end of loadCooperateGroup's chain.
     */
    boolean dataFetched = false; // 是否完成了服务数据获取

    /**
     * Loads the form once both flags allow it: whichever comes second, requestLoadData or the end
     * of loadCooperateGroup, performs the work. It imports data, pushes every row to the view,
     * shows BMI, may generate data for item 200206, and then toasts any import message.
     */
    final void loadData() {
        if (!dataFetched) return;

        if (loading) return;
        loading = true;

        String msg = buildCsvContent();
        publishAllServiceData();

        if (bmiAndWaistline != null) {
            view.showBmiAndWaistline(bmiAndWaistline);
        }

        if (getSpkgItemId(currentIndex) == 200206L) {
            LongParcelableList path = itemPathList.get(getCurrentIndex());
            LongSparseArray<WIO_ServiceData> existsData = serviceData.get(path);
            // Generation runs only online and only when the current row is empty, so this step
            // never replaces existing values.
            if ((existsData == null || existsData.size() == 0) && OfflineModeManager.isOfflineMode() == false) {
                generateData();
            }
        }
        // The import message is delivered on the main thread; an empty message shows nothing.
        Observable.just(msg)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<String>(false) {
                    @Override
                    public void onNext(String message) {
                        super.onNext(message);
                        if (!TextUtils.isEmpty(message)) {
                            view.showToast(msg);
                        }
                    }
                });
    }

    /**
     * Diffs, strips excluded keys and uploads like saveService, but it picks the plain upload when
     * the device runs Android M or later without internet, and its broadcast carries no item id.
     * When nothing changed, or no observable is returned, it just closes the loading view and goes
     * back. On success, the returned node id replaces spkgWorkNodeId before it is broadcast.
     */
    private void submitService() {
        // 筛选出已变化的数据
        Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> changedData = diffChangedData(originalData);
        removeExcludedKeys(changedData);

        // 如果没有数据需要提交取消提交数据动作
        if (changedData.size() <= 0) {
            view.closeLoading();
            view.back();
            return;
        }

        final String residentName = resident == null ? null : resident.name;
        Observable<BaseResponse<Long>> observable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !NetworkUtil.hasInternet(view.getContext())) {
            observable = model.uploadRecords(cooperateGroup.getSpkgId(), spkgWorkNodeId, healthRecordId, resident, spkgWorkNode, changedData, postExamRequest);
        } else {
            observable = model.uploadRecordsWithTag(cooperateGroup.getSpkgId(), spkgWorkNodeId, healthRecordId, resident, spkgWorkNode, changedData, postExamRequest);
        }
        if (observable == null) {
            view.closeLoading();
            view.back();
            return;
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(true, response -> {
                    spkgWorkNodeId = response.getData();

                    // 发送服务完成广播
                    Application application = PiPiApplicationProxy.getInstance().getApplication();
                    Intent intent = new Intent("cn.com.braletor.health.doctor.action.SERVICE_FINISH");
                    intent.putExtra("extra_health_record_id", healthRecordId);
                    intent.putExtra("extra_spkg_id", cooperateGroup.getSpkgId());
                    intent.putExtra("extra_spkg_work_node_id", spkgWorkNodeId);
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(application);
                    localBroadcastManager.sendBroadcast(intent);

                    if (response.getStatus() == Status.DATA_NOT_EXSIST) {
                        view.showToast("服务数据已保存到本地, 稍后将自动同步");
                    }
                    view.closeLoading();
                    view.back();
                }));
    }

    /**
     * Uploads the changes made since the snapshot: offline mode uses uploadRecords, otherwise
     * uploadRecordsWithTag. With nothing to send, it closes the loading view and goes back without
     * a request. On success, the server's node id replaces spkgWorkNodeId, a local SERVICE_FINISH
     * broadcast carries the record, spkg, node and item ids, and a DATA_NOT_EXSIST status shows a
     * toast that the data was kept locally.
     */
    private void saveService() {
        // 筛选出已变化的数据
        final Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> changedData = diffChangedData(originalData);
        removeExcludedKeys(changedData);

        // 如果没有数据需要提交取消提交数据动作
        if (changedData.size() <= 0) {
            view.closeLoading();
            view.back();
            return;
        }

        final String residentName = resident == null ? null : resident.name;
        Observable<BaseResponse<Long>> observable;
        if (OfflineModeManager.isOfflineMode()) {
            observable = model.uploadRecords(cooperateGroup.getSpkgId(), spkgWorkNodeId, healthRecordId, resident, spkgWorkNode, changedData, postExamRequest);
        } else {
            observable = model.uploadRecordsWithTag(cooperateGroup.getSpkgId(), spkgWorkNodeId, healthRecordId, resident, spkgWorkNode, changedData, postExamRequest);
        }

        if (observable == null) {
            view.closeLoading();
            view.back();
            return;
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseResponse<Long>>(true) {
                    @Override
                    public void onFail(Throwable e) {
                        // An IOException shows the no-data view instead of going through the
                        // default failure handling.
                        if (e instanceof IOException) {
                            view.showNoData();
                        } else {
                            super.onFail(e);
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<Long> response) {
                        super.onNext(response);
                        spkgWorkNodeId = response.getData();

                        // 发送服务完成广播
                        Application application = PiPiApplicationProxy.getInstance().getApplication();
                        Intent intent = new Intent("cn.com.braletor.health.doctor.action.SERVICE_FINISH");
                        intent.putExtra("extra_health_record_id", healthRecordId);
                        intent.putExtra("extra_spkg_id", cooperateGroup.getSpkgId());
                        intent.putExtra("extra_spkg_work_node_id", spkgWorkNodeId);
                        intent.putExtra("extra_spkg_item_id", spkgItemId);
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(application);
                        localBroadcastManager.sendBroadcast(intent);

                        if (response.getStatus() == Status.DATA_NOT_EXSIST) {
                            view.showToast("服务数据已保存到本地, 稍后将自动同步");
                        }
                        view.closeLoading();
                        view.back();
                    }
                });
    }

    public long getSpkgWorkNodeId() {
        return this.spkgWorkNodeId;
    }

    /**
     * Builds a JavaScript call for the web view. Example: item id 7, a path starting with 3,
     * gender 1, age 70 and tags a, b give
     * window.jumpUrl('/7?csvId=3&gender=1&age=70&crowdTypes=a,b'). String.format prints a null
     * gender or age as null.
     */
    public String buildJumpUrl(int index) {
        StringBuilder tags = new StringBuilder();
        if (resident != null) {
            if (resident.tags != null && !resident.tags.isEmpty()) {
                for (String tag : resident.tags) {
                    if (tags.length() > 0) tags.append(',');
                    tags.append(tag);
                }
            }
        }

        Byte gender = resident == null ? null : resident.gender;
        Integer age = resident == null || resident.birthDay == null ? null : BaseUser.getAge(resident.birthDay);

        return String.format("window.jumpUrl('/%1$d?csvId=%2$d&gender=%3$d&age=%4$d&crowdTypes=%5$s')", getSpkgItemId(index), itemPathList.get(index).get(0), gender, age, tags.toString());
    }

    /**
     * false without a resident; otherwise the resident's isElderly result.
     */
    public boolean hasResidentIdentity() {
        if (resident == null) {
            return false;
        }
        return resident.isElderly();
    }

    /**
     * Asks the server for data the plugin can supply for the current item. A single result is
     * filled in at once; several results are offered through showAutoServices, and the chosen one
     * is filled in. Each result's value is read as a JSON list of HealthServiceData.
     */
    public void importPluginData(SpkgItem.Plugin plugin) {
        // A path starts with its work item id.
        long spkgWorkItemId = itemPathList != null && itemPathList.size() > 0 ? itemPathList.get(0).get(0) : spkgItemId;
        model.fetchAutoServiceData(healthRecordId, spkgItems.get(currentIndex).getId(), plugin.getId(), spkgWorkItemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleHttpObserver<>(true, list -> {
                    if (list != null && !list.isEmpty()) {
                        if (list.size() == 1) {
                            fillServiceData(JsonCodec.nonNullMapper.readValue(list.get(0).value,  new TypeReference<List<HealthServiceData>>() {}));
                            view.showToast("导入数据成功");
                        } else {
                            view.showAutoServices(plugin, list, value -> {
                                fillServiceData(JsonCodec.nonNullMapper.readValue(value.value, new TypeReference<List<HealthServiceData>>() {}));
                                view.showToast("导入数据成功");
                            });
                        }
                    } else view.showToast("暂无相关数据");
                }));
    }

    /**
     * Converts each service to a row keyed by its element item id under its file item id and
     * writes it into the current row, creating that row if needed; then it shows the new rows.
     * Nothing is validated, and an existing entry with the same id is replaced.
     */
    public void fillServiceData(@Nullable List<HealthServiceData> services) {
        if (services != null && !services.isEmpty()) {
            List<WIO_ServiceData> data = new ArrayList<>();
            LongParcelableList path = itemPathList.get(currentIndex);
            LongSparseArray<WIO_ServiceData> row = serviceData.get(path);
            if (row == null) {
                row = new LongSparseArray<>();
                serviceData.put(path, row);
            }

            for (HealthServiceData it : services) {
                WIO_ServiceData serviceData = new WIO_ServiceData();
                serviceData.id = it.getSpkgElementItemId();
                serviceData.parentId = it.getSpkgFileItemId();
                serviceData.value = it.getValue();

                data.add(serviceData);
                row.put(serviceData.id, serviceData);
            }

            view.showWebServiceData(data);
        }
    }

    /**
     * Null or empty data is dropped here, so the view is never asked to show nothing.
     */
    public void showServiceData(@Nullable Collection<WIO_ServiceData> serviceData) {
        if (serviceData != null && !serviceData.isEmpty()) {
            view.showWebServiceData(serviceData);
        }
    }

    /**
     * A missing node id keeps the current value, a missing spkg id becomes -1, and other missing
     * longs become 0. itemPathList comes only from here, so this must run before loadResident.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cooperateGroupId = savedInstanceState.getLong("extra_cooperate_group_id");
            healthRecordId = savedInstanceState.getString("extra_health_record_id");
            spkgWorkNodeId = savedInstanceState.getLong("extra_spkg_work_node_id", spkgWorkNodeId);
            spkgItemId = savedInstanceState.getLong("extra_spkg_item_id");
            spkgId = savedInstanceState.getLong("extra_spkg_id", -1);
            itemPathList = savedInstanceState.getParcelableArrayList("extra_spkg_item_path_list");
        }
    }

    public void addHealthData(HMRBase data) {
        // Every later upload sends the accumulated request.
        postExamRequest.addHealthData(data);
    }

    /**
     * Only for item 200206: sends the live map and paths to analyzeServiceRecords and fills the
     * returned list into the current row; an empty result gives a toast instead.
     */
    public void generateData() {
        if (getSpkgItemId(getCurrentIndex()) != 200206L) {
            return;
        }

        String residentName = resident == null ? "" : resident.name;
        model.analyzeServiceRecords(cooperateGroup.getSpkgId(), spkgWorkNodeId, healthRecordId, resident, serviceData, itemPathList)
                .defaultIfEmpty(new ArrayList<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(true, data -> {
                    if (data != null && !data.isEmpty()) {
                        fillServiceData(data);
                        view.showToast("已为您生成数据");
                    } else {
                        view.showToast("没有数据可生成");
                    }
                }));
    }

    /**
     * Writes value under 300211 in every path ending in 200201, whatever the current index is. The
     * view is not updated, so the value shows up only through a later diff and upload.
     */
    public void putRecordValue(int value) {
        if (itemPathList == null) return;
        for (LongParcelableList item_path  : itemPathList) {
            if (item_path.get(item_path.size() - 1) == 200201L) {
                LongSparseArray<WIO_ServiceData> row = serviceData.get(item_path);
                if (row == null) {
                    row = new LongSparseArray<>();
                    serviceData.put(item_path, row);
                }

                row.put(300211L, new WIO_ServiceData(300211L, 200201L, value));
            }
        }
    }

    /**
     * Stores the form's values into the current row, then runs action at once if nothing differs
     * from the snapshot; otherwise the view's runAction decides. No validation happens here, and
     * null data removes the row.
     */
    public void fetchThenRun(Action action) {
        fetchServiceData(data -> {
            setServiceDataAt(currentIndex, data == null ? null : data.data);

            Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> diffData = diffChangedData(originalData);
            if (diffData.size() > 0) {
                ((ServiceView) view).runAction(action);
            } else {
                action.run();
            }
        });
    }

    /**
     * Stores the answers and shows a summary under 300124: the count of answers equal to the
     * string "400001", prefixed with "400122:". Example: three matches among ten answers give
     * "400122:3". Null or empty answers give an empty string. The summary reaches serviceData only
     * when the form sends it back.
     */
    public void setEmotionAnswers(HashMap<Long, Object> answers) {
        this.emotionAnswers = answers;

        int positiveCount = -1;
        if (answers != null && !answers.isEmpty()) {
            positiveCount = 0;
            for (Map.Entry<Long, Object> entry : answers.entrySet()) {
                if (String.valueOf(400001L).equals(entry.getValue())) {
                    positiveCount++;
                }
            }
        }


        WIO_ServiceData data = new WIO_ServiceData();
        data.id = 300124L;
        data.parentId = 200004L;
        if (positiveCount == -1) {
            data.value = "";
        } else data.value = "400122:" + positiveCount;

        List<WIO_ServiceData> serviceData = new ArrayList<>();
        serviceData.add(data);
        showServiceData(serviceData);
    }

    /**
     * Stores the choices, sums the chosen options' scores and shows one of four codes under
     * 300122: a sum of 0 to 3 gives 400111, up to 8 gives 400112, up to 18 gives 400113, and
     * higher gives 400114. Example: scores 2, 3, 1, 0, 2 sum to 8, giving 400112. A negative sum
     * fails the first test and lands in the second band.
     */
    public void setScoreAnswers(HashMap<Integer, List<Integer>> answers) {
        this.selectedOptions = answers;
        int sum = 0;

        for (Map.Entry<Integer, List<Integer>> entry : answers.entrySet()) {
            for (Integer selectedIndex : entry.getValue()) {
                Question question = questions.get(entry.getKey());
                Question.Option option = question.options.get(selectedIndex);
                sum += option.score;
            }
        }

        WIO_ServiceData data = new WIO_ServiceData();
        data.id = 300122L;
        data.parentId = 200004L;

        if (sum >= 0 && sum <= 3) {
            data.value = String.valueOf(400111L);
        } else if (sum <= 8) {
            data.value = String.valueOf(400112L);
        } else if (sum <= 18) {
            data.value = String.valueOf(400113L);
        } else {
            data.value = String.valueOf(400114L);
        }

        List<WIO_ServiceData> serviceData = new ArrayList<>();
        serviceData.add(data);
        showServiceData(serviceData);
    }

    /**
     * Same pattern as setEmotionAnswers, but it counts answers equal to "401000" and shows the
     * count under 300123.
     */
    public void setScaleAnswers(HashMap<Long, Object> scaleAnswers) {
        this.scaleAnswers = scaleAnswers;
        int negativeCount = -1;
        if (scaleAnswers != null && !scaleAnswers.isEmpty()) {
            negativeCount = 0;
            for (Map.Entry<Long, Object> entry : scaleAnswers.entrySet()) {
                if (String.valueOf(401000L).equals(entry.getValue())) {
                    negativeCount++;
                }
            }
        }

        WIO_ServiceData data = new WIO_ServiceData();
        data.id = 300123L;
        data.parentId = 200004L;
        if (negativeCount == -1) {
            data.value = "";
        } else data.value = "400122:" + negativeCount;

        List<WIO_ServiceData> serviceData = new ArrayList<>();
        serviceData.add(data);
        showServiceData(serviceData);
    }

    /**
     * Closes the loading view in the callback whatever the outcome, then lets the parser map the
     * result for the current item; a null or empty list counts as failure.
     */
    public void recognizeOcr(File file) {
        view.showLoading();
        OcrUtil.recognize(view.getContext(), file, (res, e) -> {
            view.closeLoading();

            List<WIO_ServiceData> recognized = ocrParser.parse(getSpkgItemId(getCurrentIndex()), res);
            showServiceData(recognized);
            if (recognized != null && !recognized.isEmpty()) {
                view.showToast("识别成功");
            } else view.showToast("识别失败，请重新拍照识别");
        });
    }

    /**
     * Loads the resident, then the group by cooperateGroupId. If storage finds no group, the group
     * and both item lists are cleared and the view is told. Otherwise the group is stored, both
     * item lists are rebuilt from itemPathList and loadCooperateGroup starts its own chain; the
     * view is notified again once the group is emitted.
     */
    public void loadResident() {
        model.getResident(healthRecordId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Resident, Resident>() {
                    @Override
                    public Resident apply(Resident resident) throws Exception {
                        setResident(resident);
                        return resident;
                    }
                })
                .observeOn(Schedulers.io())
                .concatMap(new Function<Resident, ObservableSource<CooperateGroup>>() {
                    @Override
                    public ObservableSource<CooperateGroup> apply(Resident resident) throws Exception {
                        return CooperateGroupStorage.getInstance().loadByKey(cooperateGroupId);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .switchIfEmpty(observer -> {
                    // This branch runs only when loadByKey completes without emitting a group.
                    cooperateGroup = null;
                    spkgItems.clear();
                    spkgItemPaths.clear();
                    view.onDataChanged();
                    observer.onComplete();
                })
                .concatMap(new Function<CooperateGroup, ObservableSource<CooperateGroup>>() {
                    @Override
                    public ObservableSource<CooperateGroup> apply(CooperateGroup cooperateGroup) throws Exception {
                        Presenter.this.cooperateGroup = cooperateGroup;

                        Presenter.this.rebuildSpkgItems();
                        Presenter.this.rebuildSpkgItemPaths();
                        // Starts a separate subscription that does not hold up this chain, so
                        // onDataChanged can arrive before stored data has loaded.
                        Presenter.this.loadCooperateGroup();
                        return Observable.just(cooperateGroup);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<CooperateGroup>(true) {
                    @Override
                    public void onNext(CooperateGroup cooperateGroup) {
                        super.onNext(cooperateGroup);

                        view.onDataChanged();
                    }
                });
    }

    /**
     * Fetches form data. Invalid data shows the form's tip, incomplete data is saved through
     * view.postTask, and anything else is saved at once. Null data reaches saveServiceData as
     * null, which removes the current row before the diff.
     */
    public void saveAll() {
        fetchServiceData(data -> {
            if (data != null && !data.isValid) {
                view.showToast(data.validTip);
            } else if (data != null && !data.isCompleted) {
                view.postTask(() -> saveServiceData(data.data));
            } else saveServiceData(data == null ? null : data.data);
        });
    }

    public void requestLoadData() {
        // Marks the request, so the end of loadCooperateGroup can run loadData if the data is not
        // ready yet.
        loadRequested = true;
        loadData();
    }

    /**
     * Printing needs Android KitKat or later. Only items 200055 and 200063 have a report key; a
     * non-empty string under that key starts printing, and every other case shows the no-report
     * toast.
     */
    public void printReport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.showToast("您的设备不支持打印");
            return;
        }

        LongSparseArray<WIO_ServiceData> row = serviceData.get(itemPathList.get(currentIndex));
        long itemId = getSpkgItemId(getCurrentIndex());
        if (row != null && row.size() > 0) {
            // 300267 为报告图片地址
            long reportKey;
            if (itemId != 200055L && itemId != 200063L) {
                reportKey = 0L;
            } else {
                reportKey = 300267L;
            }

            if (reportKey != 0L) {
                WIO_ServiceData report = row.get(reportKey);
                if (report != null) {
                    if (report.value instanceof String && !TextUtils.isEmpty((String) report.value)) {
                        printReportImage((String) report.value);
                        return;
                    }
                }
            }
        }

        view.showToast("无报告可打印");
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void loadServiceTemplates(long groupId, Consumer<List<ServiceTemplate>> callback) {
        // Falls back to 0 when the group or its spkg id is missing.
        long spkgId = this.cooperateGroup == null || cooperateGroup.getSpkgId() == null ? 0 : cooperateGroup.getSpkgId();

        // Sync failures and empty results are swallowed so the local query still runs; errors in
        // the local query give callback an empty list.
        model.syncServiceTemplates()
                .onErrorReturnItem(new PhisBaseResponse<>())
                .defaultIfEmpty(new PhisBaseResponse<>())

                .concatMap(resp -> {
                    return ServiceTemplateStorage.getInstance().queryTemplates(spkgId, groupId);
                })
                .onErrorReturnItem(new ArrayList<>())
                .defaultIfEmpty(new ArrayList<>())

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(true, callback));
    }

    public String getRecordId() {
        return healthRecordId;
    }

    public Resident getResident() {
        return resident;
    }


    public String getResidentName() {
        return resident == null ? "" : resident.phoneNumber;
    }


    /**
     * 设置是否正在加载用户数据项
     * true:正在加载用户数据项 false:已经加载前用户数据项
     */
    public void setLoading(boolean loading) {
        // Clearing it lets a later loadData run again.
        this.loading = loading;
    }

    public SpkgWorkNode getSpkgWorkNode() {
        return spkgWorkNode;
    }

    /**
     * Flattens every row of every path into one collection and shows it; nothing is sent for an
     * empty map.
     */
    private void publishAllServiceData() {
        if (serviceData.size() > 0) {
            Collection<WIO_ServiceData> data = new ArrayList<>();
            for (LongSparseArray<WIO_ServiceData> row : serviceData.values()) {
                for (int i = 0; i < row.size(); ++i) {
                    data.add(row.valueAt(i));
                }
            }

            showServiceData(data);
        }
    }

    /**
     * Records that the latest data has loaded, even when d is null, then builds rows for the
     * requested ids under parentId. Only ids 300181, 300183, 300116 and 300117 map to a value;
     * other ids and null values are skipped, and nothing is shown when no row results.
     */
    private void fillVitalSigns(ApiLatestSerHealthData d, long parentId, List<Integer> what) {
        latestHealthLoaded = true;
        this.latestHealthData = d;
        if (d == null) return;

        List<WIO_ServiceData> data = new ArrayList<>();

        for (Integer it : what) {
            WIO_ServiceData serviceData = new WIO_ServiceData();
            serviceData.id = it;
            serviceData.parentId = parentId;

            switch (it) {
                case 300181: {
                    if (d.getLeftVision() != null) {
                        serviceData.value = d.getLeftVision().toString();
                        data.add(serviceData);
                    }
                } break;

                case 300183: {
                    if (d.getRightVision() != null) {
                        serviceData.value = d.getRightVision().toString();
                        data.add(serviceData);
                    }
                } break;

                case 300116: {
                    if (d.getHeight() != null) {
                        serviceData.value = d.getHeight().toString();
                        data.add(serviceData);
                    }
                } break;

                case 300117: {
                    if (d.getWeight() != null) {
                        serviceData.value = d.getWeight().toString();
                        data.add(serviceData);
                    }
                } break;
            }
        }

        if (!data.isEmpty()) {
            showServiceData(data);
        }
    }

    /**
     * Questions load once and are cached; answers come from buildEmotionAnswers, which reads the
     * current row only on its first call.
     */
    public void loadEmotionQuestions() {
        if (emotionQuestions == null) {
            model.loadEmotionQuestions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<>(true, data -> {
                        emotionQuestions = data;
                        ((ServiceView)view).showEmotionQuestions(emotionQuestions, buildEmotionAnswers(emotionQuestions));
                    }));
        } else ((ServiceView)view).showEmotionQuestions(emotionQuestions, buildEmotionAnswers(emotionQuestions));
    }

    /**
     * 生成随访表单web页面地址
     * @param arrayIndex 服务项在数组中的序号
     * @return 服务项对用的web地址的字符串
     * */
    public String buildWebUrl(int arrayIndex) {
        // Builds the form page for the item at arrayIndex, with the work item id, gender, age and
        // comma-joined tags as parameters, through the stored WebConfig.
        String url = String.format(Locale.getDefault(), "/views/health_input/1.html#/%d", getSpkgItemId(arrayIndex));
        StringBuilder tags = new StringBuilder();
        if (resident != null) {
            if (resident.tags != null && !resident.tags.isEmpty()) {
                for (String tag : resident.tags) {
                    if (tags.length() > 0) tags.append(',');
                    tags.append(tag);
                }
            }
        }

        WebConfig serverConfig = PreferenceUtil.getWebConfig();

        Byte gender = resident == null ? null : resident.gender;
        Integer age = resident == null || resident.birthDay == null ? null : BaseUser.getAge(resident.birthDay);
        return serverConfig.buildUrl(url,
                "csvId", itemPathList.get(arrayIndex).get(0),
                "gender", gender,
                "age", age,
                "crowdTypes", tags.toString());
    }

    /**
     * Shows the scale answers, which are built from the current row on first use.
     */
    public void showEmotionData() {
        ((ServiceView)view).showLatestRecords(buildScaleAnswers());
    }

    public long getSpkgId() {
        return spkgId;
    }

    /**
     * Questions load once; the current selectedOptions, possibly null, preselects the choices.
     */
    public void loadSelfCareQuestions() {
        if (questions == null) {
            model.loadQuestions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<>(true, data -> {
                        questions = data;
                        ((ServiceView)view).showQuestionnaire("老年人生活自理能力自我评估", data, selectedOptions);
                    }));
        } else {
            ((ServiceView)view).showQuestionnaire("老年人生活自理能力自我评估", questions, selectedOptions);
        }
    }

    /**
     * Returns 0 for any index outside spkgItems, including -1, so id comparisons simply fail.
     */
    public long getSpkgItemId(int index) {
        if (index < 0 || index > spkgItems.size() - 1) {
            return 0;
        }
        return spkgItems.get(index).getId();
    }

    /**
     * Handles the form result the same way as saveAll, but saveAndMoveTo only stores locally and
     * moves to which, without uploading.
     */
    public void saveAndNext(Integer which, cn.com.braletor.health.doctor.usecase.phservice.service.Presenter.Action callback) {
        fetchServiceData(data -> {
            if (data != null && !data.isValid) {
                view.showToast(data.validTip);
            } else if (data != null && !data.isCompleted) {
                view.postTask(() -> saveAndMoveTo(which, data.data, callback));
            } else saveAndMoveTo(which, data == null ? null : data.data, callback);
        });
    }

    public List<SpkgItem> getItemPath(int index){
        // Returns null for an index past the end.
        if (index >= spkgItemPaths.size())
            return null;
        return spkgItemPaths.get(index);
    }
    /**
     * Applies only when the current node id equals the old one, and keeps the loaded node's id in
     * step, so uploads use the new id.
     */
    public void updateSpkgWorkNodeId(long oldSpkgWorkNodeId, long newSpkgWorkNodeId) {
        if (spkgWorkNodeId == oldSpkgWorkNodeId) {
            spkgWorkNodeId = newSpkgWorkNodeId;
            if (spkgWorkNode != null) {
                spkgWorkNode.setId(newSpkgWorkNodeId);
            }
        }
    }

    /**
     * 0 until the bundle or the work node supplies it; values 1 and 5 choose which remote loads
     * run in loadCooperateGroup.
     */
    long spkgItemId = 0; // 当前服务项对应的id
    /**
     * Filled from a successful cooperate service response and passed to importMemberData.
     */
    List<HealthServiceData> serviceDatas = null; // 服务端返回的服务数据
}
