package cn.com.braletor.health.doctor.kt.presenter

import android.os.Bundle
import cn.com.braletor.health.doctor.constant.CrowdTag
import cn.com.braletor.health.doctor.kt.fragment.PopulationStatisticsFragment
import cn.com.braletor.health.doctor.kt.hp.PopulationFilter
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.model.ResidentModel
import cn.com.braletor.health.doctor.network.httpservice.response.CountResponse
import cn.com.braletor.health.doctor.network.httpservice.response.ResidentRecord
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.storage.bean.Spkg
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.SpkgStorage
import cn.com.braletor.health.doctor.util.Timber

/**
 * Lists the residents of one population (crowd tag bit, or a negative service type) page by page
 * with the filter of the screen, and says where a picked record opens.
 */
class PopulationStatisticsPresenter(view: PopulationStatisticsFragment) : LifecyclePresenter<PopulationStatisticsFragment>(view) {

    private val residentModel = ResidentModel()
    private val pageSize = 10
    private var pageIndex = 1
    private var total = 0

    var crowdTagType: Long = -1L
        private set

    var spkg: Spkg? = null
        private set

    fun initArgs(bundle: Bundle?) {
        crowdTagType = bundle?.getLong("crowTagType", -1L) ?: -1L
    }

    /**
     * Shows the population's name as title, then loads the valid service package and the
     * institution; both are needed to open service records and the sync entry.
     */
    fun initTags() {
        view?.showStatisticsMessage(title(), crowdTagType == 1L || crowdTagType == 2L)
        SpkgStorage.getInstance().queryFirstValid()
                .subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleObserver<Spkg>(false) {
                    override fun onNext(t: Spkg) {
                        super.onNext(t)
                        spkg = t
                    }
                })
        DictionaryStorage.getInstance().doctorInstitutions
                .subscribeOn(rxIo()).observeOn(rxUI())
                .subscribe(object : SimpleObserver<DoctorInstitutional>(false) {
                    override fun onNext(t: DoctorInstitutional) {
                        super.onNext(t)
                        view?.onInstitutionalLoaded(t)
                    }
                })
    }

    fun logPageOpen(tag: String) {
        Timber.tag(tag).d("open population $crowdTagType")
    }

    /** Positive types are crowd tags managed through the service package. */
    fun isSpkgMode(): Boolean = crowdTagType > 0

    /** Hypertension and diabetes add a special case; every other population has no add button. */
    fun addCaseText(): String? = when (crowdTagType) {
        1L -> "新增高血压患者"
        2L -> "新增糖尿病患者"
        else -> null
    }

    /** In spkg mode a special case is added to a searched resident, otherwise a record is created. */
    fun openAddRecordFirst() {
        if (isSpkgMode()) view?.clearStatistics() else view?.toCreateHealthRecord()
    }

    fun countText(count: Int): String = "共<font color='#1F8FFF'>$count</font>人"

    /** The service item that the population's records open: the crowd tag's service type, else the screen's own item. */
    fun serviceRecordArg(): Long = when (crowdTagType) {
        32L -> 20L
        PopulationStatisticsFragment.CROWD_TAG_B -> 5L
        PopulationStatisticsFragment.CROWD_TAG_C -> 102L
        PopulationStatisticsFragment.CROWD_TAG_A -> 1L
        else -> CrowdTag.convertFromTagId(crowdTagType)
    }

    fun requestList(type: RequestType, filter: PopulationFilter) {
        val page = if (type == RequestType.DOWN) 1 else pageIndex
        val request = filter.toRequest(crowdTagType)
        request.page = page
        request.size = pageSize
        view?.setRefreshing(true)
        residentModel.getResidentRecordsPage(request)
                .map { c: CountResponse<List<ResidentRecord>> ->
                    total = c.dataCount
                    c
                }
                .subscribeOn(rxIo())
                .observeOn(rxUI())
                .subscribe(object : SimpleHttpObserver<List<ResidentRecord>>(false) {
                    override fun onSuccess(t: List<ResidentRecord>?) {
                        super.onSuccess(t)
                        pageIndex = page + 1
                        if (type == RequestType.DOWN) view?.showStatisticsCount(total)
                        view?.setRefreshing(false)
                        view?.showPopulationRecords(type, t?.toMutableList<ResidentRecord?>(), (t?.size ?: 0) >= pageSize)
                    }

                    override fun onFail(e: Throwable?) {
                        super.onFail(e)
                        view?.setRefreshing(false)
                        // As in the other list presenters, this ends the failed request.
                        view?.onRequestStarted(type)
                    }
                })
    }

    private fun title(): String = when (crowdTagType) {
        PopulationStatisticsFragment.CROWD_TAG_A -> "健康体检"
        PopulationStatisticsFragment.CROWD_TAG_B -> "中医药体质辨识"
        PopulationStatisticsFragment.CROWD_TAG_C -> "健康体检筛查"
        3L -> "高血压、糖尿病"
        else -> CrowdTag.tagNameOf(crowdTagType) ?: "人群统计"
    }
}
