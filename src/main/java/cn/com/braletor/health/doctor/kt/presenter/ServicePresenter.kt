/*
 * Presenter for a service-record form that is shown as a web page and filled from several sources.
 * queryData runs one chain: it loads the resident's health record, builds and loads the form URL,
 * then loads the service package, its work entry and the work node. It then loads the saved
 * service data and the history data, in that order. Results are kept in per-file maps and pushed
 * to the view only after onViewReady, through one-shot flags that flushPendingState consumes. On
 * submit, the edited values are compared with the loaded ones so that only the changed entries are
 * sent. In offline mode, generation, referral lookup and node sync are turned off, and submit
 * sends no referral.
 */
package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import android.support.v4.util.LongSparseArray
import android.text.TextUtils
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.event.EventServiceDataChange
import cn.com.braletor.health.doctor.event.EventUpdateNodeId
import cn.com.braletor.health.doctor.kt.interfaces.BaseUrlProvider
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.kt.service.ServiceUtil
import cn.com.braletor.health.doctor.kt.view.ServiceView
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData
import cn.com.braletor.health.doctor.network.httpservice.response.ApiInformedBook
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.PhisBaseResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.service.Status
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.bean.HMRBase
import cn.com.braletor.health.doctor.storage.bean.HealthRecord
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.bean.SpkgWork
import cn.com.braletor.health.doctor.storage.bean.SpkgWorkNode
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.ServiceTemplateStorage
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath
import cn.com.braletor.health.doctor.usecase.phservice.service.Model
import cn.com.braletor.health.doctor.usecase.phservice.service.Resident
import cn.com.braletor.health.doctor.usecase.phservice.service.referral.ReferralSheet
import cn.com.braletor.health.doctor.util.ImageLoadUtil
import cn.com.braletor.health.doctor.util.SpkgWorkUtils
import cn.com.braletor.health.doctor.util.Timber
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData
import cn.com.braletor.health.doctor.web.data.WioGetServiceData2
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive

/**
 * Holds all form state for one resident, package and service item. The data steps of the query
 * chain run on the IO scheduler. The view updates and flag handling happen on the UI scheduler or
 * through launched coroutines.
 */
class ServicePresenter(view: ServiceView) : LifecyclePresenter<ServiceView>(view) {
    /**
     * Comes only from the arguments. When it is null, queryData and queryReferral do nothing.
     */
    private var healthRecordId: String? = null
    /**
     * The Long ids default to 0 when the argument is missing. For nodeId, 0 means there is no
     * saved service record yet.
     */
    private var spkgId: Long = 0
    private var serviceItemId: Long = 0
    private var csvId: Long = 0
    /**
     * Replaced by the id the server returns after a submit or a node sync, and rewritten by
     * onNodeIdUpdated when its old value matches.
     */
    private var nodeId: Long = 0
    /**
     * Stays null if the institution lookup throws. The URL then uses platform 0 and
     * getPlatformType returns 50.
     */
    private var doctorInstitutional: DoctorInstitutional? = null
    private var healthRecord: HealthRecord? = null
    private var spkg: Spkg? = null
    private var spkgWork: SpkgWork? = null
    private var spkgWorkNode: SpkgWorkNode? = null
    /**
     * Set only by queryReferral or setReferralSheet. It is sent with an online submit unless it is
     * blank.
     */
    private var referralSheet: ReferralSheet? = null
    private val serviceModel = Model()
    private val residentModel = ResidentModel()
    /**
     * The saved values as loaded. Each map is keyed by parent file item id and then by item id,
     * the same layout setEditedData builds. subtractData compares against this map.
     */
    private val originalData = LongSparseArray<LongSparseArray<WIO_ServiceData>>()
    /**
     * The working copy. resetData fills it with clones of the loaded maps. setEditedData replaces
     * it with what the form returns, and showGeneratedData adds to it.
     */
    private val editedData = LongSparseArray<LongSparseArray<WIO_ServiceData>>()
    /**
     * Replaced as a whole by each online history query. It is only read when the view is filled.
     */
    private var historyData = LongSparseArray<LongSparseArray<WIO_ServiceData>>()
    /**
     * Collects the measurements passed to addHealthData. It is sent with every submit.
     */
    private val postExamData = Request_PostExamData()

    /**
     * Set once by onViewReady. Until then, flushPendingState keeps the loaded data waiting.
     */
    private var viewReady: Boolean = false
    /**
     * Each of these two flags is raised when its data is ready and cleared by flushPendingState
     * once the data is shown, so each data set is pushed only once.
     */
    private var serviceDataLoaded: Boolean = false
    private var historyPending: Boolean = false

    /**
     * Call this before queryData, because the URL and every query read these ids.
     */
    fun readArguments(args: Bundle?) {
        // A null bundle leaves every id unchanged.
        args ?: return

        healthRecordId = args.getString("extra_health_record_id")
        spkgId = args.getLong("extra_spkg_id")
        serviceItemId = args.getLong("serviceItemId")
        nodeId = args.getLong("nodeId")
        csvId = args.getLong("csvId")
    }

    /**
     * Builds the form page URL from the ids and the record, then tells the view to load it. For
     * example, csvId 12, serviceItemId 34, no third system, tags {a=1, b=2}, age 63.7 and gender 1
     * give
     * ".../2.html#/m12?os=1&pageId=m12&csvId=12&serviceId=34&platform=0&crowdTypes=1,2&age=63&gender=1".
     */
    private fun buildUrl(record: HealthRecord) {
        // blockingFirst waits for the first stored institution, or for an empty
        // DoctorInstitutional if there is none. Any exception is swallowed and the previous value
        // is kept.
        try {
            doctorInstitutional = DictionaryStorage.getInstance().doctorInstitutions.blockingFirst(DoctorInstitutional())
        } catch (e: Exception) {
        }

        val builder = StringBuilder("${BaseUrlProvider.getBaseUrl()}/views/health_input/2.html#/")
                .append("m")
                .append(csvId)
                .append("?os=1")
                .append("&pageId=m${csvId}")
                .append("&csvId=$csvId")
                .append("&serviceId=$serviceItemId")
                .append("&platform=${doctorInstitutional?.thirdSystem ?: 0}")
        // Only the tag values are sent, joined by commas. With no tags, the crowdTypes parameter
        // is left out.
        if (record.tags != null && record.tags.isNotEmpty()) {
            val crowTags = record.tags.values.joinToString(separator = ",")
            builder.append("&crowdTypes=").append(crowTags)
        }
        // toInt drops the fraction of the age rather than rounding it.
        builder.append("&age=")
                .append(record.age.toInt())
                .append("&gender=")
                .append(record.gender)
        val urlString = builder.toString()
        Timber.tag("ServicePresenter").d(urlString)
        view?.loadUrl(urlString)
    }

    /**
     * Returns the entries of [edited] that are missing from [original] or differ from it.
     */
    private fun subtractData(original: LongSparseArray<LongSparseArray<WIO_ServiceData>>,
                             edited: LongSparseArray<LongSparseArray<WIO_ServiceData>>): LongSparseArray<LongSparseArray<WIO_ServiceData>> {
        // If either side is empty, all of edited is returned as it is. So a record with no saved
        // data is always sent in full.
        if (original.size() <= 0 || edited.size() <= 0) {
            return edited
        }

        val data = LongSparseArray<LongSparseArray<WIO_ServiceData>>()
        for (idx in 0 until edited.size()) {
            val key = edited.keyAt(idx)
            val items = edited.valueAt(idx)
            // A file that is absent from edited or empty in edited produces nothing. Values that
            // were removed are never reported.
            if (items == null || items.size() <= 0) {
                continue
            }

            // A file with no saved values is copied over whole. For example, original {5:{1:a}}
            // and edited {5:{1:a,2:b}, 7:{3:c}} give {5:{2:b}, 7:{3:c}}.
            val subList = original.get(key)
            if (subList == null || subList.size() <= 0) {
                data.put(key, items)
                continue
            }

            val dataList = LongSparseArray<WIO_ServiceData>()
            for (itemIdx in 0 until items.size()) {
                val lItemId = items.keyAt(itemIdx)
                val item = items.valueAt(itemIdx)
                item ?: continue

                // Items are compared with equals. An item that is unchanged by equals is dropped,
                // and a file whose items are all unchanged is left out of the result.
                val original = subList.get(lItemId)
                if (original == null || original != item) {
                    dataList.put(lItemId, item)
                }
            }

            if (dataList.size() > 0) {
                data.put(key, dataList)
            }
        }

        return data
    }

    /**
     * Sends the resident's name, photo URL, gender, age and address to the page as one JSON
     * string, passed through showErrorMessage. It requires healthRecord to be set.
     */
    private fun sendRecordInfo() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("name", healthRecord!!.name)
        // The photo URL is added only when online and when a photo path exists.
        if (!OfflineModeManager.isOfflineMode() && !TextUtils.isEmpty(healthRecord!!.profilePhoto)) {
            jsonObject.addProperty("imgUrl", ImageLoadUtil.buildImageUrl(healthRecord!!.profilePhoto, -1))
        }
        jsonObject.addProperty("gender", healthRecord!!.gender)
        jsonObject.addProperty("age", healthRecord!!.age)
        jsonObject.addProperty("address", healthRecord!!.address)
        view?.showErrorMessage(jsonObject.toString())
    }


    /**
     * This is synchronized because it is called from the query chain's UI steps, from the final
     * subscriber and from onViewReady, and each pending flag must be consumed exactly once.
     */
    @Synchronized
    private fun flushPendingState() {
        // Before the view is ready, the flags stay raised so that the later onViewReady call can
        // deliver the data.
        if (!viewReady) {
            return
        }

        // The record info is sent before the saved values so the page has the resident header
        // first. Saved values are always sent before history.
        if (serviceDataLoaded) {
            serviceDataLoaded = false
            sendRecordInfo()
            inflateEditedData()
        }

        if (historyPending) {
            historyPending = false
            inflateHistoryServiceDataInCache()
        }
    }

    /**
     * Flattens every file's items into one list and appends it to the form. It does nothing when
     * no saved data was loaded.
     */
    private fun inflateEditedData() {
        if (editedData.size() > 0) {
            val serviceData = mutableListOf<WIO_ServiceData>()
            for (index in 0 until editedData.size()) {
                val dataSet = editedData.valueAt(index)
                for (j in 0 until dataSet.size()) {
                    val serviceItem = dataSet.valueAt(j)
                    serviceData.add(serviceItem)
                }
            }
            inflateWioServiceData(serviceData)
        }
    }

    /**
     * Flattens the history map into one list and passes it to showServices. appendServices is used
     * for saved and generated data instead.
     */
    private fun inflateHistoryServiceDataInCache() {
        if (historyData.size() <= 0) {
            return
        }
        val data = mutableListOf<WIO_ServiceData>()
        for (idx in 0 until historyData.size()) {
            val dataSet = historyData.valueAt(idx)
            for (j in 0 until dataSet.size()) {
                val item = dataSet.valueAt(j)
                data.add(item)
            }
        }
        // The isActive check skips the view call if the launched job has already been cancelled.
        launch(Dispatchers.IO) {
            if (isActive) {
                Timber.tag("ServicePresenter").d("填充历史和模板数据")
                view.showServices(data)
            }
        }
    }

    /**
     * Turns the generated records into form items, keyed by element item id under their file item
     * id. It records them in editedData so a later submit sees them, and appends only these new
     * items to the view.
     */
    private fun showGeneratedData(list: List<HealthServiceData>?) {
        if (list.isNullOrEmpty()) return

        val serviceData = mutableListOf<WIO_ServiceData>()
        // generated values are stored under the fixed file item id 200206
        var arrayList: LongSparseArray<WIO_ServiceData>? = editedData.get(200206)
        // The file map is created on first use. Existing entries with the same item id are
        // overwritten.
        if (arrayList == null) {
            arrayList = LongSparseArray()
            editedData.put(200206, arrayList)
        }

        list.forEach {
            val item = WIO_ServiceData()
            item.id = it.spkgElementItemId
            item.parentId = it.spkgFileItemId
            item.value = it.value

            serviceData.add(item)
            arrayList.put(item.id, item)
        }
        view.appendServices(serviceData)
    }

    /**
     * A null or empty collection launches nothing.
     */
    private fun inflateWioServiceData(data: Collection<WIO_ServiceData>?) {
        data ?: return
        if (data.isEmpty()) return
        launch(Dispatchers.IO) {
            if (isActive) {
                Timber.tag("ServicePresenter").d("填充服务数据")
                view.appendServices(data)
            }
        }
    }

    /**
     * Both maps are cleared first, so a null or empty result leaves the presenter with no saved
     * data. subtractData then treats any later edit as entirely new.
     */
    private fun resetData(data: LongSparseArray<LongSparseArray<WIO_ServiceData>>?) {
        originalData.clear()
        editedData.clear()

        data ?: return
        if (data.size() <= 0) {
            return
        }

        for (idx in 0 until data.size()) {
            val key = data.keyAt(idx)
            val value = data.valueAt(idx)
            originalData.put(key, value)
            // originalData keeps the loaded map, while editedData gets a cloned map per file.
            // Putting items into editedData's maps therefore leaves the snapshot used for
            // comparison unchanged.
            editedData.put(key, value.clone())
        }
    }

    /**
     * Runs ServiceUtil over the history and the current editedData, with the elderly flag taken
     * from the record, then raises historyPending. The returned Observable always emits true.
     */
    private fun queryHistoryHealthServiceData(): Observable<Boolean> {
        // Offline, no history is fetched. ServiceUtil runs on whatever historyData already holds.
        if (OfflineModeManager.isOfflineMode()) {
            ServiceUtil.create(serviceItemId)
                    .withEnabled(CrowdTag.isElderly(healthRecord))
                    .setHistoryData(historyData)
                    .setTemplateData(editedData)
                    .fillByType()
            historyPending = true
            return Observable.just(true)
        }

        // The user preference is passed to the history query as its auto-fill argument.
        val autoFillHistoryData: Boolean = PreferenceUtil.isImportHistoricalDataAutomatically()

        return residentModel.getServiceDataByPage(healthRecordId, serviceItemId, nodeId, autoFillHistoryData)
                .concatMap {
                    // Each successful query replaces the history map before ServiceUtil reads it.
                    historyData = it
                    Timber.tag("ServicePresenter").d("查询历史数据成功")
                    ServiceUtil.create(serviceItemId)
                            .withEnabled(CrowdTag.isElderly(healthRecord))
                            .setHistoryData(historyData)
                            .setTemplateData(editedData)
                            .fillByType()
                    Timber.tag("ServicePresenter").d("模板数据流程完毕")

                    historyPending = true
                    return@concatMap Observable.just(true)
                }
                .onErrorReturn {
                    return@onErrorReturn true
                }
    }

    /**
     * Loads the saved values for the node into originalData and editedData, then marks them loaded
     * and tries to show them on the UI thread.
     */
    private fun queryServiceData(): Observable<Boolean> {
        val healthRecordId = healthRecordId ?: ""
        val networkData: Observable<LongSparseArray<LongSparseArray<WIO_ServiceData>>>
        // With a saved node, the request is limited to the ids of the work's descendants found by
        // findChildrenDeep(2), with duplicates removed by the set. This path requires spkgWork to
        // have been set by queryData.
        if (nodeId != 0L) {
            val itemIds = HashSet<Long>()
            spkgWork!!.toSpkgItem().findChildrenDeep(2).forEach {
                itemIds.add(it.id)
            }
            networkData = serviceModel.fetchCooperateServiceData(healthRecordId, spkgId, serviceItemId, nodeId, *itemIds.toTypedArray())
        } else {
            // With no node, there is nothing saved to load. An empty map makes resetData clear
            // both copies.
            networkData = Observable.just(LongSparseArray())
        }

        return networkData.concatMap {
            resetData(it)
            Timber.tag("ServicePresenter").d("服务数据查询成功")
            return@concatMap Observable.just(true)
        }
                .observeOn(rxUI())
                .map {
                    serviceDataLoaded = true
                    flushPendingState()
                    return@map it
                }
    }

    /**
     * Node 0 yields an empty SpkgWorkNode rather than a query. So spkgWorkNode is never left null
     * after this step.
     */
    private fun queryServiceNode(): Observable<SpkgWorkNode> {
        val networkData = if (nodeId == 0L) {
            Observable.just(SpkgWorkNode())
        } else {
            serviceModel.loadWorkNode(nodeId)
        }

        return networkData.map {
            spkgWorkNode = it
            Timber.tag("ServicePresenter").d("服务记录查询成功")
            return@map it
        }
    }

    /**
     * Caches the package that queryData uses to find the work for serviceItemId.
     */
    private fun querySpkg(): Observable<Spkg> {
        return SpkgStorage.getInstance().loadByKey(spkgId)
                .map {
                    spkg = it
                    return@map it
                }
    }

    /**
     * Replaces editedData with the form's values and sends only what differs from the loaded data.
     * If nothing changed, it leaves without a request.
     */
    private fun submitData(data: Collection<WIO_ServiceData>?) {
        setEditedData(data)
        val changedData = subtractData(originalData, editedData)
        if (changedData.size() <= 0) {
            view?.back()
            return
        }

        val itemIdPath = SpkgItemIdPath()
        itemIdPath.add(spkgId)
        itemIdPath.add(serviceItemId)
        val Resident = Resident(healthRecord)
        // Offline, the record is submitted without a referral sheet, together with the work node
        // and the collected measurements.
        val networkData = if (OfflineModeManager.isOfflineMode()) {
            serviceModel.submitServiceRecordWithoutReferral(itemIdPath, nodeId, healthRecordId, Resident, spkgWorkNode, changedData, postExamData)
        } else {
            // A missing or blank referral sheet is sent as null.
            val sheet = if (referralSheet == null || referralSheet!!.isBlank()) null else referralSheet!!.toApiSheet()
            serviceModel.submitServiceRecord(itemIdPath, nodeId, healthRecordId, Resident, spkgWorkNode, changedData, postExamData, sheet)
        }
        networkData.subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<BaseResponse<Long>>(true) {
                    override fun onNext(t: BaseResponse<Long>) {
                        super.onNext(t)
                        // The node id is taken from the response, so a first save moves the
                        // presenter onto the new record. The change event carries that id.
                        nodeId = t.data
                        RxBus.post(EventServiceDataChange(nodeId))
                        // This status still counts as a save. The user is told that the data was
                        // stored locally for later sync.
                        if (t.status == Status.DATA_NOT_EXSIST) {
                            view.showToast("服务数据已保存到本地，稍后将自动同步")
                        }
                        view.closeLoading()
                        view.back()
                    }
                })
    }

    /**
     * A null value is ignored. Values accumulate until submit.
     */
    fun addHealthData(baseData: HMRBase?) {
        baseData?.let { postExamData.addHealthData(it) }
    }

    /**
     * Asks the server to generate values from the current editedData. Any generated values are
     * shown and added to editedData, and the user is told whether anything was generated.
     */
    fun generateData() {
        if (OfflineModeManager.isOfflineMode()) {
            return
        }
        val itemIdPath = SpkgItemIdPath()
        itemIdPath.add(spkgId)
        itemIdPath.add(serviceItemId)
        val Resident = Resident(healthRecord)
        // An empty result becomes an empty list so the "nothing to generate" toast is still shown.
        serviceModel.postServiceRecord(itemIdPath, nodeId, healthRecordId, Resident, editedData)
                .defaultIfEmpty(ArrayList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleObserver(true, Consumer {
                    if (it == null || it.isEmpty()) {
                        view.showToast("没有数据可生成")
                    } else {
                        showGeneratedData(it)
                        view.showToast("已为您生成数据")
                    }
                }))
    }

    /**
     * Unblocks flushPendingState and delivers anything already loaded. If the chain has not
     * finished, its later steps deliver the rest.
     */
    fun onViewReady() {
        viewReady = true
        flushPendingState()
    }

    /**
     * Entry point for loading. The steps are ordered because each one needs the previous one: the
     * record is needed by the URL and the elderly flag, the package by findWork, spkgWork by
     * queryServiceData, and editedData by the history step.
     */
    fun queryData() {
        healthRecordId ?: return

        // If the record is empty or fails to load, a HealthRecord holding only the id takes its
        // place, so the chain continues.
        residentModel.queryResidentHealthRecordInfo(healthRecordId!!)
                .defaultIfEmpty(HealthRecord(healthRecordId))
                .onErrorReturn {
                    HealthRecord(healthRecordId)
                }
                .observeOn(rxUI())
                .map {
                    setHealthRecord(it)
                    buildUrl(it)
                    return@map it
                }
                .observeOn(rxIo())
                .concatMap { querySpkg() }
                .concatMap {
                    spkgWork = SpkgWorkUtils.findWork(it, serviceItemId)
                    Timber.tag("ServicePresenter").d("服务项目查询成功")
                    return@concatMap queryServiceNode()
                }
                .concatMap { queryServiceData() }
                .observeOn(rxIo())
                .concatMap { queryHistoryHealthServiceData() }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<Boolean>(true) {
                    override fun onNext(booleanItem: Boolean) {
                        super.onNext(booleanItem)
                        flushPendingState()
                    }
                })
    }


    /**
     * With no saved node, there is no informed book to fetch, and refreshing is turned off at
     * once.
     */
    fun queryInformedBook() {
        if (nodeId <= 0) {
            view?.setRefreshing(false)
            return
        }
        serviceModel.fetchInformedBook(nodeId)
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<ApiInformedBook>(false) {
                    override fun onSuccess(result: ApiInformedBook?) {
                        super.onSuccess(result)
                        // Refreshing is left on only when a book was returned.
                        view?.setRefreshing(result != null)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                    }
                })
    }

    /**
     * Fetches the referral sheet for the saved node. This runs only online, with a record id and a
     * positive node id.
     */
    fun queryReferral() {
        if (OfflineModeManager.isOfflineMode()) {
            return
        }

        healthRecordId ?: return
        if (nodeId <= 0) {
            return
        }
        serviceModel.fetchReferralSheet(healthRecordId!!, 0, nodeId)
                .concatMap {
                    // An unsuccessful or empty response completes without a value, so an existing
                    // referralSheet is kept.
                    if (it.isSuccess && it.data != null) {
                        Observable.just(ReferralSheet(it.data))
                    } else {
                        Observable.empty()
                    }
                }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleObserver<ReferralSheet>(false) {
                    override fun onNext(t: ReferralSheet) {
                        super.onNext(t)
                        setReferralSheet(t)
                    }
                })
    }

    /**
     * Syncs templates from the server, then reads the stored ones for this package and item. The
     * callback always gets a list, possibly empty, on the main thread.
     */
    fun queryTemplates(itemId: Long, callBack: Consumer<List<ServiceTemplate>>?) {
        serviceModel.syncServiceTemplates()
                .onErrorReturnItem(PhisBaseResponse())
                .defaultIfEmpty(PhisBaseResponse())
                .concatMap {
                    ServiceTemplateStorage.getInstance().queryTemplates(spkgId, itemId)
                }
                .onErrorReturnItem(ArrayList())
                .defaultIfEmpty(ArrayList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SimpleObserver(true, callBack))
    }

    /**
     * Null form data closes the view without saving. Otherwise the form data goes to submitData.
     */
    fun onServiceDataLoaded(data: WioGetServiceData2?) {
        if (data == null) {
            view.back()
            return
        }
        submitData(data.formData)
    }

    /**
     * Uploads the node, switches to the id the server returns, reloads that node and stores it.
     * This runs only online.
     */
    fun syncServiceNode() {
        if (OfflineModeManager.isOfflineMode()) {
            return
        }
        serviceModel.uploadWorkNode(nodeId)
                .concatMap {
                    setNodeId(it)
                    return@concatMap serviceModel.loadWorkNode(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<SpkgWorkNode>(true) {
                    override fun onNext(t: SpkgWorkNode) {
                        super.onNext(t)
                        view.showToast("同步成功")
                        setSpkgWorkNode(t)
                    }

                    // Errors that are not ResponseException get the default handling. For a
                    // ResponseException, each status listed below shows its own feedback and
                    // returns.
                    override fun onFail(e: Throwable?) {
                        if (e !is ResponseException) {
                            super.onFail(e)
                            return
                        }
                        when (e.status) {
                            Status.ERROR_SHOW_DATA -> {
                                view?.let {
                                    it.showServiceTip(e.message ?: "同步出错，但是服务器未返回错误信息")
                                }
                                return
                            }
                            Status.FAILURE -> {
                                view.clearSearch()
                                return
                            }
                            Status.NO_PHIS_HEALTH_ARCHIVES -> {
                                view.showLoadingState()
                                return
                            }
                            // The tip is shown only when the error data is a String. Either way,
                            // no toast follows.
                            Status.ERROR_PHIS -> {
                                val data = e.data
                                (data as? String)?.let { view.showServiceTip(it) }
                                return
                            }
                            else -> {
                            }
                        }
                        // Reached for any other status.
                        view.showToast("同步失败，请检查该居民是否有档案或是否在您的管辖范围内")
                    }
                })
    }

    fun getCsvId(): Long = csvId

    /**
     * Returns 36 when the institution reports a cloud platform. Otherwise, including when the
     * institution is unknown, it returns 50.
     */
    fun getPlatformType(): Int {
        return if (doctorInstitutional != null && doctorInstitutional!!.isCloudPlatform()) {
            36
        } else {
            50
        }
    }

    fun getHealthRecord(): HealthRecord? = healthRecord

    /**
     * The id from the arguments wins. The record's own id is used only when the arguments had
     * none.
     */
    fun getHealthRecordIdOrDefault(): String? = healthRecordId ?: healthRecord?.healthRecordId

    fun getNodeId(): Long = nodeId

    fun getReferralSheet(): ReferralSheet? = referralSheet

    fun getServiceItemId(): Long = serviceItemId

    /** Longest medicine name handed back to the form page; searchMedicine cuts longer names to 20. */
    fun getMaxLength(): Int = 20

    fun getSpkgWorkNode(): SpkgWorkNode? = spkgWorkNode

    fun getSpkgId(): Long = spkgId

    fun getProfilePhoto(): String? {
        return healthRecord?.profilePhoto
    }

    fun getName(): String? {
        return healthRecord?.name
    }

    fun getPhoneNumber(): String? {
        return healthRecord?.phoneNumber
    }

    fun setCsvId(csvId: Long) {
        this.csvId = csvId
    }

    fun setHealthRecord(healthRecord: HealthRecord?) {
        this.healthRecord = healthRecord
    }

    fun setNodeId(nodeId: Long) {
        this.nodeId = nodeId
    }

    fun setReferralSheet(referralSheet: ReferralSheet?) {
        this.referralSheet = referralSheet
    }

    /**
     * Clears editedData and regroups the collection by parentId and then by id. A null collection
     * leaves editedData empty.
     */
    fun setEditedData(data: Collection<WIO_ServiceData>?) {
        editedData.clear()

        data ?: return
        data.forEach {
            val fileId = it.parentId
            var itemList = editedData.get(fileId)
            if (itemList == null) {
                itemList = LongSparseArray()
                editedData.put(fileId, itemList)
            }
            // An item with the same parent and id as an earlier one replaces it.
            itemList.put(it.id, it)
        }
    }

    fun setServiceItemId(serviceItemId: Long) {
        this.serviceItemId = serviceItemId
    }

    fun setSpkgWorkNode(spkgWorkNode: SpkgWorkNode?) {
        this.spkgWorkNode = spkgWorkNode
    }

    fun setSpkgId(spkgId: Long) {
        this.spkgId = spkgId
    }

    /**
     * Only an event whose old id matches the current node is applied. The cached node's id is
     * changed with it so later submits use the new id.
     */
    fun onNodeIdUpdated(event: EventUpdateNodeId) {
        if (nodeId == event.oldId) {
            nodeId = event.newId
            spkgWorkNode?.let { it.id = event.newId }
        }
    }

}
