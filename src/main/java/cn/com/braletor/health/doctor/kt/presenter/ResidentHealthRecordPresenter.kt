package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.fragment.ResidentHealthRecordFragment
import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.network.httpservice.request.ResidentSearchRequestParameters
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.offline.OfflineModeManager
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage

/**
 * The resident records list (or, in sign mode, the residents to sign): pages through the records
 * with the screen's crowd, state, region and sign-type filters, online or from the local table.
 */
class ResidentHealthRecordPresenter(view: ResidentHealthRecordFragment) : LifecyclePresenter<ResidentHealthRecordFragment>(view) {

    private val residentModel = ResidentModel()
    private val pageSize = 10
    private var page = 1
    private var institution: DoctorInstitutional? = null

    var signMode = false

    /** Null until the region codes have loaded. */
    var regionCodeData: RegionCodeData? = null
        private set

    val isCloudPlatform: Boolean get() = institution?.isCloudPlatform() ?: false

    fun loadRegionCodes() {
        RegionCodeStorage.getInstance().loadAll()
                .map { list ->
                    val data = RegionCodeData()
                    data.classifyByLevel(list)
                    data.assignInitials()
                    data
                }
                .subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleObserver<RegionCodeData>(false) {
                    override fun onNext(t: RegionCodeData) {
                        super.onNext(t)
                        regionCodeData = t
                    }
                })
    }

    fun loadInstitution() {
        DictionaryStorage.getInstance().doctorInstitutions
                .subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleObserver<DoctorInstitutional>(false) {
                    override fun onNext(t: DoctorInstitutional) {
                        super.onNext(t)
                        institution = t
                        view?.updateSyncInfo(t)
                    }
                })
    }

    /** The first load starts from page 1 and tells the screen whether it works online. */
    fun loadInitialRecords(signMode: Boolean) {
        this.signMode = signMode
        page = 1
        view?.updateNetworkRemind(!OfflineModeManager.isOfflineMode())
    }

    fun loadRecordList(type: RequestType, isLoading: Boolean, crowdTags: List<String>, recordStates: List<String>,
                       regionCode: String?, signStatus: Int) {
        val request = ResidentSearchRequestParameters()
        request.page = if (type == RequestType.DOWN) 1 else page
        request.size = pageSize
        request.crowdClassificationArray = crowdTags.toMutableList()
        request.rhrStatusArray = recordStates.toMutableList()
        request.regionCodeArray = regionCode?.let { mutableListOf(it) }
        request.signStatus = signStatus
        val call = if (OfflineModeManager.isOfflineMode()) residentModel.searchOffline(request) else residentModel.searchOnline(request)
        call.subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleObserver<CountResponse<List<ResidentRecord>>>(isLoading) {
                    override fun onNext(t: CountResponse<List<ResidentRecord>>) {
                        super.onNext(t)
                        page = request.page + 1
                        if (type == RequestType.DOWN) view?.showRecordCount(t.dataCount)
                        val list = t.data?.toMutableList()
                        view?.updateRecordList(type, list, (list?.size ?: 0) >= pageSize)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        view?.finishRefresh(type)
                    }
                })
    }

    /** A scanned health code is looked up, and the resident it names is searched for. */
    fun onQrCodeScanned(code: String) {
        residentModel.getElectronicHealthCode(code)
                .subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<ElectronicHealthCode>(true) {
                    override fun onSuccess(t: ElectronicHealthCode?) {
                        super.onSuccess(t)
                        view?.onHealthCodeScanned(t)
                    }
                })
    }
}
