/*
 * Drives a family record list screen. It loads a tip flag, the doctor's institution, region codes
 * and an electronic health code, and pages family records from one of two endpoints picked by
 * signMode. Each query runs on the I/O scheduler and reaches the view on the UI thread. Paging
 * state lives in the shared request object and the page counter: a DOWN request restarts at page
 * 1, and each later success moves the counter forward.
 */
package cn.com.braletor.health.doctor.kt.presenter

import cn.com.braletor.health.doctor.kt.hp.RegionCodeData
import cn.com.braletor.health.doctor.kt.hp.RequestType
import cn.com.braletor.health.doctor.kt.view.FamilyRecordListView
import cn.com.braletor.health.doctor.model.base.ApiBaseModelV2
import cn.com.braletor.health.doctor.network.httpservice.request.RequestPostFamily
import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional
import cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode
import cn.com.braletor.health.doctor.network.httpservice.response.v2.FamilyV2
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage
import cn.com.braletor.health.doctor.storage.service.RegionCodeStorage

class FamilyRecordPresenter(view: FamilyRecordListView) : JobBasePresenter<FamilyRecordListView>(view) {

    private val apiModel = ApiBaseModelV2()
    /**
     * When true, isShowTips reads the sign-record key and queryFamilyRecordList uses
     * submitFamilyQuery instead of getFamilyPage.
     */
    var signMode: Boolean = false

    /**
     * Kept between calls; each list query refreshes its search key, region code and page before
     * sending it.
     */
    var request = RequestPostFamily()
    /**
     * Next page to fetch for any request that is not DOWN; starts at 1.
     */
    private var page: Int = 1
    var regionCodeData: RegionCodeData? = null

    fun isShowTips(selectTips: Boolean) {
        // signMode overrides selectTips; only when it is false does selectTips choose between the
        // two hide-tips keys.
        val key = if (signMode) {
            "key_sign_family_record"
        } else {
            (if (selectTips) {
                "key_hide_family_select_tips"
            } else {
                "key_hide_family_tips"
            })
        }

        DictionaryStorage.getInstance().observeBoolean(key)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleObserver<Boolean>(false) {
                override fun onNext(t: Boolean) {
                    super.onNext(t)
                    view.setRefreshing(t)
                }
            })
    }

    fun queryDoctorInstitutional() {
        DictionaryStorage.getInstance().doctorInstitutions
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleObserver<DoctorInstitutional>(false) {
                override fun onNext(t: DoctorInstitutional) {
                    super.onNext(t)
                    view.showInstitution(t)
                }
            })
    }

    fun queryElectronicHealthCode(tag: String) {
        apiModel.getElectronicHealthCode(tag)
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleHttpObserver<cn.com.braletor.health.doctor.network.httpservice.response.v2.ElectronicHealthCode>(true) {
                override fun onSuccess(code: ElectronicHealthCode?) {
                    super.onSuccess(code)
                    view?.let { it.showHealthCode(code) }
                }
            })
    }

    fun queryFamilyRecordList(
        searchKey: String? = null,
        regionCode: String? = null,
        requestType: RequestType,
        showLoading: Boolean = false
    ) {

        request.refreshSearchKey(searchKey)
        request.refreshRegionCode(regionCode)

        // DOWN always asks for page 1, whatever the counter holds; other types use the stored
        // counter.
        request.page = if (requestType == RequestType.DOWN) 1 else page


        (if (signMode) apiModel.submitFamilyQuery(request) else apiModel.getFamilyPage(request))
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .map {
                // This map runs after observeOn, so the page index is shown on the UI thread, and
                // only for a successful response.
                if (it.isSuccess) {
                    view.showPageIndex(it.dataCount)
                }
                it
            }
            .subscribe(object :
                SimpleHttpObserver<List<FamilyV2>?>(showLoading) {
                override fun onSuccess(t: List<FamilyV2>?) {
                    super.onSuccess(t)

                    // A DOWN success sets the counter to 2, so the next non-DOWN load asks for
                    // page 2 and then 3 after that succeeds.
                    if (requestType == RequestType.DOWN) {
                        page = 2
                    } else {
                        page += 1
                    }

                    // The last argument flags more pages when the batch fills the page size, e.g.
                    // 20 results for a size of 20. A null list leaves the view unchanged, but the
                    // counter has already advanced.
                    if (t != null) {
                        view.showFamilyList(
                            requestType,
                            t.toMutableList(),
                            t.size >= request.size
                        )
                    }

                }

                override fun onFail(e: Throwable?) {
                    super.onFail(e)
                    // On failure the counter is not advanced, so a retry asks for the same page.
                    view.onRequestStarted(requestType)
                }
            })
    }

    fun queryRegionCode() {
        RegionCodeStorage.getInstance()
            .loadAll()
            .map {
                // Grouping by level and assigning initials run in this map, upstream of observeOn,
                // so they stay off the UI thread.
                val data = RegionCodeData()
                data.classifyByLevel(it)
                data.assignInitials()
                data
            }
            .subscribeOn(rxIo())
            .observeOn(rxUI())
            .subscribe(object : SimpleObserver<RegionCodeData>(false) {
                override fun onNext(t: RegionCodeData) {
                    super.onNext(t)
                    // Cached on the presenter so that callers can reuse the grouped regions
                    // without loading them again.
                    regionCodeData = t
                    view.showRegionCodeData(t)
                }
            })
    }
}
